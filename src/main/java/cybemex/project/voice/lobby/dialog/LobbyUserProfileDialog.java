/*
 * Shows another lobby user's profile in a dialog and runs the mini-game challenge flow with that
 * user. The constructor that takes a user id builds a sender-side presenter, and the one that
 * takes an invitation builds a receiver-side presenter. Both inflate the views before attaching
 * the presenter, which then pushes LobbyUserDialogRender states into render(), and render() hands
 * each state to its own method. User actions go back to the presenter as values set on the
 * RenderIntent fields it reads through the getters. A four-column grid adapter lists the games and
 * listens to the shared download manager for progress, and dismiss undoes that listener, the
 * presenter link and any running countdown.
 */
package cybemex.project.voice.lobby.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.RecyclerItemClickListener;
import com.nornedex.GlobalUserState;
import com.nornedex.UserVipInfo;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.architecture.RenderView;
import cybemex.project.common.dialog.ReportDialog;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.common.tool.UserRolesTools;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.CountDownTaskManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.minigame.manager.MiniGameDownloadManager;
import cybemex.project.minigame.model.MiniGameBeInvited;
import cybemex.project.minigame.view.MiniGameRoundProgressBar;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.lobby.render.model.LobbyUserDialogRender;
import cybemex.project.voice.lobby.render.presenter.BaseLobbyUserDialogPresenter;
import cybemex.project.voice.lobby.render.presenter.LobbyUserMiniGameReceiverPresenter;
import cybemex.project.voice.lobby.render.presenter.LobbyUserMiniGameSenderPresenter;

public class LobbyUserProfileDialog extends SafeDialog implements RenderView<LobbyUserDialogRender>, Destroyable {

    public static final String RECEIVER = "LobbyUserReceiver";
    public static final String SENDER = "LobbyUserSender";
    public static final String TAG = "LobbyUserProfileDialog";

    private Button cancelButton;
    private Button requestFriendButton;
    private Button miniGameControlButton;
    private View receiveMiniGameContainer;
    private View miniGameListContainer;
    private TextView receiveMiniGameHint;
    private ImageView receiveMiniGameIcon;
    private TextView receiveMiniGameName;
    private RecyclerView recyclerView;
    private MiniGameItemAdapter itemAdapter;
    /**
     * Countdown started by the sender or receiver state. Only the latest one is held, and it is
     * cancelled on dismiss or when the game list is rendered again.
     */
    private CountDownTaskManager.CountDownTask countDownTask;
    private HeadDecorView headDecorView;
    private VipNameView userName;
    private TextView userVip;
    private TextView userId;
    private ImageView setting;
    private LinearLayout more;
    private TextView addBlack;
    private TextView report;

    /**
     * Outgoing user actions. Each one is signalled by setting a value on its RenderIntent, and the
     * presenter observes them through the getters below; actions with no data send
     * EmptyRenderIntent.EMPTY.
     */
    private RenderIntent<MiniGameItem> selectIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> sendMiniGameIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> acceptMiniGameIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> refuseMiniGameIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> cancelMiniGameIntent = new RenderIntent<>();

    /**
     * Id of the profile shown; a tap on the detail area opens the personal info page for it.
     */
    private String userIdString;
    private BaseLobbyUserDialogPresenter dialogPresenter;
    /**
     * True while a challenge is pending on either side, that is after a sender or receiver state
     * is rendered. It turns false when a list or item state arrives, and other states leave it
     * unchanged.
     */
    private boolean isGameRequesting = false;

    /**
     * Receiving side: the inviter's id from the invitation becomes the profile shown. Views are
     * set up before attachView so they exist when the presenter starts rendering.
     */
    public LobbyUserProfileDialog(Context context, MiniGameBeInvited miniGameBeInvited) {
        super(context, R.style.DarkDialogAllowDismiss);
        this.userIdString = miniGameBeInvited.invite_user_id;
        initBaseView();
        this.dialogPresenter = new LobbyUserMiniGameReceiverPresenter(miniGameBeInvited);
        dialogPresenter.attachView(this);
    }

