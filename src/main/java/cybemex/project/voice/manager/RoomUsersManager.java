/*
 * Builds and maintains the list of users in a voice room. registerUserInfo either replays the
 * cached list or sends a socket request for the room user list. The socket observer collects the
 * paged replies, and on the last page with a query token each page is sent to the HTTP user-info
 * API. Replies are applied through mHandler, which copies profile fields into the socket items,
 * indexes them by id and position and notifies the observer; once every counted user is indexed
 * the fetch is marked finished and friend ids go to the bridge. setUser and removeUser apply live
 * changes to the same indexes.
 */
package cybemex.project.voice.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionRoomUserList;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.utils.PositionHelper;

/**
 * 加入房间后，用户管理和用户进出房间的管理类
 */
public class RoomUsersManager {

    /**
     * Callback for the registered listener; both methods receive a list of user items, either a
     * page just filled in or the cached online list.
     */
    public interface UserInfoObserver {

        void onUsersAddSuccess(List<EnterRoomResult.EnterRoomUserItem> users);

        void onUsersAddFailed(List<EnterRoomResult.EnterRoomUserItem> users);
    }

    public static final String TAG = "RoomUsersManager";

    private UserInfoObserver mObserver;
    /**
     * Socket pages keyed by their page number, holding the raw user items that the HTTP replies
     * later fill in place.
     */
    private SparseArray<List<EnterRoomResult.EnterRoomUserItem>> mSocketUsers;
    /**
     * Maps seat position to user; it, mUsersById and the two lists are kept in step by
     * setUserInner, removeUser and reset.
     */
    private SparseArray<EnterRoomResult.EnterRoomUserItem> mUsersByPosition;
    private Map<String, EnterRoomResult.EnterRoomUserItem> mUsersById;
    private List<EnterRoomResult.EnterRoomUserItem> mOnlineUsers;
    /**
     * The subset of mOnlineUsers whose position PositionHelper.isUpSeat accepts.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mOnSeatUsers;
    /**
     * Live updates received while a fetch is running. setUserInner stores these instead of the
     * HTTP-filled item, so a newer socket update is not overwritten by an older server reply.
     */
    private Map<String, EnterRoomResult.EnterRoomUserItem> mRequestingUpdateUserById;
    /**
     * Sum of all page sizes; it is the target count that marks the fetch finished.
     */
    private int mTotalNum;
    private SafeHandler mHandler;
    /**
     * True from the first room-user-list page until a success completes the count or a failure
     * ends the request; while it is set, setUser records overrides.
     */
    private boolean mRequesting;
    /**
     * Set once all users are filled in, and cleared on an HTTP failure so the next registration
     * fetches again.
     */
    private boolean mRequestFinished;

    public RoomUsersManager() {
        mSocketUsers = new SparseArray<>();
        mUsersByPosition = new SparseArray<>();
        mUsersById = new HashMap<>();
        mOnlineUsers = new LinkedList<>();
        mOnSeatUsers = new LinkedList<>();
        mRequestingUpdateUserById = new HashMap<>();
        mHandler = new SafeHandler();
    }

    public void registerUserInfo(UserInfoObserver observer,boolean recover) {
        this.mObserver = observer;
        mHandler.resume();
        // Fetches anew when the last fetch did not finish, nothing is cached, or the caller asks
        // to recover; otherwise the cached list is replayed at once.
        if (!mRequestFinished || mOnlineUsers.isEmpty() ||recover) {
            mTotalNum = 0;
            mSocketUsers.clear();
            mRequestingUpdateUserById.clear();
            mHandler.removeCallbacksAndMessages(null);
            // The socket observer is registered before the request is sent, so the reply pages
            // reach handleRoomUserList.
            VoiceServerMessageHandler.getInstance().registerUIHandler(mSocketObserver);
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("get_room_user_list", null);
        } else {
            if (mObserver != null) {
                mObserver.onUsersAddSuccess(mOnlineUsers);
            }
            requestFriendInfoFromRn();
        }
    }

