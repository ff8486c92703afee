/*
 * Shows the current room's role list so that a room master or owner can toggle each user's guest
 * and admin flags. On creation it requests the role list for VoiceRoomConfig's room id. It then
 * merges that list with the online users from VoiceRoomDataSourceManager, sorts it and hands it to
 * the adapter. A tap on a row's guest or admin control goes through setUserRoleState, which works
 * out the new role with handleRoleStateBeforeChange and sends it through VoiceSocketHelper. The
 * row changes only after the server answers. Adapter positions are used directly as indexes into
 * mAdminList, so that list must keep the order the adapter was given.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.view.RecycleViewDivider;
import cybemex.project.voice.adapter.VoiceRoomAdminListAdapter;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.utils.PositionHelper;

public class VoiceSettingMicPermissionDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "VoiceSettingMicPermissionDialog";

    private View mCancel;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private VoiceRoomAdminListAdapter mAdapter;
    /**
     * Backing list for the rows. It is replaced by the server's user list on load, then merged and
     * sorted in place by setAdapterUserList, and set to null by release.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mAdminList = new ArrayList<>();

    private VoiceSettingMicPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public VoiceSettingMicPermissionDialog(Context context) {
        this(context, R.style.DarkDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_mic_permission);
        init();
    }

    private void init() {
        initView();
        initData();
        initListener();

        AppDecorateKt.decorateDialog(getWindow());
    }

    private void initView() {
        mCancel = findViewById(R.id.cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0));
    }

    private void initData() {
        mAdapter = new VoiceRoomAdminListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        TextView mTipView = (TextView) findViewById(R.id.tip);
        // The request is asynchronous. On success the tip is hidden and the server list becomes
        // mAdminList before the merge. On failure the tip shows the load-error text and the list
        // keeps its initial empty value.
        VoiceApiManager.GetRoleInfoList(VoiceRoomConfig.getRoomId(), (result, ex) -> runSafely(() -> {
            if (ex == null) {
                mTipView.setVisibility(View.GONE);
                mAdminList = result.users;
                mAdapter.update(setAdapterUserList());
            } else {
                mTipView.setText(R.string.webview_error_load);
            }
        }));
    }

    private void initListener() {
        // Guest tap passes fromRole 1, which toggles the guest flag. Out-of-range positions are
        // ignored, and a disconnected game socket gives a toast instead of a request. A user who
        // is neither master nor room owner gets no response at all.
        mAdapter.setOnGuestClickListener(position -> {
            if (position < 0 || position >= mAdminList.size()) {
                return;
            }
            if (VoiceRoomGameSocketManager.getInstance().isConnected()) {
                if (PositionHelper.isMaster() || VoiceRoomConfig.isIsOwnerRoom()) {
                    setUserRoleState(position, 1);
                }
            } else {
                ToastToolKit.showShort(mContext.getResources().getString(R.string.network_is_unavailable));
            }
        });
        // Admin tap runs the same checks as the guest tap, but passes fromRole 2 to toggle the
        // admin flag.
        mAdapter.setOnAdminClickListener(position -> {
            if (position < 0 || position >= mAdminList.size()) {
                return;
            }
            if (VoiceRoomGameSocketManager.getInstance().isConnected()) {
                if (PositionHelper.isMaster() || VoiceRoomConfig.isIsOwnerRoom()) {
                    setUserRoleState(position, 2);
                }
            } else {
                ToastToolKit.showShort(mContext.getResources().getString(R.string.network_is_unavailable));
            }
        });
        mCancel.setOnClickListener((v) -> dismiss());
    }

    /**
     * Builds the rows by merging the server roles in mAdminList with the online users, leaving out
     * the current user, then sorts by audio_role from highest to lowest. It mutates and returns
     * mAdminList itself, not a copy.
     */
    private List<EnterRoomResult.EnterRoomUserItem> setAdapterUserList() {
        List<EnterRoomResult.EnterRoomUserItem> onLineUsers = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
        String userId = GlobalUserState.getGlobalState().getUserId();
        /**
         * 防止每次弹出Dialog的时候Online List和Admin List的数据不一致
         */
        if (mAdminList.size() != 0) {
            // For each online user, a matching admin entry is removed and its role copied onto the
            // online user, who is then appended. An online admin therefore ends up as one entry
            // carrying the server role, while offline admins stay in the list with their server
            // role.
            for (EnterRoomResult.EnterRoomUserItem online : onLineUsers) {
                for (EnterRoomResult.EnterRoomUserItem admin : new ArrayList<>(mAdminList)) {
					//发给自己的权限 更新了状态 并不在群里展示
                    if (admin.id.equals(userId)) {
                        // For the current user's own entry, role 0 is sent through the socket with
                        // no callbacks and the entry is dropped. The continue keeps scanning for
                        // this online user's match.
                        VoiceSocketHelper.setUserStatus(admin.id, 0, null, null);
                        mAdminList.remove(admin);
                        // Iterating over a copy keeps the removal from causing a
                        // ConcurrentModificationException.
                        continue;
                    }
					//在线用户沿用已有的role
                    if (admin.id.equals(online.id)) {
                        online.audio_role = admin.audio_role;
                        mAdminList.remove(admin);
                        break;
                    }
                }
                // The current user never gets a row, whether or not they were in the server list.
                if (!online.id.equals(userId)) {
                    mAdminList.add(online);
                }
            }
        } else {
            // Without a server list, every online user except the current one is shown with the
            // role they already carry.
            for (EnterRoomResult.EnterRoomUserItem online : onLineUsers) {
                if (!online.id.equals(userId)) {
                    mAdminList.add(online);
                }
            }
        }
        // Sorts in descending order of role, so roles [0, 3, 1] end up as [3, 1, 0].
        Collections.sort(mAdminList, (lhs, rhs) -> rhs.audio_role - lhs.audio_role);
        return mAdminList;
    }

    /**
     * fromRole names the control that was tapped (1 for guest, 2 for admin), not the user's
     * current role. The null check covers taps that arrive after release.
     */
    private void setUserRoleState(int position, int fromRole) {
        if (mAdminList == null || mAdminList.size() <= position) {
            return;
        }
        int toRole;
        EnterRoomResult.EnterRoomUserItem admin = mAdminList.get(position);
        toRole = handleRoleStateBeforeChange(admin, fromRole);
        PLog.i(TAG, "Before role = " + admin.audio_role + ", After role = " + toRole);
        // A result of -1 means the user's role was outside 0 to 3, or fromRole was neither 1 nor
        // 2. Nothing is sent and an error toast is shown.
        if (toRole == -1) {
            ToastToolKit.showShort(mContext.getResources().getString(R.string.str_voice_room_setting_mic_permission_role_error));
            return;
        }
        // The local row changes only in the success callback, so a failed request leaves the list
        // as it was and toasts the server's message. The callback indexes by the position captured
        // at tap time.
        VoiceSocketHelper.setUserStatus(admin.id, toRole, (result, list) -> {
            runSafely(() -> {
                mAdminList.get(position).audio_role = toRole;
                mAdapter.updateAdmin(position, toRole);
            });
        }, (code, message) -> ToastToolKit.showShort(message));
    }

    /**
     * 根据点击类型计算变化后的role state
     */
    private int handleRoleStateBeforeChange(EnterRoomResult.EnterRoomUserItem admin, int from) {
        // Roles act as two flags: from 1 flips the low (guest) bit and from 2 flips the high
        // (admin) bit, so role 3 has both. Example: an admin-only user with role 2 who is tapped
        // on guest becomes 3, and tapped again on admin becomes 1.
        if (admin == null) {
            return -1;      //error
        }
        if (from == 1) {//当前被操作的是gust role
            switch (admin.audio_role) {
                case 0:
                    return 1;    //role:0 -> 1
                case 1:
                    return 0;    //role:1 -> 0
                case 2:
                    return 3;    //role:2 -> 3
                case 3:
                    return 2;    //role:3 -> 2
            }
        } else if (from == 2) {//当前被操作的是admin role
            switch (admin.audio_role) {
                case 0:
                    return 2;    //role:0 -> 2
                case 1:
                    return 3;    //role:1 -> 3
                case 2:
                    return 0;    //role:2 -> 0
                case 3:
                    return 1;    //role:3 -> 1
            }
        }
        return -1;
    }

    @Override
    protected void release() {
        // Drops the list, adapter and view references once the dialog is finished.
        // setUserRoleState checks for the null list.
        mAdminList = null;
        mAdapter = null;
        mRecyclerView = null;
    }

    @Override
    public void destroy() {

    }
}
