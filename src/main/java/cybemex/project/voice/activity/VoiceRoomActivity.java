/*
 * Runs a voice chat room screen. The static launchers put a VoiceToRoomBridgeBean into
 * TransportHelper under TAG and copy the user's identity into the Intent; onCreate reads the bean
 * back, sets up the room data source unless the user is returning from the small window, builds
 * the UI controller and registers Rx, EventBus and socket-message listeners. It then starts the
 * game socket and, depending on KTV state and microphone permission, the audio socket. Two socket
 * message handlers react to server messages: one to membership and configuration, one to the KTV
 * song flow. Leaving goes through exitRoom or transRoom, which release everything and finish,
 * while the small-window path keeps the room running and only closes this screen.
 */
package cybemex.project.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import cn.sytarex.orbit.OrbitError;
import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.ReportRobot;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.StorageToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.cybemex.lib_tools.network.SP;
import com.safedk.android.utils.Logger;
import com.umeng.socialize.UMShareAPI;

import cybemex.project.MainApplication;
import cybemex.project.chat.utils.BluetoothPermissionUtil;
import cybemex.project.common.GlobalService;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.activity.RoomSafeActivity;
import cybemex.project.common.dialog.MsgDialog;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.gme.GMEEvent;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.event.GlobalEvent;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.SocketEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.exhibition.card.CardEvent;
import cybemex.project.common.exhibition.gift.GiftEvent;
import cybemex.project.common.floatwindow.FloatWindowCommander;
import cybemex.project.common.floatwindow.model.FloatUser;
import cybemex.project.common.functionbox.FunctionBoxManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.recharge.RechargeActivity;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.seatapply.model.PetCallApplyResult;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.music.FMMusicDownloadService;
import cybemex.project.music.musiccompany.KTVUIController;
import cybemex.project.music.musiccompany.concrete.MusicCompanyDataSource;
import cybemex.project.music.musiccompany.concrete.MusicManager;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.music.musiccompany.event.MusicEvent;
import cybemex.project.music.musiccompany.model.PrepareSingBean;
import cybemex.project.music.musiccompany.service.MusicDownloadService;
import cybemex.project.view.InputMethodDialog;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.component.VoiceRoomController;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceFriendDialog;
import cybemex.project.voice.dialog.VoiceLeaveDialog;
import cybemex.project.voice.dialog.VoiceOnlineUsersDialogFragment;
import cybemex.project.voice.dialog.VoiceQuitDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.manager.SWStyleManager;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.model.AnonymnousRunAwayRoom;
import cybemex.project.voice.model.VoiceAddFriendBean;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.model.VoiceToOnlineBridgeBean;
import cybemex.project.voice.model.VoiceToRoomBridgeBean;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.room.RoomWeddingDailogFragment;
import cybemex.project.voice.room.RoomWeddingRingDialog;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;
import cybemex.thirdparty.leancloud.chatkit.event.FromVoiceRoomFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRoomActivity extends RoomSafeActivity {

    /**
     * Also the key for handing the bridge bean from Launch or LaunchFromSW to onCreate through
     * TransportHelper, so both sides must use this same constant.
     */
    public static final String TAG = "VoiceRoomActivity";
    /**
     * Created in initView and nulled by destroyView. performKTVController treats null here as the
     * sign that the room's views are gone and does nothing.
     */
    private VoiceRoomController voiceRoomUIController;
    /**
     * Non-null only while the room is in KTV mode; performKTVController creates and destroys it,
     * and the lifecycle callbacks forward to it when present.
     */
    private KTVUIController ktvUIController;
    /**
     * Holds either the normal leave dialog or the disconnect dialog from exitRoomCompletely.
     * exitRoomStep, transRoomStep and destroyView dismiss whichever one is showing.
     */
    private VoiceLeaveDialog quitDialogNormal;
    private VoiceQuitDialog quitDialogSW;
    /**
     * Read from the data source in onCreate. It is passed to the server message handler
     * registration, the game socket shutdown and the small-window manager, so those three must see
     * the same value.
     */
    private String engineToken;
    /**
     * Built on demand by the orbit error listener and rebuilt whenever it is not showing, so a
     * visible dialog is never stacked twice.
     */
    private MsgDialog permissionDialog;
    /**
     * Set to true only by the audio ReConnectedFailedEvent. exitRoomCompletely reads it to choose
     * between showing the disconnect dialog and exiting directly.
     */
    private boolean isSocketReconnectedFailed = false;
    /**
     * Stays null unless TransportHelper held a bean under TAG; onCreate exits the room at once in
     * that case.
     */
    private VoiceToRoomBridgeBean bean;
    /**
     * Kept so that toWeddingRing can close the proposal list before it opens the ring dialog.
     */
    private RoomWeddingDailogFragment roomWeddingDailogFragment;

    /**
     * The bean goes through TransportHelper rather than the Intent. The user's name, id, sex,
     * token, avatar and experience are copied from GlobalUserState into the Intent, together with
     * the game type and room password, for the data source to read in onCreate.
     */
    public static void Launch(Context context, String gameType, String password, VoiceToRoomBridgeBean bean) {
        PLog.time("VoiceRoomActivity-Launch");
        Intent intent = new Intent(context, VoiceRoomActivity.class);
        TransportHelper.putTransportable(TAG, bean);
        IntentDataHelper.setUserName(intent, GlobalUserState.getGlobalState().getUserName());

        IntentDataHelper.setUserId(intent, GlobalUserState.getGlobalState().getUserId());

        IntentDataHelper.setUserSex(intent, GlobalUserState.getGlobalState().getUserSex());

        IntentDataHelper.setUserToken(intent, GlobalUserState.getGlobalState().getToken());

        IntentDataHelper.setUserAvater(intent, GlobalUserState.getGlobalState().getUserIcon());

        IntentDataHelper.setGameType(intent, gameType);

        IntentDataHelper.setRoomPassword(intent, password);

        IntentDataHelper.setUserExp(intent, GlobalUserState.getGlobalState().getUserExp());

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        safedk_Context_startActivity(context, intent);
    }

    /**
     * Used to return from the small window. It sends a fresh bean with only isFromSW set and the
     * game type "audio", and no user fields. onCreate then keeps whatever the data source already
     * holds instead of reinitialising it from the Intent.
     */
    public static void LaunchFromSW(Context context) {
        Intent intent = new Intent(context, VoiceRoomActivity.class);
        VoiceToRoomBridgeBean bridgeBean = new VoiceToRoomBridgeBean();
        bridgeBean.isFromSW = true;
        TransportHelper.putTransportable(TAG, bridgeBean);
        IntentDataHelper.setGameType(intent, "audio");
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Handles the KTV song messages. It is registered after the KTV data source observer, so
     * shared state such as MusicCompanyConfig has already been updated for the message being
     * handled. Most callbacks here only refresh the song title marquee.
     */
    private AbstractSocketMessageHandler musicHandler = new AbstractSocketMessageHandler() {
        @Override
        public void handleBookSong(VoiceMessageBean voiceMessageBean) {
            MusicManager.Companion.getInstance().refreshTitle();
        }

        @Override
        public void handlePeakSong(VoiceMessageBean voiceMessageBean) {
            MusicManager.Companion.getInstance().refreshTitle();
        }

        @Override
        public void handleRemoveSong(VoiceMessageBean voiceMessageBean) {
            MusicManager.Companion.getInstance().refreshTitle();
        }

        @Override
        public void handlePrepareSing(VoiceMessageBean voiceMessageBean) {
            PLog.e(TAG, "handlePrepareSing.." + voiceMessageBean);
            // When the payload has no song, only the title is refreshed. When it has one,
            // preparation uses the lyric URL held in MusicCompanyConfig, not a value read from
            // this message.
            PrepareSingBean prepareSingBean = GsonHelper.parseJsonToBean(voiceMessageBean.payload.toString(), PrepareSingBean.class);
            MusicManager.Companion.getInstance().refreshTitle();
            if (prepareSingBean.getSong() != null) {
                MusicManager.Companion.getInstance().prepareSong(MusicCompanyConfig.lyricUrl);
            }
        }

        @Override
        public void handleAuthorizeSing(VoiceMessageBean voiceMessageBean) {
            // Preparation is reset only for messages flagged isMessage; other authorize messages
            // are ignored.
            if (voiceMessageBean.isMessage) {
                MusicManager.Companion.getInstance().resetPrepare();
            }
        }

        @Override
        public void handleStartSing(VoiceMessageBean voiceMessageBean) {
            try {
                // Before playback starts, the audio socket is restarted with the stored audio
                // config if it has dropped, unless the room is silenced.
                if (!VoiceRoomAudioSocketManager.getInstance().isConnected() && !VoiceRoomDataSourceManager.getInstance().isSilence()) {
                    VoiceRoomAudioConfigBean bean = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                    PLog.e("OrbitEngineManager", "restore room, start " + bean.mediaServer.server_type);
                    VoiceRoomAudioSocketManager.getInstance().Start(bean);
                }
                // While the engine is shutting down, playback is skipped for this message.
                if (OrbitEngineManager.INSTANCE.isShuting()) {
                    return;
                }
                // With GME the song starts straight away on the UI thread. With the other engine
                // the audio must be switched first, and playback runs in the switch callback.
                if (OrbitEngineManager.INSTANCE.isGme()) {
                    runOnUiThreadSafely(() -> {
                        MusicManager.Companion.getInstance().refreshTitle();
                        MusicManager.Companion.getInstance().playSong();
                    });
                } else {
                    VoiceRoomAudioSocketManager.getInstance().switchAudio(() -> {
                        runOnUiThreadSafely(() -> {
                            MusicManager.Companion.getInstance().refreshTitle();
                            MusicManager.Companion.getInstance().playSong();
                        });
                    });
                }
            } catch (Exception e) {
                // Any failure is only logged, so that song does not start for this client.
                PLog.e(TAG, "error when handleStartSing: " + e.getMessage());
            }
        }


        @Override
        public void handleStopSing(VoiceMessageBean voiceMessageBean) {
            PLog.e(TAG, "handleStopSing.." + voiceMessageBean);
            try {
                MusicManager.Companion.getInstance().refreshTitle();
            } catch (Exception e) {
                PLog.e(TAG, "handleStopSing error: " + e.getMessage());
            }
        }

        @Override
        public void handleRestoreRoom(VoiceMessageBean voiceMessageBean) {
            // Rebuilds KTV playback after a room restore. A paused singer who may still sing just
            // resumes. Any other singer marks audio as connected, stops, prepares the lyric URL
            // again and plays in the prepare callback. With a non-GME engine this happens only
            // after the audio socket's shutdown callback.
            if (VoiceRoomConfig.isIsKTV()) {
                MusicManager.Companion.getInstance().refreshTitle();
                if (MusicCompanyConfig.isSing) {
                    //如果正在唱歌
                    if (MusicCompanyConfig.isPause && PositionHelper.canSing()) {
                        MusicManager.Companion.getInstance().resume();
                    } else {
                        if (OrbitEngineManager.INSTANCE.isGme()) {
                            runOnUiThreadSafely(() -> {
                                changeNetWorkState(true);
                                MusicManager.Companion.getInstance().stop();
                                MusicManager.Companion.getInstance().prepareSong(MusicCompanyConfig.lyricUrl, () -> {
                                    runOnUiThreadSafely(() -> {
                                        MusicManager.Companion.getInstance().playSong();
                                    });
                                });
                            });
                        } else {
                            VoiceRoomAudioSocketManager.getInstance().ShutDown(() -> {
                                runOnUiThreadSafely(() -> {
                                    changeNetWorkState(true);
                                    MusicManager.Companion.getInstance().stop();
                                    MusicManager.Companion.getInstance().prepareSong(MusicCompanyConfig.lyricUrl, () -> {
                                        runOnUiThreadSafely(() -> {
                                            MusicManager.Companion.getInstance().playSong();
                                        });
                                    });
                                });
                            });
                        }
                    }
                } else {
                    // The user is not singing: playback stops, and preparation restarts only if
                    // the user was preparing.
                    MusicManager.Companion.getInstance().stop();
                    if (MusicCompanyConfig.isPrepare) {
                        MusicManager.Companion.getInstance().prepareSong(MusicCompanyConfig.lyricUrl);
                    }
                }
            } else {
                // The room is no longer KTV, so all music state is destroyed.
                quitMusic();
            }
        }

        /**
         * 当自己上麦，切换麦位
         */
        @Override
        public void handleUpSeat(VoiceMessageBean message) {
            // Reapplies the next and boot buttons for the user's new role; see performKTVUI.
            performKTVUI();
        }

        /**
         * 转移房主
         */
        @Override
        public void handleChangeRoomOwner(VoiceMessageBean voiceMessageBean) {
            performKTVUI();
        }

        @Override
        public void handleJoin(VoiceMessageBean message) {
        }

        @Override
        public void handleUpdateTitle(VoiceMessageBean message) {
            // After this message's dispatch, since leaving KTV unregisters a handler it runs through.
            runOnUiThreadSafely(VoiceRoomActivity.this::performKTVController);
            // Only schedules a delayed title refresh when the room is KTV.
            VoiceRoomActivity.this.refreshMarquee();
        }

        @Override
        public void destroy() {
        }
    };
    /**
     * Handles membership and configuration messages that can force this user out of the room.
     */
    private AbstractSocketMessageHandler messageHandler = new AbstractSocketMessageHandler() {
        @Override
        public void handleKickOut(VoiceMessageBean voiceMessageBean) {
            // The kicked seat is read from the payload. The user leaves only when that seat is
            // their own or PositionHelper reports it as illegal; kicks aimed at other seats are
            // ignored here.
            int position = RoomSocketEngineHelper.getPositionFromJSON(voiceMessageBean.payload);
            if (PositionHelper.isSelfPosition(position) || PositionHelper.isIllegalPosition(position)) {
                //不是房主时才提示被踢
                if (!PositionHelper.isMaster(position)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.you_have_been_kick_out));
                }
                VoiceRoomActivity.this.exitRoom();
            }
        }

        @Override
        public void handleUpdateTitle(VoiceMessageBean voiceMessageBean) {

        }

        @Override
        public void handleRestoreRoom(VoiceMessageBean voiceMessageBean) {
            // After a restore, if the user's own id is no longer among the room's users, the user
            // leaves.
            String userId = GlobalUserState.getGlobalState().getUserId();
            EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
            if (null == item || TextUtils.isEmpty(item.id)) {
                VoiceRoomActivity.this.exitRoom();
            }
        }

        @Override
        public void handleChangeRoomOwner(VoiceMessageBean voiceMessageBean) {
            // Uses the no-argument PositionHelper check after the owner changes; when it holds,
            // the user leaves.
            if (PositionHelper.isIllegalPosition()) {
                VoiceRoomActivity.this.exitRoom();
            }
        }

        @Override
        public void handleUpdateConfig(VoiceMessageBean voiceMessageBean) {
            // Anonymous rooms ignore config updates, so neither the background nor the KTV buttons
            // change.
            if (VoiceRoomDataSourceManager.getInstance().isAnonymousRoom()) {
                return;
            }
            if (voiceRoomUIController != null) {
                voiceRoomUIController.customBG();
            }
            performKTVUI();
        }

        @Override
        public void destroy() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order. EventBus registration and bean intake come first, then
        // the data source, UI and listeners, then seat and audio setup. Each later step relies on
        // the controller and data built by the earlier ones.
        super.onCreate(savedInstanceState);
        PLog.d(TAG, "onCreate: ");
        PLog.time("VoiceRoomActivity-onCreate");

        EventBus.getDefault().register(this);
        //get params;
        VoiceToRoomBridgeBean transportObject = (VoiceToRoomBridgeBean) TransportHelper.getTransport(TAG);
        // Only a non-null transport replaces the field. On a new instance the field starts out
        // null, so a missing bean leads to the exit below.
        if (null != transportObject) {
            this.bean = transportObject;
        }
        if (null == bean) {
            // With no bean, exitRoom still stops music, unregisters listeners and shuts the audio
            // socket down before finishing.
            exitRoom();
            return;
        }
        // Entry from the small window keeps the data source as it is and only refreshes the music
        // delay time and marks the entry mode. A normal entry initialises the data source from the
        // Intent and the bean.
        if (bean.isFromSW) {
            MusicCompanyConfig.refreshDelayTime();
            VoiceRoomConfig.setIsComeInBySW(true);
        } else {
            VoiceRoomDataSourceManager.getInstance().init(getIntent(), bean);
        }
        // Read after the data source is set up on the normal path; init below passes it to the
        // handler registration.
        this.engineToken = VoiceRoomDataSourceManager.getInstance().getEngineToken();
        // For LaunchFromSW the Intent carries only the game type "audio".
        GlobalUserState.getGlobalState().setCurGameType(IntentDataHelper.getGameType(getIntent()));
        init();
        ReportEventUtils.reportGameEnter();
        GlobalUserState.getGlobalState().setGaming(true);
        FunctionBoxManager.INSTANCE.bindContext(this);

        // Records the room entry, then clears the four position markers that RoomTempManager
        // keeps, before the seat-apply setup in initByEnterMode.
        RoomTempManager.INSTANCE.enterRoom(VoiceRoomConfig.getRoomId(), GlobalUserState.getGlobalState().getUserId());
        RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getIN_DIALOG());
        RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getIN_FLOATING());
        RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getIN_LOBBY());
        RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getOPEN_BLOCKING());
        // Runs after init because the small-window branch restores messages through the UI
        // controller built there.
        initByEnterMode(bean.isNeedHandleOverMaster);
        ApplicationReporter.trackEvent("8qr1px");
        // Runs after init so that changeNetWorkState, called from the permission callbacks, can
        // reach the controller.
        initAudioEngine();
        // 初始化UI完成
        VoiceRoomDataSourceManager.getInstance().initUIFinish();
        VoiceRoomDataSourceManager.getInstance().setFragmentManager(getSupportFragmentManager());
        // Only a fresh entry sets the gift animation state to 1 and clears the saved PLAY_MODE; a
        // return from the small window keeps both.
        if (!VoiceRoomDataSourceManager.getInstance().isComeInBySW()) {
            VoiceRoomDataSourceManager.getInstance().setGiftAnimState(1);
            clearPlayMode();
        }
        EventBus.getDefault().post(new FromVoiceRoomFinishEvent());
    }

    private void init() {
        // The window flags are set before setContentView. The controller must exist before
        // initData uses it, the listeners are registered before the game socket starts in
        // initListener, and the KTV stage is looked up last, once the views exist.
        initWindow();
        initView();
        initData();
        initListener();
        performKTVController();
    }

    private void initWindow() {
        try {
            // Lays the content out under a transparent status bar; a failure here is only printed.
            // The keyguard and screen-on flags are added outside the try, so they apply either
            // way.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void initView() {
        setContentView(R.layout.layout_music_activity_music_room);
        voiceRoomUIController = new VoiceRoomController((ViewGroup) findViewById(R.id.activity_voice_room_root_view), this);
    }

    private void initViewListener() {
    }

    private void initData() {
        // The controller reads the small-window style flag once, and the flag is then reset to
        // false. Only comeInSmallWindow sets it again.
        voiceRoomUIController.init(VoiceRoomConfig.isIsSmallWindowStyle());
        restoreUI();
        setSurprised();
        VoiceRoomConfig.setIsSmallWindowStyle(false);
    }

    private void initListener() {
        // All handlers and event listeners are registered before
        // VoiceServerMessageHandler.register and the game socket Start, so messages that arrive as
        // soon as the socket connects reach them.
        initServerMessageEvent();
        initGameSocketConnectedStateListener();
        initAudioSocketConnectedStateListener();
        initOrbitErrorListener();
        initViewListener();
        initSocketSendGiftListener();
        initGiftEvent();
        initOnLineUsersEvent();
        VoiceServerMessageHandler.getInstance().register(engineToken);
        VoiceRoomGameSocketManager.getInstance().Start();
    }

    private void initAudioEngine() {
        // KTV rooms go through showLive, which decides on the microphone by singing state. Other
        // rooms request permission and start the audio socket. Bluetooth connect permission is
        // requested in both cases.
        if (VoiceRoomConfig.isIsKTV()) {
            showLive();

        } else {
            requestPermission(false);
        }
        BluetoothPermissionUtil.getRequestPermissionConnectBluetooth(this);
    }

    private void initServerMessageEvent() {
        // The KTV data source first, so that the music handler reads the song of the message at hand.
        VoiceServerMessageHandler.getInstance().registerUIHandler(MusicCompanyDataSource.INSTANCE.getObserver());
        VoiceServerMessageHandler.getInstance().registerUIHandler(messageHandler);
        VoiceServerMessageHandler.getInstance().registerUIHandler(musicHandler);
    }

    private void initGameSocketConnectedStateListener() {
        // Only failures whose intent is "audio" count. The flag is set before exitRoomCompletely
        // reads it, so this path shows the disconnect dialog.
        RxToolKit.Build(this, SocketEvent.ReConnectedFailedEvent.class).actionFilter((event) -> {
            return TextUtils.equals(event.getIntent(), "audio");
        }).action((event) -> {
            isSocketReconnectedFailed = true;
            exitRoomCompletely();
        }).register();
        RxToolKit.Build(this, VoiceEvent.GameSocketReconnectEvent.class).action((event) -> {
            // A game socket drop disables touch on the room UI and a reconnect enables it again.
            // In KTV rooms a singer's audio indicator follows the same state.
            if (event.isReconnected) {
                reconnect();
            } else {
                disconnect();
            }
            if (VoiceRoomConfig.isIsKTV()) {
                changeWifiNetWhenSing(event.isReconnected);
            }
        }).register();
    }

    private void initAudioSocketConnectedStateListener() {
        RxToolKit.Build(this, ServerEvent.AudioServerEvent.class).action((event) -> {
            Utils.runSafely(() -> {
                // Action 0 marks audio as down, starts the music socket engine and begins GME
                // recording into the record_files storage path. Action 1 marks audio as up,
                // destroys that engine and cancels recording. Any other action code does nothing.
                switch (event.getAction()) {
                    case 0:
                        changeNetWorkState(false);
                        GlobalService.startMusicSocketEngine(this);
                        GmeEngineManager.getGmeEngine().startRecording(StorageToolKit.GetStoragePath(MainApplication.getInstance(), "record_files") + "/startRecording");
                        break;
                    case 1:
                        changeNetWorkState(true);
                        GlobalService.destroyMusicSocketEngine(this);
                        GmeEngineManager.getGmeEngine().cancelRecording();
                        break;
                }
            });
        }).register();
        // Set on the application object. When this callback fires, the audio socket is restarted
        // with the stored config if it is disconnected and the room is not silenced.
        MainApplication.getInstance().setOnAppStatusListener(() -> {
            if (!VoiceRoomAudioSocketManager.getInstance().isConnected() && !VoiceRoomDataSourceManager.getInstance().isSilence()) {
                VoiceRoomAudioConfigBean bean = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                VoiceRoomAudioSocketManager.getInstance().Start(bean);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.VoiceRoomOnlineEvent event) {
        // Opens the plain member list: no forced seat, and position -1, so the room-member title
        // is used and newPosition is left unset.
        runOnUiThreadSafely(() -> {
            toOnLineUsersList(false, -1);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.VoiceRoomQuitEvent event) {
        // Goes the same way as a back press with an empty fragment back stack.
        runOnUiThreadSafely(this::onBack);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.VoiceRoomExitEvent2 event) {
        // Leaving is refused while the user is seated in a running game with the game socket
        // connected. Otherwise the owner-handover check in onQuitRoomClicked decides what happens.
        if (canQuitRoomWhilePlayingFilter()) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_leave));
            return;
        }
        onQuitRoomClicked();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.VoiceRoomExitEvent event) {
        // With a target room id, the user transfers to that room after the teardown; with none,
        // the user simply leaves.
        if (event != null && !TextUtils.isEmpty(event.getTransRoomId())) {
            runOnUiThreadSafely(() -> {
                transRoom(event.getTransRoomId());
            });

        } else {
            runOnUiThreadSafely(this::exitRoom);
        }
    }

    private void initOrbitErrorListener() {
        RxToolKit.Build(this, OrbitError.class).action((e) -> {
            runOnUiThreadSafely(() -> {
                final int ERROR_ALL = -2;
                final int ERROR_VOICE = -1;
                // Only ERROR_VOICE and ERROR_ALL are handled. The dialog is skipped while a KTV
                // singer holds the microphone, but the failure is reported in either case. A new
                // dialog is built only when none exists or the current one is hidden.
                switch (e.getErrorCode()) {
                    case ERROR_VOICE:
                    case ERROR_ALL:
                        if (!isVoiceAudioOccupy()) {
                            if (null == permissionDialog) {
                                buildPermissionDialogCaseNoPermission();
                                if (!isFinishing()) {
                                    permissionDialog.show();
                                }
                            } else if (!permissionDialog.isShowing()) {
                                buildPermissionDialogCaseNoPermission();
                                if (!isFinishing()) {
                                    permissionDialog.show();
                                }
                            }
                        }
                        ReportRobot.robot.report("AUDIO_PERMISSION_FAIL_ALL");
                        break;
                }
            });
        }).register();
    }

    private void initSocketSendGiftListener() {
        // The gift, souvenir and card send events follow one pattern. The send starts on the UI
        // thread, and each result is posted back to the UI thread and passed on only if the event
        // carries the matching callback.
        RxToolKit.Build(this, SocketEvent.SocketSendGiftEvent.class).action((event -> {
            runOnUiThreadSafely(() -> {
                RoomSocketEngineHelper.SendGiftMessageEvent(event, (e, s) -> {
                    runOnUiThreadSafely(() -> {
                        if (event.getSuccessCallBack() != null) {
                            event.getSuccessCallBack().func(e, s);
                        }
                    });
                }, (erCode, errMsg) -> {
                    runOnUiThreadSafely(() -> {
                        if (event.getFailedCallBack() != null) {
                            event.getFailedCallBack().func(erCode, errMsg);
                        }
                    });
                });
            });
        })).register();
        RxToolKit.Build(this, SocketEvent.SocketSendSouvenirEvent.class).action((event -> {
            runOnUiThreadSafely(() -> {
                RoomSocketEngineHelper.SendSouvenirMessageEvent(event, (e, s) -> {
                    runOnUiThreadSafely(() -> {
                        if (event.getSuccessCallBack() != null) {
                            event.getSuccessCallBack().func(e, s);
                        }
                    });
                }, (erCode, errMsg) -> {
                    runOnUiThreadSafely(() -> {
                        if (event.getFailedCallBack() != null) {
                            event.getFailedCallBack().func(erCode, errMsg);
                        }
                    });
                });
            });
        })).register();
        RxToolKit.Build(this, SocketEvent.SocketSendCardEvent.class).action(event -> {
            runOnUiThreadSafely(() -> {
                RoomSocketEngineHelper.SendCardMessageEvent(event, (e, s) -> {
                    runOnUiThreadSafely(() -> {
                        if (event.getSuccessCallBack() != null) {
                            event.getSuccessCallBack().func(e, s);
                        }
                    });
                }, (erCode, errMsg) -> {
                    runOnUiThreadSafely(() -> {
                        if (event.getFailedCallBack() != null) {
                            event.getFailedCallBack().func(erCode, errMsg);
                        }
                    });
                });
            });

        }).register();
    }

    private void initGiftEvent() {
        RxToolKit.Build(this, GiftEvent.GiftForGameWrapperEvent.class).action((event) -> {
            // The receiver is looked up by target seat, and an empty name is used if the seat is
            // empty. The chat message carries the gift name, both seat positions, the gift type,
            // the ticket and the display type.
            int toPos = event.getExhibitionPackage().getToPosition();
            EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserByPosition(toPos);
            RoomSocketEngineHelper.sendGiftChatMessageByType(MessageUtils.getString(R.string.str_send_gift_msg, userItem != null ? userItem.name : "", EffectsManager.GetGiftNameByType(event.getGift().getGiftType())),
                    event.getExhibitionPackage().getFromPosition(),
                    event.getExhibitionPackage().getToPosition(),
                    event.getGift().getGiftType(), event.getGift().getGiftTicket(), event.getExhibitionPackage().getDisplayType());
        }).register();
        RxToolKit.Build(this, CardEvent.CardForGameWrapperEvent.class).action((event) -> {
            int toPos = event.getExhibitionPackage().getToPosition();
            EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserByPosition(toPos);
            // Same as the gift case, but the name and type come from the card's real type.
            RoomSocketEngineHelper.sendGiftChatMessageByType(MessageUtils.getString(R.string.str_send_gift_msg, userItem != null ? userItem.name : "", EffectsManager.GetCardNameByType(event.getCard().getRealType())),
                    event.getExhibitionPackage().getFromPosition(),
                    event.getExhibitionPackage().getToPosition(),
                    event.getCard().getRealType(), event.getCard().getCardTicket(), event.getExhibitionPackage().getDisplayType());
        }).register();
        // A wedding purchase without enough money opens the recharge screen.
        RxToolKit.Build(this, ActivityEvent.WeddingPurchaseNotEnoughMoney.class).action((money) -> {
            RechargeActivity.Launch(this);
        }).register();
    }

    private void initOnLineUsersEvent() {
        RxToolKit.Build(this, VoiceEvent.RequestToNewChairEvent.class).action((event) -> {
            // A request for a new seat opens the member list in forced mode, with the requested
            // seat as newPosition.
            toOnLineUsersList(true, event.requestChairPosition);
        }).register();
        RxToolKit.Build(this, VoiceEvent.RequestToWeddingEvent.class).action((event) -> {
            toWeddingList();
        }).register();
        RxToolKit.Build(this, VoiceEvent.OnWeddingRingEvent.class).action((event) -> {
            toWeddingRing(event.userItem);
        }).register();
    }

    private void requestPermission(boolean launchSocket) {
        // Does nothing while a KTV singer holds the microphone. On a grant the voice engine
        // starts. On a denial occupancy is checked again, since the callback is asynchronous,
        // before OrbitError(-1) triggers the permission dialog and the failure is reported.
        if (isVoiceAudioOccupy()) {
            return;
        }
        BluetoothPermissionUtil.getRequestPermissionConnect(this, (result) -> {
            if (result) {
                initVoiceEngine(launchSocket);
            } else {
                if (isVoiceAudioOccupy()) {
                    return;
                }
                RxToolKit.Emit(new OrbitError(-1));
                ReportEventUtils.reportGetAudioFailureInKtv();
            }
        });
    }

    private void initByEnterMode(boolean needHandleOverMaster) {
        // Entry from the small window may trigger an owner handover, reopens unhandled friend
        // requests, restores chat messages and clears the small window. Seat applications are
        // reloaded only if they changed while floating; a fresh entry always loads them.
        String roomId = VoiceRoomConfig.getRoomId();
        String userId = GlobalUserState.getGlobalState().getUserId();
        String psw = VoiceRoomConfig.getPsw();
        if (VoiceRoomConfig.isIsComeInBySW()) {
            //从小窗进来时判断是否需要移交房主
            judgeShouldExit(needHandleOverMaster);
            //添加好友
            showFriendRequest();
            //消息恢复
            if (null != voiceRoomUIController) {
                voiceRoomUIController.restoreMessage();
            }
            //清除小窗
            SWStyleManager.getInstance().clearSW();
            if (VoiceRoomDataSourceManager.getInstance().isSeatApplyChanged()) {
                RoomTempManager.INSTANCE.initSeatApply(roomId, userId, psw);
            }
        } else {
            //非从小窗进来的
            RoomTempManager.INSTANCE.initSeatApply(roomId, userId, psw);
        }
    }

    private void judgeShouldExit(boolean needHandleOverMaster) {
        // Both the bean flag and the data source must require a handover before the quit flow
        // starts.
        if (needHandleOverMaster) {
            if (VoiceRoomDataSourceManager.getInstance().needHandOverMaster()) {
                onQuitRoomClicked();
            }
        }
    }

    private void showFriendRequest() {
        List<VoiceAddFriendBean> friendBeanList = VoiceRoomDataSourceManager.getInstance().getAddFriendIdList();
        // Opens one dialog for each friend request not yet handled; handled requests are skipped.
        for (VoiceAddFriendBean voiceAddFriendBean : friendBeanList) {
            if (!voiceAddFriendBean.isHandle) {
                VoiceFriendDialog dialog = new VoiceFriendDialog(VoiceRoomActivity.this, voiceAddFriendBean.id);
                dialog.show();
            }
        }
    }


    private void changeNetWorkState(boolean netEnable) {
        // Does nothing once destroyView has nulled the controller, so late socket callbacks cannot
        // touch freed views.
        if (null != voiceRoomUIController) {
            voiceRoomUIController.changeAudioSocketConnectedState(netEnable);
        }
    }

    private void restoreUI() {
        if (voiceRoomUIController != null) {
            voiceRoomUIController.updateMasterUI();
        }
    }

    private void setSurprised() {
        if (voiceRoomUIController != null) {
            voiceRoomUIController.getSurprised();
        }
    }

    private void initVoiceEngine(boolean launchSocket) {
        //恢复房间 或者 小窗进房间
        if (VoiceRoomConfig.isIsComeInBySW() && !launchSocket) {
            MainApplication.getInstance().getSocketEngineHelper().startPollMessage();
            changeNetWorkState(VoiceRoomAudioSocketManager.getInstance().isConnected());
        } else {
            VoiceRoomAudioConfigBean bean = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
            VoiceRoomAudioSocketManager.getInstance().Start(bean);
        }
    }

    private void exitRoomCompletely() {
        // Waits for the audio socket shutdown callback. After a failed reconnect it shows a dialog
        // that cannot be cancelled and whose two buttons both leave the room; otherwise the user
        // leaves at once.
        VoiceRoomAudioSocketManager.getInstance().ShutDown(() -> {
            runOnUiThreadSafely(() -> {
                if (isSocketReconnectedFailed) {
                    if (!isFinishing()) {
                        quitDialogNormal = new VoiceLeaveDialog(VoiceRoomActivity.this, MessageUtils.getString(R.string.dialog_hint),
                                MessageUtils.getString(R.string.str_voice_leave_by_disconnect), (v) -> {
                            exitRoom();
                        }, (v) -> {
                            exitRoom();
                        }, false);
                        quitDialogNormal.negative(false);
                        quitDialogNormal.setCanceledOnTouchOutside(false);
                        if (!isFinishing()) {
                            quitDialogNormal.show();
                        }
                    }
                } else {
                    exitRoom();
                }
            });
        });
    }

    private void buildPermissionDialogCaseNoPermission() {
        // The dialog's only action dismisses it and leaves the room.
        permissionDialog = new MsgDialog(this, MessageUtils.getString(R.string.dialog_hint), MessageUtils.getString(R.string.audio_permission_error_in_gaming), (v) -> {
            permissionDialog.dismiss();
            exitRoom();
        });
    }

    private void exitRoom() {
        // Music and all listeners are released at once, so no further message or event reaches
        // this screen. Room state is freed and the screen finished only in the audio socket
        // shutdown callback.
        quitMusic();
        unRegisterEvent();
        VoiceRoomAudioSocketManager.getInstance().ShutDown(() -> {
            exitRoomStep();
        });
    }

    private void transRoom(String roomId) {
        // Same teardown as exitRoom, but the last step asks for the target room to be entered.
        quitMusic();
        unRegisterEvent();
        VoiceRoomAudioSocketManager.getInstance().ShutDown(() -> {
            transRoomStep(roomId);
        });
    }

    private void exitRoomStep() {
        // The shutdown callback is posted to the UI thread. destroyResource must run before
        // shutDownSocket, because it still sends the leave request and reads the room id before
        // the sockets close.
        runOnUiThreadSafely(() -> {
            if (quitDialogNormal != null && quitDialogNormal.isShowing()) {
                quitDialogNormal.dismiss();
            }
            destroyResource();
            shutDownSocket();
            finish();
        });
    }

    private void transRoomStep(String roomId) {
        runOnUiThreadSafely(() -> {
            if (quitDialogNormal != null && quitDialogNormal.isShowing()) {
                quitDialogNormal.dismiss();
            }
            destroyResource();
            shutDownSocket();
            finish();
            // Posted after finish, using the room id passed in, because destroyResource has
            // already cleared the room config.
            EventBus.getDefault().post(new VoiceEvent.RoomEnterEvent(roomId));
        });
    }

    private void comeInSmallWindow() {
        // The floating window shows the owner at seat 0, and stays empty if that seat is empty.
        // Resetting the seat-apply change flag lets initByEnterMode reload applications on return
        // only if they change meanwhile.
        EnterRoomResult.EnterRoomUserItem master = VoiceRoomDataSourceManager.getInstance().findUserByPosition(0);
        VoiceRoomDataSourceManager.getInstance().updateSeatApplyChanged(false);
        FloatUser floatUser = new FloatUser();
        if (master != null) {
            floatUser.userId = master.id;
            floatUser.userHead = master.avatar;
            floatUser.userName = master.name;
        }
        FloatWindowCommander.StartService(this, floatUser, (onNext) -> {
            int code = onNext;
            final int SUCCESS = 0;
            // Only result 0 moves the room into the small window; any other code leaves the room
            // screen as it is.
            switch (code) {
                case SUCCESS:
                    // The UI handlers are released and the small-window manager is set up with the
                    // same engine token. Music timing is recorded for the return trip before
                    // listeners are removed and the screen finishes.
                    VoiceServerMessageHandler.getInstance().releaseUIHandler();
                    VoiceRoomConfig.setIsSmallWindowStyle(true);
                    SWStyleManager.getInstance().init(engineToken);
                    MusicCompanyConfig.recordHideTime();
                    MusicManager.Companion.getInstance().recordTime();
                    unRegisterEvent();
                    quitToSmallWindow();
                    break;
            }
        });
    }

    private void toOnLineUsersList(boolean isForceUpSeat, int newPosition) {
        // Returns early while a transport entry under this key exists, which keeps a second member
        // list from opening.
        if (TransportHelper.hasTransportable("VoiceOnlineUsersFragment")) {
            return;
        }
        VoiceToOnlineBridgeBean bean = new VoiceToOnlineBridgeBean();
        // Title selection, for example: (true, 5) gives the choose-user title with newPosition 5;
        // (false, MAX_VALUE) gives the choose-new-owner title used by the handover flow; (false,
        // -1) gives the room-member title with newPosition unset.
        if (isForceUpSeat) {
            bean.roomTitle = MessageUtils.getString(R.string.str_choose_user);
        } else {
            if (newPosition == Integer.MAX_VALUE) {
                bean.roomTitle = MessageUtils.getString(R.string.str_choose_new_ro);
            } else {
                bean.roomTitle = MessageUtils.getString(R.string.room_member);
            }
        }
        if (newPosition != -1) {
            bean.newPosition = newPosition;
        }
        bean.isForceUpseat = isForceUpSeat;
        bean.onLineUsers.addAll(VoiceRoomDataSourceManager.getInstance().getOnLineUsers());
        VoiceOnlineUsersDialogFragment dialogFragment = VoiceOnlineUsersDialogFragment.Companion.newInstance(bean, R.style.ActionSheetDialogStyle, Gravity.CENTER);
        dialogFragment.showSafe(getSupportFragmentManager(), "voice_on_line_users");
    }

    private void toWeddingList() {
        // Uses the same guard key as the member list, but lists only seated users.
        if (TransportHelper.hasTransportable("VoiceOnlineUsersFragment")) {
            return;
        }
        VoiceToOnlineBridgeBean bean = new VoiceToOnlineBridgeBean();
        bean.roomTitle = MessageUtils.getString(R.string.str_room_marriage_proposal);
        bean.isWedding = true;
        bean.onLineUsers.addAll(VoiceRoomDataSourceManager.getInstance().getOnSeatUsers());
        roomWeddingDailogFragment = RoomWeddingDailogFragment.Companion.newInstance(bean, R.style.ActionSheetDialogStyle, Gravity.CENTER);
        roomWeddingDailogFragment.showSafe(getSupportFragmentManager(), "voice_on_wedding_users");
    }

    private void toWeddingRing(EnterRoomResult.EnterRoomUserItem userItem) {
        // The proposal list is dismissed but its field is not cleared; the ring dialog gets the
        // chosen user.
        if (roomWeddingDailogFragment != null) {
            roomWeddingDailogFragment.dismiss();
        }
        new RoomWeddingRingDialog(this, userItem).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // umeng
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (null != voiceRoomUIController) {
            voiceRoomUIController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        PLog.time("VoiceRoomActivity-onResume");
        PLog.d(TAG, "onResume: ");
        if (voiceRoomUIController != null) {
            voiceRoomUIController.onResume();
        }
        if (ktvUIController != null) {
            ktvUIController.onResume();
        }
        // In KTV rooms the title marquee refresh is scheduled 100 ms after resume.
        refreshMarquee();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PLog.d(TAG, "onPause: ");

        // Speaking stops on pause unless personal data marks free style or the room is anonymous.
        // With no personal data at all, speaking always stops.
        PersonalData data = PersonalDataHelper.getPersonalData();
        if (null != data) {
            if (!data.isFreeStyle() && !VoiceRoomDataSourceManager.getInstance().isAnonymousRoom()) {
                RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
                RoomSocketEngineHelper.endSpeak();
            }
        } else {
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
            RoomSocketEngineHelper.endSpeak();
        }
        if (voiceRoomUIController != null) {
            voiceRoomUIController.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PLog.d(TAG, "onStop: ");
        if (voiceRoomUIController != null) {
            voiceRoomUIController.onStop();
        }
        if (ktvUIController != null) {
            ktvUIController.onStop();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PLog.d(TAG, "onDestroy: ");
        try {
            // Stops only the music engine and the download services: MusicDownloadService in KTV
            // rooms, with the stop result logged, and FMMusicDownloadService always. Room leave
            // and socket teardown are done by exitRoom, not here.
            GlobalService.destroyMusicSocketEngine(this);
            if (VoiceRoomConfig.isIsKTV()) {
                PLog.e(TAG, "stop start service: " + MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), MusicDownloadService.class)));
            }
            MainApplication.getInstance().stopService(new Intent(MainApplication.getInstance(), FMMusicDownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterEvent() {
        // Shared by exitRoom, transRoom and the small-window path. After it runs, neither bus
        // delivers events here, the two socket handlers are gone and both controllers are
        // destroyed.
        unRegisterRxBus();
        unRegisterUIMessageHandler();
        destroyView();
        hideKeyBoard();
        EventBus.getDefault().unregister(this);
        FunctionBoxManager.INSTANCE.destroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Open fragments are popped before the leave flow is considered.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            onBack();
        }
    }

    private void unRegisterRxBus() {
        RxToolKit.UnRegister(this);
    }

    private void unRegisterUIMessageHandler() {
        // Only these two handlers are removed here; the KTV data source observer registered in
        // initServerMessageEvent is not unregistered by this method.
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(messageHandler);
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(musicHandler);
        messageHandler = null;
        musicHandler = null;
    }

    private void destroyView() {
        // quitDialogNormal and permissionDialog are cleared only if they are showing, while
        // quitDialogSW is always cleared. Both controllers are destroyed and nulled.
        if (quitDialogNormal != null && quitDialogNormal.isShowing()) {
            quitDialogNormal.dismiss();
            quitDialogNormal = null;
        }
        if (quitDialogSW != null) {
            if (quitDialogSW.isShowing()) {
                quitDialogSW.dismiss();
            }
            quitDialogSW = null;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (voiceRoomUIController != null) {
            voiceRoomUIController.destroy();
            voiceRoomUIController = null;
        }
        if (ktvUIController != null) {
            ktvUIController.destroy();
            ktvUIController = null;
        }
    }

    private void hideKeyBoard() {
        try {
            // Hides the soft keyboard for the decor view; failures are only logged.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            PLog.e("hideKeyBoard:", "error:" + e.getMessage());
        }
    }

    private void onBack() {
        // When small windows are supported, the choice dialog opens, and its quit button does the
        // playing check. Otherwise the playing check runs first and then the leave dialog opens.
        if (VoiceRoomConfig.isIsSupportSW()) {
            popQuitDialogSw();
        } else {
            if (canQuitRoomWhilePlayingFilter()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_leave));
                return;
            }
            popQuitDialogNormal();
        }
    }

    private void onQuitRoomClicked() {
        // Logs the handover check before tipLeaveRoom runs the same check again to decide.
        PLog.e(TAG, "can quick:" + needHandOverMasterFilter());
        tipLeaveRoom();
    }

    private void tipLeaveRoom() {
        // Dating-game rooms leave without any owner handover. Otherwise an owner who must hand
        // over gets a toast and the choose-new-owner list instead of leaving. Everyone else
        // reports the leave and exits, and a failed report does not stop the exit.
        if (VoiceRoomConfig.getDatingGame()) {
            exitRoom();
        } else {
            if (needHandOverMasterFilter()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_choose_new_master));
                toOnLineUsersList(false, Integer.MAX_VALUE);
                if (quitDialogNormal != null) {
                    quitDialogNormal.dismiss();
                }
            } else {
                try {
                    ReportUtils.INSTANCE.leaveChatRoom(VoiceRoomConfig.getRoomId(), "主动离开", "语音房",
                            KtUtils.INSTANCE.getRoomTopic(),
                            !TextUtils.isEmpty(VoiceRoomConfig.getPsw()),
                            VoiceRoomDataSourceManager.getInstance().getRoomOwnerId().getValue(),
                            VoiceRoomConfig.getMaxChairNumber(),
                            String.valueOf(VoiceRoomDataSourceManager.getInstance().getSelfPosition()), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exitRoom();
            }
        }
    }

    private void popQuitDialogSw() {
        // Each back press builds a new dialog with two actions: shrink the room into the small
        // window, or quit.
        quitDialogSW = null;
        quitDialogSW = new VoiceQuitDialog(VoiceRoomActivity.this);
        quitDialogSW.setOnInSamllWindowClickedListener(() -> {
            comeInSmallWindow();
        });
        quitDialogSW.setOnQuitRoomClickedListener(() -> {
            // In dating rooms the quit button skips the playing check.
            if (VoiceRoomConfig.getDating()) {
                onQuitRoomClicked();
            } else {
                if (canQuitRoomWhilePlayingFilter()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_leave));
                    return;
                }
                onQuitRoomClicked();
            }
        });
        if (!isFinishing()) {
            quitDialogSW.show();
        }
    }

    private void popQuitDialogNormal() {
        quitDialogNormal = null;
        quitDialogNormal = new VoiceLeaveDialog(VoiceRoomActivity.this, MessageUtils.getString(R.string.dialog_hint), MessageUtils.getString(R.string.leave_the_room), (v) -> {
            // The confirm button sends an owner who must hand over, outside pure anonymous rooms,
            // to the successor list and closes the dialog; anyone else leaves. The cancel button
            // only closes the dialog.
            if (needHandOverMasterFilter() && !VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_choose_new_master));
                toOnLineUsersList(false, Integer.MAX_VALUE);
                quitDialogNormal.dismiss();
            } else {
                exitRoom();
            }
        }, (v) -> {
            quitDialogNormal.dismiss();
        }, false);
        quitDialogNormal.negative(true);
        if (!isFinishing()) {
            quitDialogNormal.show();
        }
        PLog.d(TAG, "popQuitDialogNormal(): 不支持小窗模式下按回退键");
    }

    private void destroyResource() {
        PLog.d(TAG, "Exec Destroy: ");
        // A pending pet call application is cancelled on the server and cleared locally, and its
        // countdown is stopped.
        PetCallApplyResult result = VoiceRoomDataSourceManager.getInstance().getPetCallApplyResult();
        if (null != result) {
            VoiceSocketHelper.sendPetCallApplyCancel(result.getPet_id(), result.getPet_type());
            VoiceRoomDataSourceManager.getInstance().setPetCallApply(null);
            VoiceRoomDataSourceManager.getInstance().endPetCallApplyCountDown();
        }
        UnifiedBridgeHelper.SendLeaveAudioRoomAction();
        // Sends the leave request to the room socket while it is still open; shutDownSocket runs
        // after this method.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("leave", null, null, null);
        ReportEventUtils.reportGameLeaveIsGaming();
        releaseMessage();
        GlobalUserState.getGlobalState().setGaming(false);

        // Must come before clearConfig, which wipes the room id this call reads.
        RoomTempManager.INSTANCE.exitRoom(VoiceRoomConfig.getRoomId(), GlobalUserState.getGlobalState().getUserId());
        VoiceRoomConfig.clearConfig();
        GlobalUserState.getGlobalState().setCurGameType("");
        // The finish-conversation event goes out on both EventBus and RxToolKit, so listeners on
        // either bus see it.
        EventBus.getDefault().post(new FinishConversationEvent());
        RxToolKit.Emit(new FinishConversationEvent());
        ReportEventUtils.reportGameLeave();
        PersonalDataHelper.setPersonalData(null);
        VoiceRoomDataSourceManager.getInstance().destroy();
        InputMethodDialog.Companion.setVoiceText("");
    }

    private void quitMusic() {
        // Both destroy calls share one try, so if the config destroy throws, the manager is not
        // destroyed.
        try {
            MusicCompanyConfig.destroy();
            MusicManager.Companion.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void shutDownSocket() {
        // Closes the message handler, then the game socket with the room's engine token, then the
        // audio socket.
        VoiceServerMessageHandler.getInstance().destroy();
        VoiceRoomGameSocketManager.getInstance().ShutDown(engineToken);
        VoiceRoomAudioSocketManager.getInstance().destroy();
    }


    private void quitToSmallWindow() {
        // Unlike destroyResource, this keeps the user marked as gaming and does not shut down the
        // sockets, so the room keeps running behind the small window.
        releaseMessage();
        GlobalUserState.getGlobalState().setGaming(true);
        destroySWResource();
        finish();
    }

    private void destroySWResource() {
        // Clears pending friend dialogs, stops the music loop and tells RoomTempManager that the
        // room went to the floating window rather than being left.
        VoiceRoomDataSourceManager.getInstance().clearAddFriendDialogList();
        MusicManager.Companion.getInstance().quitLoop();
        RoomTempManager.INSTANCE.exitRoomForFloat(VoiceRoomConfig.getRoomId(), GlobalUserState.getGlobalState().getUserId());
    }

    /**
     * network
     **/
    private void reconnect() {
        // The game socket is back: the connected state is shown and touch is enabled again.
        if (null != voiceRoomUIController) {
            voiceRoomUIController.changeGameSocketConnectedState(true);
            voiceRoomUIController.enableTouch();
        }
    }

    private void disconnect() {
        // The game socket dropped: the UI shows it and ignores touches until reconnect.
        if (null != voiceRoomUIController) {
            voiceRoomUIController.changeGameSocketConnectedState(false);
            voiceRoomUIController.disableTouch();
        }
    }

    /**
     * 过滤退出房间事件
     **/
    private boolean needHandOverMasterFilter() {
        // Returns true only for an owner in a room that is not purely anonymous, with more than
        // one online user and a connected game socket, unless the only-trust-can-be-master rule
        // applies with no trusted user present. For example, an owner with 3 users online,
        // connected and without the rule, gets true and must pick a successor; with the rule on
        // and no trusted user, gets false and leaves directly.
        if (VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) {
            return false;// 匿名房不需要
        }
        boolean canRequest;
        boolean filter = VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster() && !VoiceRoomDataSourceManager.getInstance().hasTrustUser();
        canRequest = VoiceRoomDataSourceManager.getInstance().getOnLineUsersSize() > 1
                && PositionHelper.isMaster() && VoiceRoomGameSocketManager.getInstance().isConnected();
        return canRequest && !filter;
    }

    private boolean needDateHandOverMasterFilter() {
        List<EnterRoomResult.EnterRoomUserItem> list = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();

        if (VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) {
            return false;// 匿名房不需要
        }
        boolean canRequest;
        canRequest = VoiceRoomDataSourceManager.getInstance().getOnLineUsers().size() > VoiceRoomDataSourceManager
                .getInstance().getOnSeatUsers().size()
                && PositionHelper.isMaster()
                && VoiceRoomGameSocketManager.getInstance().isConnected();
        return false;
    }

    private boolean canQuitRoomWhilePlayingFilter() {
        // True means leaving is blocked: a game is running, the user is seated and the game socket
        // is connected. Every caller shows the cannot-leave toast in that case.
        if (VoiceRoomConfig.isIsPlaying() && PositionHelper.isUpSeat() && VoiceRoomGameSocketManager.getInstance().isConnected()) {
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityEvent.GotoSquareEvent event) {
        // Going to the square moves the room into the small window instead of leaving it.
        comeInSmallWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityEvent.LaunchPushActivityEvent event) {
        // Opening a push screen also moves the room into the small window.
        comeInSmallWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKtvExit(MusicEvent.ExitKTVRoomEvent event) {
        // Passes true so that leaving KTV starts a new audio socket instead of reusing the
        // small-window one.
        requestPermission(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GMEEvent.GMEWeakQualityEvent event) {
        ToastToolKit.showShort(R.string.str_gme_weak_tips);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWhisperModeChangeToExit(AnonymnousRunAwayRoom room) {
        runOnUiThreadSafely(() -> {
            // The exit runs on the UI thread and shuts down the audio socket itself. The whisper
            // event is posted after exitRoom.
            exitRoom();
            EventBus.getDefault().post(new GlobalEvent.WhisperModeChangeEvent(room));
        });
    }

    private void performKTVUI() {
        // For the owner in KTV: while preparing without authorization, both the next and boot
        // buttons show; while singing, only boot shows. For others in KTV, next is hidden, and
        // boot is hidden unless the user is the singer or may sing. Non-KTV rooms change nothing.
        if (PositionHelper.isMaster()) {
            if (VoiceRoomConfig.isIsKTV()) {
                if (MusicCompanyConfig.isPrepare && !MusicCompanyConfig.hasAuthorized()) {
                    MusicManager.Companion.getInstance().showNextButton();
                    MusicManager.Companion.getInstance().showBoot();
                } else if (MusicCompanyConfig.isSing) {
                    MusicManager.Companion.getInstance().showBoot();
                }
            }
        } else {
            if (VoiceRoomConfig.isIsKTV()) {
                MusicManager.Companion.getInstance().hideNextButton();
                if (!PositionHelper.isSinger() && !PositionHelper.canSing()) {
                    MusicManager.Companion.getInstance().hideBoot();
                }
            }
        }
    }

    /**
     * A KTV room (type "ktv" at entry, or after an update_title to it) shows the KTV stage, whose
     * booked-song menu the data source fills before the stage reads it; leaving KTV stops the
     * singer's song and hides the stage. Nothing is done once the room's views are torn down.
     */
    private void performKTVController() {
        if (voiceRoomUIController == null) {
            return;
        }
        // The controller is created only when none exists, so repeated title updates neither
        // create a second stage nor destroy a missing one.
        View stage = findViewById(R.id.voice_room_ktv_cl);
        if (VoiceRoomConfig.isIsKTV() && ktvUIController == null) {
            ktvUIController = new KTVUIController(this, findViewById(R.id.activity_voice_room_root_view));
            ktvUIController.registerEvent();
            stage.setVisibility(View.VISIBLE);
        } else if (!VoiceRoomConfig.isIsKTV() && ktvUIController != null) {
            ktvUIController.hideKtv();
            ktvUIController.destroy();
            ktvUIController = null;
            stage.setVisibility(View.GONE);
        }
    }

    private void showLive() {
        // A singer must get the microphone again. On a grant, polling restarts, audio is shown as
        // connected, and the song is restored for a small-window return or prepared and then
        // played. A denial raises OrbitError(-1). A non-singer takes the normal permission path
        // and resumes or restarts preparation if preparing.
        if (MusicCompanyConfig.isSing) {
            BluetoothPermissionUtil.getRequestPermissionConnect(VoiceRoomActivity.this, (result) -> {
                if (result) {
                    MainApplication.getInstance().getSocketEngineHelper().startPollMessage();
                    runOnUiThreadSafely(() -> {
                        changeNetWorkState(true);
                        if (VoiceRoomConfig.isIsComeInBySW()) {
                            MusicManager.Companion.getInstance().restorePlay(MusicCompanyConfig.lyricUrl);
                            MusicManager.Companion.getInstance().refreshTitle();
                        } else {
                            MusicManager.Companion.getInstance().prepareSong(MusicCompanyConfig.lyricUrl, () -> {
                                runOnUiThreadSafely(() -> {
                                    MusicManager.Companion.getInstance().playSong();
                                });
                            });
                        }
                    });
                } else {
                    RxToolKit.Emit(new OrbitError(-1));
                }
            });

        } else {
            requestPermission(false);
            if (MusicCompanyConfig.isPrepare) {
                if (VoiceRoomConfig.isIsComeInBySW()) {
                    MusicManager.Companion.getInstance().restorePrepare(MusicCompanyConfig.lyricUrl);
                    MusicManager.Companion.getInstance().refreshTitle();
                } else {
                    MusicManager.Companion.getInstance().prepareSong(MusicCompanyConfig.lyricUrl);
                }
            }
        }
        // Runs at once, before the permission callback completes, so the title may be refreshed
        // again afterwards.
        MusicManager.Companion.getInstance().refreshTitle();
    }

    private void changeWifiNetWhenSing(boolean connected) {
        // Only a singer's audio indicator follows game socket changes; other users keep theirs.
        if (MusicCompanyConfig.isSing) {
            changeNetWorkState(connected);
        }
    }

    private boolean isVoiceAudioOccupy() {
        // True while a KTV singer holds the microphone; in that state the normal permission
        // request and the permission-error dialog are skipped.
        return VoiceRoomConfig.isIsKTV() && MusicCompanyConfig.isSing;
    }

    private void refreshMarquee() {
        try {
            if (VoiceRoomConfig.isIsKTV()) {
                // The title refresh is posted with a 100 ms delay, and only in KTV rooms.
                runOnUiThreadSafely(() -> MusicManager.Companion.getInstance().refreshTitle(), 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void clearPlayMode() {
        // Removes the saved PLAY_MODE entry; onCreate calls this only on a fresh entry.
        SP.get().clear("PLAY_MODE");
    }

    /**
     * Logs the call, ignores a null Intent and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
