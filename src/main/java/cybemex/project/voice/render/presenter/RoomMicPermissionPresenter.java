/*
 * Drives the mic permission list. On attach it fetches the room's role list, merges it with the
 * context's online users, and renders the merged list. Admin and guest selections flip a role bit
 * for a user and send it over the socket. A numeric search looks the user up in the merged list or
 * through the user-info API. users holds the merged master list, and showUsers holds the last list
 * rendered. Network callbacks are posted through safeHandler, which is resumed on attach and
 * released on detach.
 */
package cybemex.project.voice.render.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.render.IRoomMicPermissionContext;
import cybemex.project.voice.render.model.RoomMicPermissionRender;
import cybemex.project.voice.render.view.RoomMicPermissionView;

public class RoomMicPermissionPresenter extends RenderPresenter<RoomMicPermissionView, RoomMicPermissionRender> {

    private static final String TAG = "RoomMicPermission";

    /**
     * Master list: replaced when the role list arrives, then grown and shrunk by setUserRoleState.
     */
    private List<EnterRoomResult.EnterRoomUserItem> users;
    private List<EnterRoomResult.EnterRoomUserItem> showUsers;
    private IRoomMicPermissionContext micContext;
    private SafeHandler safeHandler = new SafeHandler();
    /**
     * Blocks a second remote lookup while one is pending; the posted callback clears it.
     */
    private boolean requesting = false;

    public RoomMicPermissionPresenter(IRoomMicPermissionContext context) {
        this.micContext = context;
    }


