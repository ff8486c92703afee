/*
 * Wraps the GME voice SDK (ITMGContext) in one process-wide object that enters and leaves voice
 * rooms and controls the mic, speaker, accompaniment playback, push-to-talk (PTT) recording,
 * accompaniment recording, room switching and room sharing. Entering is asynchronous. enterRoom
 * leads to realEnter, which calls init and then EnterRoom, and the ENTER_ROOM event is then
 * delivered through TMGCallbackDispatcher to OnEvent and handleEnterRoom. Only after a successful
 * enter are the other event types registered, and they are removed again on exit or disconnect.
 * Most callback lists are one-shot: each is snapshotted, cleared and run when its event arrives.
 * Results are also broadcast as EventBus and RxToolKit events.
 */
package cybemex.project.common.engine.gme;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.gme.TMG.ITMGContext;
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;
import com.gme.TMG.advance.ITMGAudioRecordCtrl;
import com.gme.av.sig.AuthBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;

import cybemex.project.MainApplication;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.music.musiccompany.event.MusicEvent;
import cybemex.project.voice.config.VoiceRoomConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives SDK events through OnEvent because it registers itself with TMGCallbackDispatcher for
 * each event type it handles.
 */
public class GmeEngineManager implements TMGDispatcherBase, GmeTimeSlap {
    private static final String TAG = "GmeEngineManager";
    /**
     * Created lazily by getGmeEngine and never replaced, so every caller shares the same callback
     * lists, config and timers.
     */
    private static GmeEngineManager mGmeEngine;
    /**
     * Application context from MainApplication, passed to every ITMGContext.GetInstance call.
     */
    private Context context = MainApplication.getInstance();
    /**
     * Replaced by init only when a non-null config is passed. realEnter and switchRoom read it, so
     * it must have been set through setConfig, init or enterRoom before either runs.
     */
    private GmeEngineConfig config;
    /**
     * Callback of the latest enterRoom call; handleEnterRoom invokes it, and exit and disconnect
     * set it to null.
     */
    private GMEEnterCallback enterRoomCallback;
    /**
     * One-shot runnables that handleEnterRoomSuccess drains after the next successful enter.
     */
    private List<Runnable> enterCallbacks;
    /**
     * Run and cleared on a normal exit; cleared without running when the room disconnects.
     */
    private List<Runnable> exitRoomCallback;
    /**
     * Run and cleared when the room disconnects; cleared without running on a normal exit.
     */
    private List<Runnable> beExitRoomCallback;
    /**
     * One-shot; handleCompanyCallback runs and removes them on accompaniment finish, exit or
     * disconnect.
     */
    private List<GmeMusicFinishCallback> musicFinishCallback;
    /**
     * Built without a comparator, so offered callbacks must be Comparable. The for-each in
     * handleChangeVolumes uses the queue's iterator, which does not follow priority order.
     */
    private PriorityQueue<GmeVolumeChangeCallback> volumeChangeCallbacks;
    /**
     * One-shot listeners for the PTT record-complete event, drained in handleRecordFinish.
     */
    private List<GmeRecordCallback> gmeRecordCallbacks;
    /**
     * One-shot runnables for the accompaniment-record-complete event; exit and disconnect also
     * clear them without running them.
     */
    private final List<Runnable> recordFinishCallbacks = new ArrayList<>();
    /**
     * Read only in handleEnterRoom to decide whether to start the 1000 ms self-volume timer.
     */
    private boolean needReportVolume = false;
    /**
     * Read only in handleEnterRoom to decide whether to start SDK volume tracking with
     * TRACK_VOLUME_INTERVAL.
     */
    private boolean track = true;
    private final float TRACK_VOLUME_INTERVAL = 0.4f; //实时音量变化分析间隔
    /**
     * Makes initTouchActionEvent ignore touch events in KTV rooms while singing, so the
     * push-to-talk button cannot toggle the mic.
     */
    private final RecordInterceptor recordInterceptor = new RecordInterceptor() {
        @Override
        public boolean interceptRecord() {
            return VoiceRoomConfig.isIsKTV() && MusicCompanyConfig.isSing;
        }
    };
    /**
     * Built by startRecordAudio and consumed and reset to null by computeRecordLogic.
     */
    public MusicDataEntity recordEntity;
    //用于质量问题统计
    long last = 0l;
    /**
     * Minimum gap between weak-quality events: 5 * 60 * 1000 = 300000 ms.
     */
    final long interval = 5 * 60 * 1000l;
    /**
     * Counts reports whose delay reaches the weak threshold; handleRoomQuality resets it each time
     * it reaches the max count.
     */
    int weakCounter = 0;

    /**
     * Only gates toast(); it is never set to true in this class.
     */
    private boolean debug = false;

    /**
     * Both the null check and the creation happen under the class lock, so concurrent first calls
     * still create only one instance.
     */
    public static GmeEngineManager getGmeEngine() {
        synchronized (GmeEngineManager.class) {
            if (mGmeEngine == null) {
                mGmeEngine = new GmeEngineManager();
            }
        }
        return mGmeEngine;
    }

    /**
     * Logging the SDK version already calls ITMGContext.GetInstance, so the SDK context is
     * obtained when the manager is first created.
     */
    private GmeEngineManager() {
        PLog.d(TAG, "create a new instance，" + " version：" + ITMGContext.GetInstance(context).GetSDKVersion());
        enterCallbacks = new ArrayList<>();
        exitRoomCallback = new ArrayList<>();
        beExitRoomCallback = new ArrayList<>();
        musicFinishCallback = new ArrayList<>();
        volumeChangeCallbacks = new PriorityQueue<>();
        gmeRecordCallbacks = new ArrayList<>();
    }

    /**
     * Only stores the config; init(null) and switchRoom later use it.
     */
    public void setConfig(GmeEngineConfig config) {
        this.config = config;
    }

    /**
     * Takes effect at the next successful enter, since only handleEnterRoom reads it.
     */
    public void setTrack(boolean track) {
        this.track = track;
    }

    /**
     * Retries every 3000 ms, without limit, with the same config. onFailure fires only when
     * handleEnterRoom gets a non-zero SDK code, so an empty room ID or an exception in realEnter
     * stops the loop without a retry.
     */
    public void enterGmeLoop(final GmeEngineConfig config) {
        enterRoom(config, new GMEEnterCallback() {
            @Override
            public void onSuccess() {
                PLog.d(TAG, "进入gme成功, 房间号: " + config.roomID);
            }

            @Override
            public void onFailure(String msg) {
                PLog.d(TAG, "进入gme失败:" + msg);
                // Posted to gmeHandler, so enterGmeLoop runs again on that handler's thread.
                gmeHandler.postDelayed(() -> {
                    PLog.d(TAG, "retry enter gme, 房间号: " + config.roomID);
                    enterGmeLoop(config);
                }, 3000);
            }
        });
    }

