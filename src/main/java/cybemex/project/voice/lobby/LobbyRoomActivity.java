/*
 * Runs the lobby voice room screen. Launch stores the bridge bean in TransportHelper under TAG and
 * copies the current user's identity from global state into the intent. onCreate reads the bean
 * back and, when the app socket is alive and a bean exists, sets up the window, views, data and
 * listeners. Events arrive through RxToolKit subscriptions, EventBus subscribers and a socket
 * message handler registered with VoiceServerMessageHandler, and the UI controller, data source
 * manager and global user state are shared among them. Back presses, kick-outs, mini-game launches
 * and finish events all leave through exitBySendMessage, which shuts the audio socket and then, on
 * the UI thread, tears down room state and sockets before finish unregisters listeners and
 * destroys views.
 */
package cybemex.project.voice.lobby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.umeng.socialize.UMShareAPI;

import cybemex.project.MainApplication;
import cybemex.project.chat.utils.BluetoothPermissionUtil;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.activity.RoomSafeActivity;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.SocketEvent;
import cybemex.project.common.exhibition.ExhibitionsEvent;
import cybemex.project.common.exhibition.card.CardEvent;
import cybemex.project.common.exhibition.gift.GiftEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.minigame.MiniGamesApiManager;
import cybemex.project.minigame.event.MiniGameLaunchFinishEvent;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceDialogSendGift;
import cybemex.project.voice.dialog.VoiceLeaveDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.lobby.api.LobbyRoomSocketHelper;
import cybemex.project.voice.lobby.component.LobbyRoomUIController;
import cybemex.project.voice.lobby.data.LobbyDataStock;
import cybemex.project.voice.lobby.dialog.LobbyOnlineUsersDialogFragment;
import cybemex.project.voice.lobby.event.LobbyEvent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.model.VoiceToOnlineBridgeBean;
import cybemex.project.voice.model.VoiceToRoomBridgeBean;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses runOnUiThreadSafely and removeCallBackSafely from RoomSafeActivity for the main-thread and
 * delayed work posted here.
 */
public class LobbyRoomActivity extends RoomSafeActivity {

    ////////////////////////////////////////////////////////////////////////////
    // members
    ////////////////////////////////////////////////////////////////////////////

    public final static String TAG = "LobbyRoomActivity";

    /**
     * Created in initView and set to null in destroyView, so callbacks that may run after finish
     * check it for null first.
     */
    private LobbyRoomUIController lobbyRoomUIController;

    // other
    private VoiceToRoomBridgeBean bean;
    //////////////////////////////////////////////////////////////////////////////////
    //******************************* 初始化 **********************************//
    //////////////////////////////////////////////////////////////////////////////////

    public static void Launch(Context context, String gameType, String roomPassword, VoiceToRoomBridgeBean bean) {
        Intent intent = new Intent(context, LobbyRoomActivity.class);
        TransportHelper.putTransportable(TAG, bean);
        String userName = GlobalUserState.getGlobalState().getUserName();
        int userSex = GlobalUserState.getGlobalState().getUserSex();
        String userId = GlobalUserState.getGlobalState().getUserId();
        String userToken = GlobalUserState.getGlobalState().getToken();
        String userIcon = GlobalUserState.getGlobalState().getUserIcon();
        IntentDataHelper.setUserName(intent, userName);
        IntentDataHelper.setUserId(intent, userId);
        IntentDataHelper.setUserSex(intent, userSex);
        IntentDataHelper.setUserToken(intent, userToken);
        IntentDataHelper.setUserAvater(intent, userIcon);
        IntentDataHelper.setGameType(intent, gameType);
        IntentDataHelper.setRoomPassword(intent, roomPassword);
        IntentDataHelper.setUserExp(intent, GlobalUserState.getGlobalState().getUserExp());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate: ");
        // Finishes when the app socket is not alive, and onCreate then returns early.
        checkStateAndClearResidualData();
        if (isFinishing()) {
            return;
        }
        // The bean's engine token is kept so the server message handler and game socket are
        // registered in initListener and shut down in shutDownSocket with the same token.
        VoiceToRoomBridgeBean transport = (VoiceToRoomBridgeBean) TransportHelper.getTransport(TAG);
        if (transport != null) {
            this.bean = transport;
            this.engineToken = transport.enginToken;
        }
        if (bean == null) {
            exitBySendMessage();
            return;
        }
        // Stored globally while in the room; destroyResource resets it to an empty string on exit.
        GlobalUserState.getGlobalState().setCurGameType(IntentDataHelper.getGameType(getIntent()));
        init();
        ReportEventUtils.reportGameEnter();
        // Stays true while in the room; destroyResource sets it back to false, while
        // quitToSmallWindow keeps it true.
        GlobalUserState.getGlobalState().setGaming(true);
        ApplicationReporter.trackEvent("ss71sl");
        ReportUtils.INSTANCE.hallEnter();
        // Message polling on the shared socket engine starts 500 ms after setup, not during
        // onCreate itself.
        runOnUiThreadSafely(() -> {
            MainApplication.getInstance().getSocketEngineHelper().startPollMessage();
        }, 500);
        BluetoothPermissionUtil.getRequestPermissionConnectBluetooth(this);
    }

