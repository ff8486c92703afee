/*
 * Keeps a voice room running while it is shown as a small floating window. A lazily created
 * singleton registers itself with the voice server message handler and with RxToolKit in init. It
 * then reacts to seat, join, leave and karaoke messages by emitting view and small-window events.
 * Most membership messages go through notifyToUpdateHead, which either asks the window to close or
 * pushes the room master's avatar to it. Karaoke state is read from static fields in
 * VoiceRoomConfig and MusicCompanyConfig to decide whether to resume, replay or stop a song.
 * Teardown runs leaveRoom, shuts the game and audio sockets, and ends in audioShutDownCallback,
 * which clears the singleton so the next getInstance builds a fresh one.
 */
package cybemex.project.voice.manager;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;

import java.util.List;

import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.SmallWindowEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.minigame.event.MiniGameLaunchFinishEvent;
import cybemex.project.music.musiccompany.concrete.MusicManager;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.music.musiccompany.event.MusicEvent;
import cybemex.project.music.musiccompany.model.PrepareSingBean;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.lobby.api.LobbyRoomSocketHelper;
import cybemex.project.voice.lobby.data.LobbyDataStock;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.utils.PositionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SW means SmallWindow
 */
public class SWStyleManager extends AbstractSocketMessageHandler {

    /**
     * Shared instance; audioShutDownCallback and clearSW set it to null, so a later getInstance
     * creates and registers a new one.
     */
    private static SWStyleManager instance;
    /**
     * Token given to init and passed to the game socket manager's ShutDown during teardown; empty
     * until init runs.
     */
    private String engineToken = "";
    /**
     * Reason sent with the lobby leave message; stays empty unless a mini game launch sets it to
     * play_game first.
     */
    private String leaveType = "";

    /**
     * Creates the instance on first use without locking; because the constructor registers with
     * EventBus, each new instance subscribes as it is built.
     */
    public static SWStyleManager getInstance() {
        if (instance == null) {
            instance = new SWStyleManager();
        }
        return instance;
    }

    private SWStyleManager() {
        // Registering here lets onKtvExit and onLobbyDestoryEvent receive events as soon as the
        // instance exists, even before init.
        EventBus.getDefault().register(this);
    }

