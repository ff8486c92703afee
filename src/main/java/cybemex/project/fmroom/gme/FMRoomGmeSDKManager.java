/*
 * Wraps the GME voice SDK for an FM room, covering entering and leaving the voice room, the
 * microphone and speaker, and playing song files as the room's accompaniment track behind the
 * IMusicPlayer interface. Every SDK call goes through the ITMGContext singleton bound to the
 * application context. Entering registers only the enter-room event with TMGCallbackDispatcher and
 * then calls Init and EnterRoom. The SDK's reply comes back through OnEvent, which swaps in
 * listeners for the in-room events and signals waiters with AudioServerEvent. Exiting calls
 * ExitRoom, and the exit event stops music, removes the listeners, uninitialises the SDK and runs
 * the stored exit callback. The play flags, the current track and needNext are shared by the play,
 * pause and stop methods and by stopMusic, which can move on to the next ranked song when a track
 * ends.
 */
package cybemex.project.fmroom.gme;

import cybemex.project.common.engine.OrbitEngineManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.gme.TMG.ITMGContext;
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;
import com.gme.av.sig.AuthBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cybemex.project.MainApplication;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.engine.event.GMECallback;
import cybemex.project.common.engine.gme.EnginePollHelper;
import cybemex.project.common.engine.gme.GmeEngineConfig;
import cybemex.project.common.engine.gme.IMusicPlayer;
import cybemex.project.common.engine.gme.TMGCallbackDispatcher;
import cybemex.project.common.engine.gme.TMGCallbackHelper;
import cybemex.project.common.engine.gme.TMGDispatcherBase;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.ServerEvent.AudioServerEvent;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.fmroom.event.FMEvent;
import cybemex.project.fmroom.event.FMEvent.FMDownLoadEvent;
import cybemex.project.fmroom.event.FMEvent.FMMusicEvent;
import cybemex.project.music.MusicStock;
import cybemex.project.music.daoentity.MusicInfo;
import cybemex.project.music.musiccompany.concrete.MusicState;

import org.greenrobot.eventbus.EventBus;

import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE;
import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES;

public class FMRoomGmeSDKManager implements TMGDispatcherBase, IMusicPlayer {

    private static final String TAG = "FMRoomGmeSDKManager";

    /**
     * Application context passed to every ITMGContext.GetInstance call, so the same SDK instance
     * is reached from every method.
     */
    private Context context = MainApplication.getInstance();
    /**
     * Gates toast(): the debug messages below are only shown as toasts when this is true.
     */
    private boolean debug = false;


    /**
     * Set by realEnter and cleared after a successful entry or by handleExitRoom; a failed entry
     * calls onFailure but leaves it set.
     */
    private GMEEnterCallback enterRoomCallback;
    /**
     * Stored by exitRoom and run at most once by handleExitRoom, which then clears it.
     */
    private Runnable exitRoomCallback;
    /**
     * Run by handleBeExitRoom on a disconnect; only handleExitRoom clears it, so it stays set
     * across disconnects.
     */
    private Runnable beExitRoomCallback;

    /**
     * One-shot runnables queued until the next successful entry, then drained by
     * handleEnterRoomSuccess.
     */
    private List<Runnable> enterSuccessCallbacks = new ArrayList<>();

    //播放器
    private MusicInfo music = null;
    /**
     * isPlay and isPause are set by play, pause and resume, and both are reset by stopMusic; exit
     * handling reads them to decide whether music must be stopped.
     */
    private boolean isPlay = false;
    private boolean isPause = false;
    /**
     * When true, stopMusic marks the current ranked song and may start the next one; play resets
     * it to true and stop or stopByServer overwrite it.
     */
    private boolean needNext = true;
    private IMusicPlayContext musicPlayContext;
    /**
     * positionRecord, musicRecord and isRecord hold a snapshot taken by record() and consumed once
     * by recover().
     */
    private long positionRecord = 0;
    private MusicInfo musicRecord = null;
    private boolean isRecord = false;

