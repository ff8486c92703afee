/*
 * Shows a room's mic-seat permission choice (everyone or admins only) and a list of users whose
 * roles the room master can toggle. On creation it reads the current seat right from the shared FM
 * room context, fetches the role list from the server, merges it with the online members, and
 * hands the sorted result to the adapter. Radio-button changes send the new limit over the socket,
 * and server pushes come back through a registered observer that re-checks the buttons. Row clicks
 * compute a new role and send it, and the row is updated only after the server confirms.
 */
package cybemex.project.fmroom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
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
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.EmptyFMRoomObserver;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.engine.context.IFMRoomObserver;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.view.RecycleViewDivider;
import cybemex.project.voice.adapter.VoiceRoomAdminListAdapter;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.utils.PositionHelper;

public class FMMicPermissionDialog extends SafeDialog implements Destroyable {
    private static final String TAG = "VoiceSettingMicPermissionDialog";
    private Context mContext;
    private View mCancel;
    private RadioButton mEveryOne;
    private RadioButton mAdmin;
    private RecyclerView mRecyclerView;
    // list
    private VoiceRoomAdminListAdapter mAdapter;
    /**
     * Holds the rows in exactly the order handed to the adapter, so a click position from the
     * adapter indexes straight into this list.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mAdminList = new ArrayList<>();

    /**
     * Taken once when the dialog is built; if it is null, no data is loaded and no listener is
     * attached except the cancel button.
     */
    private IFMRoomContext mFMContext = ContextHelper.Companion.getFMRoomContext();

    /**
     * Receives seat-right pushes from the room so the radio buttons follow changes made elsewhere
     * while the dialog is open.
     */
    private IFMRoomObserver mFMRoomObserver = new EmptyFMRoomObserver() {
        @Override
        public void onRoomUpSeatRightUpdate(int upSeat, int roomId) {
            setRadioButtonState(upSeat);
        }
    };

    /**
     * Has no overrides; it is added in initListener and removed again in release.
     */
    private IFMRoomObserver mEmptyFMRoomObserver = new EmptyFMRoomObserver();

    private FMMicPermissionDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Uses the DarkDialog theme.
     */
    public FMMicPermissionDialog(Context context) {
        this(context, R.style.DarkDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fm_dialog_mic_permission);
        init();
    }

    /**
     * Views must exist before initData fills them, and the adapter created in initData must exist
     * before initListener attaches click handlers to it.
     */
    private void init() {
        initView();
        initData();
        initListener();
        AppDecorateKt.decorateDialog(getWindow());
    }

