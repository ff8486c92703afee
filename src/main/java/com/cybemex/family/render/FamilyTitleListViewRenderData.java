/*
 * Holds the render messages for the family title screen. One carries the full title catalogue, a
 * list of title strings and the currently selected item. Another carries only a newly selected
 * item. A third has no data and marks completion. Fields are set once in the constructors and
 * exposed through getters.
 */
package com.cybemex.family.render;

import java.util.List;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.family.model.FamilyTitles;

public class FamilyTitleListViewRenderData implements RenderData {

    public static class FamilyTitleInfoViewRenderData extends FamilyTitleListViewRenderData {

        private List<FamilyTitles.FamilyTitle> allTitles;

        private List<String> titles;

        private FamilyInfoApiResult.FamilyInfoTitleDataItem item;

        /**
         * Arguments are stored as given, with no null checks or copies, so later changes to the
         * passed lists show through the getters.
         */
        public FamilyTitleInfoViewRenderData(List<FamilyTitles.FamilyTitle> allTitles, List<String> titles, FamilyInfoApiResult.FamilyInfoTitleDataItem item) {
            this.allTitles = allTitles;
            this.titles = titles;
            this.item = item;
        }

        public List<FamilyTitles.FamilyTitle> getAllTitles() {
            return allTitles;
        }

        public List<String> getTitles() {
            return titles;
        }

        /**
         * Same item type as FamilyTitleSelectViewRenderData, here carried together with the full
         * lists.
         */
        public FamilyInfoApiResult.FamilyInfoTitleDataItem getSelectedItem() {
            return item;
        }
    }


    public static class FamilyTitleSelectViewRenderData extends FamilyTitleListViewRenderData {

        private FamilyInfoApiResult.FamilyInfoTitleDataItem item;

        public FamilyTitleSelectViewRenderData(FamilyInfoApiResult.FamilyInfoTitleDataItem item) {
            this.item = item;
        }

        public FamilyInfoApiResult.FamilyInfoTitleDataItem getSelectedItem() {
            return item;
        }
    }


    /**
     * Has no fields; receiving this class is itself the signal.
     */
    public static class FamilyTitleFinishRenderData extends FamilyTitleListViewRenderData {
    }
}
