/*
 * Presenter for picking a family title. On init it fetches the title config and renders it
 * together with the family's owned titles and the current title. Both come from the
 * FamilyLightInfo given at construction. A selection sends setFamilyTitle. On success it renders
 * the choice, shows a success toast and emits RefreshFamilyInfoEvent. UI work from callbacks goes
 * through a SafeHandler that is resumed on attach and released on detach.
 */
package com.cybemex.family.presenter;

import com.R;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.cybemex.family.event.FamilyEvent;
import com.cybemex.family.render.FamilyTitleListViewRenderData;
import com.cybemex.family.view.IFamilyTitleListView;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.family.model.FamilyLightInfo;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.SafeHandler;

public class FamilyTitleListPresenter extends RenderPresenter<IFamilyTitleListView, FamilyTitleListViewRenderData> {

    private SafeHandler mHandler = new SafeHandler();

    private FamilyLightInfo mFamilyInfo;

    public FamilyTitleListPresenter(FamilyLightInfo familyLightInfo) {
        mFamilyInfo = familyLightInfo;
    }

    @Override
    protected void onAttachView(IFamilyTitleListView renderView) {
        mHandler.resume();
        renderView.initIntent().observe(this, emptyRenderIntent -> {
            FamilyApiManager.getFamilyTitles((familyTitles, throwable) -> {
                mHandler.postSafely(() -> {
                    // The current title is built as a FamilyInfoTitleDataItem from the name and
                    // type held in mFamilyInfo.
                    FamilyInfoApiResult.FamilyInfoTitleDataItem item = new FamilyInfoApiResult.FamilyInfoTitleDataItem();
                    item.name = mFamilyInfo.familyTitle;
                    item.title_type = mFamilyInfo.familyTitleType;
                    // When no titles come back, nothing is rendered and no error is shown.
                    if (familyTitles != null) {
                        render(new FamilyTitleListViewRenderData.FamilyTitleInfoViewRenderData(familyTitles.cfg, mFamilyInfo.familyTitles, item));
                    }
                });
            });
        });

        renderView.renderFamilyTitleSelectIntent().observe(this, data -> {
            if (data != null) {
                FamilyApiManager.setFamilyTitle(data.title_type, (s, throwable) -> {
                    // Only the success path is posted through mHandler; the error toast is shown
                    // directly from the callback.
                    if (throwable == null) {
                        mHandler.postSafely(() -> {
                            render(new FamilyTitleListViewRenderData.FamilyTitleSelectViewRenderData(data));
                            ToastToolKit.showShort(R.string.str_set_success);
                            RxToolKit.Emit(new FamilyEvent.RefreshFamilyInfoEvent());
                        });
                    } else {
                        ToastToolKit.showShort(throwable.getMessage());
                    }
                });
            }
        });

        renderView.finishViewIntent().observe(this, emptyRenderIntent -> {
            render(new FamilyTitleListViewRenderData.FamilyTitleFinishRenderData());
        });
    }

    @Override
    protected void onDetachView(IFamilyTitleListView renderView) {
        mHandler.release();
    }
}