    /**
     * Full teardown. leaveRoom first notifies the bridge and lobby and drops all subscriptions,
     * then gaming state and room config are reset and both sockets are shut down. The audio
     * shutdown takes audioShutDownCallback as its completion, so the final cleanup waits until the
     * audio side reports it is done.
     */
    public void destroyRoom() {
        leaveRoom();

        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this);
        GlobalUserState.getGlobalState().setGaming(false);
        VoiceRoomConfig.clearConfig();
        VoiceRoomGameSocketManager.getInstance().ShutDown(engineToken);
        VoiceRoomAudioSocketManager.getInstance().ShutDown(() -> audioShutDownCallback());
        VoiceRoomDataSourceManager.getInstance().destroy();
        LobbyDataStock.getInstance().destroy();
    }

    /**
     * Announces the leave through the bridge and the lobby socket with the current leaveType,
     * reports it and releases karaoke state. It then unregisters from both RxToolKit and EventBus,
     * so no further room events reach this instance.
     */
    public void leaveRoom() {
        UnifiedBridgeHelper.SendLeaveAudioRoomAction();
        LobbyRoomSocketHelper.INSTANCE.sendLeave(leaveType);
        ReportEventUtils.reportGameLeaveIsGaming();
        quitMusic();
        RxToolKit.UnRegister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run after getInstance for server messages to arrive here. It registers this as a UI
     * handler and adds two RxToolKit listeners keyed by this instance, which leaveRoom and clearSW
     * remove with RxToolKit.UnRegister(this).
     */
    public void init(String engineToken) {
        this.engineToken = engineToken;

        VoiceServerMessageHandler.getInstance().registerUIHandler(this);
        // A destroy request coming from the small window runs the full destroyRoom sequence.
        RxToolKit.Build(this, SmallWindowEvent.DestroyRoomFromSwEvent.class)
                .action(event -> {
                    destroyRoom();
                }).register();


        //房间化音频重连
        RxToolKit.Build(this, ServerResponseEvent.class)
                .action(event -> {
                    try {
                        // Only audio server responses are handled; every other response returns at
                        // once.
                        if (!event.isAudio()) return;
                        int code = event.code;
                        if (TextUtils.equals(event.type, "reconnect")) {
                            if (code == 1032) {
                                //房间化重连返回1032时销毁小窗
                                RxToolKit.Emit(new SmallWindowEvent.NotifyDesTorySW());
                            }
                        }
                    } catch (Exception e) {
                        // Errors inside the listener are reported and printed instead of escaping
                        // into RxToolKit.
                        ReportEventUtils.reportError(e);
                        e.printStackTrace();
                    }
                }).register();
    }

    /**
     * Runs once the audio socket has finished shutting down. It tells listeners the voice engine
     * is released, destroys the server message handler and the audio socket manager, and clears
     * personal data before dropping the singleton.
     */
    private void audioShutDownCallback() {
        RxToolKit.Emit(new SmallWindowEvent.VoiceEngineReleasedEvent());
        VoiceServerMessageHandler.getInstance().destroy();
        VoiceRoomGameSocketManager.getInstance().ShutDown(engineToken);
        VoiceRoomAudioSocketManager.getInstance().destroy();
        PersonalDataHelper.setPersonalData(null);

        instance = null;
    }

    /**
     * Lighter exit than destroyRoom: it only detaches this instance from messages and both event
     * buses and drops the singleton. Sockets, room config and music state are left untouched.
     */
    public void clearSW() {
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this);
        RxToolKit.UnRegister(this);
        EventBus.getDefault().unregister(this);


        instance = null;
    }

    @Override
    public void handleJoin(VoiceMessageBean originData) {
        // Any exception from the music manager while refreshing the title is caught and printed,
        // so it cannot stop message handling.
        notifyToUpdateHead();

        try {
            //K歌的话需要刷新标题
            if (VoiceRoomConfig.isIsKTV()) {
                MusicManager.Companion.getInstance().refreshTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleForceSeat(VoiceMessageBean originData) {
        notifyToUpdateHead();
    }

    @Override
    public void handleUpSeat(VoiceMessageBean originData) {
        // After a seat change, the karaoke controls follow the current user's role. The master
        // gets the next button and boot when a song is prepared but not authorized, or only the
        // boot while singing. Anyone else has both hidden, and rooms that are not karaoke only get
        // the head refresh.
        notifyToUpdateHead();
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
                MusicManager.Companion.getInstance().hideBoot();
            }
        }
    }


    @Override
    public void handleUpdateConfig(VoiceMessageBean originData) {
        // Emits the same SpeakViewEvent(1) that the unspeak, down-seat and change-state handlers
        // emit, here whenever the current user is off seat after a config update.
        if (!PositionHelper.isUpSeat()) {
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        }

    }

    @Override
    public void handleUnSpeak(VoiceMessageBean originData) {
        // optInt returns 0 when the payload has no position, so a missing field is checked as
        // position 0.
        int position = originData.payload.optInt("position");
        if (PositionHelper.isSelfPosition(position)) {
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        }
    }

    @Override
    public void handleDownSeat(VoiceMessageBean originData) {
        // optString returns an empty string when user_id is absent, which is then passed to the
        // self check.
        String userId = originData.payload.optString("user_id");
        if (PositionHelper.isSelf(userId)) {
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        }
    }

    @Override
    public void handleChangeState(VoiceMessageBean originData) {
        String state = originData.payload.optString("state");
        // The position comes from RoomSocketEngineHelper rather than optInt. The event fires only
        // for the user's own seat, and only when its state is limit or empty.
        int position = RoomSocketEngineHelper.getPositionFromJSON(originData.payload);
        if (PositionHelper.isSelfPosition(position)) {
            if (TextUtils.equals("limit", state)) {
                RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
            } else if (TextUtils.equals("", state) || TextUtils.isEmpty(state)) {
                RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
            }
        }
    }

    @Override
    public void handleLeave(VoiceMessageBean originData) {
        notifyToUpdateHead();
    }

    @Override
    public void handleKickOut(VoiceMessageBean originData) {
        notifyToUpdateHead();
    }

    @Override
    public void handleChangeRoomOwner(VoiceMessageBean originData) {
        notifyToUpdateHead();
    }

    @Override
    public void handleRestoreRoom(VoiceMessageBean originData) {
        // When singing, a paused song resumes if the user can sing. Otherwise the song is stopped,
        // re-prepared from lyricUrl and played when preparation calls back. When not singing,
        // music stops and a prepared song is re-prepared; rooms that are not karaoke release music
        // entirely.
        notifyToUpdateHead();

        //恢复成K歌类型的声音类房间
        if (VoiceRoomConfig.isIsKTV()) {
            MusicManager.Companion.getInstance().refreshTitle();
            //K歌中
            if (MusicCompanyConfig.isSing) {
                if (MusicCompanyConfig.isPause && PositionHelper.canSing()) {
                    //暂停的K歌房间，恢复到可以唱歌的位置，继续唱歌
                    MusicManager.Companion.getInstance().resume();
                } else {
                    if (OrbitEngineManager.INSTANCE.isGme()) {
                        // The prepare step and the play step are each posted through safeHandler,
                        // so both run from the handler rather than inside the message or prepare
                        // callback.
                        safeHandler.postSafely(() -> {
                            MusicManager.Companion.getInstance().stop();
                            MusicManager.Companion.getInstance().prepareSong(
                                    MusicCompanyConfig.lyricUrl,
                                    () -> {
                                        safeHandler.postSafely(() -> {
                                            MusicManager.Companion.getInstance().playSong();
                                        });
                                    });
                        });
                    } else {
                        // On the non-GME path the audio socket must finish shutting down before
                        // the replay, so the replay starts from the shutdown callback.
                        VoiceRoomAudioSocketManager.getInstance().ShutDown(() -> {
                            safeHandler.postSafely(() -> {
                                MusicManager.Companion.getInstance().stop();
                                MusicManager.Companion.getInstance().prepareSong(
                                        MusicCompanyConfig.lyricUrl,
                                        () -> {
                                            safeHandler.postSafely(() -> {
                                                MusicManager.Companion.getInstance().playSong();
                                            });
                                        });
                            });
                        });
                    }
                }
            } else {
                MusicManager.Companion.getInstance().stop();
                if (MusicCompanyConfig.isPrepare) {
                    MusicManager.Companion.getInstance().prepareSong(
                            MusicCompanyConfig.lyricUrl);
                }
            }
        } else {
            quitMusic();
        }

    }

    /**
     * Clears karaoke config before destroying the music manager. Failures are printed and
     * swallowed so that leaving or restoring a room continues.
     */
    private void quitMusic() {
        try {
            MusicCompanyConfig.destroy();
            MusicManager.Companion.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the current user in the room data. If the user is absent or has no id, it emits the
     * speak event and asks the small window to close. Otherwise it emits the speak event when the
     * user is off seat, then sends the avatar of the first online user at the master position as
     * the head image. If no user matches, no head event is sent.
     */
    private void notifyToUpdateHead() {
        EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
        if (user == null || TextUtils.isEmpty(user.id)) {
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
            RxToolKit.Emit(new SmallWindowEvent.NotifyDesTorySW());
        } else {
            if (!PositionHelper.isUpSeat()) {
                RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
            }
            List<EnterRoomResult.EnterRoomUserItem> items = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
            for (EnterRoomResult.EnterRoomUserItem item : items) {
                if (item != null && PositionHelper.isMaster(item.position)) {
                    SmallWindowEvent.NotifySWChangeHead event = new SmallWindowEvent.NotifySWChangeHead();
                    event.headImgUrl = item.avatar;
                    RxToolKit.Emit(event);
                    break;
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Only drops the EventBus subscription; RxToolKit listeners and the UI handler
        // registration stay until leaveRoom or clearSW.
        EventBus.getDefault().unregister(this);
    }


    private static final String TAG = "SWStyleManager";

    @Override
    public void handlePrepareSing(VoiceMessageBean originData) {
        PLog.e(TAG, "handlePrepareSing.." + originData);
        // The payload is parsed only to check whether a song is present; the song is then prepared
        // from MusicCompanyConfig.lyricUrl, not from the parsed bean.
        PrepareSingBean prepareSingBean = GsonHelper.parseJsonToBean(originData.payload.toString(), PrepareSingBean.class);
        MusicManager.Companion.getInstance().refreshTitle();
        if (prepareSingBean.getSong() != null) {
            MusicManager.Companion.getInstance().prepareSong(
                    MusicCompanyConfig.lyricUrl
            );
        }
    }

    @Override
    public void handleAuthorizeSing(VoiceMessageBean originData) {
        // Only authorize events with isMessage set reset the prepare state.
        if (originData.isMessage) {
            MusicManager.Companion.getInstance().resetPrepare();
        }
    }

    @Override
    public void handleStartSing(VoiceMessageBean originData) {
        try {
            // Nothing starts while the engine is shutting down. With GME the song plays directly;
            // otherwise the audio socket switches first and playback starts from its callback.
            // Exceptions are logged, not rethrown.
            if (OrbitEngineManager.INSTANCE.isShuting()) return;

            if (OrbitEngineManager.INSTANCE.isGme()) {
                safeHandler.postSafely(() -> {
                    MusicManager.Companion.getInstance().playSong();
                });
            } else {
                VoiceRoomAudioSocketManager.getInstance().switchAudio(() -> {
                    safeHandler.postSafely(() -> {
                        MusicManager.Companion.getInstance().playSong();
                    });
                });
            }
        } catch (Exception e) {
            PLog.e(TAG, "error when push stream: " + e.getMessage());
        }
    }

    /**
     * Ktv 退出事件，如果不在K歌状态，则重新启动语音房音频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKtvExit(MusicEvent.ExitKTVRoomEvent event) {
        // Restarts voice room audio with the room's stored audio config, but only when the room is
        // not a KTV room that is currently singing.
        if (!isVoiceAudioOccupy()) {
            VoiceRoomAudioConfigBean voiceRoomAudioConfigBean = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
            VoiceRoomAudioSocketManager.getInstance().Start(voiceRoomAudioConfigBean);
        }
    }

    /**
     * 游戏房间化
     *
     * @param event 启动游戏
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLobbyDestoryEvent(MiniGameLaunchFinishEvent event) {
        // Runs on an EventBus background thread. Setting leaveType before emitting the destroy
        // notice means a leave sent after this carries play_game.
        leaveType = "play_game";
        RxToolKit.Emit(new SmallWindowEvent.NotifyDesTorySW());
    }

    /**
     * K歌房验证
     *
     * @return 是否是K歌状态
     */
    private boolean isVoiceAudioOccupy() {
        return VoiceRoomConfig.isIsKTV() && MusicCompanyConfig.isSing;
    }

}