    //////////////////记录各种callback//////////////////////////////////////////////

    public void addEnterRoomCallback(Runnable enterRoomCallback) {
        // Duplicates are skipped by equals, so adding the same runnable twice before an enter
        // still runs it only once.
        if (!enterCallbacks.contains(enterRoomCallback)) {
            enterCallbacks.add(enterRoomCallback);
        }
    }

    /**
     * Unlike exitRoom(Runnable), which appends without this check, this method adds each runnable
     * only once.
     */
    public void addExitRoomCallback(Runnable exitRunnable) {
        if (!exitRoomCallback.contains(exitRunnable)) {
            exitRoomCallback.add(exitRunnable);
        }
    }

    /**
     * Runs only on ROOM_DISCONNECT; a normal exit discards these without running them.
     */
    public void addBeExitRoomCallback(Runnable beExitRunnable) {
        if (!beExitRoomCallback.contains(beExitRunnable)) {
            beExitRoomCallback.add(beExitRunnable);
        }
    }


    /**
     * The callback receives true for a natural accompaniment finish and false when it is triggered
     * by an exit or a disconnect.
     */
    public void addMusicFinishCallback(GmeMusicFinishCallback finishCallback) {
        if (!musicFinishCallback.contains(finishCallback)) {
            musicFinishCallback.add(finishCallback);
        }
    }

    /**
     * Each runnable fires at most once, at the next RECORD_COMPLETED event, unless the room is
     * exited first.
     */
    public void addRecordFinishCallbacks(Runnable recordFinish) {
        if (!recordFinishCallbacks.contains(recordFinish)) {
            recordFinishCallbacks.add(recordFinish);
        }
    }

    /**
     * Removes a pending runnable so it does not run at the next RECORD_COMPLETED event.
     */
    public void removeRecordFinishCallbacks(Runnable recordFinish) {
        recordFinishCallbacks.remove(recordFinish);
    }

    /**
     * Drops every pending runnable without running it.
     */
    public void clearRecordFinishCallbacks() {
        recordFinishCallbacks.clear();
    }


    /**
     * Registered per recording: handleRecordFinish clears the list before notifying, so callers
     * add again for each PTT recording.
     */
    public void addRecordCallback(GmeRecordCallback recordCallback) {
        if (!gmeRecordCallbacks.contains(recordCallback)) {
            gmeRecordCallbacks.add(recordCallback);
        }
    }

    /**
     * Removes a listener before the PTT record-complete event arrives, so it is not notified.
     */
    public void removeRecordCallback(GmeRecordCallback recordCallback) {
        gmeRecordCallbacks.remove(recordCallback);
    }

    /**
     * Drops every pending PTT record listener without notifying it.
     */
    public void clearRecordback() {
        gmeRecordCallbacks.clear();
    }

    //////////////////////进出房间////////////////////////////////////////////////////////////////

    public void enterRoom(final GmeEngineConfig config, GMEEnterCallback enterRoomCallback) {
        // When already in a room, realEnter is queued as an exit callback, so the new enter starts
        // only when handleExitRoom runs on the EXIT_ROOM event.
        if (isInGMERoom()) {
            PLog.d(TAG, "before enter room ,exit old room");
            exitRoom(() -> realEnter(config, enterRoomCallback));
        } else {
            realEnter(config, enterRoomCallback);
        }
    }