    public FMRoomGmeSDKManager(IMusicPlayContext musicPlayContext) {
        this.musicPlayContext = musicPlayContext;
    }

    @Override
    public boolean isPlay() {
        return isPlay;
    }

    @Override
    public boolean isPause() {
        return this.isPause;
    }

    @Override
    public String getPlayId() {
        // Returns an empty string when no track has been set; stopMusic uses this id to look up
        // ranked songs.
        return this.music != null ? this.music.obtainOnlyId() : "";
    }

    public void setBeExitRoomCallback(Runnable beExitRoomCallback) {
        this.beExitRoomCallback = beExitRoomCallback;
    }

    public void addEnterSuccessCallback(Runnable runnable) {
        // contains uses equals, so adding the same Runnable instance twice queues it once.
        if (!this.enterSuccessCallbacks.contains(runnable)) {
            this.enterSuccessCallbacks.add(runnable);
        }
    }

    /**
     * 进入GME房间
     *
     * @param roomID        房间的ID
     * @param roomType      房间的类型
     * @param useOtherMedia 为1时按媒体音量设置
     */
    public void enterRoom(String roomID, int roomType, int useOtherMedia, GMEEnterCallback enterRoomCallback) {
        // An existing room is left first, and the new entry starts from the exit callback, which
        // runs after the exit event arrives or at once when the SDK reports no room.
        if (isInGMERoom()) {
            PLog.d(TAG, "before enter room ,exit old room");
            this.exitRoom(() -> {
                realEnter(roomID, roomType, useOtherMedia, enterRoomCallback);
            });
        } else {
            realEnter(roomID, roomType, useOtherMedia, enterRoomCallback);
        }
    }

