/*
 * Contract for the title screen. It has an empty init signal, a channel for the
 * FamilyInfoTitleDataItem that was picked, and an empty finish signal; updates come back as
 * FamilyTitleListViewRenderData.
 */
package com.cybemex.family.view;

import com.cybemex.family.render.FamilyTitleListViewRenderData;

import cybemex.project.common.architecture.ActivityRenderView;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.family.model.FamilyInfoApiResult;

/**
 * The family's title styles, one of which the owner picks.
 */
public interface IFamilyTitleListView extends ActivityRenderView<FamilyTitleListViewRenderData> {

    RenderIntent<EmptyRenderIntent> initIntent();

    RenderIntent<FamilyInfoApiResult.FamilyInfoTitleDataItem> renderFamilyTitleSelectIntent();

    RenderIntent<EmptyRenderIntent> finishViewIntent();
}
