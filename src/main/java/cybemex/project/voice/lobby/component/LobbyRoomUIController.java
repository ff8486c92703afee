/*
 * Drives the lobby room screen: it binds the header, chat list, mini-game panel and bottom buttons
 * of a given root view, and reacts to voice-server socket messages by refreshing the chat adapter,
 * online count, marquee and dialogs. The constructor only looks up views, so init must run next.
 * init builds data (adapter, game view) first, then listeners, and registers with
 * VoiceServerMessageHandler last, so socket callbacks such as handleChat arrive only after the
 * adapter exists. Game clicks, invite replies and accept buttons share mMiniGameItem,
 * isSingleViewGroup and the game list in LobbyDataStock. destroy undoes every registration made
 * during init.
 */
package cybemex.project.voice.lobby.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.URLManager;
import com.cybemex.lib_tools.network.SP;
import com.mirezo.ClickProtector;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;
import com.mirezo.event.EventDispatcher;
import com.mirezo.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

import kotlin.random.Random;

import cybemex.project.ProjectConfig;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.DebugEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.common.service.MiniGameModuleServicesHelper;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.tool.DialogManager;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.minigame.MiniGamesApiManager;
import cybemex.project.minigame.MiniGamesListViewGroup;
import cybemex.project.minigame.manager.MiniGameDownloadManager;
import cybemex.project.minigame.model.GlobalSocketJoinRoom;
import cybemex.project.minigame.model.MiniGameBeInvited;
import cybemex.project.minigame.model.MiniGamesInfo;
import cybemex.project.view.InputMethodDialog;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceFriendDialog;
import cybemex.project.voice.dialog.VoiceSystemDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.lobby.LobbyMessageAdapterNew;
import cybemex.project.voice.lobby.api.LobbyRoomSocketHelper;
import cybemex.project.voice.lobby.data.LobbyDataStock;
import cybemex.project.voice.lobby.dialog.LobbyGameInfoDialog;
import cybemex.project.voice.lobby.dialog.LobbyMiniGameDetailsDialog;
import cybemex.project.voice.lobby.dialog.LobbyScoreRankDialog;
import cybemex.project.voice.lobby.dialog.LobbyUserProfileDialog;
import cybemex.project.voice.lobby.event.LobbyEvent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.VoiceAddFriendBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives socket callbacks through the AbstractSocketMessageHandler overrides below, plus
 * EventBus, RxToolKit and EventDispatcher events. Each override turns a VoiceMessageBean into a
 * view change, mostly by asking the message adapter to refresh by message id.
 */
public class LobbyRoomUIController extends AbstractSocketMessageHandler implements Keepable, Destroyable {
    private static final String TAG = "LobbyRoomUIController";
    private final View mRoot;
    private final View mBack;
    private final TextView mOnline;
    private final View mShare;
    private final TextView mMarqueeView;
    private final TextView mComeIn;
    private final HeadDecorView mHead;
    private final VipNameView mName;
    private final TextView mUserId;
    private final RecyclerView mRecyclerView;
    private final ImageView mToBottom;
    private final TextView mSingle;
    private final TextView mMulti;
    private final ImageView mSingleIcon;
    private final ImageView mMultiIcon;
    private final View mBottomContainer;
    private final ViewGroup mGameListContainer;
    /**
     * Cover shown over the room, together with the animated mLoadingView, while the connection is
     * down; see disableTouch and enableTouch.
     */
    private View viewDisconnectCover;
    private ImageView mLoadingView;
    private final Context mContext;
    /**
     * Created in initData, so any method that touches it, including the listener setup and every
     * socket handler, needs init to have run first.
     */
    private LobbyMessageAdapterNew mMessageAdapter;
    private List<SystemMessageItem> mMessageList;

    private final ImageView score;
    private final ImageView rank;
    private final ImageView detail;
    private final TextView chat;
    private InputMethodDialog inputMethodDialog;

    /**
     * True while the single-player game list is shown. It decides whether tapping a game opens
     * LobbyGameInfoDialog (single) or sends a socket invite (multi), and only showGameContainer
     * sets it.
     */
    private boolean isSingleViewGroup;