    private void realEnter(String roomID, int roomType, int useOtherMedia, GMEEnterCallback enterRoomCallback) {
        // The callback is stored before the checks below, so an empty room ID returns early
        // without ever calling it.
        this.enterRoomCallback = enterRoomCallback;
        FMRoomGmeSDKConfig config = new FMRoomGmeSDKConfig();
        config.roomType = String.valueOf(roomType);
        config.roomID = roomID;
        // Only the value 1 turns on media-volume mode; any other value, 0 included, leaves it off.
        config.forMedia = (useOtherMedia == 1);
        if (TextUtils.equals(config.indentifier, "0")) {
            PLog.d(TAG, "游客，自动添加uid");
            // nextInt(900000000) gives 0 to 899999999, and adding 100000000 gives 100000000 to
            // 999999999, so the generated identifier always has nine digits.
            config.indentifier = String.valueOf(new Random().nextInt(900000000) + 100000000);
        }
        PLog.d(TAG, "init Gme config: " + config.toString());
        EnginePollHelper.createEnginePollHelper();

        // The enter-room listener must be registered before EnterRoom, or the SDK's reply would
        // not reach OnEvent.
        addOuterListener();

        // The delegate is installed before Init, so SDK events are routed through the shared
        // dispatcher.
        ITMGContext.GetInstance(context).SetTMGDelegate(TMGCallbackDispatcher.getInstance().getItmgDelegate());
        // Integer.valueOf throws NumberFormatException on a non-numeric count, and this line sits
        // outside the try below.
        ITMGContext.GetInstance(context).SetRecvMixStreamCount(Integer.valueOf(config.maxMixCount));
        ITMGContext.GetInstance(context).SetAdvanceParams("SetSpeakerStreamType", config.speakerType);
        ITMGContext.GetInstance(context).SetAdvanceParams("TestEnv", "0");
        ITMGContext.GetInstance(context).SetAppVersion(config.appVersion);
        ITMGContext.GetInstance(context).Init(config.appid, config.indentifier);


        // In media mode the room type itself is passed to SetForceUseMediaVol, except for room
        // type "3", where nothing is set; any Error thrown by the SDK here is swallowed.
        if (config.forMedia) {
            try {
                if (!"3".equals(config.roomType)) {
                    ITMGContext.GetInstance(context).SetAdvanceParams("SetForceUseMediaVol", config.roomType);
                }
            } catch (Error error) {
            }
        } else {
            ITMGContext.GetInstance(context).SetAdvanceParams("SetForceUseMediaVol", "0");
        }

        // This check runs after Init, so the SDK is already initialised when an empty ID stops the
        // entry.
        if (TextUtils.isEmpty(config.roomID)) {
            ToastToolKit.showShort(R.string.str_music_player_roomid_empty_tips);
            return;
        }


        try {

            // Round-tripping through Long normalises the ID, so "00123" becomes "123"; a
            // non-numeric ID, or a non-numeric appid in the next call, throws
            // NumberFormatException, which the catch below reports with a toast.
            String onlyID = String.valueOf(Long.parseLong(config.roomID));
            byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(config.appid),
                    onlyID, config.indentifier, config.key);
            // EnterRoom only starts the entry; success or failure arrives later as the enter-room
            // event handled by handleEnterRoom.
            ITMGContext.GetInstance(context).EnterRoom(onlyID, Integer.valueOf(config.roomType), authBuffer);

        } catch (Exception e) {
            ReportEventUtils.reportError(e);
            ToastToolKit.showShort(R.string.str_music_player_gme_error);
        }


    }


    /**
     * In-room events are registered only after a successful entry, so before that OnEvent can
     * receive only the enter-room event.
     */
    private void addInnerListener() {
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVNET_TYPE_USER_UPDATE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, this);
    }


    private void removeInnerListener() {
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVNET_TYPE_USER_UPDATE, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, this);
        TMGCallbackDispatcher.getInstance().clear();
    }

    /**
     * The enter-room listener alone is registered by realEnter and removed by handleEnterRoom once
     * entry succeeds.
     */
    private void addOuterListener() {
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, this);
    }

    private void removeOuterListener() {
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, this);
    }


    /**
     * 退出GME房间
     */
    public void exitRoom(Runnable exitRoomCallback) {
        // The callback is stored before the mic and speaker are turned off, so handleExitRoom can
        // run it.
        this.exitRoomCallback = exitRoomCallback;
        closeMic();
        closeSpeaker();
        // Inside a room, ExitRoom leads to the exit event and handleExitRoom; otherwise no event
        // is expected, so handleExitRoom runs directly with null data, which it does not read, and
        // the callback runs synchronously.
        if (isInGMERoom()) {
            PLog.d(TAG, "exitRoom ...., exitRoomCallback = " + FMRoomGmeSDKManager.this.exitRoomCallback);
            absoluteExit();
        } else {
            PLog.d(TAG, "exitRoom, no inRoom, callback run");
            absoluteExit();
            handleExitRoom(null);
        }
    }

    /**
     * Calls ExitRoom without storing a callback or closing the mic and speaker.
     */
    public void absoluteExit() {
        ITMGContext.GetInstance(context).ExitRoom();
    }

    /**
     * 播放歌曲
     */
    public boolean play(String path) {
        // Succeeds only when StartAccompany returns 0; the volumes and needNext are applied
        // whether or not it succeeds.
        boolean result = ITMGContext.GetInstance(context).GetAudioEffectCtrl().StartAccompany(path, true, 1) == 0;
        changeAccompanyVolume(GmeEngineConfig.companyVolume);
        changeSpeakerVolume(150);
        needNext = true;
        if (result) {
            isPlay = true;
            isPause = false;
            EventBus.getDefault().post(new FMMusicEvent(FMEvent.PLAYING, music));
            // The LiveData value can be null before it is first set, so null counts as hidden.
            Boolean visible = musicPlayContext.isSongInfoVisible().getValue();
            if (visible == null) {
                visible = false;
            }
            // The id is the first non-empty of music_id, t_id and id; for example, empty music_id
            // with t_id "t9" gives "t9", and all empty gives "".
            String id = "";
            if (!TextUtils.isEmpty(music.getMusic_id())) {
                id = music.getMusic_id();
            } else if (!TextUtils.isEmpty(music.getT_id())) {
                id = music.getT_id();
            } else if (!TextUtils.isEmpty(music.getId())) {
                id = music.getId();
            }

            // Expects this.music to be set already, as playMusic does before calling play.
            musicPlayContext.sendStartSong(music.song_name, music.obtainOnlyId(), visible,
                    music.getAuthor_name(), music.getImg(), music.getSong_type(),
                    music.getSong_id(), id, music.getHash(), music.getPlay_url());
        }
        return result;
    }

    @Override
    public void playGmeMusic(MusicInfo music, GMECallback callback) {
        // This local shadows the context field and holds the room context, which may be null; in
        // that case the track plays directly.
        IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
        // When the room is not yet in GME, the room is asked to link and the song waits for the
        // AudioServerEvent that handleEnterRoom emits with action 1 on success.
        if (context != null && !context.getGMEManager().isInGMERoom()) {
            //这种情况，要通知房间去进
            context.linkGME();
            // Registered under this object's key; the first event of any action unregisters it, so
            // an action 0 event ends the wait without playing, and onDestroy also removes a
            // pending wait.
            RxToolKit.Build(this, ServerEvent.AudioServerEvent.class).action((AudioServerEvent t) -> {
                Utils.runSafely(() -> {
                    if (t.getAction() == 1) {
                        // The callback fires only when playback starts; on failure it is never
                        // called.
                        if (playMusic(music)) {
                            callback.onSuccess();
                        }
                    }
                    RxToolKit.UnRegister(this);
                });
            }).register();
        } else {
            if (playMusic(music)) {
                callback.onSuccess();
            }
        }
    }

    public boolean playMusic(MusicInfo music) {
        PLog.d(TAG, "playFM music = " + music);
        // A null file ends with a toast and false, and the current track is left unchanged.
        File file = FileToolKit.loadFMFile2Mp3(music.play_url);
        if (file != null) {
            //这里的本地路径有时候可能会带file://的前缀导致播放崩溃
            String path = file.getAbsolutePath();
            Uri uri = Uri.parse(path);
            if (TextUtils.equals("file", uri.getScheme())) {
                path = uri.getPath();
            }
            PLog.d(TAG, "playFM path = " + path);
            try {
                // The track is stored before play, because play's events and sendStartSong read
                // this.music; it stays set even if play fails.
                this.music = music;
                musicPlayContext.refreshMusic(music);
                boolean start = play(path);
                PLog.d(TAG, "playFM start = " + start);
                return start;
            } catch (Error error) {
                error.printStackTrace();
                ToastToolKit.showShort(R.string.str_music_tip_not_support);
                PLog.d(TAG, "error occur when start company:" + error.getMessage());
                return false;
            }
        } else {
            ToastToolKit.showShort(R.string.str_file_wrong);
            return false;
        }
    }


    /**
     * A paused track is not recorded, because isPlay is false while paused.
     */
    public void record() {
        if (isPlay()) {
            this.positionRecord = this.getCurrentPosition();
            this.musicRecord = this.music;
            this.isRecord = true;
        }
    }

    /**
     * Replays the recorded track through playGmeMusic and, once it starts, seeks to the saved
     * millisecond position and posts it as playing; isRecord is cleared either way, so each record
     * allows at most one recover.
     */
    public void recover() {
        if (isRecord) {
            if (this.musicRecord != null) {
                playGmeMusic(this.musicRecord, () -> {
                    ITMGContext.GetInstance(context).GetAudioEffectCtrl().
                            SetAccompanyFileCurrentPlayedTimeByMs(this.positionRecord);
                    this.music.state = MusicState.Companion.getSTATE_PLAY_ING();
                    EventBus.getDefault().post(new FMDownLoadEvent(this.music,
                            -1, FMEvent.PLAYING));
                });
            }
        }
        isRecord = false;
    }

    @Override
    public boolean stop(boolean needNext) {
        // Differs from stopByServer only in also calling sendStopSong; neither resets isPlay or
        // isPause, which happens in stopMusic.
        musicPlayContext.refreshMusic(null);
        musicPlayContext.sendStopSong(needNext);
        try {
            // needNext is saved before stopping so that a later stopMusic knows whether to advance
            // to the next ranked song.
            this.needNext = needNext;
            return ITMGContext.GetInstance(context).GetAudioEffectCtrl().StopAccompany(1) == 0;
        } catch (Exception e) {
            PLog.d(TAG, "error occur when gme stop, error is: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean stopByServer(boolean needNext) {
        musicPlayContext.refreshMusic(null);
        try {
            this.needNext = needNext;
            return ITMGContext.GetInstance(context).GetAudioEffectCtrl().StopAccompany(1) == 0;
        } catch (Exception e) {
            PLog.d(TAG, "error occur when gme stop, error is: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void interrupt() {

    }

    @Override
    public boolean pause() {

        try {
            // The flags, the PAUSE event and sendStopSong all happen before the SDK call, so they
            // take effect even when PauseAccompany fails or throws.
            this.isPlay = false;
            this.isPause = true;
            EventBus.getDefault().post(new FMMusicEvent(FMEvent.PAUSE, music));
            musicPlayContext.sendStopSong(false);
            return ITMGContext.GetInstance(context).GetAudioEffectCtrl().PauseAccompany() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            PLog.d(TAG, "error occur when gme pause, error is: " + e.getMessage());
            return false;
        }
    }


    @Override
    public boolean resume() {
        // Like pause, the flags and the RESUME event are set before the SDK call; the id for
        // sendStartSong is picked in the same order as in play.
        try {
            this.isPlay = true;
            this.isPause = false;
            EventBus.getDefault().post(new FMEvent.FMMusicEvent(FMEvent.RESUME, music));
            Boolean visible = musicPlayContext.isSongInfoVisible().getValue();
            if (visible == null) {
                visible = false;
            }
            String id = "";
            if (!TextUtils.isEmpty(music.getMusic_id())) {
                id = music.getMusic_id();
            } else if (!TextUtils.isEmpty(music.getT_id())) {
                id = music.getT_id();
            } else if (!TextUtils.isEmpty(music.getId())) {
                id = music.getId();
            }
            musicPlayContext.sendStartSong(music.song_name, music.obtainOnlyId(), visible,
                    music.getAuthor_name(), music.getImg(), music.getSong_type(),
                    music.getSong_id(), id, music.getHash(), music.getPlay_url());
            return ITMGContext.GetInstance(context).GetAudioEffectCtrl().ResumeAccompany() == 0;
        } catch (Exception e) {
            PLog.d(TAG, "error occur when gme resume, error is: " + e.getMessage());
            return false;
        }
    }

    /**
     * 暂停游戏的全部声音
     */
    public void pauseAll() {
        ITMGContext.GetInstance(context).Pause();
    }

    /**
     * Records this GME room as the one the app's audio engine is in, as the music company does when
     * it enters GME.
     */
    public void startRecord(String roomId) {
        OrbitEngineManager.INSTANCE.recordEnterGme(roomId);
    }

    /**
     * 打开麦克风，同时提高音量
     */
    public void openMic() {
        // Acts only when the mic state reads 0, and then also reapplies the configured mic volume.
        if (isMicClose()) {
            ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioSend(true);
            changeMicVolume(GmeEngineConfig.mic);
        }
    }

    /**
     * 关闭麦克风
     */
    public void closeMic() {
        try {
            // The SDK is only told to stop sending when the mic is open; any exception is logged
            // and swallowed.
            if (!isMicClose()) {
                ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioSend(false);
            }
        } catch (Exception e) {
            PLog.d(TAG, "error occur when gme close mic, error is: " + e.getMessage());
        }
    }

    /**
     * 麦克风是否关闭
     *
     * @return true 关闭 false 打开
     */
    public boolean isMicClose() {
        // State 0 is the closed state for this method and openMic, and getMicState returns the raw
        // value.
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicState() == 0;
    }

    /**
     * 打开扬声器，同时恢复音量
     */
    public void openSpeaker() {
        // Uses the same speaker volume of 150 that play sets.
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioRecv(true);
        ITMGContext.GetInstance(context).GetAudioCtrl().SetSpeakerVolume(150);
    }

    public void closeSpeaker() {
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioRecv(false);
    }

    @Override
    public void seek(long millions) {
        // The position is in milliseconds; the return code is only logged.
        int code = ITMGContext.GetInstance(context).GetAudioEffectCtrl().
                SetAccompanyFileCurrentPlayedTimeByMs(millions);
        PLog.d(TAG, "seek to " + millions + ", code = " + code);
    }

    @Override
    public void changeMicVolume(int vol) {
        ITMGContext.GetInstance(context).GetAudioCtrl().SetMicVolume(vol);
        PLog.d(TAG, "changeMicVolume, volume = " + vol);
    }

    public void changeSpeakerVolume(int vol) {
        ITMGContext.GetInstance(context).GetAudioCtrl().SetSpeakerVolume(vol);
        PLog.d(TAG, "changeSpeakerVolume, volume = " + vol);
    }

    @Override
    public void changeAccompanyVolume(int vol) {
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyVolume(vol);
        PLog.d(TAG, "changeAccompanyVolume, volume = " + vol);
    }

    public int getMicVolume() {
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicVolume();
    }

    public int getMicState() {
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicState();
    }

    /**
     * 是否进入GME房间
     */
    public boolean isInGMERoom() {
        // Asks the SDK directly rather than any local flag, so it reflects entries and exits made
        // through any path.
        return ITMGContext.GetInstance(context).IsRoomEntered();
    }

    public void onDestroy() {
        // Removes every RxToolKit registration keyed by this object, including a playGmeMusic wait
        // that is still pending.
        RxToolKit.UnRegister(this);
    }

    @Override
    public long getCurrentPosition() {
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().GetAccompanyFileCurrentPlayedTimeByMs();
    }

    @Override
    public long getMusicMaxLength() {
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().GetAccompanyFileTotalTimeByMs();
    }

    public int setVoiceType(int voiceType) {
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetVoiceType(voiceType);
    }

    //开启房间分享
    public boolean startShareRoom(String roomId, String uid) {
        // Succeeds only when the SDK returns 0; null is passed as the third argument.
        int code = ITMGContext.GetInstance(context).GetRoom().StartRoomSharing(roomId, uid, null);
        PLog.d(TAG, "startShareRoom, roomId:" + roomId + "uid:" + uid + ", code: " + code);
        return code == 0;
    }

    //关闭房间分享
    public boolean stopShareRoom() {
        int code = ITMGContext.GetInstance(context).GetRoom().StopRoomSharing();
        PLog.d(TAG, "stopShareRoom, code: " + code);
        return code == 0;
    }

    public int getRoomType() {
        return ITMGContext.GetInstance(context).GetRoom().GetRoomType();
    }


    @Override
    public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
        // Which branches can run depends on what is registered: only enter-room before a
        // successful entry, and the six in-room events after it.
        if (ITMG_MAIN_EVENT_TYPE_ENTER_ROOM == eventType) {
            handleEnterRoom(data);
        } else if (ITMG_MAIN_EVENT_TYPE_EXIT_ROOM == eventType) {
            handleExitRoom(data);
        } else if (ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT == eventType) {
            handleBeExitRoom(data);
        } else if (ITMG_MAIN_EVNET_TYPE_USER_VOLUMES == eventType) {
            handleChangeVolumes(data);
        } else if (ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH == eventType) {
            handleAccompanyFinish(data);
        } else if (ITMG_MAIN_EVNET_TYPE_USER_UPDATE == eventType) {
            handleUserUpdate(data);
        } else if (ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE == eventType) {
            handleChangeRoomType(data);
        }
    }

    private void handleChangeVolumes(Intent data) {

    }

    private void handleEnterRoom(Intent data) {
        // errorCode 0 means success; any other code takes the failure branch with the SDK's
        // message.
        int errorCode = TMGCallbackHelper.ParseIntentParams2(data).nErrCode;
        String errorMsg = TMGCallbackHelper.ParseIntentParams2(data).strErrMsg;
        if (errorCode == 0) {
            // The in-room listeners are added before the enter-room listener is removed.
            addInnerListener();
            removeOuterListener();

            ReportEventUtils.reportFMRoomGMEEnterSuccess();
            ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioCaptureDevice(true);
            ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioPlayDevice(true);
            openSpeaker();
            changeMicVolume(GmeEngineConfig.mic);
            // Action 1 releases any playGmeMusic that is waiting for the room to be linked.
            RxToolKit.Emit(new AudioServerEvent(1));
            toast("进入GME成功");
            PLog.d(TAG, "enter gme room success");
            // Cleared after success so it fires once; on failure it is left set.
            if (enterRoomCallback != null) {
                enterRoomCallback.onSuccess();
                enterRoomCallback = null;
            }
            // Queued runnables run after the entry callback.
            handleEnterRoomSuccess();
        } else {
            toast("进入GME失败");
            ReportEventUtils.reportFMRoomGMEEnterFailure();
            if (enterRoomCallback != null) {
                enterRoomCallback.onFailure(errorMsg);
            }
            PLog.d(TAG, "enter gme room failure, code is: " + errorCode + ", msg is: " + errorMsg);
        }
    }

    private void handleExitRoom(Intent data) {
        toast("退出GME成功");
        //为了防止某一种情况没有停歌清空数据就没有stop消息
        if (this.isPlay() || this.isPause()) {
            stopMusic(true);
        }
        // Listeners are removed before Uninit; the next realEnter registers the enter-room
        // listener again.
        removeInnerListener();
        RxToolKit.Emit(new AudioServerEvent(0));
        ReportEventUtils.reportFMRoomGMELeave();
        // Both callbacks are cleared before exitRoomCallback runs, so an enterRoom started from it
        // (as enterRoom's own exit-then-enter does) keeps its fresh enterRoomCallback.
        enterRoomCallback = null;
        beExitRoomCallback = null;
        PLog.d(TAG, "exit room success");
        ITMGContext.GetInstance(context).Uninit();
        if (exitRoomCallback != null) {
            exitRoomCallback.run();
            exitRoomCallback = null;
        }
    }

    /**
     * A disconnect does the same stop and cleanup as a normal exit but runs beExitRoomCallback
     * instead, and it clears neither callback.
     */
    private void handleBeExitRoom(Intent data) {
        toast("被迫退出GME成功");
        ReportEventUtils.reportFMRoomGMELeaveBe();
        if (this.isPlay() || this.isPause()) {
            stopMusic(true);
        }
        removeInnerListener();
        RxToolKit.Emit(new AudioServerEvent(0));
        PLog.d(TAG, "be exit room success");
        ITMGContext.GetInstance(context).Uninit();
        if (beExitRoomCallback != null) {
            beExitRoomCallback.run();
        }
    }

    private void handleOpenMic(Intent data) {
        int errorCode = TMGCallbackHelper.ParseAudioDeviceInfoIntent(data).nErrCode;
        if (errorCode == 0) {
            toast("打开麦克风成功");
            PLog.d(TAG, "open mic success");
        } else {
            toast("打开麦克风失败");
            PLog.d(TAG, "open mic failure");
        }
    }

    private void handleCloseMic(Intent data) {
        int errorCode = TMGCallbackHelper.ParseAudioDeviceInfoIntent(data).nErrCode;
        if (errorCode == 0) {
            toast("关闭麦克风成功");
            PLog.d(TAG, "close mic success");
        } else {
            toast("关闭麦克风失败");
            PLog.d(TAG, "close mic failure");
        }
    }

    private void handleOpenSpeaker(Intent data) {
        int errorCode = TMGCallbackHelper.ParseAudioDeviceInfoIntent(data).nErrCode;
        if (errorCode == 0) {
            toast("打开扬声器成功");
            PLog.d(TAG, "open speaker success");
        } else {
            toast("打开扬声器失败");
            PLog.d(TAG, "open speaker failure");
        }
    }

    private void handleCloseSpeaker(Intent data) {
        int errorCode = TMGCallbackHelper.ParseAudioDeviceInfoIntent(data).nErrCode;
        if (errorCode == 0) {
            toast("关闭扬声器成功");
            PLog.d(TAG, "close speaker success");
        } else {
            toast("关闭扬声器失败");
            PLog.d(TAG, "close speaker failure");
        }
    }

    /**
     * A track that reaches its end goes through stopMusic with isExit false, so it may move on to
     * the next ranked song.
     */
    private void handleAccompanyFinish(Intent data) {
        PLog.d(TAG, "handleAccompanyFinish");
        this.stopMusic(false);
    }

    /**
     * Resets both flags and posts STOP. When needNext is true, the current song's ranked entry is
     * marked down-ranked and, unless the room is being left, the next ranked song is marked
     * playing and started with an empty callback. After stop(false), only the STOP event is
     * posted.
     */
    private void stopMusic(boolean isExit) {
        this.isPlay = false;
        this.isPause = false;
        EventBus.getDefault().post(new FMMusicEvent(FMEvent.STOP, music));
        if (needNext) {
            // this.music still holds the finished track here, so the id names the song that just
            // ended.
            String id = getPlayId();
            MusicInfo info = MusicStock.INSTANCE.getRankMusic(id);
            if (info != null) {
                info.state = MusicState.Companion.getSTATE_DOWN_RANKED();
                EventBus.getDefault().post(new FMDownLoadEvent(info,
                        0, FMEvent.STOP));
            }
            if (!isExit) {
                // Returns null when no song follows, and playback then just ends.
                MusicInfo next = MusicStock.INSTANCE.getNextRankMusic(id);
                if (next != null) {
                    next.state = MusicState.Companion.getSTATE_PLAY_ING();
                    MusicStock.INSTANCE.refreshMusic(next);
                    EventBus.getDefault().post(new FMDownLoadEvent(next,
                            -1, FMEvent.PLAYING));
                    playGmeMusic(next, () -> {
                    });
                }
            }
        }
    }

    private void handleUserUpdate(Intent data) {
        // Event IDs 1, 2, 5 and 6 are logged with the messages shown; any other ID only logs the
        // user list.
        int eventId = data.getIntExtra("event_id", 0);
        String[] user = data.getStringArrayExtra("user_list");
        if (eventId == 1)
            PLog.d(TAG, "somebody enter room...");
        else if (eventId == 2)
            PLog.d(TAG, "somebody exit room...");
        else if (eventId == 5)
            PLog.d(TAG, "somebody send audio...");
        else if (eventId == 6)
            PLog.d(TAG, "somebody stop send audio...");

        PLog.d(TAG, "total user: " + user.length);
        for (String user1 : user) {
            PLog.d(TAG, user1 + " ");
        }
    }

    private void handleChangeRoomType(Intent data) {
        String errMsg = data.getStringExtra("error_info");
        data.getIntExtra("sub_event_type", 0);
        PLog.d(TAG, "room type changed, info is " + errMsg);
    }

    private void handleEnterRoomSuccess() {
        try {
            // The queue is copied and cleared before any runnable runs, so a runnable that adds a
            // callback queues it for the next entry; an exception stops the rest, which are
            // dropped because the list is already empty.
            int length = this.enterSuccessCallbacks.size();
            Runnable[] runnables = new Runnable[length];
            this.enterSuccessCallbacks.toArray(runnables);
            this.enterSuccessCallbacks.clear();
            PLog.d(TAG, "length:" + length);
            for (int i = 0; i < length; i++) {
                Runnable runnable = runnables[i];
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void toast(String msg) {
        // Toasts appear only when debug is true; otherwise the message is discarded.
        if (debug) {
            ToastToolKit.showShort(msg);
        }
    }
}