    private void initView() {
        mCancel = findViewById(R.id.cancel);
        mEveryOne = (RadioButton) findViewById(R.id.mic_permission_everyone);
        mAdmin = (RadioButton) findViewById(R.id.mic_permission_admin);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, 0));
    }

    private void initData() {
        mAdapter = new VoiceRoomAdminListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        TextView tip = (TextView) findViewById(R.id.tip);
        if (mFMContext != null) {
            // Runs before initListener attaches the checked-change listeners, so showing the
            // current state does not send a limit request back to the server.
            setRadioButtonState(mFMContext.getRoomUpSeatRight());
            // On success the server list becomes the base of the merge and the loading tip is
            // hidden; on error the tip stays visible with a load-failed message instead.
            VoiceApiManager.GetRoleInfoList(mFMContext.getRoomId(), (mode, e) -> {
                runSafely(() -> {
                    if (e == null) {
                        tip.setVisibility(View.GONE);
                        mAdminList = mode.users;
                        mAdapter.update(setAdapterUserList());
                    } else {
                        tip.setText(R.string.webview_error_load);
                    }
                });
            });
        }
    }

    /**
     * A value of 2 checks the admin button; every other value, including 0, checks the everyone
     * button.
     */
    private void setRadioButtonState(int upSeatRight) {
        if (upSeatRight == 2) {
            mEveryOne.setChecked(false);
            mAdmin.setChecked(true);
        } else {
            mEveryOne.setChecked(true);
            mAdmin.setChecked(false);
        }
    }

    private void initListener() {
        if (mFMContext != null) {
            mFMContext.addObserver(mFMRoomObserver);
            mAdapter.setOnGuestClickListener(position -> {
                // Guards against a stale position, for example after the list was replaced, by
                // showing a toast instead of indexing out of range.
                if (position < 0 || position >= mAdminList.size()) {
                    ToastToolKit.showShort(mContext.getResources().getString(R.string.network_is_unavailable));
                    return;
                }
                // Users who are not the master can click rows, but nothing is sent.
                if (PositionHelper.isMaster()|| mFMContext.selfIsRoomMaster()) {
                    // 房主有权限设置
                    setUserRoleState(position, 1);
                 }
            });
            mAdapter.setOnAdminClickListener(position -> {
                if (position < 0 || position >= mAdminList.size()) {
                    ToastToolKit.showShort(mContext.getResources().getString(R.string.network_is_unavailable));
                    return;
                }
                if (PositionHelper.isMaster()|| mFMContext.selfIsRoomMaster()) {
                    setUserRoleState(position, 2);
                }
            });

            // Only the newly checked button reacts, so switching from admin to everyone sends
            // limit 0 once and does not also send 2 for the button being unchecked.
            mEveryOne.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (PositionHelper.isMaster() || mFMContext.selfIsRoomMaster())
                        VoiceSocketHelper.setUpseatLimiation(0);
                }
            });

            mAdmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (PositionHelper.isMaster() || mFMContext.selfIsRoomMaster())
                        VoiceSocketHelper.setUpseatLimiation(2);
                }
            });
            mFMContext.addObserver(mEmptyFMRoomObserver);
        }
        mCancel.setOnClickListener(v -> dismiss());
    }


    /**
     * Returns the same list object it edits, which keeps adapter positions and mAdminList indexes
     * in step.
     */
    private List<EnterRoomResult.EnterRoomUserItem> setAdapterUserList() {
        List<EnterRoomResult.EnterRoomUserItem> miniRoomUserList = mFMContext.getObservableRoomOnlineMembers().asList();
        String selfId = GlobalUserState.getGlobalState().getUserId();
        // With no server roles, every online member except the current user is added with the role
        // already on their item.
        if (mAdminList.size() == 0) {
            for (EnterRoomResult.EnterRoomUserItem item : miniRoomUserList) {
                if (!item.id.equals(selfId)) {
                    mAdminList.add(item);
                }
            }
        } else {
            // Each online member copies the role of the matching server entry, and that entry is
            // removed so the member is not listed twice; server entries with no online match stay
            // in the list.
            for (EnterRoomResult.EnterRoomUserItem item : miniRoomUserList) {
                for (EnterRoomResult.EnterRoomUserItem user : new ArrayList<>(mAdminList)) {
                    if (user.id.equals(selfId)) {
                        // 自己退出 移除管理员
                        VoiceSocketHelper.setUserStatus(user.id, 0, null, null);
                        // Iterating over a copy keeps the removal from causing a
                        // ConcurrentModificationException.
                        mAdminList.remove(user);
                        continue;
                    } else if (user.id.equals(item.id)) {
                        // 用户与管理员列表对比
                        item.audio_role = user.audio_role;
                        mAdminList.remove(user);
                        break;
                    }
                }
                // The current user is never added back, so they cannot change their own role from
                // this list.
                if (!item.id.equals(selfId)) {
                    mAdminList.add(item);
                }
            }
        }

        // Sorts by audio_role from high to low; for example roles 0, 3, 1 end up in the order 3,
        // 1, 0.
        Collections.sort(mAdminList, (o1, o2) -> o2.audio_role - o1.audio_role);
        return mAdminList;
    }


    /**
     * The bounds check is repeated here because the list may have been replaced between the click
     * check and this call.
     */
    private void setUserRoleState(int position, int role) {
        if (mAdminList == null || mAdminList.size() <= position) return;
        EnterRoomResult.EnterRoomUserItem userItem = mAdminList.get(position);
        String userId = userItem.id;
        int beforeRole = handleRoleStateBeforeChange(userItem, role);
        PLog.i(TAG, "Before role = " + userItem.audio_role + ", After role = " + beforeRole);
        if (beforeRole == -1) {
            ToastToolKit.showShort(mContext.getResources().getString(R.string.str_voice_room_setting_mic_permission_role_error));
            return;
        }
        // The list and the adapter row are changed only in the success callback; a failure just
        // shows the server's message and leaves the displayed role as it was.
        VoiceSocketHelper.setUserStatus(userId, beforeRole, (bb, code) -> {
            runSafely(() -> {
                // Uses the position captured at click time, so it assumes the list order has not
                // changed while the request was pending.
                mAdminList.get(position).audio_role = beforeRole;
                mAdapter.updateAdmin(position, beforeRole);
            });
        }, (code, msg) -> {
            ToastToolKit.showShort(msg);
        });
    }

    /**
     * Returns the new role, not the old one. Target 1 swaps 0 and 1 and swaps 2 and 3; target 2
     * swaps 0 and 2 and swaps 1 and 3. For example, role 1 with target 2 gives 3. Any other role
     * or target returns -1, which the caller shows as an error.
     */
    private int handleRoleStateBeforeChange(EnterRoomResult.EnterRoomUserItem userItem, int targetRole) {
        int tempState = -1;
        if (userItem != null) {
            if (targetRole == 1) {
                switch (userItem.audio_role) {
                    case 0:
                        tempState = 1;
                        break;
                    case 1:
                        tempState = 0;
                        break;
                    case 2:
                        tempState = 3;
                        break;
                    case 3:
                        tempState = 2;
                        break;
                    default:
                        break;
                }
            } else if (targetRole == 2) {
                switch (userItem.audio_role) {
                    case 0:
                        tempState = 2;
                        break;
                    case 1:
                        tempState = 3;
                        break;
                    case 2:
                        tempState = 0;
                        break;
                    case 3:
                        tempState = 1;
                        break;
                    default:
                        break;
                }
            }
        }
        return tempState;
    }

    @Override
    protected void release() {
        mAdminList = null;
        mAdapter = null;
        mRecyclerView = null;
        if (mFMContext != null) {
            mFMContext.removeObserver(mFMRoomObserver);
            mFMContext.removeObserver(mEmptyFMRoomObserver);
        }
    }

    @Override
    public void destroy() {

    }
}