    /**
     * Sending side: the given user id is both the profile shown and the presenter's challenge
     * target.
     */
    public LobbyUserProfileDialog(Context context, String userIdString) {
        super(context, R.style.DarkDialogAllowDismiss);
        this.userIdString = userIdString;
        initBaseView();
        this.dialogPresenter = new LobbyUserMiniGameSenderPresenter(userIdString);
        dialogPresenter.attachView(this);
    }

    /**
     * setContentView has to come before every findViewById here, or the lookups return null. All
     * view fields are cached once for the render methods to use.
     */
    private void initBaseView() {
        setContentView(R.layout.dialog_lobby_user_profile);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        cancelButton = (Button) this.findViewById(R.id.cancel);
        requestFriendButton = (Button) this.findViewById(R.id.add_friend);
        miniGameControlButton = (Button) this.findViewById(R.id.accept);
        receiveMiniGameContainer = this.findViewById(R.id.receive_mini_game);
        miniGameListContainer = this.findViewById(R.id.send_mini_game);
        receiveMiniGameHint = (TextView) this.findViewById(R.id.receive_mini_game_hint);
        receiveMiniGameIcon = (ImageView) this.findViewById(R.id.receive_mini_game_icon);
        receiveMiniGameName = (TextView) this.findViewById(R.id.receive_mini_game_name);
        headDecorView = (HeadDecorView) findViewById(R.id.user_head);
        userName = (VipNameView) findViewById(R.id.user_name);
        userVip = (TextView)findViewById(R.id.vip);
        userId = (TextView) findViewById(R.id.user_id);
        setting = (ImageView) findViewById(R.id.user_setting);
        more = (LinearLayout) findViewById(R.id.more);
        addBlack = (TextView) findViewById(R.id.addBlack);
        report = (TextView) findViewById(R.id.report);
        (this.findViewById(R.id.user_detail_container)).setOnClickListener((view) -> {
            PersonalInfoActivity.Launch(getContext(), userIdString);
        });
        AppDecorateKt.decorateDialog(getWindow());
    }

    /**
     * Cleanup runs after the dialog closes. The adapter stops observing the singleton download
     * manager, so it is no longer held or updated. The countdown is cancelled so its onFinish
     * cannot fire an intent after close. itemAdapter is null if the game list was never rendered.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (itemAdapter != null) {
            itemAdapter.destroy();
        }
        dialogPresenter.detachView();
        if (countDownTask != null) {
            countDownTask.cancelTask();
        }
    }

    /**
     * Read by the presenter to observe which game the user tapped in the grid.
     */
    public RenderIntent<MiniGameItem> getSelectIntent() {
        return selectIntent;
    }

    public RenderIntent<EmptyRenderIntent> getSendMiniGameIntent() {
        return sendMiniGameIntent;
    }

    public RenderIntent<EmptyRenderIntent> getAcceptMiniGameIntent() {
        return acceptMiniGameIntent;
    }

    public RenderIntent<EmptyRenderIntent> getRefuseMiniGameIntent() {
        return refuseMiniGameIntent;
    }

    public RenderIntent<EmptyRenderIntent> getCancelMiniGameIntent() {
        return cancelMiniGameIntent;
    }