    /**
     * 取消注册
     */
    public void unRegisterUserInfo(UserInfoObserver observer) {
        // Passing null clears any observer, while an observer other than the current one is
        // ignored, so a stale listener cannot unregister its replacement.
        if (mObserver == observer || observer == null) {
            this.mObserver = null;
        }
    }

    private void requestUserInfoFromServer(String token) {
        if (mSocketUsers.size() > 0) {
            // Each non-empty page becomes its own HTTP request sharing one token; replies may
            // arrive in any order and are applied through mHandler.
            for (int i = 0; i < mSocketUsers.size(); i++) {
                List<EnterRoomResult.EnterRoomUserItem> items = mSocketUsers.get(i);
                if (items != null && items.size() > 0) {
                    ApiManager.getRoomUserInfo(items, token, (result, ex) -> {
                        mHandler.postSafely(() -> {
                            if (ex == null && result != null) {
                                handleResultSuccess(items, result.userList);
                            } else {
                                handleResultFail();
                                mRequestFinished = false;
                            }
                        });
                    });
                }
            }
        }
    }

    private void handleResultSuccess(List<EnterRoomResult.EnterRoomUserItem> items, List<EnterRoomResult.EnterRoomUserItem> list) {
        // Server rows are paired with socket items by index, so fields are copied only when both
        // lists have the same length. Otherwise the page is still reported to the observer but its
        // users are not indexed, and the completion count below is not reached.
        if (items != null && items.size() == list.size()) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).uid = list.get(i).uid;
                items.get(i).id = list.get(i).id;
                items.get(i).name = list.get(i).name;
                items.get(i).avatar = list.get(i).avatar;
                items.get(i).signature = list.get(i).signature;
                items.get(i).sex = list.get(i).sex;
                // Indexes each filled item, carrying over local singing state or applying a
                // pending live update.
                setUserInner(items.get(i));
            }
        }
        if (mObserver != null) {
            mObserver.onUsersAddSuccess(items);
        }
        // Completion is counted across pages: with pages of 20 and 5 users, mTotalNum is 25, and
        // the reply that brings mUsersById to 25 ends the fetch.
        if (mUsersById.size() == mTotalNum) {
            PLog.i(TAG, "handleResultSuccess");
            mRequestFinished = true;
            //只有当从第三方拿到了玩家信息，才请求信息
            requestFriendInfoFromRn();
            mRequesting = false;
            mRequestingUpdateUserById.clear();
        }
    }

    private void handleResultFail() {
        PLog.i(TAG, "handleResultFail");
        // The failure path always ends the request; the observer is notified when one is
        // registered, and friend info is requested when users are already online.
        if (mObserver != null) {
            mObserver.onUsersAddFailed(mOnlineUsers);
        }
        if (!ToolKit.isEmpty(mOnlineUsers)) {
            requestFriendInfoFromRn();
        }
        mRequesting = false;
        mRequestingUpdateUserById.clear();
    }

    private void requestFriendInfoFromRn() {
        // Sends the ids of every online user to the bridge in one list; an empty room sends an
        // empty list.
        UnifiedBridgeModel.RNGetFriendsList item = new UnifiedBridgeModel.RNGetFriendsList();
        List<String> friendIDs = new ArrayList<>();
        for (EnterRoomResult.EnterRoomUserItem tmp : mOnlineUsers) {
            friendIDs.add(tmp.id);
        }
        item.userIds = friendIDs;
        UnifiedBridgeHelper.getFriendIDsFromRN(item);
    }

    //-------------------------------All---------------------------------------------------------------------------------------------

    public EnterRoomResult.EnterRoomUserItem findUserById(String id) {
        return mUsersById.get(id);
    }

    public EnterRoomResult.EnterRoomUserItem findUserByPosition(int postion) {
        return mUsersByPosition.get(postion);
    }

    public List<EnterRoomResult.EnterRoomUserItem> getOnlineUsers() {
        // Returns the live internal list, not a copy, so callers see later changes.
        return mOnlineUsers;
    }

    public List<EnterRoomResult.EnterRoomUserItem> getOnSeatUsers() {
        return this.mOnSeatUsers;
    }

    public void setUser(EnterRoomResult.EnterRoomUserItem item) {
        if (item == null) return;
        if (mRequesting) {
            mRequestingUpdateUserById.put(item.id, item);
        }
        setUserInner(item);
    }

    /**
     * Replaces any earlier object for the same id. Its old position slot is freed only if it still
     * points to that object, and canSing, isSing and a missing display are carried over from it.
     */
    private void setUserInner(EnterRoomResult.EnterRoomUserItem item) {
        if (findUserById(item.id) != null) {
            if (mUsersByPosition.get(findUserById(item.id).position) == findUserById(item.id)) {
                mUsersByPosition.remove(findUserById(item.id).position);
            }
            item.canSing = findUserById(item.id).canSing;
            item.isSing = findUserById(item.id).isSing;
            if (item.display == null && findUserById(item.id).display != null) {
                item.display = findUserById(item.id).display;
            }
        }
        // For an unknown id the lookup is null, and removing null from these lists changes
        // nothing, so new users are simply added below.
        mOnlineUsers.remove(findUserById(item.id));
        mOnSeatUsers.remove(findUserById(item.id));
        // A pending live update for this id takes precedence over item, which is how socket
        // changes made during a fetch survive the HTTP reply.
        if (mRequestingUpdateUserById.get(item.id) != null) {
            mOnlineUsers.add(mRequestingUpdateUserById.get(item.id));
            mUsersById.put(item.id, mRequestingUpdateUserById.get(item.id));
            mUsersByPosition.put(mRequestingUpdateUserById.get(item.id).position, mRequestingUpdateUserById.get(item.id));
            if (PositionHelper.isUpSeat(mRequestingUpdateUserById.get(item.id).position)) {
                mOnSeatUsers.add(mRequestingUpdateUserById.get(item.id));
            }
        } else {
            mOnlineUsers.add(item);
            mUsersById.put(item.id, item);
            mUsersByPosition.put(item.position, item);
            if (PositionHelper.isUpSeat(item.position)) {
                mOnSeatUsers.add(item);
            }
        }
    }

    /**
     * The position slot cleared is the one on the passed item, so it must match the seat recorded
     * for the user.
     */
    public void removeUser(EnterRoomResult.EnterRoomUserItem item) {
        mOnlineUsers.remove(findUserById(item.id));
        mOnSeatUsers.remove(findUserById(item.id));
        mUsersById.remove(item.id);
        mUsersByPosition.remove(item.position);
        mRequestingUpdateUserById.remove(item.id);
    }

    /**
     * Clears the data but not mRequestFinished or the observer; a later registerUserInfo still
     * refetches because the online list is empty.
     */
    public void reset() {
        mSocketUsers.clear();
        mOnSeatUsers.clear();
        mOnlineUsers.clear();
        mUsersById.clear();
        mUsersByPosition.clear();
        mRequestingUpdateUserById.clear();
    }

    /**
     * Counterpart to the socket registration in registerUserInfo; it also releases mHandler so
     * posted replies are no longer applied.
     */
    public void destroy() {
        mHandler.release();
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mSocketObserver);
    }

    //-------------------------------All---------------------------------------------------------------------------------------------

    private AbstractSocketMessageHandler mSocketObserver = new AbstractSocketMessageHandler() {
        @Override
        public void handleRoomUserList(VoiceMessageBean msg) {
            // Set before the page is posted, so live updates arriving from now on are recorded as
            // overrides.
            mRequesting = true;
            ServerActionRoomUserList item = GsonHelper.parseJsonToBean(msg.payload.toString(), ServerActionRoomUserList.class);
            mHandler.postSafely(() -> {
                if (item != null) {
                    // Pages are stored by page number, so a repeated page number replaces the
                    // stored list.
                    mSocketUsers.put(item.page, item.userList);
                    mTotalNum += item.userList.size();
                    // The HTTP fetch starts only on the last page, and only when a query token is
                    // present.
                    if (item.isEnd && !TextUtils.isEmpty(item.httpQueryToken)) {
                        requestUserInfoFromServer(item.httpQueryToken);
                    }
                }
            });
        }
    };

}
