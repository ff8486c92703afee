/*
 * Shows a searchable list of a voice room's online users and turns a tap on one of them into an
 * action chosen by the launch data: filling a forced seat, handing over room ownership over the
 * socket, or opening a user's details or posting a positioned event. Launch stores the launch bean
 * under TAG, and onCreate reads it back, finishing at once if it is absent. Three lists share the
 * state: gameMembers holds the mode-filtered, sorted users, checkMembers holds search hits, and
 * showMembers is what the adapter renders, rebuilt from one of the other two. In the older list
 * mode the list is built from the bean and rebuilt on events; in the new mode a RoomUsersManager
 * observer feeds users in through addUser. Kick-outs confirmed in VoiceBlackDialog come back
 * through onSure.
 */
package cybemex.project.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sytarex.support.NetworkHelpers;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.event.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.MainApplication;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.RecycleViewDivider;
import cybemex.project.voice.adapter.OnLineUsersAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceBlackDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.lobby.event.LobbyEvent;
import cybemex.project.voice.manager.RoomUsersManager;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.model.VoiceToOnlineBridgeBean;
import cybemex.project.voice.utils.OnLineUserComparator;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the back button through onClick and receives kick-out confirmations through onSure.
 */
public class VoiceOnlineUsersActivity extends SafeActivity implements View.OnClickListener, VoiceBlackDialog.KickOutListener {

    /**
     * Serves both as the log tag and as the key under which Launch stores the bean and onCreate
     * reads it.
     */
    public static final String TAG = "VoiceOnlineUsersActivity";
    private TextView tvTitle;
    private RecyclerView listOnLineUsers;
    private EditText etSearch;
    private View llSearchContainer;
    private View ivClear;
    private TextView tvNoResultTip;

    private OnLineUsersAdapter adapter;