    @Override
    protected void onAttachView(RoomMicPermissionView view) {
        safeHandler.resume();
        // Only an owner or master may change roles; admin toggles bit 2, guest toggles bit 1.
        view.getSelectAdminIntent().observe(this, item -> {
            if (micContext.selfIsRoomMaster() || micContext.selfIsRoomOwner()) {
                setUserRoleState(item, 2);
            }
        });
        view.getSelectGuestIntent().observe(this, item -> {
            if (micContext.selfIsRoomMaster() || micContext.selfIsRoomOwner()) {
                setUserRoleState(item, 1);
            }
        });
        // Empty text is ignored. Text that is not a number throws in parseInt, and the catch below
        // swallows it, so nothing changes.
        view.getSearchIntent().observe(this, searchContent -> {
            Log.i(TAG, "search : " + searchContent);
            if (TextUtils.isEmpty(searchContent)) {
                return;
            }
            if (requesting) {
                return;
            }
            try {
                int uid = Integer.parseInt(searchContent);
                List<EnterRoomResult.EnterRoomUserItem> targetUsers = new ArrayList<>();
                EnterRoomResult.EnterRoomUserItem user = getUser(uid);
                if (user != null) {
                    // You cannot edit your own role; a hint is shown instead of a result.
                    if (GlobalUserState.getGlobalState().isSelf(user.id)) {
                        ToastToolKit.showShort(R.string.string_room_mic_permission_set_self_hint);
                        return;
                    }
                    targetUsers.add(user);
                    // A local hit is shown as a one-item list.
                    updateShowUsers(targetUsers);
                } else {
                    requesting = true;
                    ApiManager.GetUserInfoApi(uid, (info, simpleCallBackException) -> {
                        post(() -> {
                            requesting = false;
                            if (simpleCallBackException == null) {
                                if (GlobalUserState.getGlobalState().isSelf(info.id)) {
                                    ToastToolKit.showShort(R.string.string_room_mic_permission_set_self_hint);
                                    return;
                                }
                                // Only identity fields are copied from the user-info result; the
                                // new item is not added to users until a role is set on it.
                                EnterRoomResult.EnterRoomUserItem searchedUser = new EnterRoomResult.EnterRoomUserItem();
                                searchedUser.id = info.id;
                                searchedUser.avatar = info.image;
                                searchedUser.name = info.name;
                                searchedUser.sex = info.sex;
                                searchedUser.uid = info.uid;
                                targetUsers.add(searchedUser);
                                updateShowUsers(targetUsers);
                            } else {
                                ToastToolKit.showShort(simpleCallBackException.getMessage());
                            }
                        });
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Clearing the search shows the whole master list again, re-sorted because roles may have
        // changed.
        view.getClearIntent().observe(this, clear -> {
            Log.i(TAG, "clearIntent: ");
            resortUsers(users);
            updateShowUsers(users);
        });
        // Network failure leaves the list as it was and only shows a toast.
        VoiceApiManager.GetRoleInfoList(micContext.getRoomId(), (item, simpleCallBackException) -> post(() -> {
            if (simpleCallBackException == null) {
                updateShowUsers(getUserListWrapper(item.users));
            } else {
                ToastToolKit.showShort(R.string.network_is_unavailable);
            }
        }));
    }

    @Override
    protected void onDetachView(RoomMicPermissionView view) {
        safeHandler.release();
    }

    private void post(Runnable job) {
        safeHandler.postSafely(job);
    }

    /**
     * A new list is made each time, so the renderer never shares the caller's list; null or empty
     * input renders an empty list.
     */
    private void updateShowUsers(List<EnterRoomResult.EnterRoomUserItem> users) {
        showUsers = new ArrayList<>();
        if (!ToolKit.isEmpty(users)) {
            showUsers.addAll(users);
        }
        render(new RoomMicPermissionRender.RenderUserList(showUsers));
    }

    private List<EnterRoomResult.EnterRoomUserItem> getUserListWrapper(List<EnterRoomResult.EnterRoomUserItem> users) {
        this.users = getUserList(users);
        return this.users;
    }

    /**
     * Matches by numeric uid, as used by search; the String overload below matches by id.
     */
    private EnterRoomResult.EnterRoomUserItem getUser(int uid) {
        for (EnterRoomResult.EnterRoomUserItem item : users) {
            if (uid == item.uid) {
                return item;
            }
        }
        return null;
    }

    private EnterRoomResult.EnterRoomUserItem getUser(String id) {
        for (EnterRoomResult.EnterRoomUserItem item : users) {
            if (TextUtils.equals(id, item.id)) {
                return item;
            }
        }
        return null;
    }

    private void addUser(EnterRoomResult.EnterRoomUserItem user) {
        this.users.add(user);
    }

    private void removeUser(EnterRoomResult.EnterRoomUserItem user) {
        this.users.remove(user);
    }

    private boolean hasUser(String id) {
        return getUser(id) != null;
    }

    private void setUserRoleState(EnterRoomResult.EnterRoomUserItem user, int targetRoleState) {
        // A searched user not yet in the list is added, so the success path can later remove them.
        if (getUser(user.id) == null) {
            addUser(user);
        }
        int changedRole = handleRoleStateBeforeChange(user, targetRoleState);
        PLog.i(TAG, "Before role = " + user.audio_role + ", After role = " + changedRole);
        if (changedRole == -1) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_room_setting_mic_permission_role_error));
        } else {
            // Success posts the new role to the user. Anyone left with role 0 or below is dropped
            // from the master list, and only that user is re-rendered. Failure just shows the
            // server message.
            VoiceSocketHelper.setUserStatus(user.id, changedRole, (errorCode, message) -> {
                post(() -> {
                    user.audio_role = changedRole;
                    if (user.audio_role <= 0) {
                        removeUser(user);
                    }
                    render(new RoomMicPermissionRender.RenderSelect(user));
                });
            }, (errorCode, message) -> {
                ToastToolKit.showShort(message);
            });
        }
    }

    // 角色按位切换：1 为嘉宾，2 为管理员，3 为两者兼有；无法处理时返回 -1
    private int handleRoleStateBeforeChange(EnterRoomResult.EnterRoomUserItem user, int targetRoleState) {
        // Each target flips only its own bit. For example, admin on a guest (1) gives 3, and admin
        // again gives 1. A null user, an unknown target or a role outside 0 to 3 gives -1.
        if (user != null && targetRoleState == 2) {
            switch (user.audio_role) {
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return 0;
                case 3:
                    return 1;
                default:
                    return -1;
            }
        } else if (user != null && targetRoleState == 1) {
            switch (user.audio_role) {
                case 0:
                    return 1;
                case 1:
                    return 0;
                case 2:
                    return 3;
                case 3:
                    return 2;
                default:
                    return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Merges server roles into online users. For each online user, a matching role entry copies
     * its role onto the online object and is removed, and the online object is then appended in
     * its place. Your own entry is reset and dropped. Example: roles [A:2, B:1] and online [B, C]
     * give [A, B with role 1, C], sorted by role. With no role entries, only the online users
     * other than yourself are used.
     */
    private List<EnterRoomResult.EnterRoomUserItem> getUserList(List<EnterRoomResult.EnterRoomUserItem> changingList) {
        List<EnterRoomResult.EnterRoomUserItem> onlineList = micContext.getOnLineUsers();
        String userId = GlobalUserState.getGlobalState().getUserId();
        if (!ToolKit.isEmpty(changingList)) {
            for (EnterRoomResult.EnterRoomUserItem item2 : onlineList) {
                for (EnterRoomResult.EnterRoomUserItem item1 : new ArrayList<>(changingList)) {
                    // Your own role entry is reset to 0 on the server and dropped. The loop runs
                    // over a copy, so a remove never breaks it.
                    if (item1.id.equals(userId)) {
                        VoiceSocketHelper.setUserStatus(item1.id, 0, null, null);
                        changingList.remove(item1);
                        continue;
                    }
                    if (item1.id.equals(item2.id)) {
                        item2.audio_role = item1.audio_role;
                        changingList.remove(item1);
                        break;
                    }
                }
                // The online object is appended whether or not it matched, so online users appear
                // once with the server role copied on.
                if (!item2.id.equals(userId)) {
                    changingList.add(item2);
                }
            }
        } else {
            for (EnterRoomResult.EnterRoomUserItem item : onlineList) {
                if (!item.id.equals(userId)) {
                    changingList.add(item);
                }
            }
        }
        resortUsers(changingList);
        return changingList;
    }

    private void resortUsers(List<EnterRoomResult.EnterRoomUserItem> list) {
        if (!ToolKit.isEmpty(list)) {
            // Sorts by role in descending order, 3, 2, 1 then 0, so users with both roles come
            // first; null or empty lists are left alone.
            Collections.sort(list, (o1, o2) -> o2.audio_role - o1.audio_role);
        }
    }

}