    /**
     * Only checks whether the app socket is alive. When it is not, the overridden finish runs
     * before any listener or view exists; its unregister calls and null checks make that harmless.
     */
    private void checkStateAndClearResidualData() {
        boolean isSocketAlive = MainApplication.getInstance().socketIsAlive();
        if (!isSocketAlive) {
            this.finish();
        }
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    /**
     * Order matters: views must exist before initData, because it uses the controller, and
     * listeners come last so that incoming events find the controller and data ready.
     */
    private void init() {
        VoiceRoomConfig.setIsLobby(true);
        EventBus.getDefault().register(this);
        initWindow();
        initView();
        initData();
        initListener();
    }

    private void initWindow() {
        // Lays content out behind a transparent status bar; a failure here is printed and skipped,
        // and the keyguard and screen-on flags below are still applied.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void initView() {
        setContentView(R.layout.activity_lobby_room);
        // setContentView must run first, because the controller is built on the resulting content
        // root.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        lobbyRoomUIController = new LobbyRoomUIController(this, viewGroup);
    }

    private void initData() {
        Intent intent = getIntent();
        // Fills the data source manager from the intent extras written in Launch and from the
        // bean, before the controller is initialised and the online count is read.
        VoiceRoomDataSourceManager.getInstance().init(intent, bean);
        lobbyRoomUIController.init();
        updateOnLineNumber();
        VoiceRoomConfig.setIsSmallWindowStyle(false);
        // The mini-game list loads asynchronously and is applied on the UI thread only when there
        // is no error and the list is non-null; failures are ignored.
        MiniGamesApiManager.GetMiniGamesList(true, (minigame, e) -> {
            if (e == null && minigame != null) {
                runOnUiThreadSafely(() -> {
                    LobbyDataStock.getInstance().refreshMiniGames(minigame);
                });
            }
        });
    }

    private void initListener() {
        initServerMessageEvent();
        initGameSocketConnectedStateListener();
        initViewListener();
        initSocketSendGiftListener();
        initGiftEvent();
        initOnLineUsersEvent();
        // Registers the handler under the engine token, then starts the game socket;
        // shutDownSocket reverses both using the same token.
        VoiceServerMessageHandler.getInstance().register(engineToken);
        VoiceRoomGameSocketManager.getInstance().Start();
    }

    //////////////////////////////////////////////////////////////////////////////////
    //******************************* event **********************************//
    //////////////////////////////////////////////////////////////////////////////////
    private void initServerMessageEvent() {
        // The messageHandler field receives the kick-out and restore-room callbacks for this
        // screen.
        VoiceServerMessageHandler.getInstance().registerUIHandler(this.messageHandler);
    }

    private void initGameSocketConnectedStateListener() {
        /**
         * 服务器socket重连失败
         */
        RxToolKit.Build(this, SocketEvent.ReConnectedFailedEvent.class).actionFilter(
                reConnectedFailedEvent -> TextUtils.equals(reConnectedFailedEvent.getIntent(), "pair")
        ).action(
                reConnectedFailedEvent -> {
                    isSocketReconnectedFailed = true;
                    exitRoomCompletely();
                }
        ).register();
        /**
         * 游戏socket重连监听
         */
        RxToolKit.Build(this, VoiceEvent.GameSocketReconnectEvent.class).action(
                gameSocketReconnectEvent -> {
                    // Game socket reconnect events switch the UI between connected and
                    // disconnected states, and each switch also posts a system chat message.
                    if (gameSocketReconnectEvent.isReconnected) {
                        reconnect();
                    } else {
                        disconnect();
                    }
                }
        ).register();
    }

    private void initViewListener() {
        RxToolKit.Build(this, ExhibitionsEvent.ExhibitionsByGameEvent.class).action(
                exhibitionsByGameEvent -> {
                    runOnUiThreadSafely(() -> {
                        // Opens the send-gift dialog with the gift target list as it stands when
                        // the event arrives.
                        VoiceDialogSendGift sendGift = new VoiceDialogSendGift(LobbyRoomActivity.this, VoiceRoomDataSourceManager.getInstance().getGiftUserList());
                        sendGift.show();
                    });
                }
        ).register();
        this.lobbyRoomUIController.onOnLineNumberClicked(view -> {
            // A tap on the online count opens the list in normal mode; -1 means no requested
            // position.
            toOnLineUsersList(false, -1);
        });
        // 返回键
        this.lobbyRoomUIController.onBackPressed(view -> {
            exitBySendMessage();
        });
    }

    private void initSocketSendGiftListener() {
        // Each send request is forwarded on the UI thread. Its success and failure callbacks are
        // optional and are run back on the UI thread. The souvenir and card blocks below follow
        // the same pattern.
        RxToolKit.Build(this, SocketEvent.SocketSendGiftEvent.class).action(socketSendGift -> {
            runOnUiThreadSafely(() -> {
                RoomSocketEngineHelper.SendGiftMessageEvent(socketSendGift, (code, result) -> runOnUiThreadSafely(() -> {
                    if (socketSendGift.getSuccessCallBack() != null) {
                        socketSendGift.getSuccessCallBack().func(code, result);
                    }
                }), (code, message) -> {
                    runOnUiThreadSafely(() -> {
                        if (socketSendGift.getFailedCallBack() != null) {
                            socketSendGift.getFailedCallBack().func(code, message);
                        }
                    });
                });
            });
        }).register();

        RxToolKit.Build(this, SocketEvent.SocketSendSouvenirEvent.class).action(socketSendSouvenir -> {
            runOnUiThreadSafely(() -> {
                RoomSocketEngineHelper.SendSouvenirMessageEvent(socketSendSouvenir, (code, result) -> runOnUiThreadSafely(() -> {
                    if (socketSendSouvenir.getSuccessCallBack() != null) {
                        socketSendSouvenir.getSuccessCallBack().func(code, result);
                    }
                }), (code, message) -> {
                    runOnUiThreadSafely(() -> {
                        if (socketSendSouvenir.getFailedCallBack() != null) {
                            socketSendSouvenir.getFailedCallBack().func(code, message);
                        }
                    });
                });
            });
        }).register();

        RxToolKit.Build(this, SocketEvent.SocketSendCardEvent.class).action(socketSendCard -> {
            runOnUiThreadSafely(() -> {
                RoomSocketEngineHelper.SendCardMessageEvent(socketSendCard, (code, result) -> runOnUiThreadSafely(() -> {
                    if (socketSendCard.getSuccessCallBack() != null) {
                        socketSendCard.getSuccessCallBack().func(code, result);
                    }
                }), (code, message) -> {
                    runOnUiThreadSafely(() -> {
                        if (socketSendCard.getFailedCallBack() != null) {
                            socketSendCard.getFailedCallBack().func(code, message);
                        }
                    });
                });
            });
        }).register();
    }

    private void initGiftEvent() {
        RxToolKit.Build(this, GiftEvent.GiftForGameWrapperEvent.class).action(
                gift -> {
                    int seatNumber = gift.getExhibitionPackage().getToPosition();
                    // The recipient's name is looked up by seat. With no user at that seat, the
                    // name is empty and the chat message is still sent.
                    EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserByPosition(seatNumber);
                    RoomSocketEngineHelper.sendGiftChatMessage(MessageUtils.getString(R.string.str_send_gift_msg, item != null ? item.name : "", EffectsManager.GetGiftNameByType(gift.getGift().getGiftType())),
                            gift.getExhibitionPackage().getFromPosition(),
                            gift.getExhibitionPackage().getToPosition(), gift.getGift().getGiftType(), gift.getGift().getGiftTicket());

                }
        ).register();
        RxToolKit.Build(this, CardEvent.CardForGameWrapperEvent.class).action(
                card -> {
                    int seatNumber = card.getExhibitionPackage().getToPosition();
                    // Same as for gifts, but the card's real type and card ticket are used for
                    // both the name lookup and the message.
                    EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserByPosition(seatNumber);
                    RoomSocketEngineHelper.sendGiftChatMessage(MessageUtils.getString(R.string.str_send_gift_msg, item != null ? item.name : "", EffectsManager.GetCardNameByType(card.getCard().getRealType())),
                            card.getExhibitionPackage().getFromPosition(),
                            card.getExhibitionPackage().getToPosition(), card.getCard().getRealType(), card.getCard().getCardTicket());
                }
        ).register();
    }

    /**
     * Created only in exitRoomCompletely after a reconnect failure; destroyView dismisses it if it
     * is showing.
     */
    private VoiceLeaveDialog quitDialogNormal;

    /**
     * Set only by the "pair" reconnect-failure listener; it selects the dialog branch in
     * exitRoomCompletely.
     */
    private boolean isSocketReconnectedFailed = false;

    /**
     * Stays empty unless onCreate copies a token from the transported bean.
     */
    private String engineToken = "";

    private void initOnLineUsersEvent() {
        // 切换座位
        RxToolKit.Build(this, VoiceEvent.RequestToNewChairEvent.class).action(
                event -> {
                    // A seat change request opens the online list in forced mode, targeting the
                    // requested chair.
                    toOnLineUsersList(true, event.requestChairPosition);
                }
        ).register();
    }

    private void updateOnLineNumber() {
        // Emits the change event first, then shows the current online count from the data source
        // manager.
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
        int onLineUsersSize = VoiceRoomDataSourceManager.getInstance().getOnLineUsersSize();
        lobbyRoomUIController.updateOnLineNumber(onLineUsersSize);
    }

    //////////////////////////////////////////////////////////////////////////////////
    //******************************* exit **********************************//
    //////////////////////////////////////////////////////////////////////////////////
    private void exitRoomCompletely() {
        // The audio socket is shut down first. Its completion runs on the UI thread and either
        // shows a dialog that cannot be cancelled, where both buttons leave the room, or leaves
        // directly when the reconnect did not fail.
        VoiceRoomAudioSocketManager.getInstance().ShutDown(
                () ->
                        runOnUiThreadSafely(
                                () -> {
                                    if (isSocketReconnectedFailed) {
                                        if (!isFinishing()) {
                                            quitDialogNormal = new VoiceLeaveDialog(
                                                    LobbyRoomActivity.this,
                                                    MessageUtils.getString(R.string.dialog_hint),
                                                    MessageUtils.getString(R.string.str_voice_leave_room),
                                                    v -> {
                                                        exitBySendMessage();
                                                    },
                                                    v -> {
                                                        exitBySendMessage();
                                                    }, false);
                                            quitDialogNormal.negative(false);
                                            quitDialogNormal.setCanceledOnTouchOutside(false);
                                            quitDialogNormal.show();
                                        }
                                    } else {
                                        exitBySendMessage();
                                    }
                                }
                        )
        );

    }

    private void exitBySendMessage() {
        // The activity is captured so the shutdown completion can call exitGameRoom, which moves
        // the work to the UI thread.
        LobbyRoomActivity activity = this;
        VoiceRoomAudioSocketManager.getInstance().ShutDown(
                () -> {
                    activity.exitGameRoom();
                }
        );
    }

    private void exitGameRoom() {
        runOnUiThreadSafely(() -> {
            // Room state and sockets are torn down before finish unregisters listeners and
            // destroys views.
            quitToMain();
            finish();
        });
    }

    private void toOnLineUsersList(boolean forceUpseat, int newPosition) {
        // Title choice: forced mode uses the choose-user text; otherwise Integer.MAX_VALUE uses
        // the choose-new text, and any other value uses the room title. For example, a tap on the
        // online count passes (false, -1), which gives the room title and leaves newPosition
        // unset, while a seat change to chair 3 passes (true, 3), which gives the choose-user
        // title and newPosition 3.
        VoiceToOnlineBridgeBean bean = new VoiceToOnlineBridgeBean();
        if (forceUpseat) {
            bean.roomTitle = MessageUtils.getString(R.string.str_choose_user);
        } else {
            if (newPosition == Integer.MAX_VALUE) {
                bean.roomTitle = MessageUtils.getString(R.string.str_choose_new_ro);
            } else {
                bean.roomTitle = VoiceRoomConfig.getRoomTitle();
            }
        }
        if (newPosition != -1) {
            bean.newPosition = newPosition;
        }
        bean.isForceUpseat = forceUpseat;
        // The online users are copied into the bean at the moment the list opens, so later changes
        // do not reach this list.
        bean.onLineUsers.addAll(VoiceRoomDataSourceManager.getInstance().getOnLineUsers());
        LobbyOnlineUsersDialogFragment dialogFragment = LobbyOnlineUsersDialogFragment.Companion.newInstance(
                bean, R.style.ActionSheetDialogStyle, Gravity.CENTER);
        dialogFragment.showSafe(getSupportFragmentManager(), "lobby_on_line_users");
    }

    //////////////////////////////////////////////////////////////////////////////////
    //******************************* Callback **********************************//
    //////////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.EventWithPosition event) {
        // Opens the user dialog for the id carried by the event, on the main thread.
        this.lobbyRoomUIController.showLobbyUserDialog(event.id);
    }

