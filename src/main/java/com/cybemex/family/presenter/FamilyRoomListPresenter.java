/*
 * Presenter for choosing which rooms belong to a family. It starts from the room ids passed in and
 * keeps mRoomIDs in step with each successful select or deselect. When the view finishes, it hands
 * that list back through FamilyRoomFinishRenderData. In setting mode it loads selectable rooms
 * from the server, first page index 1 with 10 per page, and allows further pages. Otherwise it
 * renders the rooms the view supplied. Callbacks are posted through a SafeHandler that is resumed
 * on attach and released on detach.
 */
package com.cybemex.family.presenter;

import cn.sytarex.support.GsonHelper;

import com.garteria.ToastToolKit;
import com.cybemex.family.render.FamilyRoomListViewRenderData;
import com.cybemex.family.view.IFamilyRoomListView;
import com.mirezo.ToolKit;

import java.util.ArrayList;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.family.model.FamilyRoom;
import cybemex.project.common.family.model.FamilyRooms;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.SafeHandler;

public class FamilyRoomListPresenter extends RenderPresenter<IFamilyRoomListView, FamilyRoomListViewRenderData> {

    private SafeHandler mHandler = new SafeHandler();

    /**
     * Ids in order of addition. Adds skip ids already present, and removal drops the matching id.
     */
    private ArrayList<String> mRoomIDs = new ArrayList<String>();

    private String mFamilyId;
    /**
     * Set when a setting-mode list request arrives and never cleared; page requests are ignored
     * until then.
     */
    private boolean mIsSetting;

    public FamilyRoomListPresenter(ArrayList<FamilyRoom> roomIds, String familyId) {
        mFamilyId = familyId;
        // Only the room_id of each given FamilyRoom is kept.
        if (!ToolKit.isEmpty(roomIds)) {
            for (FamilyRoom roomId : roomIds) {
                mRoomIDs.add(roomId.room_id);
            }
        }
    }

    @Override
    protected void onAttachView(IFamilyRoomListView renderView) {
        mHandler.resume();

        renderView.renderFamilyRoomListIntent().observe(this, data -> {
            if (data != null) {
                if (data.isSetting()) {
                    mIsSetting = true;
                    // The first setting-mode load asks for page 1 with 10 items; an error renders
                    // an empty list plus a toast.
                    FamilyApiManager.getGroupForSettingRooms(mFamilyId, 1, 10, (s, throwable) -> {
                        mHandler.postSafely(() -> {
                            if (throwable == null) {
                                FamilyRooms rooms = GsonHelper.getGson().fromJson(s, FamilyRooms.class);
                                render(new FamilyRoomListViewRenderData.FamilyForSettingRoomInfoViewRenderData(rooms != null ? rooms.rooms : new ArrayList<>()));
                            } else {
                                render(new FamilyRoomListViewRenderData.FamilyForSettingRoomInfoViewRenderData(new ArrayList<>()));
                                ToastToolKit.showShort(throwable.getMessage());
                            }
                        });
                    });
                } else {
                    render(new FamilyRoomListViewRenderData.FamilyRoomInfoViewRenderData(data.getRooms()));
                }
            }
        });

        renderView.renderFamilyRoomSelectIntent().observe(this, data -> {
            if (data != null) {
                // The server call carries the requested state. mRoomIDs changes only after it
                // succeeds, so a failed toggle leaves the local selection as it was.
                FamilyApiManager.setGroupRoom(mFamilyId, data.getRoomId(), data.isSelect(), (s, throwable) -> {
                    mHandler.postSafely(() -> {
                        if (throwable == null) {
                            render(new FamilyRoomListViewRenderData.FamilyRoomSelectViewRenderData(data));
                            if (data.isSelect()) {
                                // The contains check stops duplicates, e.g. selecting an id
                                // already listed leaves the list unchanged.
                                if (!mRoomIDs.contains(data.getRoomId())) {
                                    mRoomIDs.add(data.getRoomId());
                                }
                            } else {
                                mRoomIDs.remove(data.getRoomId());
                            }
                        } else {
                            ToastToolKit.showShort(throwable.getMessage());
                        }
                    });
                });
            }
        });

        renderView.renderFamilyRoomPageIntent().observe(this, data -> {
            if (data != null && mIsSetting) {
                FamilyApiManager.getGroupForSettingRooms(mFamilyId, data.pageIndex, data.pageItemNum, (s, throwable) -> {
                    // Parsing happens on the callback's thread before posting. A null response
                    // string makes Gson return null, which yields an empty page that is rendered
                    // even when the request failed.
                    FamilyRooms rooms = GsonHelper.getGson().fromJson(s, FamilyRooms.class);
                    FamilyRoomListViewRenderData.FamilyRoomPageRenderData renderData = new FamilyRoomListViewRenderData.FamilyRoomPageRenderData(rooms != null ? rooms.rooms : new ArrayList<>());
                    mHandler.postSafely(() -> {
                        if (throwable != null) {
                            ToastToolKit.showShort(throwable.getMessage());
                        }
                        render(renderData);
                    });
                });
            }
        });

        renderView.finishViewIntent().observe(this, emptyRenderIntent -> {
            // Hands back the live mRoomIDs list, including every change made on this screen.
            render(new FamilyRoomListViewRenderData.FamilyRoomFinishRenderData(mRoomIDs));
        });


    }

    @Override
    protected void onDetachView(IFamilyRoomListView renderView) {
        mHandler.release();
    }
}
