/*
 * Contract for the family room list. Its RenderIntent channels carry: the first load with the
 * rooms and a setting flag; a select or unselect with the row position and room id; a page request
 * with a page index and an item count; and a finish signal with no payload.
 */
package com.cybemex.family.view;

import com.cybemex.family.render.FamilyRoomListViewRenderData;
import com.cybemex.family.view.intentmodel.FamilyRoomInitRenderIntent;
import com.cybemex.family.view.intentmodel.FamilyRoomPageRenderIntent;
import com.cybemex.family.view.intentmodel.FamilyRoomSelectRenderIntent;

import cybemex.project.common.architecture.ActivityRenderView;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;

/**
 * The family's rooms: shown, paged and picked.
 */
public interface IFamilyRoomListView extends ActivityRenderView<FamilyRoomListViewRenderData> {

    RenderIntent<FamilyRoomInitRenderIntent> renderFamilyRoomListIntent();

    RenderIntent<FamilyRoomSelectRenderIntent> renderFamilyRoomSelectIntent();

    RenderIntent<FamilyRoomPageRenderIntent> renderFamilyRoomPageIntent();

    /**
     * EmptyRenderIntent carries no data, so only the fact that this was sent matters.
     */
    RenderIntent<EmptyRenderIntent> finishViewIntent();
}
