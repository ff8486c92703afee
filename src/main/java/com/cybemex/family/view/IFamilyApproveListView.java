/*
 * Contract for the join-request list view. Each method returns a RenderIntent channel for one user
 * action: ignore all, approve all, ignore, approve or click a single FamilyApproveModel, click a
 * head (which carries a String), or load a page. Drawing updates come back as
 * FamilyApproveListViewRenderData through ActivityRenderView.
 */
package com.cybemex.family.view;

import com.cybemex.family.render.FamilyApproveListViewRenderData;

import cybemex.project.common.architecture.ActivityRenderView;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.family.model.FamilyApproveModel;
import cybemex.project.common.family.model.PageModel;

/**
 * The join-request list: what the user asks for, and the updates it draws.
 */
public interface IFamilyApproveListView extends ActivityRenderView<FamilyApproveListViewRenderData> {

    RenderIntent<EmptyRenderIntent> renderIgnoreAllIntent();

    RenderIntent<EmptyRenderIntent> renderApproveAllIntent();

    RenderIntent<FamilyApproveModel> renderItemIgnoreIntent();

    RenderIntent<FamilyApproveModel> renderItemApproveIntent();

    RenderIntent<FamilyApproveModel> renderItemClickIntent();

    RenderIntent<String> renderItemHeadClickIntent();

    /**
     * FamilyApproveListActivity sets the first value, PageModel(0, 20), in its onCreate.
     */
    RenderIntent<PageModel> renderLoadPageIntent();
}