    /**
     * A null result leaves every view as it was. Otherwise the avatar loads with a default picked
     * by sex, and name, VIP badge, name effect, avatar frame and numeric uid are filled. The
     * friend button is hidden for existing friends; for others, a tap sends the friend request
     * with no callbacks and logs the event.
     */
    private void renderUserInfo(UserInfoResult userInfoResult) {
        if (userInfoResult != null) {
            PicassoUtils.loadImage(headDecorView.getContext(),
                    userInfoResult.image,
                    headDecorView.getRealHeadImage(),
                    AppDecorateKt.getDefaultUserHead(userInfoResult.sex));
            AppLifecycleDataStore.INSTANCE.DecorateUserName(userName, userInfoResult.id, userInfoResult.name);
            handleVipInfo(userInfoResult.vipInfo);
            userName.setNameEffect(userInfoResult.name_effect);
            headDecorView.setUserSex(userInfoResult.sex);
            headDecorView.setHeadDecorate(userInfoResult.avatar_box);
            userId.setText(String.valueOf(userInfoResult.uid));
            if (userInfoResult.is_friend) {
                requestFriendButton.setVisibility(View.GONE);
            } else {
                requestFriendButton.setVisibility(View.VISIBLE);
                requestFriendButton.setOnClickListener((view) -> {
                    ApiManager.AddFriendApi(userInfoResult.id, null, null, null);
                    //对话框点击添加好友打点
                    ReportUtils.INSTANCE.friendRequestSend("\u6e38\u620f\u5927\u5385",
                            VoiceRoomConfig.getRoomId(), "\u6e38\u620f\u5927\u5385", userInfoResult.id);
                });
            }

            // The settings icon toggles the extra panel. Each time the panel opens, its option
            // listeners are set again from this userInfoResult.
            setting.setVisibility(View.VISIBLE);
            setting.setOnClickListener((view) -> {
                if (more.getVisibility() == View.VISIBLE) {
                    more.setVisibility(View.GONE);
                } else {
                    more.setVisibility(View.VISIBLE);

                    // The block option and its separator are hidden when this user is already
                    // blocked or the current user is a tourist.
                    if (userInfoResult.isBlock || Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId())) {
                        addBlack.setVisibility(View.GONE);
                        findViewById(R.id.line1).setVisibility(View.GONE);
                    } else {
                        addBlack.setOnClickListener((l) -> {
                            more.setVisibility(View.GONE);
                            // The block result comes back through runSafely. Only when there is no
                            // error is the id added to the local blacklist and broadcast through
                            // the bridge. The result message is shown as a toast in both cases.
                            ApiManager.AddToBlackApi(addBlack.getContext(), userInfoResult.id, (result, e) -> runSafely(() -> {
                                if (e == null) {
                                    AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().add(userInfoResult.id);
                                    UnifiedBridgeHelper.SendBlackListAddAction(userInfoResult.id);
                                }
                                ToastToolKit.showShort(result);
                            }));
                        });
                    }

                    // Closes the panel first, then opens a report dialog for this user's id and
                    // name.
                    report.setOnClickListener((l) -> {
                        more.setVisibility(View.GONE);
                        new ReportDialog(getContext(), userInfoResult.id, userInfoResult.name).show();

                    });
                }
            });
        }
    }

    /**
     * The name view always gets the VIP info with a light base colour. The badge is shown only for
     * non-null, active info with a level above zero, so a level of 3 reads "VIP 3". In any other
     * case the badge visibility is left as it was.
     */
    private void handleVipInfo(UserVipInfo vipInfo) {
        userName.handleVipInfo(vipInfo, Color.parseColor("#F9F9F9"));
        if (vipInfo != null && vipInfo.active && (vipInfo.lvl > 0)) {
            userVip.setVisibility(View.VISIBLE);
            userVip.setText("VIP " + vipInfo.lvl);
            userVip.setTextColor(Color.parseColor("#ffd800"));
            userVip.setBackgroundResource(UserRolesTools.getVipUserRolesBackGround());
        }
    }

    /**
     * Switches to picker mode: the list shows, the challenge panel hides, the control button
     * becomes Send and sets sendMiniGameIntent, and cancel hides. Any running countdown stops
     * because no challenge is pending in this mode.
     */
    private void renderMiniGameList(List<MiniGameItem> miniGameItems) {
        miniGameListContainer.setVisibility(View.VISIBLE);
        receiveMiniGameContainer.setVisibility(View.GONE);
        miniGameControlButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        miniGameControlButton.setText(R.string.string_lobby_send_mini_game_button);
        miniGameControlButton.setOnClickListener((view) -> {
            this.sendMiniGameIntent.setValue(EmptyRenderIntent.EMPTY);
        });
        if (countDownTask != null) {
            countDownTask.cancelTask();
        }
        // The adapter is built once from the first list. Later calls only refresh it, so updates
        // must change that same list object.
        if (itemAdapter == null) {
            this.itemAdapter = new MiniGameItemAdapter(miniGameItems);
            this.recyclerView.setAdapter(itemAdapter);
            // Row animations are off, so the frequent progress updates redraw without change
            // effects. The grid has four columns.
            this.recyclerView.setItemAnimator(null);
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView.getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Negative positions, such as a tap that misses every cell, are skipped before
                    // getItem would index the list.
                    if (position < 0) return;
                    selectIntent.setValue(itemAdapter.getItem(position));
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        } else {
            itemAdapter.notifyDataSetChanged();
        }
        // The picker can be dismissed by back or an outside tap; both challenge states turn this
        // off.
        setCancelable(true);
    }

    /**
     * Forwards to the adapter. Before the list has rendered there is no adapter, and the state is
     * dropped.
     */
    private void renderMiniGameItem(MiniGameItem miniGameItem, boolean isSelectChange) {
        if (itemAdapter != null) {
            itemAdapter.updateItem(miniGameItem, isSelectChange);
        }
    }

    /**
     * Waiting state after sending a challenge. The timer is in milliseconds and becomes whole
     * seconds by integer division, so 15500 gives 15. When the countdown ends,
     * cancelMiniGameIntent fires, the same as tapping the cancel button. The dialog is not
     * cancelable, so the buttons are the way out.
     */
    private void renderMiniGameSender(MiniGameItem miniGameItem, long timer) {
        receiveMiniGameContainer.setVisibility(View.VISIBLE);
        miniGameListContainer.setVisibility(View.GONE);
        requestFriendButton.setVisibility(View.GONE);
        receiveMiniGameHint.setText(R.string.string_lobby_sended_mini_game_hint);
        receiveMiniGameName.setText(miniGameItem.name);
        int count = (int) (timer / 1000);
        countDownTask = new CountDownTaskManager.CountDownTask(count, new CountDownTaskManager.CountDownTaskListener() {
            @Override
            public void onTick(int second) {
                // Appends the remaining seconds to the hint, for example "(12s)" on the tick with
                // 12 left.
                receiveMiniGameHint.setText(MessageUtils.getString(R.string.string_lobby_sended_mini_game_hint) + "(" + second + "s)");
            }

            @Override
            public void onStart(int second) {
                receiveMiniGameHint.setText(MessageUtils.getString(R.string.string_lobby_sended_mini_game_hint) + "(" + second + "s)");
            }

            @Override
            public void onFinish() {
                cancelMiniGameIntent.setValue(EmptyRenderIntent.EMPTY);
            }
        });
        // The task is started before the icon loads and the buttons are set up.
        countDownTask.startTask();
        PicassoUtils.loadImageCenterInside(receiveMiniGameIcon.getContext(),
                miniGameItem.icon,
                150,
                150,
                receiveMiniGameIcon,
                R.mipmap.gift_placeholder
        );
        miniGameControlButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.str_lobby_cancel_challenge);
        cancelButton.setOnClickListener((view) -> {
            cancelMiniGameIntent.setValue(EmptyRenderIntent.EMPTY);
        });
        setCancelable(false);
    }

    /**
     * Incoming challenge state, the mirror of the sender state. Here the expiry fires
     * refuseMiniGameIntent, the control button accepts and the cancel button, relabelled refuse,
     * refuses. Seconds are derived from the timer by the same integer division.
     */
    private void renderMiniGameReceiver(LobbyUserDialogRender.RenderMiniGameReceiver receiver) {
        setCancelable(false);
        receiveMiniGameContainer.setVisibility(View.VISIBLE);
        miniGameListContainer.setVisibility(View.GONE);
        requestFriendButton.setVisibility(View.GONE);
        receiveMiniGameHint.setText(R.string.string_lobby_sended_mini_game_hint);
        receiveMiniGameName.setText(receiver.getMiniGameItem().name);
        int count = (int) (receiver.getTimer() / 1000);
        countDownTask = new CountDownTaskManager.CountDownTask(count, new CountDownTaskManager.CountDownTaskListener() {
            @Override
            public void onTick(int second) {
                // The tick text uses the receive hint string, so it replaces the sent hint set
                // above from the first tick on.
                receiveMiniGameHint.setText(MessageUtils.getString(R.string.string_lobby_receive_mini_game_hint) + "(" + second + "s)");
            }

            @Override
            public void onStart(int second) {
                receiveMiniGameHint.setText(MessageUtils.getString(R.string.string_lobby_receive_mini_game_hint) + "(" + second + "s)");
            }

            @Override
            public void onFinish() {
                refuseMiniGameIntent.setValue(EmptyRenderIntent.EMPTY);
            }
        });
        countDownTask.startTask();
        PicassoUtils.loadImageCenterInside(receiveMiniGameIcon.getContext(),
                receiver.getMiniGameItem().icon,
                150,
                150,
                receiveMiniGameIcon,
                R.mipmap.gift_placeholder
        );
        miniGameControlButton.setVisibility(View.GONE);
        miniGameControlButton.setVisibility(View.VISIBLE);
        miniGameControlButton.setText(R.string.str_lobby_accept_challenge);
        miniGameControlButton.setOnClickListener((view) -> {
            this.acceptMiniGameIntent.setValue(EmptyRenderIntent.EMPTY);
        });
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.add_friend_refuse);
        cancelButton.setOnClickListener((view) -> {
            this.refuseMiniGameIntent.setValue(EmptyRenderIntent.EMPTY);
        });
    }

    /**
     * Lets callers check whether a challenge is pending before acting on the dialog.
     */
    public boolean isInGameRequesting() {
        return isGameRequesting;
    }

    /**
     * Dispatches on the concrete render subtype; a subtype not listed here is ignored. The list
     * and item states clear the pending flag, and the sender and receiver states set it.
     */
    @Override
    public void render(LobbyUserDialogRender render) {
        if (render instanceof LobbyUserDialogRender.RenderMiniGameList) {
            LobbyUserDialogRender.RenderMiniGameList miniGameList = (LobbyUserDialogRender.RenderMiniGameList) render;
            renderMiniGameList(miniGameList.getItems());
            isGameRequesting = false;
        } else if (render instanceof LobbyUserDialogRender.RenderMiniGameItem) {
            LobbyUserDialogRender.RenderMiniGameItem miniGameItem = (LobbyUserDialogRender.RenderMiniGameItem) render;
            renderMiniGameItem(miniGameItem.getItem(), miniGameItem.isSelectChange());
            isGameRequesting = false;
        } else if (render instanceof LobbyUserDialogRender.RenderUserInfo) {
            LobbyUserDialogRender.RenderUserInfo userInfo = (LobbyUserDialogRender.RenderUserInfo) render;
            renderUserInfo(userInfo.getUserInfoResult());
        } else if (render instanceof LobbyUserDialogRender.RenderDismiss) {
            dismiss();
        } else if (render instanceof LobbyUserDialogRender.RenderMiniGameSender) {
            LobbyUserDialogRender.RenderMiniGameSender miniGameSender = (LobbyUserDialogRender.RenderMiniGameSender) render;
            renderMiniGameSender(miniGameSender.getMiniGameItem(), miniGameSender.getTimer());
            isGameRequesting = true;
        } else if (render instanceof LobbyUserDialogRender.RenderMiniGameReceiver) {
            LobbyUserDialogRender.RenderMiniGameReceiver miniGameReceiver = (LobbyUserDialogRender.RenderMiniGameReceiver) render;
            renderMiniGameReceiver(miniGameReceiver);
            isGameRequesting = true;
        } else if (render instanceof LobbyUserDialogRender.RenderAddFriendAble) {
            LobbyUserDialogRender.RenderAddFriendAble addFriendAble = (LobbyUserDialogRender.RenderAddFriendAble) render;
            // Lets the presenter show or hide the friend button apart from the user info render.
            requestFriendButton.setVisibility(addFriendAble.isVisitable() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void release() {

    }


    /**
     * Holds the views of one grid cell: icon, a text view that binding always hides, name and
     * download progress ring.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public TextView mNameView;
        public MiniGameRoundProgressBar mProgressBar;

        public ViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.id_minigame_iv);
            mTextView = (TextView) view.findViewById(R.id.id_minigame_tv);
            mNameView = (TextView) view.findViewById(R.id.id_minigame_name);
            mProgressBar = (MiniGameRoundProgressBar) view.findViewById(R.id.id_mini_game_progress);
        }

        /**
         * The select flag draws a highlight behind the icon, and resource 0 clears it. The
         * progress ring shows with the current value while downloading. It hides once finished, or
         * when progress is negative and nothing is running (not downloaded, or failed). Any other
         * flag mix leaves the ring as the reused holder last had it.
         */
        public void updateItem(MiniGameItem miniGameItem) {
            PicassoUtils.loadImageCenterInside(mImageView.getContext(),
                    miniGameItem.icon,
                    150,
                    150,
                    mImageView,
                    R.mipmap.gift_placeholder
            );
            mTextView.setVisibility(View.GONE);
            mNameView.setText(miniGameItem.name);
            if (miniGameItem.select) {
                mImageView.setBackgroundResource(R.drawable.drawable_lobby_user_dialog_mini_game_select);
            } else {
                mImageView.setBackgroundResource(0);
            }
            if (!miniGameItem.isFinish && miniGameItem.isDownloading) {             //正在请求内容
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(miniGameItem.progress);
            }
            if (miniGameItem.isFinish && !miniGameItem.isDownloading) {             //游戏加载完成
                mProgressBar.setVisibility(View.GONE);
            }
            if (miniGameItem.progress < 0 && !miniGameItem.isFinish && !miniGameItem.isDownloading) {    //这游戏没有下载,或者下载出错
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Registers with the download manager singleton as soon as it is built, so destroy() must run
     * to unregister it. The items are the same objects the presenter holds, and their download and
     * select fields are changed in place.
     */
    private static class MiniGameItemAdapter extends RecyclerView.Adapter<ViewHolder> implements Destroyable, MiniGameDownloadManager.MiniGameDownloadObserver {

        private List<MiniGameItem> items;

        public MiniGameItemAdapter(List<MiniGameItem> items) {
            this.items = items;
            MiniGameDownloadManager.INSTANCE.addObserver(this);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_lobby_mini_game_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MiniGameItem item = items.get(position);
            holder.updateItem(item);
        }

        /**
         * For a selection change, select is cleared on every item whose type differs from the
         * given one and the whole grid redraws. The given item keeps the flag its caller set.
         * Otherwise only that row redraws, found through indexOf and its equals; an item that is
         * not in the list is skipped.
         */
        public void updateItem(MiniGameItem miniGameItem, boolean changeSelectChange) {
            int pos = items.indexOf(miniGameItem);
            if (changeSelectChange) {
                for (MiniGameItem item : items) {
                    if (!TextUtils.equals(item.type, miniGameItem.type)) {
                        item.select = false;
                    }
                }
                notifyDataSetChanged();
            } else {
                if (pos >= 0) notifyItemChanged(pos);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public MiniGameItem getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public void destroy() {
            MiniGameDownloadManager.INSTANCE.removeObserver(this);
        }

        /**
         * Finds the first item whose type equals the download path, counting its index in pos; an
         * unknown path changes nothing. A value above 100 means finished, so 101 stores progress
         * 100 with isFinish true. A negative value means failed and stores -1. Values from 0 to
         * 100 mean still downloading. Only that row then redraws.
         */
        private void updateProgress(String path, int progress) {
            int pos = 0;
            MiniGameItem miniGameItem = null;
            for (MiniGameItem item : items) {
                if (TextUtils.equals(item.type, path)) {
                    miniGameItem = item;
                    break;
                } else {
                    pos++;
                }
            }
            if (miniGameItem == null) return;
            if (progress > 100) {                   //下载完成
                miniGameItem.progress = 100;
                miniGameItem.isDownloading = false;
                miniGameItem.isFinish = true;
            } else if (progress < 0 || progress > 100) {            //下载出错
                miniGameItem.progress = -1;
                miniGameItem.isDownloading = false;
                miniGameItem.isFinish = false;
            } else {
                miniGameItem.progress = progress;
                miniGameItem.isDownloading = true;
                miniGameItem.isFinish = false;
            }
            notifyItemChanged(pos);
        }

        /**
         * A start is stored as progress 0 in the downloading state.
         */
        @Override
        public void onDownloadStart(String path) {
            updateProgress(path, 0);
        }

        @Override
        public void onDownloadProgress(String path, int progress) {
            updateProgress(path, progress);
        }

        /**
         * 101 is just above the 0 to 100 range, so updateProgress takes it as finished.
         */
        @Override
        public void onDownloadFinish(String path) {
            updateProgress(path, 101);
        }

        /**
         * -1 puts the item in the failed state, and a network-unavailable toast follows.
         */
        @Override
        public void onDownloadError(String path, Exception e) {
            updateProgress(path, -1);
            ToastToolKit.showShort(R.string.network_is_unavailable);
        }
    }
}