    public LobbyRoomUIController(Context context, ViewGroup root) {
        mContext = context;
        mRoot = root;
        mBack = root.findViewById(R.id.iv_back);
        mOnline = root.findViewById(R.id.tv_online_number);
        mShare = root.findViewById(R.id.iv_more);
        mMarqueeView = root.findViewById(R.id.bullet_msg);
        // A TextView marquee only scrolls while the view is selected, so the bullet line is
        // selected once here.
        mMarqueeView.setSelected(true);
        mComeIn = root.findViewById(R.id.tv_come_in);
        mHead = root.findViewById(R.id.iv_head_member);
        mName = root.findViewById(R.id.tv_name);
        mUserId = root.findViewById(R.id.user_id);
        mRecyclerView = root.findViewById(R.id.list_lobby_message);
        mToBottom = root.findViewById(R.id.btn_to_bottom);
        mSingle = root.findViewById(R.id.single);
        mMulti = root.findViewById(R.id.multi);
        mSingleIcon = root.findViewById(R.id.single_icon);
        mMultiIcon = root.findViewById(R.id.multi_icon);
        mBottomContainer = root.findViewById(R.id.game_container);
        mGameListContainer = root.findViewById(R.id.game_list_container);
        viewDisconnectCover = root.findViewById(R.id.view_voice_disconnect);
        mLoadingView = root.findViewById(R.id.loading_view);

        score = root.findViewById(R.id.score);
        rank = root.findViewById(R.id.rank);
        detail = root.findViewById(R.id.detail);
        chat = root.findViewById(R.id.chat);
        // The chat input dialog is built eagerly so that the chat button and destroy can use it;
        // its callbacks are wired in initListener.
        inputMethodDialog = new InputMethodDialog(chat.getContext(), true, false);
    }

    /**
     * Order matters: initListener attaches listeners to mMessageAdapter, which initData creates,
     * and the UI handler is registered last so that no socket message is handled before the
     * adapter exists.
     */
    public void init() {
        initData();
        initListener();
        VoiceServerMessageHandler.getInstance().registerUIHandler(this);
    }

    private void initData() {
        // Fills the header from the room's user-list entry for the current user; if the user is
        // not in that list yet, the header keeps its layout defaults.
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
        if (item != null) {
            mHead.setUserHeadImageUrl(item.avatar);
            mHead.setHeadDecorate(item.avatar_box);
            mUserId.setText(String.valueOf(item.uid));
            mName.setText(item.name);
            mName.handleVipInfo(item.vipInfo);
            mName.setNameEffect(item.name_effect);
        }
        // The game view's click callback stores the chosen game in mMiniGameItem before acting,
        // because handleMiniGameServer reads it later when the server confirms a multi-player
        // invite. The second callback copies the loaded game list into LobbyDataStock, which rank
        // and accept handling read. The invite lifetime is 10 days in milliseconds: 10 × 24 × 60 ×
        // 60 × 1000 = 864,000,000.
        mMiniGamesListViewGroup = MiniGameModuleServicesHelper.createMiniGameView(mContext,
                GlobalUserState.getGlobalState().getUserId(),
                event -> {
                    MiniGameItem item1 = event.getMiniGameItem();
                    if (item1 != null) {
                        mMiniGameItem = item1;
                        if (isSingleViewGroup) {
                            new LobbyGameInfoDialog(mContext, mMiniGameItem, mRoot).show();
                        } else {
                            GlobalSocketEngine.INSTANCE.sendInvite(item1.type, 10L * 24 * 60 * 60 * 1000);
                        }

                    }
                },
                list -> LobbyDataStock.getInstance().refreshMiniGames(list));
        // createMiniGameView may return null. The panel then stays hidden until the single or
        // multi button succeeds in creating it.
        if (mMiniGamesListViewGroup != null) {
            // Restores the last mode chosen, as persisted by showGameContainer under this same
            // key; true selects the multi list.
            boolean isMulti = SP.get().getBoolean("LobbyRoomUIController");
            showGameContainer(isMulti);
        }
        mMessageList = new ArrayList<>();
        mMessageAdapter = new LobbyMessageAdapterNew(mContext, mRecyclerView, mMessageList);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mMessageAdapter);

