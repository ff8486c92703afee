/*
 * Defines the messages that the approval-list view's render method receives. Each nested subclass
 * carries one kind of update, and FamilyApproveListViewImpl picks the subclass with instanceof to
 * decide what to do. The subclasses hold plain public fields, so the receiver reads them directly.
 */
package com.cybemex.family.render;

import java.util.List;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.family.model.FamilyApproveModel;

public class FamilyApproveListViewRenderData implements RenderData {

    public static class LoadPageRenderData extends FamilyApproveListViewRenderData {
        public List<FamilyApproveModel> datas;
        /**
         * Copied into the view's canLoad flag; false stops further page requests when the list
         * reaches its bottom.
         */
        public boolean canLoadMore;

        public LoadPageRenderData(List<FamilyApproveModel> datas, boolean canLoadMore) {
            this.datas = datas;
            this.canLoadMore = canLoadMore;
        }
    }

    /**
     * Carries no data; the view answers it by calling notifyDataSetChanged on the adapter's
     * current items.
     */
    public static class NotifyRefreshDataRenderData extends FamilyApproveListViewRenderData {

    }

    public static class BottomOptButtonStatusRenderData extends FamilyApproveListViewRenderData {
        public int optCount;

        public BottomOptButtonStatusRenderData(int optCount) {
            this.optCount = optCount;
        }
    }

    public static class ItemClickRenderData extends FamilyApproveListViewRenderData {
        public FamilyApproveModel model;

        public ItemClickRenderData(FamilyApproveModel model) {
            this.model = model;
        }
    }

    /**
     * userId is passed unchanged to PersonalInfoActivity.Launch by the view.
     */
    public static class ItemHeadClickRenderData extends FamilyApproveListViewRenderData {
        public String userId;

        public ItemHeadClickRenderData(String userId) {
            this.userId = userId;
        }
    }
}