    private void realEnter(final GmeEngineConfig config, GMEEnterCallback enterRoomCallback) {
        // Stored before the asynchronous EnterRoom call, so handleEnterRoom can report the result
        // to it later.
        this.enterRoomCallback = enterRoomCallback;
        init(config);
        // Returns without calling enterRoomCallback, so neither onSuccess nor onFailure fires for
        // an empty room ID.
        if (TextUtils.isEmpty(this.config.roomID)) {
            ToastToolKit.showShort(R.string.str_music_player_roomid_empty_tips);
            return;
        }
        PLog.d(TAG, "start enter room: " + this.config.roomID);
        // Only ENTER_ROOM is registered now; handleEnterRoom adds the other event types once the
        // enter succeeds.
        addOuterListener();
        try {
            // Parsing through Long normalizes the ID; for example "0042" becomes "42". A
            // non-numeric room ID or appid throws and is caught below.
            String strRoomID = String.valueOf(Long.parseLong(this.config.roomID));
            byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(this.config.appid), strRoomID, this.config.indentifier, this.config.key);
            ITMGContext.GetInstance(context).EnterRoom(strRoomID, this.config.roomType, authBuffer);
        } catch (Exception e) {
            ReportEventUtils.reportError(e);
            ToastToolKit.showShort(R.string.str_music_player_gme_error);
        }
    }

    public void init(GmeEngineConfig config) {
        // A null argument keeps the previously stored config, which must then already be set.
        if (config != null) {
            this.config = config;
        }
        // Guests with identifier "0" get a random nine-digit ID: nextInt(900000000) gives 0 to
        // 899999999, and adding 100000000 gives 100000000 to 999999999. The shared config object
        // is changed in place.
        if (TextUtils.equals(this.config.indentifier, "0")) {
            PLog.d(TAG, "游客，自动添加uid");
            this.config.indentifier = String.valueOf(new Random().nextInt(900000000) + 100000000);
        }
        PLog.d(TAG, "init Gme config: " + this.config);
        // Created here and destroyed in unInit, so init and unInit are expected to be called in
        // pairs.
        EnginePollHelper.createEnginePollHelper();
        // Routes all SDK callbacks into TMGCallbackDispatcher, which forwards them to delegates
        // such as this one by event type.
        ITMGContext.GetInstance(context).SetTMGDelegate(TMGCallbackDispatcher.getInstance().getItmgDelegate());
        int count = ITMGContext.GetInstance(context).SetRecvMixStreamCount(this.config.mix_count);
        PLog.d(TAG, "SetRecvMixStreamCount = " + count);
        ITMGContext.GetInstance(context).SetAdvanceParams("SetSpeakerStreamType", this.config.speakerType);
        //测试环境参数
        ITMGContext.GetInstance(context).SetAdvanceParams("TestEnv", "0");
        ITMGContext.GetInstance(context).SetAppVersion(this.config.appVersion);
        // Called after the stream count, speaker type, test flag and app version are set, using
        // the identifier possibly replaced above.
        ITMGContext.GetInstance(context).Init(this.config.appid, this.config.indentifier);
        // With forMedia set, roomType 3 leaves the media-volume parameter untouched and any other
        // roomType is passed as its value; an Error thrown here is swallowed. Without forMedia,
        // "0" is passed.
        if (this.config.forMedia) {
            try {
                if (3 != this.config.roomType) {
                    ITMGContext.GetInstance(context).SetAdvanceParams("SetForceUseMediaVol", String.valueOf(this.config.roomType));
                }
            } catch (Error error) {

            }
        } else {
            ITMGContext.GetInstance(context).SetAdvanceParams("SetForceUseMediaVol", "0");
        }
    }

    public void unInit() {
        // Calls the SDK's Uninit and then destroys the poll helper created in init.
        ITMGContext.GetInstance(context).Uninit();
        EnginePollHelper.destroyEnginePollHelper();
    }

    /**
     * Added only after a successful enter, and it has to mirror removeInnerListener type for type.
     * SWITCH_ROOM, handled in OnEvent, is not among the types added here.
     */
    private void addInnerListener() {
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, this);
        // Room-quality reports reach handleRoomQuality only when this static flag is on;
        // removeInnerListener checks the same flag.
        if (GmeEngineConfig.WATCH_ROOM_QUALITY) {
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY, this);
        }
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_RECORD_COMPLETED, this);
    }

    /**
     * Runs on both a normal exit and a disconnect, so events after leaving a room no longer reach
     * OnEvent until the next successful enter.
     */
    private void removeInnerListener() {
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, this);
        if (GmeEngineConfig.WATCH_ROOM_QUALITY) {
            TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY, this);
        }
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, this);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_RECORD_COMPLETED, this);
        TMGCallbackDispatcher.getInstance().clear();
    }

    private void addOuterListener() {
        // Removed in handleEnterRoom only on success; after a failure it stays registered, so a
        // retried enter still receives its result.
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, this);
    }

    private void removeOuterListener() {
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, this);
    }

    /**
     * 监听实时音量变化
     *
     * @param changeCallback
     */
    public void addVolumeChangeCallback(GmeVolumeChangeCallback changeCallback) {
        // Checks contains before offer so a callback is queued only once.
        if (!volumeChangeCallbacks.contains(changeCallback)) {
            volumeChangeCallbacks.offer(changeCallback);
        }
    }

    /**
     * 移除实时音量变化监听
     *
     * @param changeCallback
     */
    public void removeVolumeChangeCallback(GmeVolumeChangeCallback changeCallback) {
        // Removes the callback from the queue so it no longer receives volume changes.
        volumeChangeCallbacks.remove(changeCallback);
    }

    /*******************
     * engine运营方法
     **********************************************************************/
    public void exitRoom(final Runnable exitRunnable) {
        // Appended without a duplicate check; a null runnable is allowed and skipped when the list
        // runs.
        exitRoomCallback.add(exitRunnable);
        // Mic and speaker are turned off before leaving, whether or not a room is entered.
        closeMic();
        closeSpeaker();
        // Inside a room, the queued runnable runs later, when the EXIT_ROOM event reaches
        // handleExitRoom. Outside a room, handleExitRoom(null) runs the queue right away, and
        // music-finish callbacks receive a null Intent.
        if (isInGMERoom()) {
            PLog.d(TAG, "exitRoom ...., exitRoomCallback = " + exitRoomCallback);
            absoluteExit();
        } else {
            PLog.d(TAG, "exitRoom, no inRoom, callback run");
            absoluteExit();
            handleExitRoom(null);
        }
        stopTimer();
        stopTrackVolume();
    }

    /**
     * 立即退出房间,无关任何其他东西
     */
    public void absoluteExit() {
        // Pauses the whole SDK context and exits without queuing callbacks or closing the mic and
        // speaker; the EXIT_ROOM event still triggers handleExitRoom.
        pauseAll();
        ITMGContext.GetInstance(context).ExitRoom();
        stopTimer();
        stopTrackVolume();
    }

    public void exitRoom() {
        // Only asks the SDK to exit; it leaves the mic, speaker, timer and volume tracking as they
        // are.
        ITMGContext.GetInstance(context).ExitRoom();
    }

    public boolean play(String path, int loop) {
        PLog.d(TAG, "play music");
        // A return code of 0 means the accompaniment started; its natural end is reported as
        // ACCOMPANY_FINISH and handled in handleAccompanyFinish.
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().StartAccompany(path, true, loop) == 0 ? true : false;
    }

    public boolean stop() {
        PLog.d(TAG, "stop music");
        int result = -1;
        try {
            // An exception is logged and gives false, like any non-zero SDK code.
            result = ITMGContext.GetInstance(context).GetAudioEffectCtrl().StopAccompany(1);
        } catch (Exception e) {
            PLog.d(TAG, "error occur when gme stop, error is: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return result == 0 ? true : false;
    }

    public boolean pause() {
        int result = -1;
        try {
            // Pauses only the accompaniment; pauseAll pauses the whole SDK context.
            result = ITMGContext.GetInstance(context).GetAudioEffectCtrl().PauseAccompany();
            PLog.d(TAG, "pause: " + result);
        } catch (Exception e) {
            e.printStackTrace();
            PLog.d(TAG, "error occur when gme pause, error is: " + e.getMessage());
            return false;
        }
        return result == 0 ? true : false;
    }

    public boolean resume() {
        int result = -1;
        try {
            // Exceptions are logged and give false, like a non-zero SDK code.
            result = ITMGContext.GetInstance(context).GetAudioEffectCtrl().ResumeAccompany();
            PLog.d(TAG, "resume: " + result);
        } catch (Exception e) {
            PLog.d(TAG, "error occur when gme resume, error is: " + e.getMessage());
            return false;
        }
        return result == 0 ? true : false;
    }

    public void pauseAll() {
        // Pauses the whole SDK context, not only the accompaniment.
        ITMGContext.GetInstance(context).Pause();
    }

    public void openMic() {
        PLog.d(TAG, "openMic");
        // Acts only when the mic state is 0. It then also applies GmeEngineConfig.mic as the mic
        // volume and tracks an analytics event.
        if (isMicClose()) {
            ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioSend(true);
            changeMicVolume(GmeEngineConfig.mic);
            ApplicationReporter.trackEvent("hxdafq");
        }
    }

    public void closeMic() {
        PLog.d(TAG, "closeMic: ");
        try {
            // Skips the SDK call when the mic is already closed; exceptions are logged and not
            // rethrown.
            if (!isMicClose()) {
                ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioSend(false);
            }
        } catch (Exception e) {
            PLog.d(TAG, "error occur when gme close mic, error is: " + e.getMessage());
        }
    }

    public boolean isMicClose() {
        // State 0 means closed and 1 means open; any other value makes both isMicClose and
        // isMicOpen false.
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicState() == 0;
    }

    public boolean isMicOpen() {
        return 1 == ITMGContext.GetInstance(context).GetAudioCtrl().GetMicState();
    }

    public boolean isSpeakerClose() {
        // The speaker uses the same 0 and 1 encoding as the mic.
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerState() == 0;
    }

    public boolean isSpeakerOpen() {
        return 1 == ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerState();
    }

    public void openSpeaker() {
        // Resets the speaker volume to 150 on every call, which replaces any value set through
        // changeSpeakerVolume.
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioRecv(true);
        ITMGContext.GetInstance(context).GetAudioCtrl().SetSpeakerVolume(150);
    }

    public void closeSpeaker() {
        // Stops receiving audio but keeps the configured speaker volume.
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioRecv(false);
    }

    /**
     * 改变麦克风的音量
     *
     * @param mic
     */
    public void changeMicVolume(int mic) {
        // Applied again by openMic and handleEnterRoom with GmeEngineConfig.mic, which replaces
        // values set here.
        ITMGContext.GetInstance(context).GetAudioCtrl().SetMicVolume(mic);
        PLog.d(TAG, "changeMicVolume, volume = " + mic);
    }

    /**
     * 改变扬声器的音量
     *
     * @param speaker
     */
    public void changeSpeakerVolume(int speaker) {
        ITMGContext.GetInstance(context).GetAudioCtrl().SetSpeakerVolume(speaker);
        PLog.d(TAG, "changeSpeakerVolume, volume = " + speaker);
    }

    public void changeAccompanyVolume(int accompany) {
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyVolume(accompany);
        PLog.d(TAG, "changeAccompanyVolume, volume = " + accompany);
    }

    public int getSpeakerVolume() {
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerVolume();
    }

    public int getMicVolume() {
        int micVolume = ITMGContext.GetInstance(context).GetAudioCtrl().GetMicVolume();
        PLog.d(TAG, "getMicVolume:" + micVolume);
        return micVolume;
    }

    public int getMicRealVolume() {
        // Returns the live input level, unlike getMicVolume, which returns the configured volume.
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicLevel();
    }

    public boolean startRecording(String path) {
        // A PTT recording; its result arrives as PTT_RECORD_COMPLETE and is passed to
        // gmeRecordCallbacks by handleRecordFinish.
        int code = ITMGContext.GetInstance(context).GetPTT().StartRecording(path);
        PLog.d(TAG, "startRecording, code is " + code);
        return code == 0 ? true : false;
    }

    public int stopRecording() {
        int code = ITMGContext.GetInstance(context).GetPTT().StopRecording();
        PLog.d(TAG, "stopRecording, code is " + code);
        return code;
    }

    public int cancelRecording() {
        int code = ITMGContext.GetInstance(context).GetPTT().CancelRecording();
        PLog.d(TAG, "cancelRecording, code is " + code);
        return code;
    }

    /**
     * 上传录音file
     *
     * @param path
     */
    public void uploadRecordFile(String path) {
        String msg;
        // The upload result arrives as a PTT_UPLOAD_COMPLETE event.
        int code = ITMGContext.GetInstance(context).GetPTT().UploadRecordedFile(path);
        msg = "uploadRecordFile, code is " + code + ", path is " + path;
        PLog.d(TAG, msg);
    }

    public int startRecordAudio(final String path) {
        PLog.d(TAG, "startRecordAudio, path = " + path);
        // An empty or null path gives -1 without touching the SDK or recordEntity.
        if (TextUtils.isEmpty(path)) {
            PLog.d(TAG, "you he mather! can not pass a empty path to record!!");
            return -1;
        } else {
            // Both flags are reset, so computeRecordLogic deletes the recording unless
            // isInitiative is set to true, and isInterrupt is still false, before it runs.
            MusicCompanyConfig.isInitiative = false;
            MusicCompanyConfig.isInterrupt = false;
            // Copies the current song details from MusicCompanyConfig when recording starts; a
            // later change to that config does not affect this entry.
            recordEntity = new MusicDataEntity();
            recordEntity.isRecord = true;
            recordEntity.setId(MusicCompanyConfig.musicId);
            recordEntity.setAuthor_name(MusicCompanyConfig.orderName);
            recordEntity.setSong_name(MusicCompanyConfig.songName);
            recordEntity.setRoomId(MusicCompanyConfig.roomID);
            recordEntity.setImg(MusicCompanyConfig.albumUrl);
            recordEntity.setLocalPath(path);
            recordEntity.setExtraData(FileToolKit.md5(path));
            recordEntity.setRecordStartTime(MusicCompanyConfig.startTime);

            // Returns the SDK code directly; computeRecordLogic later stops this recording through
            // stopRecordAudio.
            int code = ITMGAudioRecordCtrl.GetInstance().StartRecord(0, path, null, null);
            PLog.d(TAG, "start record, code is: " + code);
            return code;
        }
    }

    /**
     * 开始录制声音
     *
     * @param path
     */
    public boolean startRecord(String path) {
        // Starts the same SDK recorder as startRecordAudio but builds no recordEntity, so
        // computeRecordLogic has nothing to finalize for it.
        PLog.d(TAG, "startRecord, path is " + path);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int code = ITMGAudioRecordCtrl.GetInstance().StartRecord(0, path, null, null);
        return code == 0;
    }

    public int stopRecordAudio() {
        // An exception gives -1, which computeRecordLogic treats as a failed recording.
        try {
            PLog.d(TAG, "stopRecordAudio");
            return ITMGAudioRecordCtrl.GetInstance().StopRecord();
        } catch (Exception e) {
            PLog.d(TAG, "error occur when stopRecordAudio, " + e.getMessage());
        }
        return -1;
    }

    public void downloadFile(String url, String path) {
        // The download result arrives as a PTT_DOWNLOAD_COMPLETE event.
        ITMGContext.GetInstance(context).GetPTT().DownloadRecordedFile(url, path);
    }

    public int playRecordFile(String path) {
        return ITMGContext.GetInstance(context).GetPTT().PlayRecordedFile(path);
    }

    public int stopPlayFile() {
        return ITMGContext.GetInstance(context).GetPTT().StopPlayFile();
    }

    public int speechToText(String path) {
        return ITMGContext.GetInstance(context).GetPTT().SpeechToText(path);
    }

    public int getMicState() {
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicState();
    }

    public boolean isInGMERoom() {
        // Asks the SDK each time instead of keeping a local flag, so it follows disconnects as
        // well.
        return ITMGContext.GetInstance(context).IsRoomEntered();
    }

    /**
     * 当前音乐播放位置
     *
     * @return
     */
    public long getCurrentPosition() {
        // Milliseconds played in the current accompaniment file, as reported by the SDK.
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().GetAccompanyFileCurrentPlayedTimeByMs();
    }

    /**
     * 当前音乐最大时长
     *
     * @return
     */
    public long getMusicMaxLength() {
        long position = ITMGContext.GetInstance(context).GetAudioEffectCtrl().GetAccompanyFileTotalTimeByMs();
        PLog.d(TAG, "getMusicMaxLength = " + position);
        return position;
    }

    /**
     * @see ITMGAudioCtrl#EnableLoopBack(boolean)
     */
    public int switchLoopBack(boolean enable) {
        return ITMGContext.GetInstance(context).GetAudioCtrl().EnableLoopBack(enable);
    }

    /**
     * @see ITMGAudioEffectCtrl#SetVoiceType(int)
     */
    public int setVoiceType(int type) {
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetVoiceType(type);
    }

    /**
     * @see ITMGAudioEffectCtrl#SetEffectsVolume(int)
     */
    public int setEffectsVolume(int volume) {
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetEffectsVolume(volume);
    }

    /**
     * 切换房间音质
     *
     * @param type 房间音质类型
     */
    public void changeRoomType(int type) {
        PLog.d(TAG, "changeRoomType:" + type);
        ITMGContext.GetInstance(context).GetRoom().ChangeRoomType(type);
    }

    public int getRoomType() {
        return ITMGContext.GetInstance(context).GetRoom().GetRoomType();
    }

    public int setAccompanyPosition(long position) {
        // Seeks the accompaniment to a position in milliseconds and returns the SDK code.
        int code = ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyFileCurrentPlayedTimeByMs(position);
        PLog.d(TAG, "seek to " + position + ", code = " + code);
        return code;
    }

    public int setRecMixCount(int count) {
        // init also sets this, from config.mix_count, at every enter.
        int code = ITMGContext.GetInstance(context).SetRecvMixStreamCount(count);
        PLog.d(TAG, "setRecMixCount to " + count + ", result is: " + code);
        return code;
    }

    /*******************
     * 手动转调**********************************************************************/
    public int setKey(int key) {
        // Changes the accompaniment key and returns the SDK code.
        int code = ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyKey(key);
        PLog.d(TAG, "setKey to " + key + ", result is: " + code);
        return code;
    }

    /*******************
     * 房间切换**********************************************************************/
    public boolean switchRoom(String roomID) {
        // A non-numeric roomID throws NumberFormatException to the caller. The auth buffer reuses
        // the current config's appid, identifier and key, and config.roomID is not updated, so it
        // still holds the previous room.
        String strRoomID = String.valueOf(Long.parseLong(roomID));
        byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(config.appid), strRoomID, config.indentifier, config.key);
        int code = ITMGContext.GetInstance(context).GetRoom().SwitchRoom(strRoomID, authBuffer);
        PLog.d(TAG, "switchRoom, old room: " + config.roomID + ", new room: " + roomID + ", code: " + code);
        return code == 0;
    }

    /*******************
     * 房间分享**********************************************************************/
    public boolean startShareRoom(String roomID, String desUid) {
        // Passes null as the third argument and reports success only for code 0.
        int code = ITMGContext.GetInstance(context).GetRoom().StartRoomSharing(roomID, desUid, null);
        PLog.d(TAG, "startShareRoom, roomId:" + roomID + "uid:" + desUid + ", code: " + code);
        return code == 0;
    }

    public boolean stopShareRoom() {
        int code = ITMGContext.GetInstance(context).GetRoom().StopRoomSharing();
        PLog.d(TAG, "stopShareRoom, code: " + code);
        return code == 0;
    }


    /*******************
     * GME回调事件处理区域**********************************************************************/

    @Override
    public void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
        // Event types that match no branch are ignored; which types arrive depends on the
        // delegates registered in addInnerListener and addOuterListener.
        if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM == eventType) {
            //进入房间回调
            handleEnterRoom(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM == eventType) {
            //主动退出房间回调
            handleExitRoom(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT == eventType) {
            //被动退出房间回调
            handleBeExitRoom(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES == eventType) {
            //用户说话音量变化
            handleChangeVolumes(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH == eventType) {
            //伴奏播放完毕回调
            handleAccompanyFinish(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE == eventType) {
            //房间内用户变更
            handleUserUpdate(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE == eventType) {
            //房间类型变化
            handleChangeRoomType(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE == eventType) {
            //录音完毕，此时可以获取到录音文件路径，然后进行录音文件上传
            handleRecordFinish(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE == eventType) {
            //录音文件上传完毕，此时可以获取录音文件 fileid
            handleUploadFinish(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE == eventType) {
            //下载录音文件结束，此时可以获取录音文件路径和fileid，可继续播放该录音文件
            handleDownloadFinish(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE == eventType) {
            //播放录音文件结束，此时可以获取录音文件路径和fileid
            handlePLayFileFinish(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE == eventType) {
            //语音转文字完成，此时可以获取录音文件路径和fileid 和对应的转码结果
            handleSpeechToTextFinish(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_RECORD_COMPLETED == eventType) {
            //录制伴奏完成
            handleRecordMusicFinish(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY == eventType) {
            //房间质量报告
            handleRoomQuality(data);
        } else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM == eventType) {
            //房间切换完成
            handleSwitchRoom(data);
        }
    }

    private void handleEnterRoom(Intent data) {
        // Code 0 is success; any other code takes the failure branch, whose onFailure drives
        // enterGmeLoop's retry.
        int code = TMGCallbackHelper.ParseIntentParams2(data).nErrCode;
        String msg = TMGCallbackHelper.ParseIntentParams2(data).strErrMsg;
        if (code == 0) {
            // The full set of event types is registered and ENTER_ROOM is dropped, so later enter
            // results arrive only after a new realEnter adds the outer listener again.
            addInnerListener();
            removeOuterListener();
            // Registers the push-to-talk Rx listener again on every successful enter.
            initTouchActionEvent();
            ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioCaptureDevice(true);
            ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioPlayDevice(true);
            openSpeaker();
            if (config != null && config.defaultOpenMic) {
                PLog.d(TAG, "default open Mic");
                openMic();
            }
            // The mic volume is applied even when the mic stays closed, so a later push-to-talk
            // starts at GmeEngineConfig.mic.
            changeMicVolume(GmeEngineConfig.mic);
            toast("进入GME成功");
            PLog.d(TAG, "enter gme room success, roomId = " + this.config.roomID + ", roomType = " + getRoomType());
            if (enterRoomCallback != null) {
                enterRoomCallback.onSuccess();
            }
            // Listeners get both the enter result and the current room type; the Rx event value 1
            // marks the audio service as available.
            EventBus.getDefault().post(new GMEEvent.GmeEnterEvent(true));
            EventBus.getDefault().post(new GMEEvent.GMERoomTypeEvent(getRoomType()));
            //发出音乐房间进入成功的事件
            RxToolKit.Emit(new ServerEvent.AudioServerEvent(1));
            toastGmeType();
            // Both volume reporters start only after a successful enter; the exit handlers stop
            // them.
            if (needReportVolume) {
                startTimer();
            }
            if (track) {
                startTrackVolume(TRACK_VOLUME_INTERVAL);
            }
            // One-shot enter callbacks run last, after the devices, mic and events above are set
            // up.
            handleEnterRoomSuccess();
        } else {
            // The outer listener stays registered, so an enterGmeLoop retry still gets its result;
            // the Rx event value 0 marks the audio service as unavailable.
            toast("进入GME失败");
            if (enterRoomCallback != null) {
                enterRoomCallback.onFailure(msg);
            }
            EventBus.getDefault().post(new GMEEvent.GmeEnterEvent(false));
            PLog.d(TAG, "enter gme room failure, code is: " + code + ", msg is: " + msg);
            RxToolKit.Emit(new ServerEvent.AudioServerEvent(0));
        }
    }

    private void handleExitRoom(Intent data) {
        toast("退出GME成功");
        enterRoomCallback = null;
        // Pending disconnect callbacks are dropped without running, because this is a normal exit.
        beExitRoomCallback.clear();
        removeInnerListener();
        //发出语音服务失败的事件
        RxToolKit.Emit(new ServerEvent.AudioServerEvent(0));
        PLog.d(TAG, "exit room success, call size " + exitRoomCallback.size());
        // Runs in insertion order; this is where realEnter, queued by enterRoom, starts the next
        // enter.
        for (Runnable runnable : exitRoomCallback) {
            if (runnable != null) {
                runnable.run();
            }
        }
        exitRoomCallback.clear();
        // Any pending music-finish callbacks are told the accompaniment did not end naturally
        // (false).
        handleCompanyCallback(data, false);
        PLog.d(TAG, "exit room success");
        stopTimer();//退出房间的时候停止更新音量时间戳
        stopTrackVolume();
        // Pending accompaniment-record callbacks are dropped without running.
        recordFinishCallbacks.clear();
    }

    /**
     * Mirrors handleExitRoom with the roles swapped: disconnect callbacks run and normal exit
     * callbacks are dropped.
     */
    private void handleBeExitRoom(Intent data) {
        toast("被迫退出GME成功");
        this.enterRoomCallback = null;
        exitRoomCallback.clear();
        removeInnerListener();
        //发出语音服务失败的事件
        RxToolKit.Emit(new ServerEvent.AudioServerEvent(0));
        PLog.d(TAG, "be exit room success, call size " + beExitRoomCallback.size());
        for (Runnable runnable : beExitRoomCallback) {
            if (runnable != null) {
                runnable.run();
            }
        }
        beExitRoomCallback.clear();
        handleCompanyCallback(data, false);
        PLog.d(TAG, "be exit room success");
        stopTimer();//退出房间的时候停止更新音量时间戳
        stopTrackVolume();
        recordFinishCallbacks.clear();
    }

    private void handleChangeVolumes(Intent data) {
        // One bean wraps the raw Intent and is shared by all callbacks, so each one reads the same
        // event data.
        if (!volumeChangeCallbacks.isEmpty()) {
            GmeVolumeChangedBean changedBean = new GmeVolumeChangedBean();
            changedBean.intent = data;
            for (GmeVolumeChangeCallback callback : volumeChangeCallbacks) {
                if (callback != null) {
                    callback.onGmeVolumeChange(changedBean);
                }
            }
        }
    }

    private void handleAccompanyFinish(Intent data) {
        PLog.d(TAG, "handleAccompanyFinish: " + musicFinishCallback.size());
        // Music-finish callbacks run before the recording is finalized, with true for a natural
        // finish.
        handleCompanyCallback(data, true);
        computeRecordLogic();
    }

    /**
     * Finalizes the accompaniment recording. If the entity is null nothing happens except stopping
     * the recorder. If stopping fails, the entity is dropped. Otherwise the file is kept only when
     * isInitiative is true and isInterrupt is false. Example: a 5,000,000-byte file is posted as
     * AccompanyFinishEvent; a 12,000,000-byte file is at least 10 * 1024 * 1024 = 10,485,760
     * bytes, so it is deleted.
     */
    public void computeRecordLogic() {
        //音乐播放完毕,停止录制并整理录制结果
        int result = stopRecordAudio();
        if (recordEntity != null) {
            if (result == 0) {
                MusicDataEntity dataEntity = recordEntity;
                int progress = MusicCompanyConfig.getCurrentPosition();
                File reFile = null;
                try {
                    reFile = new File(recordEntity.getLocalPath());
                    if (MusicCompanyConfig.isInitiative && !MusicCompanyConfig.isInterrupt) {
                        dataEntity.setFilesize(reFile.length());
                    } else {
                        // Recordings not finished on purpose, or interrupted, are deleted and not
                        // reported.
                        reFile.delete();
                        recordEntity = null;
                        return;
                    }
                } catch (Exception e) {
                    PLog.d(TAG, "error when get record file size, info = " + e.getMessage());
                    // When the file size cannot be read, a fixed fallback size is recorded so the
                    // entry can still be reported.
                    dataEntity.setFilesize(3524295L);
                }
                // A positive playback position is used as the length; otherwise the song's
                // configured length from MusicCompanyConfig is used.
                if (progress > 0) {
                    dataEntity.setTimelength(String.valueOf(progress));
                } else {
                    //Gme可能因为误差普通导致播放时长略高,所以只记录原始时长
                    dataEntity.setTimelength(String.valueOf(MusicCompanyConfig.timeLength));
                }
                PLog.d(TAG, "progress=" + progress + ", timeLength=" + MusicCompanyConfig.timeLength);
                dataEntity.setTime(System.currentTimeMillis());
                dataEntity.setEndTime(MusicCompanyConfig.getStopTime());
                MusicDataEntity temp = dataEntity;
                if (temp.getFilesize() < 10 * 1024 * 1024) {
                    EventBus.getDefault().post(new MusicEvent.AccompanyFinishEvent(temp));
                } else {
                    recordEntity = null;
                    if (reFile != null) {
                        reFile.delete();
                    }
                }
            } else {
                PLog.d(TAG, "record error, code is " + result);
            }
            // Cleared on every path after stopping, so each startRecordAudio is finalized at most
            // once.
            recordEntity = null;
        }
    }

    private void handleUserUpdate(Intent data) {
        // Only logs the event: ids 1, 2, 5 and 6 get their own message, and every id logs the user
        // list and the speaker volume.
        int eventId = data.getIntExtra("event_id", 0);
        String[] userList = data.getStringArrayExtra("user_list");
        if (eventId == 1) {
            PLog.d(TAG, "somebody enter room...");
        } else if (eventId == 2) {
            PLog.d(TAG, "somebody exit room...");
        } else if (eventId == 5) {
            PLog.d(TAG, "somebody send audio...");
        } else if (eventId == 6) {
            PLog.d(TAG, "somebody stop send audio...");
        }
        PLog.d(TAG, "total user: " + userList.length);
        for (String openid : userList) {
            PLog.d(TAG, openid + " ");
        }
        PLog.d(TAG, "current speaker volume: " + getSpeakerVolume());
    }

    private void handleChangeRoomType(Intent data) {
        String errInfo = data.getStringExtra("error_info");
        // Sub-types 1 to 4 are only logged; every sub-type posts the room type read back from the
        // SDK.
        int subEventType = data.getIntExtra("sub_event_type", 0);
        if (subEventType == 1) {
            PLog.d(TAG, "change room type, because type different");
        } else if (subEventType == 2) {
            PLog.d(TAG, "change room type start...");
        } else if (subEventType == 3) {
            PLog.d(TAG, "change room type complete.");
        } else if (subEventType == 4) {
            PLog.d(TAG, "send change room type request...");
        }
        PLog.d(TAG, "room type changed, info is " + errInfo);
        PLog.d(TAG, "房间类型已经变化为:" + getRoomType());
        EventBus.getDefault().post(new GMEEvent.GMERoomTypeEvent(getRoomType()));
        toastGmeType();
    }

    private void handleRecordFinish(Intent data) {
        // A missing result extra defaults to -2, which is treated as a failure.
        int errCode = data.getIntExtra("result", -2);
        PLog.d(TAG, "handleRecordFinish, code is " + errCode);
        int size = gmeRecordCallbacks.size();
        // Takes a snapshot and clears the list before notifying, so a listener that registers
        // again for the next recording is not called for this one.
        GmeRecordCallback[] callbacks = new GmeRecordCallback[size];
        gmeRecordCallbacks.toArray(callbacks);
        gmeRecordCallbacks.clear();
        if (errCode == 0) {
            String path = data.getStringExtra("file_path");
            for (int i = 0; i < size; i++) {
                callbacks[i].onRecordFinish(path);
            }
        } else {
            for (int i = 0; i < size; i++) {
                callbacks[i].onFailure(errCode);
            }
        }
    }

    private void handleUploadFinish(Intent data) {
        int code = data.getIntExtra("result", -2);
        if (code == 0) {
            String fileId = data.getStringExtra("file_id");
        }
    }

    private void handleDownloadFinish(Intent data) {
        int code = data.getIntExtra("result", -2);
        if (code == 0) {
            String path = data.getStringExtra("file_path");
        }
    }

    private void handlePLayFileFinish(Intent data) {
        data.getIntExtra("result", -2);
    }

    private void handleSpeechToTextFinish(Intent data) {
        int code = data.getIntExtra("result", -2);
        if (code == 0) {
            String msg = data.getStringExtra("text");
        }
    }

    private void handleRecordMusicFinish(Intent data) {
        // The runnables run whatever the result code is; the code is only logged.
        int code = data.getIntExtra("result", -2);
        PLog.d(TAG, "handleRecordMusicFinish: " + code);
        // Same snapshot-then-clear pattern as handleRecordFinish, so runnables added while these
        // run wait for the next event.
        int size = recordFinishCallbacks.size();
        Runnable[] array = new Runnable[size];
        recordFinishCallbacks.toArray(array);
        recordFinishCallbacks.clear();
        for (int i = 0; i < size; i++) {
            Runnable runnable = array[i];
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void handleRoomQuality(Intent data) {
        int weight = data.getIntExtra("weight", 0);
        double loss = data.getDoubleExtra("loss", 0);
        int delay = data.getIntExtra("delay", 0);
        // Reports below the threshold do not reset the counter, so it counts qualifying reports,
        // not consecutive ones. Example with a max count of 3: the third qualifying report resets
        // the counter and posts an event, unless one was posted within the last 300000 ms. Even in
        // that case the counter is reset.
        if (delay >= GmeEngineConfig.GME_WEAK_THRESHOLD_VALUE) {
            weakCounter += 1;
            if (weakCounter >= GmeEngineConfig.GME_WEAK_MAX_COUNT) {
                weakCounter = 0;
                if (last == 0l || (System.currentTimeMillis() - last) >= interval) {
                    EventBus.getDefault().post(new GMEEvent.GMEWeakQualityEvent(weight));
                    last = System.currentTimeMillis();
                }
            }
        }
        // With logging on, every quality report is also logged and posted, whatever its delay.
        if (PLog.needLog) {
            PLog.v(TAG, "RoomQuality: [" + "weight: " + weight + ", loss: " + loss + ", delay: " + delay + "]");
            EventBus.getDefault().post(new GMEEvent.GmeRoomQuality(weight, loss, delay));
        }
    }

    private void handleSwitchRoom(Intent data) {
        // Only logs the mic and speaker state; no callbacks run here.
        PLog.d(TAG, "handleSwitchRoom: isSpeakerOpen:" + isSpeakerOpen() + ", isMicOpen:" + isMicOpen());
    }

    /**
     * 控制语音
     */
    private void initTouchActionEvent() {
        // ACTION_DOWN opens the mic and ACTION_UP closes it; other actions are ignored. Events are
        // dropped when no room is entered or when recordInterceptor applies.
        RxToolKit.Build(GmeEngineManager.this, ViewEvent.SpeakViewEvent.class).action(action -> {
            if (!isInGMERoom()) {
                return;
            }
            if (recordInterceptor.interceptRecord()) {
                return;
            }
            switch (action.getMotionEvent()) {
                case MotionEvent.ACTION_DOWN:
                    openMic();
                    PLog.d(TAG, "openMic initTouchActionEvent");
                    break;
                case MotionEvent.ACTION_UP:
                    PLog.d(TAG, "closeMic initTouchActionEvent");
                    closeMic();
                    break;
            }
        }).register();
    }

    private void toast(String msg) {
        // Shows status toasts only when debug is true.
        if (debug) {
            ToastToolKit.showShort(msg);
        }
    }

    private void toastGmeType() {
        // Shown only when PLog logging is enabled.
        if (PLog.needLog) {
            ToastToolKit.showShort("当前房间音质: " + getRoomType());
        }
    }

    //////////////////汇报麦克风音量办法///////////////////////////////////////////


    private Handler mhandler = new Handler();
    /**
     * Delay in milliseconds between self-volume reports; mRunnable reposts itself on mhandler,
     * which the no-argument Handler constructor binds to the Looper of the thread that created
     * this manager.
     */
    private long delay = 1000;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔delay毫秒上报一次当前音量
            reportSelfVolume();
            // The chain repeats every delay milliseconds until stopTimer removes it.
            mhandler.postDelayed(mRunnable, delay);
        }
    };

    public void setNeedReportVolume(boolean isTrue) {
        // Setting true does not start reporting now; the timer starts at the next successful
        // enter. Setting false stops it at once.
        needReportVolume = isTrue;
        if (!isTrue) {
            stopTimer();
        }
    }

    private void startTimer() {
        // Removing any pending run first keeps a second call from starting a second chain.
        stopTimer();
        mhandler.post(mRunnable);
        Log.e(TAG, "startTimer to report real volume");
    }

    private void stopTimer() {
        Log.e(TAG, "stopTimer to report real volume");
        mhandler.removeCallbacks(mRunnable);
    }

    private void reportSelfVolume() {
        // Posts the live mic level from getMicRealVolume, not the configured mic volume.
        int currentMicVolume = getMicRealVolume();
        EventBus.getDefault().post(new GMEEvent.Volume(currentMicVolume));
        Log.e(TAG, "reportSelfVolume:" + getMicVolume() + ", " + getMicRealVolume());
    }

    public boolean startTrackVolume(float interval) {
        // Called with TRACK_VOLUME_INTERVAL from handleEnterRoom when track is true;
        // stopTrackVolume ends it on exit.
        int code = ITMGContext.GetInstance(context).GetAudioCtrl().TrackingVolume(interval);
        PLog.d(TAG, "startTrackVolume, code=" + code);
        return code == 0;
    }

    public boolean stopTrackVolume() {
        // Called from exitRoom, absoluteExit and both exit handlers, so tracking can be stopped
        // more than once.
        int code = ITMGContext.GetInstance(context).GetAudioCtrl().StopTrackingVolume();
        PLog.d(TAG, "stopTrackVolume, code=" + code);
        return code == 0;
    }

    /**
     * 两个地方触发回调,需要区分开来,所以定义了这个tag
     *
     * @param data
     * @param mCompanyNormalFinish
     */
    private void handleCompanyCallback(Intent data, boolean mCompanyNormalFinish) {
        PLog.d(TAG, "handleCompanyCallback: " + musicFinishCallback.size());
        // Iterating a copy lets callbacks add new ones while running. removeAll then drops only
        // the callbacks that ran, and any added meanwhile stay for the next finish.
        List<GmeMusicFinishCallback> copy = new ArrayList<>(musicFinishCallback);
        for (GmeMusicFinishCallback callback : copy) {
            if (callback != null) {
                callback.whenMusicFinish(data, mCompanyNormalFinish);
            }
        }
        musicFinishCallback.removeAll(copy);
    }

    private void handleEnterRoomSuccess() {
        try {
            // Snapshot, clear, then run. If one runnable throws, the rest of the snapshot are
            // skipped, and since the list is already cleared they are lost; the exception is only
            // printed.
            int size = enterCallbacks.size();
            Runnable[] array = new Runnable[size];
            PLog.d(TAG, "handleEnterRoomSuccess, size is: " + size);
            enterCallbacks.toArray(array);
            enterCallbacks.clear();
            for (int i = 0; i < size; i++) {
                array[i].run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call and reused, so repeated requests register the same listener.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    /**
     * Only the focus-gain branch synchronizes on this lock; the loss branch does not.
     */
    private final String focusLock = "lock";

    /**
     * Requests audio focus on every call and only logs the result. Losing focus of any kind pauses
     * the accompaniment and closes mic and speaker; regaining it resumes the accompaniment and
     * opens both.
     */
    public void addAudioFocusChangeListener(Context context) {
        if (audioFocusChangeListener == null) {
            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            GmeEngineManager.getGmeEngine().pause();
                            GmeEngineManager.getGmeEngine().closeMic();
                            GmeEngineManager.getGmeEngine().closeSpeaker();
                            PLog.i(TAG, "AUDIOFOCUS_LOSS");
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            synchronized (focusLock) {
                                GmeEngineManager.getGmeEngine().resume();
                                GmeEngineManager.getGmeEngine().openMic();
                                GmeEngineManager.getGmeEngine().openSpeaker();
                                PLog.i(TAG, "AUDIOFOCUS_GAIN");
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result;
        // From Android O on, focus is requested through an AudioFocusRequest that accepts delayed
        // gain and calls the listener on a new Handler on the calling thread. Older versions
        // request focus for the voice-call stream.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            AudioFocusRequest mFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mPlaybackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(audioFocusChangeListener,
                                    new Handler())
                            .build();
            result = audioManager.requestAudioFocus(mFocusRequest);
            PLog.i(TAG, "O requestAudioFocus result is " + result);
        } else {
            result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            PLog.i(TAG, "requestAudioFocus result is " + result);
        }
    }
}