        // Marks the current room globally; destroy resets it.
        GlobalUserState.getGlobalState().setCurRoomId(VoiceRoomConfig.getRoomId());
    }

    private void initListener() {
        // Needed for the @Subscribe method onRemoveMessageEvent; destroy unregisters it.
        EventBus.getDefault().register(this);

        RxToolKit.Build(this, ViewEvent.RequestAddFriendEvent.class)
                .action(event -> {
                    // A friend request is only sent when the target is in the room's user list,
                    // because the target's seat position is sent along with the id.
                    EnterRoomResult.EnterRoomUserItem toUser = VoiceRoomDataSourceManager.getInstance().findUserById(event.getToUserId());
                    if (toUser != null) {
                        RoomSocketEngineHelper.sendRequestFriendInGame(event.getToUserId(), toUser.position);
                    }
                }).register();

        // Shows the jump-to-bottom button whenever the list is scrolled away from the bottom.
        RxToolKit.Build(this, VoiceEvent.ScrollEvent.class)
                .action(event -> {
                    if (event.atBottom) {
                        mToBottom.setVisibility(View.GONE);
                    } else {
                        mToBottom.setVisibility(View.VISIBLE);
                    }
                }).register();

        // All three EventDispatcher handlers are registered under TAG, so the single
        // unregister(TAG) call in destroy removes them together. Each handler posts its work
        // through safeHandler, which destroy releases first.
        EventDispatcher.INSTANCE.register(TAG,
                new EventHandler<GlobalSocketJoinRoom>(GlobalSocketJoinRoom.class) {
                    @Override
                    public void onEvent(GlobalSocketJoinRoom globalSocketJoinRoom) {
                        // Joining a game room through the global socket closes whatever dialog the
                        // manager is showing.
                        safeHandler.postSafely(() -> dialogManager.clearShowingDialog());
                    }
                });

        EventDispatcher.INSTANCE.register(TAG,
                new EventHandler<MiniGameBeInvited>(MiniGameBeInvited.class) {
                    @Override
                    public void onEvent(MiniGameBeInvited miniGameBeInvited) {
                        safeHandler.postSafely(() -> {
                            EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserById(miniGameBeInvited.invite_user_id);
                            if (userItem != null) {
                                // An incoming invite is dropped while our own sender profile
                                // dialog is in the middle of a game request, so the two dialogs do
                                // not compete. When hasAndShow returns true, no new receiver
                                // dialog is built.
                                LobbyUserProfileDialog dlg = (LobbyUserProfileDialog) dialogManager.get("LobbyUserSender");
                                if (dlg == null || !dlg.isInGameRequesting()) {
                                    if (!dialogManager.hasAndShow("LobbyUserReceiver")) {
                                        LobbyUserProfileDialog dialog = new LobbyUserProfileDialog(mContext, miniGameBeInvited);
                                        dialogManager.putAndShow("LobbyUserReceiver", dialog);
                                    }
                                }
                            }
                        });
                    }
                });

        EventDispatcher.INSTANCE.register(TAG,
                new EventHandler<LobbyEvent.LobbyLaunchUserDetailDialog>(LobbyEvent.LobbyLaunchUserDetailDialog.class) {
                    @Override
                    public void onEvent(LobbyEvent.LobbyLaunchUserDetailDialog event) {
                        safeHandler.postSafely(() -> showLobbyUserDialog(event.getUserId()));
                    }
                });

        // The root view is handed over under "lobby_content_view" only when lobby share content
        // exists. The share itself always starts, with the user name and room id.
        mShare.setOnClickListener(v -> {
            if (PublicShareManager.INSTANCE.getLobbyShareContent() != null) {
                TransportHelper.putTransportable("lobby_content_view", mRoot);
            }
            ShareBridgeData shareBridgeData = new ShareBridgeData("share_from_lobby");
            shareBridgeData.userName = GlobalUserState.getGlobalState().getUserName();
            shareBridgeData.roomId = VoiceRoomConfig.getRoomId();
            SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onGameRoomShare(mContext, shareBridgeData);
        });

        score.setOnClickListener(view -> new LobbyScoreRankDialog(score.getContext(), GlobalUserState.getGlobalState().getUserId(), true).show());

        rank.setOnClickListener(view -> {
            // With no known games, the URL ends in an empty game_type value; otherwise the first
            // game in LobbyDataStock supplies the type.
            if (ToolKit.isEmpty(LobbyDataStock.getInstance().mMiniGameItems)) {
                WebViewActivity.loadWithTitleColor(rank.getContext(),
                        URLManager.GetDefaultURL() + "/game_rank?game_type=", "#ff9e54");
            } else {
                WebViewActivity.loadWithTitleColor(rank.getContext(),
                        URLManager.GetDefaultURL() + "/game_rank?game_type=" + LobbyDataStock.getInstance().mMiniGameItems.get(0).type, "#ff9e54");
            }
        });
        detail.setOnClickListener(view -> new LobbyMiniGameDetailsDialog(detail.getContext(), mRoot).show());

        chat.setOnClickListener(view -> {
            if (inputMethodDialog != null) {
                inputMethodDialog.showIn();
            }
        });

        // Bullet management is turned off and the image callback is empty, so only mSendMsg does
        // any work.
        inputMethodDialog.canManageBullet(false);
        inputMethodDialog.setOnInputMethodMessage(new InputMethodDialog.InputMethodDialogCallback() {
            @Override
            public void mBulletSetting() {

            }

            @Override
            public void mSendImage() {

            }

            @Override
            public void mSendMsg(String content) {
                handleSendMessage(content);
            }
        });

        // Head taps go to the profile flow in showLobbyUserDialog; accept taps go to
        // handleGameAccept with the message item and its extra string.
        mMessageAdapter.setOnHeadClickListener(this::showLobbyUserDialog);
        mMessageAdapter.setOnAcceptClickListener(this::handleGameAccept);

        // Jumps the list to the newest message and hides the button until the next ScrollEvent
        // reports that the list is off the bottom.
        mToBottom.setOnClickListener(v -> {
            if (mMessageAdapter != null) {
                mMessageAdapter.toBottom();
                mToBottom.setVisibility(View.GONE);
            }
        });

        // When initData could not create the game view, a tap here retries creation with the same
        // callbacks before switching to the single list. The multi button below does the same for
        // the multi list.
        mSingle.setOnClickListener(v -> {
            if (mMiniGamesListViewGroup == null) {
                mMiniGamesListViewGroup = MiniGameModuleServicesHelper.createMiniGameView(mContext,
                        GlobalUserState.getGlobalState().getUserId(),
                        event -> {
                            MiniGameItem item = event.getMiniGameItem();
                            if (item != null) {
                                mMiniGameItem = item;
                                if (isSingleViewGroup) {
                                    new LobbyGameInfoDialog(mContext, mMiniGameItem, mRoot).show();
                                } else {
                                    GlobalSocketEngine.INSTANCE.sendInvite(item.type, 10L * 24 * 60 * 60 * 1000);
                                }
                            }
                        },
                        list -> LobbyDataStock.getInstance().refreshMiniGames(list));
            }
            if (mMiniGamesListViewGroup != null) {
                showGameContainer(false);
            }
        });
        mMulti.setOnClickListener(v -> {
            if (mMiniGamesListViewGroup == null) {
                mMiniGamesListViewGroup = MiniGameModuleServicesHelper.createMiniGameView(mContext,
                        GlobalUserState.getGlobalState().getUserId(),
                        event -> {
                            MiniGameItem item = event.getMiniGameItem();
                            if (item != null) {
                                mMiniGameItem = item;
                                if (isSingleViewGroup) {
                                    new LobbyGameInfoDialog(mContext, mMiniGameItem, mRoot).show();
                                } else {
                                    GlobalSocketEngine.INSTANCE.sendInvite(item.type, 10L * 24 * 60 * 60 * 1000);
                                }
                            }
                        },
                        list -> LobbyDataStock.getInstance().refreshMiniGames(list));
            }
            if (mMiniGamesListViewGroup != null) {
                showGameContainer(true);
            }
        });


    }

    /**
     * Other users get a profile dialog stored under "LobbyUserSender", the key the invite handler
     * checks; the current user opens their own profile page instead.
     */
    public void showLobbyUserDialog(String userId) {
        if (!GlobalUserState.getGlobalState().isSelf(userId)) {
            LobbyUserProfileDialog dialog = new LobbyUserProfileDialog(mContext, userId);
            dialogManager.putAndShow("LobbyUserSender", dialog);
        } else {
            PersonalInfoActivity.Launch(mContext, userId);
        }
    }

    /**
     * Callers must make sure mMiniGamesListViewGroup is non-null. The selected tab is drawn with
     * 16dp text and its icon visible; the other tab gets 11dp text and no icon.
     */
    private void showGameContainer(boolean isMulti) {

        if (isMulti) {
            isSingleViewGroup = false;
            mMiniGamesListViewGroup.show(mGameListContainer, false);
            mMulti.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mMultiIcon.setVisibility(View.VISIBLE);
            mSingle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mSingleIcon.setVisibility(View.GONE);


        } else {
            isSingleViewGroup = true;
            mMiniGamesListViewGroup.show(mGameListContainer, true);
            mSingle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mSingleIcon.setVisibility(View.VISIBLE);
            mMultiIcon.setVisibility(View.GONE);
            mMulti.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        // Persists the choice so that the next initData reopens the same list.
        SP.get().store("LobbyRoomUIController", isMulti);
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * First tries the cached game list. Only when that check finds nothing (an empty list or no
     * matching type) is the list fetched again, stored, and checked once more through safeHandler.
     */
    private void handleGameAccept(SystemMessageItem item, String extra) {
        if (item == null) return;
        if (!handleGameAcceptCheck(LobbyDataStock.getInstance().mMiniGameItems, item, extra)) {
            MiniGamesApiManager.GetMiniGamesList(true, (result, excption) -> {
                if (excption == null && result != null) {
                    safeHandler.postSafely(() -> {
                        LobbyDataStock.getInstance().refreshMiniGames(result);
                        // The second check's result is not used, so if the type is still missing
                        // nothing further happens.
                        handleGameAcceptCheck(result.games, item, extra);
                    });
                }
            });
        }
    }

    /**
     * Returns true as soon as a game of the message's type is found, whether or not it could be
     * accepted, so the caller does not refetch; it returns false only for an empty list or no
     * match. Example: for a list with types ["a","b"] and a message of type "b" that is neither
     * downloaded nor downloading, the download starts, a toast shows, and the method returns true.
     */
    private boolean handleGameAcceptCheck(List<MiniGameItem> list, SystemMessageItem item, String extra) {
        if (ToolKit.isEmpty(list)) return false;
        for (MiniGameItem game : list) {
            if (TextUtils.equals(game.type, item.getGameType())) {
                // Acceptance needs the game files locally. Accepting sends to both the lobby
                // socket and the global socket, with the same game type, extra and uuid.
                boolean isExits = MiniGameDownloadManager.INSTANCE.checkDownloaded(game.type, game.download);
                if (isExits) {
                    LobbyRoomSocketHelper.INSTANCE.sendAcceptGame(item.getInvite_id(), item.getGameType(), extra, item.getUuid());
                    GlobalSocketEngine.INSTANCE.sendAccept(item.getGameType(), extra, item.getUuid());
                    return true;
                } else {
                    // An ongoing download is not restarted. Either way the user sees the same
                    // downloading toast and must tap accept again later.
                    if (MiniGameDownloadManager.INSTANCE.checkIsDownloading(game.type)) {
                        ToastToolKit.showLong(R.string.str_downloading);
                    } else {
                        MiniGameDownloadManager.INSTANCE.beginDownload(game.type, game.download);
                        ToastToolKit.showLong(R.string.str_downloading);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The screen owner supplies the back action; this class only binds it.
     */
    public void onBackPressed(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    /**
     * Wraps the caller's listener in a ClickProtector with a ClickTimeIntercept of 1000, so each
     * tap passes that intercept before reaching the listener.
     */
    public void onOnLineNumberClicked(View.OnClickListener onOnLineNumberClickedListener) {
        ClickProtector protector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                onOnLineNumberClickedListener.onClick(v);
            }
        };
        protector.addIntercept(new ClickProtector.ClickTimeIntercept(1000));
        mOnline.setOnClickListener(protector);
    }


    /**
     * Only an AnimationDrawable image can be started or stopped; any other drawable is left alone.
     */
    private void startDefaultAnim(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void stopDefaultAnim(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * Templates for notifyType 1 entries, each filled with winner, loser and game name. The next
     * array serves notifyType 2.
     */
    private final int[] randomMarqueeText1 = {
            R.string.string_game_info1,
            R.string.string_game_info2,
            R.string.string_game_info3,
            R.string.string_game_info4
    };

    private final int[] randomMarqueeText2 = {
            R.string.string_game_info5,
            R.string.string_game_info6,
            R.string.string_game_info7
    };

    /**
     * Holds at most four recent game results once setMarquee has trimmed it.
     */
    private ArrayList<MiniGamesInfo.GamesInfo> mMarqueeInfo = new ArrayList<>();

    /**
     * Merges new results into the stored list, then rebuilds the marquee text from it. A null or
     * empty result changes nothing.
     */
    public void setMarquee(MiniGamesInfo result) {
        if (result != null && !ToolKit.isEmpty(result.game_infos)) {
            // On the first call the incoming list is taken whole, without duplicate checks.
            if (mMarqueeInfo.isEmpty()) {
                mMarqueeInfo = result.game_infos;
            } else {
                // An entry counts as a duplicate when winner, loser and game name all match an
                // existing entry. If no entry was new, the text is left unchanged and the method
                // returns.
                int oldSize = mMarqueeInfo.size();
                for (MiniGamesInfo.GamesInfo gamesInfo : result.game_infos) {
                    boolean contain = false;
                    for (MiniGamesInfo.GamesInfo miniGamesInfo : mMarqueeInfo) {
                        if (TextUtils.equals(gamesInfo.winUser, miniGamesInfo.winUser)
                                && TextUtils.equals(gamesInfo.lostUser, miniGamesInfo.lostUser)
                                && TextUtils.equals(gamesInfo.gameName, miniGamesInfo.gameName)) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        mMarqueeInfo.add(gamesInfo);
                    }
                }
                int newSize = mMarqueeInfo.size();
                if (oldSize == newSize) return;
            }
            // Drops the oldest entries from the front. With 4 stored and 2 new added, the size is
            // 6, and two removals keep the last 4.
            while (mMarqueeInfo.size() > 4) {
                mMarqueeInfo.remove(0);
            }
            // Entries are joined with four spaces; an entry whose notifyType is neither 1 nor 2
            // adds nothing.
            StringBuilder sb = new StringBuilder();
            for (MiniGamesInfo.GamesInfo gamesInfo : mMarqueeInfo) {
                if (gamesInfo.notifyType == 1) {
                    if (sb.length() != 0) {
                        sb.append("    ");
                    }
                    // The upper bound of nextInt is exclusive, so the index runs 0..3 here and
                    // 0..2 for the second array. A random template is picked each time the text is
                    // rebuilt.
                    sb.append(MessageUtils.getString(randomMarqueeText1[Random.Default.nextInt(0, randomMarqueeText1.length)], gamesInfo.winUser, gamesInfo.lostUser, gamesInfo.gameName));
                }
                if (gamesInfo.notifyType == 2) {
                    if (sb.length() != 0) {
                        sb.append("    ");
                    }
                    sb.append(MessageUtils.getString(randomMarqueeText2[Random.Default.nextInt(0, randomMarqueeText2.length)], gamesInfo.winUser, gamesInfo.lostUser, gamesInfo.gameName));
                }
            }
            mMarqueeView.setText(sb);
        }

    }


    /**
     * Keeps dialogs by key ("LobbyUserSender", "LobbyUserReceiver") so that invite handling can
     * look them up and reuse them; destroy releases it.
     */
    private final DialogManager dialogManager = new DialogManager();

    private final Runnable loadingStartRun = () -> {
        viewDisconnectCover.setVisibility(View.VISIBLE);
        startDefaultAnim(mLoadingView);
    };

    /**
     * The cover appears only after a 2000 ms delay, so a connection that recovers quickly never
     * shows it.
     */
    public void disableTouch() {
        mRoot.postDelayed(loadingStartRun, 2000);
    }

    public void enableTouch() {
        // Removing the pending runnable matters: without it, an enableTouch within 2000 ms of
        // disableTouch would still be followed by the cover appearing.
        mRoot.removeCallbacks(loadingStartRun);
        viewDisconnectCover.setVisibility(View.GONE);
        stopDefaultAnim(mLoadingView);
    }


    /**
     * Adds one fixed message id to the list when the socket is connected and another when it is
     * disconnected.
     */
    public void changeGameSocketConnectedState(boolean isConnected) {
        if (isConnected) {
            mMessageAdapter.refreshMessageList(100011L);
        } else {
            mMessageAdapter.refreshMessageList(100012L);
        }
    }

    public void updateOnLineNumber(int size) {
        mOnline.setText(MessageUtils.getString(R.string.str_on_line, " " + size));
    }

    /**
     * 欢迎有人进入房间
     */
    public void showComeIn(String name) {
        if (TextUtils.isEmpty(name)) {
            mComeIn.setText(MessageUtils.getString(R.string.str_comein, "..."));
        } else {
            // Names longer than five characters are cut, so "abcdefgh" becomes "abcde...". An
            // empty name shows "..." alone.
            name = name.length() > 5 ? name.substring(0, 5) + "..." : name;
            mComeIn.setText(MessageUtils.getString(R.string.str_comein, name));
        }
        // The banner is visible only while the animation plays; the listener shows it at the start
        // and hides it at the end.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.voice_member_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mComeIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mComeIn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mComeIn.startAnimation(animation);
    }

    @Override
    public void handleJoin(VoiceMessageBean msg) {
        updateOnLineNumber(VoiceRoomDataSourceManager.getInstance().getOnLineUsersSize());
        // A message not flagged for display still updates the count and the banner, but adds
        // nothing to the chat list.
        if (msg.display) {
            mMessageAdapter.refreshMessageList(msg.msg_id);
        }
        EnterRoomResult.EnterRoomUserItem item = msg.userItem;
        if (item != null) {
            showComeIn(item.name);
        }
        // Tells other views listening for online-user changes about each join; handleLeave does
        // the same.
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
    }

    @Override
    public void handleLeave(VoiceMessageBean msg) {
        updateOnLineNumber(VoiceRoomDataSourceManager.getInstance().getOnLineUsersSize());
        if (msg.display) {
            mMessageAdapter.refreshMessageList(msg.msg_id);
        }

        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
    }

    @Override
    public void handleChat(VoiceMessageBean msg) {
        mMessageAdapter.refreshMessageList(msg.msg_id);
    }

    /**
     * Only payloads with a non-empty type are handled. "toast" and "dialog" show the content
     * directly, "text" adds the message to the list, and other types are ignored.
     */
    @Override
    public void handleSystemMsg(VoiceMessageBean msg) {
        if (msg.payload.has("type")) {
            String type = msg.payload.optString("type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            switch (type) {
                case "toast": {
                    String content = msg.payload.optString("content");
                    ToastToolKit.showShort(content);
                    break;
                }
                case "dialog": {
                    String content = msg.payload.optString("content");
                    // RoomSocketEngineHelper reads the dialog's display time from the payload.
                    int durTime = RoomSocketEngineHelper.getOptDurTime(msg.payload);
                    new VoiceSystemDialog(mContext, content).showDialog(durTime);
                    break;
                }
                case "text": {
                    mMessageAdapter.refreshMessageList(msg.msg_id);
                    break;
                }
            }
        }
    }

    @Override
    public void handleRestoreRoom(VoiceMessageBean msg) {
        // Parses the payload into RestoreResult. When room info is present, it updates the online
        // count and the configured room id.
        RestoreResult obj = GsonHelper.getGson().fromJson(msg.payload.toString(), RestoreResult.class);
        if (obj.room_info != null) {
            updateOnLineNumber(VoiceRoomDataSourceManager.getInstance().getOnLineUsersSize());
        }
        if (obj.room_info != null) {
            VoiceRoomConfig.setRoomId(obj.room_info.room_id);
        }
        // A "normal" restore wipes both the extra messages in the data source and the local list,
        // then resets the adapter with an empty list.
        if (TextUtils.equals(obj.restore_type, "normal")) {
            VoiceRoomDataSourceManager.getInstance().clearExtraMessageList();
            mMessageList.clear();
            mMessageAdapter.restoreMessage(new ArrayList<>());
        }
    }

    @Override
    public void handleAddFriend(VoiceMessageBean msg) {
        VoiceAddFriendBean bean = VoiceRoomDataSourceManager.getInstance().getLatestAddFriendBean();
        // Only a friend request not yet handled opens a dialog. The message argument is not read;
        // the latest request comes from the data source.
        if (!bean.isHandle) {
            new VoiceFriendDialog(mContext, bean.id)
                    .show();
        }
    }

    @Override
    public void handleKickOut(VoiceMessageBean msg) {
        updateOnLineNumber(VoiceRoomDataSourceManager.getInstance().getOnLineUsersSize());
    }

    /**
     * Created in initData or lazily by the single and multi buttons; it may stay null if creation
     * fails.
     */
    private MiniGamesListViewGroup mMiniGamesListViewGroup;
    /**
     * Last game tapped in the game view, read when the server confirms an invite.
     */
    private MiniGameItem mMiniGameItem;

    @Override
    public void handleMiniGameServer(VoiceMessageBean msg) {
        String type = msg.payload.optString("type");
        // "invited_success" follows a multi-mode tap that called sendInvite. The lobby invite
        // message is then sent with the tapped game's type, name and icon and the server's uuid;
        // nothing is sent if no game was tapped.
        if (TextUtils.equals(type, "invited_success")) {
            String uuid = msg.payload.optString("uuid");
            if (mMiniGameItem != null) {
                LobbyRoomSocketHelper.INSTANCE.sendInviteGame(mMiniGameItem.type, mMiniGameItem.name, mMiniGameItem.icon, uuid);
            }
        }
    }

    @Override
    public void handleLobbyInviteGame(VoiceMessageBean msg) {
        mMessageAdapter.refreshMessageList(msg.msg_id);
    }

    @Override
    public void handleLobbyAcceptGame(VoiceMessageBean msg) {
        mMessageAdapter.showAllMessage();
    }

    @Override
    public void handleLeavePair(VoiceMessageBean msg) {
        // After leaving a pair, chat messages stay hidden if the room config says so; otherwise
        // the full list is shown.
        if (VoiceRoomConfig.isIsHiddenMsg()) {
            mMessageAdapter.hideChatMessage();
        } else {
            mMessageAdapter.showAllMessage();
        }
    }

    @Override
    public void handleReturnPair(VoiceMessageBean msg) {
        mMessageAdapter.refreshMessageList(msg.msg_id);
    }

    private void handleSendMessage(String message) {
        message = message.trim();
        // One fixed command string emits a developer debug event instead of being sent as chat;
        // any other trimmed text goes to sendMessage.
        if (TextUtils.equals(message, "/1727")) {
            RxToolKit.Emit(new DebugEvent.DeveloperShowDebugEvent());
        } else {
            sendMessage(message);
        }
    }

    private void sendMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Empty text is never sent. The input is cleared only on success; on failure the error
            // text is shown and the typed text stays.
            RoomSocketEngineHelper.sendChatMessage(text, false, (code, e) -> {
                inputMethodDialog.clearEditText();

            }, (code, error) -> {
                ToastToolKit.showShort(error);
            });
        }
    }

    /**
     * EventBus delivers this on the main thread; removing a message redraws the full list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveMessageEvent(LobbyEvent.LobbyRemoveMessageEvent event) {
        mMessageAdapter.showAllMessage();
    }

    @Override
    public void destroy() {
        // Undoes everything from init and initListener: safeHandler is released before the
        // listeners are unregistered, and then dialogs are destroyed and messages cleared.
        safeHandler.release();
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(this);
        EventDispatcher.INSTANCE.unregister(TAG);
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this);
        dialogManager.destroy();
        mMessageList.clear();
        // Resets the room id that initData set, and clears the shared voice input text.
        GlobalUserState.getGlobalState().setCurRoomId("");
        InputMethodDialog.Companion.setVoiceText("");
        if (inputMethodDialog != null) {
            inputMethodDialog.dismiss();
        }
    }


}