    /**
     * Launch data; a newPosition of Integer.MAX_VALUE selects the ownership-transfer path in the
     * click handler.
     */
    private VoiceToOnlineBridgeBean bean;
    private boolean isForceUpSeat;
    private List<EnterRoomResult.EnterRoomUserItem> gameMembers = new ArrayList<>();// 除去观众 (在座位上)的用户
    /**
     * Search hits; while non-empty, addUser leaves the visible list alone so a filtered view is
     * not overwritten.
     */
    private List<EnterRoomResult.EnterRoomUserItem> checkMembers = new ArrayList<>();
    /**
     * The adapter receives this very list in initData, so every refresh clears and refills it in
     * place and then calls notifyDataSetChanged; reassigning the field would detach it from the
     * adapter.
     */
    private List<EnterRoomResult.EnterRoomUserItem> showMembers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bean that Launch stored under TAG; the intent itself carries no extras.
        VoiceToOnlineBridgeBean voiceToOnlineBridgeBean = (VoiceToOnlineBridgeBean) TransportHelper.getTransport(TAG);
        if (voiceToOnlineBridgeBean != null) {
            bean = voiceToOnlineBridgeBean;
        }
        // Finishing before setContentView means no views or adapter exist, which is why
        // releaseOnDestroy checks the adapter for null.
        if (bean == null) {
            finish();
            return;
        }
        // Order matters: initData needs the views from initView, and initListener attaches
        // listeners to the adapter that initData creates.
        initWindow();
        setContentView(R.layout.activity_on_line_users);
        initView();
        initData();
        initListener();
        // Registration is needed for onFriendChanged to receive FriendChangeEvent on the main
        // thread.
        EventBus.getDefault().register(this);
        // Older mode asks the bridge for friend IDs covering every member ID; new mode instead
        // registers the observer that feeds addUser.
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList()) {
            UnifiedBridgeModel.RNGetFriendsList rnGetFriendsList = new UnifiedBridgeModel.RNGetFriendsList();
            rnGetFriendsList.userIds = VoiceRoomDataSourceManager.getInstance().getAllMemberIDs();
            UnifiedBridgeHelper.getFriendIDsFromRN(rnGetFriendsList);
        } else {
            VoiceRoomDataSourceManager.getInstance().getRoomUsersManager().registerUserInfo(mUserInfoObserver, false);
        }
    }

    private void initWindow() {
        // Lets the window show over a non-secure lock screen and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.setWindowStatusBarTheme(this, true);
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF);
    }

    private void initView() {
        TextView backView = findViewById(R.id.iv_back);
        AppDecorateKt.decorateBackLeft(backView);
        backView.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        listOnLineUsers = findViewById(R.id.list_online_users);
        listOnLineUsers.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Draws a 0.5dp divider, converted to pixels, between rows.
        listOnLineUsers.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, ScreenUtils.dip2px(0.5f), Color.parseColor("#eeeeee")));
        etSearch = findViewById(R.id.et_search);
        llSearchContainer = findViewById(R.id.ll_search_container);
        ivClear = findViewById(R.id.iv_clear);
        tvNoResultTip = findViewById(R.id.tv_no_result_tip);
    }

    private void initData() {
        String title = bean.roomTitle;
        isForceUpSeat = bean.isForceUpseat;
        tvTitle.setText(title);
        // Passes showMembers by reference, so later in-place edits to it reach the adapter.
        adapter = new OnLineUsersAdapter(this, showMembers);
        initOnItemClickListener();
        listOnLineUsers.setAdapter(adapter);
        // In new mode the list stays empty until the observer delivers the first batch.
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList()) {
            pickDownSeatMembers(false, null);
        }
    }

    /**
     * Appends one batch of users in new-list mode, filtering it by mode, sorting the batch on its
     * own and adding it after the existing members.
     */
    private void addUser(List<EnterRoomResult.EnterRoomUserItem> data) {
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList()) {
            return;
        }
        // This local list shadows the field; only this batch is filtered and sorted before being
        // added to the field at the end.
        List<EnterRoomResult.EnterRoomUserItem> gameMembers = new ArrayList<>();// 除去观众 (在座位上)的用户
        if (isForceUpSeat) {// 强制上座位
            adapter.setNeedShowBlack(false);
            for (EnterRoomResult.EnterRoomUserItem item : data) {
                // Keeps only users whose position is above the highest chair number; with 8
                // chairs, users at positions 3 and 9 leave only the one at 9.
                if (item.position > VoiceRoomConfig.getMaxChairNumber()) {
                    gameMembers.add(item);
                }
            }
        } else if (bean.newPosition != Integer.MAX_VALUE) {// 换座位邀请
            adapter.setNeedShowBlack(true);
            // Takes the passed list itself, so the sort below reorders it in place.
            gameMembers = data;
        } else {// 转让房主和房管
            adapter.setNeedShowBlack(false);
            for (EnterRoomResult.EnterRoomUserItem item : data) {
                if (item.position > 0) {
                    gameMembers.add(item);
                }
            }
        }
        // The lobby sorts with 0 as the comparator argument; other rooms pass the highest chair
        // number.
        if (VoiceRoomConfig.isLobby()) {
            Collections.sort(gameMembers, new OnLineUserComparator(0));
        } else {
            Collections.sort(gameMembers, new OnLineUserComparator(VoiceRoomConfig.getMaxChairNumber()));
        }
        this.gameMembers.addAll(gameMembers);
        if (!ToolKit.isEmpty(checkMembers)) {// 当搜索时,进房/退房数据不刷新列表
            return;
        }
        // Appends rather than replaces, since earlier batches are already shown.
        showMembers.addAll(gameMembers);
        adapter.setGameMembers(showMembers);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds gameMembers and showMembers from scratch, using newList when isNewList is true and
     * the bean's online users otherwise; outside forced seating every user is kept.
     */
    private void pickDownSeatMembers(boolean isNewList, List<EnterRoomResult.EnterRoomUserItem> newList) {
        showMembers.clear();
        gameMembers.clear();
        List<EnterRoomResult.EnterRoomUserItem> data = isNewList ? newList : bean.onLineUsers;
        if (isForceUpSeat) {//强制上座位
            adapter.setNeedShowBlack(false);
            for (EnterRoomResult.EnterRoomUserItem item : data) {
                if (item.position > VoiceRoomConfig.getMaxChairNumber()) {
                    gameMembers.add(item);
                }
            }
        } else {
            gameMembers.addAll(data);
            adapter.setNeedShowBlack(true);
        }
        int newPosition = bean.newPosition;
        if (VoiceRoomConfig.isLobby()) {
            Collections.sort(gameMembers, new OnLineUserComparator(0));
        } else {
            Collections.sort(gameMembers, new OnLineUserComparator(VoiceRoomConfig.getMaxChairNumber()));
        }
        // In transfer mode the black button is hidden and the first entry after sorting is dropped
        // before the list is shown.
        if (Integer.MAX_VALUE == newPosition) {
            adapter.setNeedShowBlack(false);
            gameMembers.remove(0);
            adapter.notifyDataSetChanged();
        }
        showMembers.addAll(gameMembers);
        adapter.setGameMembers(showMembers);
        adapter.notifyDataSetChanged();
    }

    private void initListener() {
        initKickOutListener();
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList()) {
            // Older mode only; the list is rebuilt from the data source on a change unless this is
            // the seat-change list. The subscription is keyed to this activity and removed by
            // RxToolKit.UnRegister in releaseOnDestroy.
            RxToolKit.Build(this, VoiceEvent.OnLineUsersChangeEvent.class).action(value -> {
                if (!isOnlineList() && adapter != null) {//远程添加用户后重新拉取newData 刷新列表
                    pickDownSeatMembers(true,
                            VoiceRoomDataSourceManager.getInstance().getOnLineUsers());
                }
            }).register();
        }
        // The list can shrink between rendering and the tap, so an out-of-range position is
        // reported as the user having left.
        adapter.setOnAddToBlackClickListener(position -> {
            if (position < 0 || position >= showMembers.size()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
                return;
            }
            EnterRoomResult.EnterRoomUserItem item = showMembers.get(position);
            if (item != null) {
                // Shows a network toast and does nothing more when the network or the game socket
                // is down.
                if (judgeSocketConnect()) {
                    // While a spy game is playing or a dating game is on, seated users cannot be
                    // kicked; both branches also refuse to kick the room owner when the room is
                    // purchased.
                    if ((VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) ||
                            (VoiceRoomConfig.getDating() && (VoiceRoomConfig.getDatingGame()))) {
                        if (PositionHelper.isUpSeat(item.position)) {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_kickout));
                        } else {
                            if (TextUtils.equals(item.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
                            } else {
                                // The activity is the dialog's listener, so a confirmed kick
                                // reaches onSure.
                                VoiceBlackDialog dialog = new VoiceBlackDialog(this, item.id);
                                dialog.setKickOutListener(this);
                                dialog.show();
                            }
                        }
                    } else {
                        if (TextUtils.equals(item.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
                        } else {
                            VoiceBlackDialog dialog = new VoiceBlackDialog(this, item.id);
                            dialog.setKickOutListener(this);
                            dialog.show();
                        }
                    }
                }
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
            }
        });
        llSearchContainer.setOnClickListener(v -> {
            etSearch.requestFocus();
            showKeyBoard(etSearch);
        });
        // Clearing the text triggers afterTextChanged with an empty string, which restores the
        // full list.
        ivClear.setOnClickListener(v -> {
            etSearch.setText("");
            hideKeyBoard(etSearch);
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while there is text.
                ivClear.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                filterFriends(editable.toString());
            }
        });

        // The search key refilters the current text and hides the keyboard; returning true
        // consumes the action, and other actions fall through.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                filterFriends(etSearch.getEditableText().toString());
                PLog.e(TAG, "do search from online users");
                hideKeyBoard(etSearch);
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * An empty query copies all of gameMembers back into the visible list; otherwise it keeps
     * users whose name or decimal uid contains the query, case-sensitively. For example, "12"
     * matches uid 3125 because "3125" contains "12".
     */
    private void filterFriends(String value) {
        if (TextUtils.isEmpty(value)) {
            this.checkMembers.clear();
            showMembers.clear();
            showMembers.addAll(gameMembers);
            adapter.notifyDataSetChanged();
            tvNoResultTip.setVisibility(View.GONE);
            return;
        }
        this.checkMembers.clear();
        for (EnterRoomResult.EnterRoomUserItem item : this.gameMembers) {
            boolean checkName = false;
            boolean checkId = false;
            if (!TextUtils.isEmpty(item.name)) {
                checkName = item.name.contains(value);
            }
            checkId = String.valueOf(item.uid).contains(value);
            if (checkName || checkId) {
                this.checkMembers.add(item);
            }
        }

        showMembers.clear();
        showMembers.addAll(this.checkMembers);
        adapter.notifyDataSetChanged();

        // The no-result tip appears only when a non-empty query finds nobody.
        tvNoResultTip.setVisibility(checkMembers.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * True only for the seat-change list: outside the lobby, not forced seating, and a real target
     * position.
     */
    private boolean isOnlineList() {
        return !VoiceRoomConfig.isLobby() && !bean.isForceUpseat && (bean.newPosition != Integer.MAX_VALUE);
    }

    private void initKickOutListener() {
        // A FinishConversationEvent closes this screen, with finish run on the UI thread.
        RxToolKit.Build(this, FinishConversationEvent.class).action(value -> {
            runOnUiThreadSafely(() -> finish());
        }).register();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * A tap seats the user when seating is forced, hands over ownership in transfer mode, and
     * otherwise opens their details in the lobby or posts a positioned event in other rooms.
     */
    private void initOnItemClickListener() {
        adapter.setOnItemClickListener(position -> {
            if (position < 0 || position >= showMembers.size()) {
                return;
            }
            EnterRoomResult.EnterRoomUserItem item = showMembers.get(position);
            if (item != null) {
                if (isForceUpSeat) {//强制上座位时 点击直接上座位
                    int newPosition = bean.newPosition;
                    // Sends the chosen user along with the target chair, then closes the screen.
                    RxToolKit.Emit(new VoiceEvent.ResponseToNewChairEvent(newPosition, item));
                    finish();
                } else {
                    if (bean.newPosition == Integer.MAX_VALUE) {//转让房主 直接走socket
                        if (judgeSocketConnect()) {
                            boolean trustUser = VoiceRoomDataSourceManager.getInstance().isTrustUser(String.valueOf(item.uid));
                            /* 只有受信用户才能被设置为房主 */
                            if (VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster() && !trustUser && !PositionHelper.isDeedOwner(item.id)) {
                                ToastToolKit.showShort(R.string.str_msg_cannot_be_master);
                            } else {
                                // Closes the screen right after sending the handover, without
                                // waiting for a reply.
                                RoomSocketEngineHelper.sendHandOverRoomOwner(item.position, item.id, true);
                                finish();
                            }
                        }
                    } else {
                        if (VoiceRoomConfig.isLobby()) {
                            // Tapping yourself in the lobby does nothing and keeps the screen
                            // open.
                            if (!GlobalUserState.getGlobalState().isSelf(item.id)) {
                                finish();
                                EventDispatcher.INSTANCE.emitEvent(new LobbyEvent.LobbyLaunchUserDetailDialog(item.id));//查看资料
                            }
                        } else {
                            // Posts on EventBus before finishing, so the event is sent while the
                            // screen still exists.
                            EventBus.getDefault().post(new VoiceEvent.EventWithPosition(item, item.id, item.position));
                            finish();
                        }
                    }
                }
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
            }
        });
    }

    /**
     * Succeeds only when the network is available and the game socket is connected; otherwise it
     * shows one toast and returns false.
     */
    private boolean judgeSocketConnect() {
        boolean connected = VoiceRoomGameSocketManager.getInstance().isConnected();
        boolean networkIsUnAvailable = !NetworkHelpers.isNetworkAvailable(MainApplication.getInstance());
        if (networkIsUnAvailable || !connected) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.network_is_unavailable));
            return false;
        }
        return true;
    }


    /**
     * Stores the bean under TAG before starting the activity so that onCreate can pick it up.
     */
    public static void Launch(Context context, VoiceToOnlineBridgeBean bean) {
        Intent intent = new Intent(context, VoiceOnlineUsersActivity.class);
        TransportHelper.putTransportable(VoiceOnlineUsersActivity.TAG, bean);
        context.startActivity(intent);
    }

    /**
     * Registered only in the new-user-list mode. It is unregistered and nulled in releaseOnDestroy.
     */
    private RoomUsersManager.UserInfoObserver mUserInfoObserver = new RoomUsersManager.UserInfoObserver() {

        @Override
        public void onUsersAddSuccess(List<EnterRoomResult.EnterRoomUserItem> item) {
            // Appends each successful batch through addUser, which returns at once outside
            // new-list mode.
            addUser(item);
        }

        @Override
        public void onUsersAddFailed(List<EnterRoomResult.EnterRoomUserItem> list) {
            // Clears the members and, unless a search is active, the visible list, then rebuilds
            // both from the passed list.
            gameMembers.clear();
            if (ToolKit.isEmpty(checkMembers)) {
                showMembers.clear();
            }
            addUser(list);
        }
    };

    /**
     * Undoes onCreate's registrations: EventBus, the Rx subscriptions, and the observer only in
     * new-list mode, the same condition under which it was registered.
     */
    private void releaseOnDestroy() {
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(this);
        if (VoiceRoomDataSourceManager.getInstance().isNewUserList()) {
            VoiceRoomDataSourceManager.getInstance().getRoomUsersManager().unRegisterUserInfo(mUserInfoObserver);
        }
        mUserInfoObserver = null;
        checkMembers.clear();
        gameMembers.clear();
        showMembers.clear();
        if (adapter != null) {
            adapter.destroy();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the superclass's onDestroy.
        releaseOnDestroy();
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    /**
     * On the seat-change list it only re-sorts the visible list, so a filtered search view keeps
     * its hits; other modes rebuild the full list from the data source's online users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendChanged(VoiceEvent.FriendChangeEvent event) {
        if (isOnlineList()) {
            if (VoiceRoomConfig.isLobby()) {//大厅房间
                Collections.sort(showMembers, new OnLineUserComparator(0));
            } else {//语音房间
                Collections.sort(showMembers, new OnLineUserComparator(VoiceRoomConfig.getMaxChairNumber()));
            }
            adapter.notifyDataSetChanged();
        } else {//远程添加用户后重新拉取newData 刷新列表
            pickDownSeatMembers(true, VoiceRoomDataSourceManager.getInstance().getOnLineUsers());
        }
    }


    /**
     * Removes every visible entry whose id matches the kicked user, along with the same object
     * from the search hits and members; iterator.remove avoids a ConcurrentModificationException
     * during the loop.
     */
    @Override
    public void onSure(String uid) {
        Iterator<EnterRoomResult.EnterRoomUserItem> iterator = showMembers.iterator();
        while (iterator.hasNext()) {
            EnterRoomResult.EnterRoomUserItem item = iterator.next();
            if (TextUtils.equals(item.id, uid)) {
                iterator.remove();
                gameMembers.remove(item);
                checkMembers.remove(item);
            }
        }
        // Refreshes on the UI thread, since the callback is not guaranteed to arrive there.
        runOnUiThreadSafely(() -> {
            adapter.notifyDataSetChanged();
        });
    }
}