    //////////////////////////////////////////////////////////////////////////////////
    //******************************* lifecycle **********************************//
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the notice and shows it on the UI thread when there is no error and the message is
     * non-null, then posts itself again ten seconds later; the controller check covers runs after
     * destroyView.
     */
    private final Runnable requestMarqueeInfo = new Runnable() {
        @Override
        public void run() {
            MiniGamesApiManager.GetMiniGamesNotice((msg, e) -> {
                if (e == null && msg != null) {
                    runOnUiThreadSafely(() -> {
                        if (lobbyRoomUIController != null) {
                            lobbyRoomUIController.setMarquee(msg);
                        }
                    });
                }
            });
            runOnUiThreadSafely(this, 10 * 1000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps a single marquee chain across repeated resumes instead of
        // stacking several.
        removeCallBackSafely(requestMarqueeInfo);
        runOnUiThreadSafely(requestMarqueeInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PLog.i(TAG, "onDestroy: ");
        // Only EventBus is unregistered here; the Rx subscriptions and the UI message handler are
        // released in finish.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        unRegisterRxBus();
        unRegisterUIMessageHandler();
        destroyView();
        hideKeyBoard();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so that the sockets shut down and room state is
        // cleared before the activity finishes.
        exitBySendMessage();
    }

    private void unRegisterRxBus() {
        RxToolKit.UnRegister(this);
    }

    private void unRegisterUIMessageHandler() {
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this.messageHandler);
    }

    private void destroyView() {
        if (quitDialogNormal != null && quitDialogNormal.isShowing()) {
            quitDialogNormal.dismiss();
            quitDialogNormal = null;
        }
        if (lobbyRoomUIController != null) {
            this.lobbyRoomUIController.destroy();
            this.lobbyRoomUIController = null;
        }
    }

    private void hideKeyBoard() {
        try {
            // Hides any open soft keyboard using the decor view's window token; errors are only
            // logged.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            PLog.e("hideKeyBoard:", "error:" + e.getMessage());
        }
    }

    /**
     * Just delegates to exitBySendMessage.
     */
    private void tipLeaveRoom() {
        exitBySendMessage();
    }

    //////////////////////////////////////////////////////////////////////////////////
    //******************************* 退出房间 **********************************//
    //////////////////////////////////////////////////////////////////////////////////

    // 此处是销毁界面
    private void quitToMain() {
        // Resources are released before the sockets are shut down.
        destroyResource();
        shutDownSocket();
    }

    /**
     * Empty by default; set to "play_game" when a mini-game launch finishes, and sent with the
     * leave message.
     */
    private String leaveType = "";

    private void destroyResource() {
        PLog.i(TAG, "Exec Destroy: ");
        // Notifies the bridge and the socket engine, sends the leave with leaveType, reports,
        // releases messages, resets the global flags and config, clears personal data and destroys
        // both data stores.
        UnifiedBridgeHelper.SendLeaveAudioRoomAction();
        RoomSocketEngineHelper.userLeaveReportRN();
        LobbyRoomSocketHelper.INSTANCE.sendLeave(this.leaveType);
        ReportEventUtils.reportGameLeaveIsGaming();
        releaseMessage();
        GlobalUserState.getGlobalState().setGaming(false);
        VoiceRoomConfig.clearConfig();
        GlobalUserState.getGlobalState().setCurGameType("");
        // Posted on both EventBus and RxToolKit, so subscribers on either bus receive it.
        EventBus.getDefault().post(new FinishConversationEvent());
        RxToolKit.Emit(new FinishConversationEvent());
        ReportEventUtils.reportGameLeave();
        PersonalDataHelper.setPersonalData(null);
        VoiceRoomDataSourceManager.getInstance().destroy();
        LobbyDataStock.getInstance().destroy();
    }

    private void shutDownSocket() {
        // Destroys the message handler, shuts down the game socket with the same token used to
        // start it, and destroys the audio socket manager.
        VoiceServerMessageHandler.getInstance().destroy();
        VoiceRoomGameSocketManager.getInstance().ShutDown(engineToken);
        VoiceRoomAudioSocketManager.getInstance().destroy();
    }

    // 此处退出到后台，保留状态
    private void quitToSmallWindow() {
        // Unlike quitToMain, this keeps the gaming flag true and clears only the add-friend dialog
        // list, so room data and sockets are left running.
        releaseMessage();
        GlobalUserState.getGlobalState().setGaming(true);
        destroySWResource();
        finish();
    }

    private void destroySWResource() {
        VoiceRoomDataSourceManager.getInstance().clearAddFriendDialogList();
    }

    private void reconnect() {
        // Reconnect and disconnect use separate message ids, 100011 and 100012, for their system
        // messages.
        VoiceRoomDataSourceManager.getInstance().addMessage(
                100011L,
                SystemMessageItem.createSystemMessage(
                        getResources().getColor(R.color.color_9D9D9D),
                        MessageUtils.getString(R.string.socket_reconnect)));
        // The controller may already be gone if the event arrives during teardown.
        if (lobbyRoomUIController != null) {
            lobbyRoomUIController.changeGameSocketConnectedState(true);
            lobbyRoomUIController.enableTouch();
        }
    }

    private void disconnect() {
        VoiceRoomDataSourceManager.getInstance().addMessage(
                100012L,
                SystemMessageItem.createSystemMessage(
                        getResources().getColor(R.color.color_9D9D9D),
                        MessageUtils.getString(R.string.socket_disconnect)));
        if (lobbyRoomUIController != null) {
            lobbyRoomUIController.changeGameSocketConnectedState(false);
            lobbyRoomUIController.disableTouch();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // minigame
    ////////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiniGameLaunchEvent(MiniGameLaunchFinishEvent event) {
        // leaveType is set before exiting so destroyResource sends "play_game" with the leave
        // message.
        this.leaveType = "play_game";
        exitBySendMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(LobbyEvent.LobbyActivityFinishEvent event) {
        // A lobby finish event exits the same way as the back button.
        exitBySendMessage();
    }

    ////////////////////////////////////////////////////////////////////////////
    // handler
    ////////////////////////////////////////////////////////////////////////////
    private AbstractSocketMessageHandler messageHandler = new AbstractSocketMessageHandler() {

        @Override
        public void handleKickOut(VoiceMessageBean bean) {
            // The kicked position is parsed from the payload. The room is left when that position
            // is this user's own or an illegal one, and the toast is skipped when the position is
            // the master's.
            int kickPosition = RoomSocketEngineHelper.getPositionFromJSON(bean.payload);
            if (PositionHelper.isSelfPosition(kickPosition) || PositionHelper.isIllegalPosition(kickPosition)) {
                if (!PositionHelper.isMaster(kickPosition)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.you_have_been_kick_out));
                }
                exitBySendMessage();
            }
        }

        @Override
        public void handleRestoreRoom(VoiceMessageBean bean) {
            // On restore, if the current user is no longer in the data manager's user list, the
            // room is left.
            String userId = GlobalUserState.getGlobalState().getUserId();
            EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
            if (null == item) {
                exitBySendMessage();
            }
        }
    };
}
