package com.cybemex.family.view;

import com.cybemex.family.render.FamilyHonorViewRenderData;

import java.util.List;

import cybemex.project.common.architecture.ActivityRenderView;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.family.model.FamilyHonorBean;

/**
 * A family's honors, as a full list or a brief view.
 */
public interface IFamilyHonorListView extends ActivityRenderView<FamilyHonorViewRenderData> {

    RenderIntent<List<FamilyHonorBean.FamilyHonorInnerBean>> renderListIntent();
}
