/*
 * Binds the family room picker screen: a two-column grid of rooms, a back button and a result text
 * view. User actions are not handled here; they are pushed out as values on four RenderIntent
 * objects (init, select, next page, close), which callers get through the interface getters. State
 * comes back through render, which dispatches on the subtype of the render data. The next page is
 * requested when scrolling stops on the last item, and the finish render returns the chosen rooms
 * to the attached activity and closes it.
 */
package com.cybemex.family.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybemex.family.FamilySettingActivity;
import com.cybemex.family.R;
import com.cybemex.family.adapter.FamilyRoomListAdapter;
import com.cybemex.family.render.FamilyRoomListViewRenderData;
import com.cybemex.family.view.intentmodel.FamilyRoomInitRenderIntent;
import com.cybemex.family.view.intentmodel.FamilyRoomPageRenderIntent;
import com.cybemex.family.view.intentmodel.FamilyRoomSelectRenderIntent;

import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;

public class FamilyRoomListViewImpl implements IFamilyRoomListView {

    private View mContainer;
    private Activity mActivity;
    private View mBack;
    private TextView mResult;
    private RecyclerView mRecyclerView;
    private FamilyRoomListAdapter mAdapter;

    /**
     * mIsLoading blocks further page requests from the moment one is sent until a page render
     * arrives.
     */
    private boolean mIsLoading = false;
    private int mLastVisibleItem = 0;
    /**
     * Adapter item count at the time of the last page request.
     */
    private int mItemCount;

    private RenderIntent<FamilyRoomInitRenderIntent> mInit = new RenderIntent<>();
    private RenderIntent<FamilyRoomSelectRenderIntent> mSelectRoom = new RenderIntent<>();
    private RenderIntent<FamilyRoomPageRenderIntent> mPageInfo = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> mClose = new RenderIntent<>();

    public FamilyRoomListViewImpl(View container) {
        this.mContainer = container;
        mAdapter = new FamilyRoomListAdapter();
        initView();
    }

    private void initView() {
        mBack = mContainer.findViewById(R.id.back);
        mResult = (TextView) mContainer.findViewById(R.id.result);
        mRecyclerView = (RecyclerView) mContainer.findViewById(R.id.room_list);
        mAdapter.selectOnclick(position -> {
            // Sends the toggled state of the tapped room, which is the inverse of its
            // attached_group flag, along with its position and id; a stale position throws and is
            // only logged.
            try {
                mSelectRoom.setValue(new FamilyRoomSelectRenderIntent(position, !mAdapter.getData().get(position).attached_group,
                        mAdapter.getData().get(position).room_id));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        mAdapter.onItemClick(position -> {
            try {
                // Tapping a room card opens that room using its id and level.
                RoomLaunchActivity.LaunchForRoom(mContainer.getContext(), "TYPE_ENTER_ROOM_FROM_RN"
                        , mAdapter.getData().get(position).room_id, mAdapter.getData().get(position).level, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContainer.getContext(), 2));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests the next page only when scrolling has settled on the last item and the
                // list has grown since the previous request. Example: with 20 items and item 19
                // last visible, 19 + 1 == 20 and mItemCount differs, so page getPage() + 1 of 10
                // rooms is requested and mItemCount becomes 20. If that page adds nothing, the
                // count stays at 20 and no further request is made.
                if (mIsLoading == true) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItem + 1 == mAdapter.getItemCount()
                        && mItemCount != mAdapter.getItemCount()
                ) {
                    mItemCount = mAdapter.getItemCount();
                    mPageInfo.setValue(new FamilyRoomPageRenderIntent(mAdapter.getPage() + 1, 10));
                    mIsLoading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While a page is loading, the last visible position is not updated, so the idle
                // check cannot fire again.
                if (mIsLoading == true) return;
                if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    mLastVisibleItem = manager.findLastVisibleItemPosition();
                }
            }
        });

        mBack.setOnClickListener(v -> mClose.setValue(EmptyRenderIntent.EMPTY));
    }

    @Override
    public void render(FamilyRoomListViewRenderData renderData) {
        if (renderData instanceof FamilyRoomListViewRenderData.FamilyRoomSelectViewRenderData) {
            // A select render redraws only the item at the given position, with its new selection
            // state.
            mAdapter.refreshItem(((FamilyRoomListViewRenderData.FamilyRoomSelectViewRenderData) renderData).getSelectRoom().getPosition(), ((FamilyRoomListViewRenderData.FamilyRoomSelectViewRenderData) renderData).getSelectRoom().isSelect());
        } else if (renderData instanceof FamilyRoomListViewRenderData.FamilyRoomPageRenderData) {
            mAdapter.add(((FamilyRoomListViewRenderData.FamilyRoomPageRenderData) renderData).getRooms());
            // Clearing the flag here reopens paging once the page's rooms have been added.
            mIsLoading = false;
        } else if (renderData instanceof FamilyRoomListViewRenderData.FamilyRoomFinishRenderData) {
            // Works only while attached: it returns the room list under the stringified
            // FAMILY_ROOM_REQUEST key with result code 100, then finishes the activity.
            if (mActivity != null) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(String.valueOf(FamilySettingActivity.FAMILY_ROOM_REQUEST), ((FamilyRoomListViewRenderData.FamilyRoomFinishRenderData) renderData).getRooms());
                mActivity.setResult(100, intent);
                mActivity.finish();
            }
        } else {
            // Any other render data is handed to the adapter together with the result text view.
            mAdapter.refresh(renderData, mResult);
        }
    }

    @Override
    public RenderIntent<FamilyRoomInitRenderIntent> renderFamilyRoomListIntent() {
        return mInit;
    }

    @Override
    public RenderIntent<FamilyRoomSelectRenderIntent> renderFamilyRoomSelectIntent() {
        return mSelectRoom;
    }

    @Override
    public RenderIntent<FamilyRoomPageRenderIntent> renderFamilyRoomPageIntent() {
        return mPageInfo;
    }

    @Override
    public RenderIntent<EmptyRenderIntent> finishViewIntent() {
        return mClose;
    }

    @Override
    public void attach(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void detach(Activity activity) {
        this.mActivity = null;
    }
}
