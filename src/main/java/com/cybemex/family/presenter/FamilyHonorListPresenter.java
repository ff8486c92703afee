/*
 * Presenter for the family honors list. It renders whatever honors the view sends, wrapped in a
 * FamilyHonorBean, without any network call. Attach registers nothing outside the view's own
 * intent, so detach has nothing to release.
 */
package com.cybemex.family.presenter;

import com.cybemex.family.render.FamilyHonorViewRenderData;
import com.cybemex.family.view.IFamilyHonorListView;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.family.model.FamilyHonorBean;

public class FamilyHonorListPresenter extends RenderPresenter<IFamilyHonorListView, FamilyHonorViewRenderData> {

    @Override
    protected void onAttachView(IFamilyHonorListView renderView) {
        renderView.renderListIntent().observe(this, familyHonors -> {
            render(new FamilyHonorViewRenderData.FamilyHonorListRenderData(new FamilyHonorBean(familyHonors)));
        });
    }

    @Override
    protected void onDetachView(IFamilyHonorListView renderView) {

    }
}
