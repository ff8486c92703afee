/*
 * Singleton that drives accompaniment playback through the GME engine manager it wraps.
 * startFuckMusic builds a room config from MusicCompanyConfig and enters the room if needed. Then
 * startPlayMusic turns on the speaker and, for a singer, opens the mic and plays the locally
 * stored MP3 through startMusicCompany, optionally recording to a file. Start and file-length
 * events go out on the default EventBus, and a finish callback tells the server to stop singing.
 * The remaining methods forward volume, voice, key, position and stop calls to the engine.
 */
package cybemex.project.music.musiccompany.tecent.music;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.R;
import com.garteria.Environment;
import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.StorageToolKit;
import com.garteria.StreamToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Keepable;

import java.io.File;
import java.io.FileOutputStream;

import cybemex.project.MainApplication;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.gme.GMEEnterCallback;
import cybemex.project.common.engine.gme.GmeEngineConfig;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.engine.gme.GmeMusicFinishCallback;
import cybemex.project.common.engine.gme.GmeTimeSlap;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.music.musiccompany.event.MusicEvent;
import cybemex.project.voice.utils.PositionHelper;

import org.greenrobot.eventbus.EventBus;

public class MusicCompanyManager implements Keepable, GmeTimeSlap {

    private static MusicCompanyManager instance = null;
    private static String TAG = MusicCompanyManager.class.getSimpleName();
    /**
     * Counter for testVoiceType; it starts at -1 so that the first call selects voice type 0.
     */
    int type = -1;

    /**
     * Double-checked creation under the class lock; after destroy clears instance, the next call
     * builds a new manager with whatever engine GmeEngineManager returns then.
     */
    public static MusicCompanyManager getInstance() {
        if (instance == null) {
            synchronized (MusicCompanyManager.class) {
                if (instance == null) {
                    instance = new MusicCompanyManager();
                }
            }
        }
        return instance;
    }

    private GmeEngineManager gmeEngineManager;

    private MusicCompanyManager() {
        gmeEngineManager = GmeEngineManager.getGmeEngine();
    }

    /**
     * When not yet in the room, playback starts only from the enter callback, and only if the user
     * is still gaming at that moment. Otherwise the freshly entered room is left again at once.
     */
    public void startFuckMusic(boolean record) {
        PLog.d(TAG, "start context...");
        PLog.e("LIVEING", "startFuckMusic");
        final String strRoomID = MusicCompanyConfig.roomID;
        GmeEngineConfig config = new GmeEngineConfig();
        config.appid = MusicCompanyConfig.AppID;//appid
        config.key = MusicCompanyConfig.key;//key
        config.appVersion = MusicCompanyConfig.appVersion;
        config.indentifier = MusicCompanyConfig.getIdentifier();
        config.roomID = MusicCompanyConfig.roomID;
        config.roomType = MusicCompanyConfig.roomType;
        config.maxMixCount = MusicCompanyConfig.strMaxMixCount;
        config.speakerType = "2";

        // Already in the room: the finish callback and the room entry are registered before
        // playback, in the same order as the success path below.
        if (gmeEngineManager.isInGMERoom()) {
            addCompanyFinishCallback();
            OrbitEngineManager.INSTANCE.recordEnterGme(strRoomID);
            startPlayMusic(record);
        } else {
            gmeEngineManager.enterRoom(config, new GMEEnterCallback() {
                @Override
                public void onSuccess() {
                    if (GlobalUserState.getGlobalState() != null && GlobalUserState.getGlobalState().isGaming()) {
                        addCompanyFinishCallback();
                        OrbitEngineManager.INSTANCE.recordEnterGme(strRoomID);
                        startPlayMusic(record);
                    } else {
                        PLog.e(TAG, "拦截一个播放问题");
                        gmeEngineManager.exitRoom();
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (GlobalUserState.getGlobalState() != null && GlobalUserState.getGlobalState().isGaming()) {
                        // Reruns this whole method, rebuilding the config, 3000 ms later. This
                        // repeats with no limit for as long as the user stays in a game, and a
                        // failure outside a game only logs.
                        gmeHandler.postDelayed(() -> {
                            startFuckMusic(record);
                            PLog.e(TAG, "enter failure,retry enter gme");
                        }, 3 * 1000);
                    } else {
                        PLog.e(TAG, "拦截一个播放问题");
                    }
                }
            });
        }
    }

    /**
     * Turns on the speaker at volume 150 and turns loopback off for everyone. Only a singer gets
     * the mic opened and the MP3 for MusicCompanyConfig.playUrl played, while anyone else has the
     * mic closed.
     */
    private void startPlayMusic(boolean record) {
        openSpeaker();
        switchLoopBack(false);
        if (PositionHelper.isSinger()) {
            openMic();
            File childFile = FileToolKit.loadFile2Mp3(MusicCompanyConfig.playUrl);
            if (childFile != null) {
                String path = childFile.getAbsolutePath();
                // A plain absolute path such as /sdcard/a.mp3 has no scheme and is used as is;
                // only a file: URI is reduced to its path part.
                Uri uri = Uri.parse(path);
                if (TextUtils.equals(ContentResolver.SCHEME_FILE, uri.getScheme())) {
                    path = uri.getPath();
                }
                PLog.e(TAG, "play path = " + path);
                // Catches Error, not Exception, so an Error raised while starting shows the
                // not-supported tip instead of crashing; Exceptions still propagate.
                try {
                    startMusicCompany(path, record, 1);
                } catch (Error error) {
                    error.printStackTrace();
                    ToastToolKit.showShort(R.string.str_music_tip_not_support);
                    PLog.e(TAG, "error occur when start company:" + error.getMessage());
                }
            } else {
                // If the local file can't be loaded, the user sees a toast and the server is told
                // that singing stopped.
                ToastToolKit.showShort(R.string.str_file_wrong);
                if (PositionHelper.isSinger()) {
                    MusicSocketHelper.INSTANCE.sendStopSing();
                }
            }
        } else {
            PLog.e(TAG, "进入gme之后发现已经停止播放了...");
            closeMic();
        }
    }

    /**
     * Runs on both start paths, so each start registers one more callback. Only an info intent
     * whose is_finished extra is true counts; a null intent or a missing extra reads as false. For
     * a singer it then marks the stop as initiative and sends stop-sing over the socket.
     */
    private void addCompanyFinishCallback() {
        gmeEngineManager.addMusicFinishCallback(new GmeMusicFinishCallback() {
            @Override
            public void whenMusicFinish(Intent info, boolean fuckTheShit) {
                PLog.e(TAG, "some body stop accompany");
                boolean isFinished = info != null && info.getBooleanExtra("is_finished", false);
                if (isFinished) {
                    if (PositionHelper.isSinger()) {
                        MusicCompanyConfig.isInitiative = true;
                        MusicSocketHelper.INSTANCE.sendStopSing();
                    }
                }
            }
        });
    }

    public void pause() {
        if (gmeEngineManager != null) {
            gmeEngineManager.pause();
        }
    }

    public void resume() {
        if (gmeEngineManager != null) {
            gmeEngineManager.resume();
        }
    }

    public void openMic() {
        if (gmeEngineManager != null) {
            gmeEngineManager.openMic();
        }
        // Applies the configured mic volume even when the engine is null, since changeMicVolume
        // checks for null itself.
        changeMicVolume(GmeEngineConfig.mic);
    }

    public void closeMic() {
        if (gmeEngineManager != null) {
            PLog.e(TAG, "closeMic in MusicCompanyManager ");
            gmeEngineManager.closeMic();
        }
    }

    public void switchLoopBack(boolean enabled) {
        gmeEngineManager.switchLoopBack(enabled);
    }

    public void openSpeaker() {
        if (gmeEngineManager != null) {
            gmeEngineManager.openSpeaker();
        }

        // Every openSpeaker call resets the speaker volume to 150, overriding any earlier
        // changeSpeakerVolume value.
        changeSpeakerVolume(150);
    }


    public void clsoeSpeaker() {
        if (gmeEngineManager != null) {
            gmeEngineManager.closeSpeaker();
        }
    }

    public void changeMicVolume(int volume) {
        if (gmeEngineManager != null) {
            gmeEngineManager.changeMicVolume(volume);
            PLog.e(TAG, "changeMicVolume: " + volume);
        }
    }

    public void changeSpeakerVolume(int volume) {
        if (gmeEngineManager != null) {
            gmeEngineManager.changeSpeakerVolume(volume);
            PLog.e(TAG, "changeSpeakerVolume: " + volume);
        }
    }

    public void changeCompanyVolume(int volume) {
        if (gmeEngineManager != null) {
            gmeEngineManager.changeAccompanyVolume(volume);
            PLog.e(TAG, "changeCompanyVolume: " + volume);
        }
    }

    /**
     * Waits 300 ms on gmeHandler, then plays filePath in the given mode. The file-length event is
     * posted after play in the same task, so getMusicMaxLength reads the length for the new file.
     */
    public void startMusicCompany(String filePath, boolean record, int mode) {
        gmeHandler.postDelayed(() -> {
            gmeEngineManager.play(filePath, mode);
            if (record) {
                // For song "A" at time t the name becomes md5 of "A" + separator + t, plus ".mp3",
                // so repeated recordings of one song get distinct file names.
                String musicName = MusicCompanyConfig.songName + MusicCompanyConfig.SPLIT_SPERATOR + System.currentTimeMillis();
                musicName = FileToolKit.md5(musicName);
                musicName += ".mp3";
                String path = MusicCompanyConfig.getRecordFilePath(musicName);
                gmeEngineManager.startRecordAudio(path);
            }
            EventBus.getDefault().post(new MusicEvent.MusicFileSetEvent(getMusicMaxLength()));
            EventBus.getDefault().post(new MusicEvent.MusicCompanyStart());
        }, 300);
    }

    /**
     * Copies a raw resource to a file on a worker thread and then plays it on gmeHandler without
     * recording. isLoop maps to mode -1, otherwise 1, and resource id 42 is written as 42.mp3 in
     * the orange_wolf_raw_file storage folder, overwriting any earlier copy.
     */
    public void startMusicCompany(int rawFileId, boolean isLoop) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            try {
                byte[] data = StreamToolKit.streamToBytes(MainApplication.getInstance().getResources().openRawResource(rawFileId));
                String path = StorageToolKit.GetStoragePath(Environment.GetAppContext(), "orange_wolf_raw_file");
                File file = new File(path, rawFileId + ".mp3");
                // try-with-resources closes the stream before playback is posted, so the file is
                // fully written by the time the engine opens it.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(data);
                }
                gmeHandler.post(() -> {
                    try {
                        startMusicCompany(file.getAbsolutePath(), false, isLoop ? -1 : 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PLog.e(TAG, "error occur when startMusicCompany, error is " + e.getMessage());
            }
        });
    }

    /**
     * Returns the engine's result, or 1 when there is no engine; setEffectsVolume below follows
     * the same pattern.
     */
    public int setVoiceType(int type) {
        if (gmeEngineManager != null) {
            return gmeEngineManager.setVoiceType(type);
        }
        return 1;
    }

    public int setEffectsVolume(int value) {
        if (gmeEngineManager != null) {
            return gmeEngineManager.setEffectsVolume(value);
        }
        return 1;
    }

    /**
     * True only when the engine returns 0; without an engine the result is false.
     */
    public boolean setKey(int value) {
        if (gmeEngineManager != null) {
            int nKey = gmeEngineManager.setKey(value);
            return nKey == 0;
        }
        return false;
    }

    /**
     * Cycles through the 13 voice types, one per call, and shows a toast label for each. The first
     * call takes type from -1 to 0, so cType is 0; the fourteenth call gives type 13, and 13 % 13
     * wraps back to 0. The default branch is not reached while type stays non-negative.
     */
    public void testVoiceType() {
        type++;
        int cType = type % 13;
        setVoiceType(cType);
        PLog.e(TAG, "type = " + type + ", cType = " + cType);
        switch (cType) {
            case 0:
                ToastToolKit.showShort("原声");
                break;
            case 1:
                ToastToolKit.showShort("萝莉");
                break;
            case 2:
                ToastToolKit.showShort("大叔");
                break;
            case 3:
                ToastToolKit.showShort("空灵");
                break;
            case 4:
                ToastToolKit.showShort("死肥仔");
                break;
            case 5:
                ToastToolKit.showShort("重金属");
                break;
            case 6:
                ToastToolKit.showShort("歪果仁");
                break;
            case 7:
                ToastToolKit.showShort("感冒");
                break;
            case 8:
                ToastToolKit.showShort("困兽");
                break;
            case 9:
                ToastToolKit.showShort("重机器");
                break;
            case 10:
                ToastToolKit.showShort("强电流");
                break;
            case 11:
                ToastToolKit.showShort("幼稚园");
                break;
            case 12:
                ToastToolKit.showShort("小黄人");
                break;
            default:
                break;
        }
    }


    /**
     * Closes the mic before stopping playback; exceptions are logged and swallowed, and false is
     * returned on every path.
     */
    public boolean exitMusicCompany() {
        try {
            if (gmeEngineManager != null) {
                PLog.e(TAG, "closeMic in MusicCompanyManager exitMusicCompany ");
                gmeEngineManager.closeMic();
                gmeEngineManager.stop();
            }
        } catch (Exception e) {
            PLog.e(TAG, "error occur when gme stop, error is: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 停止伴奏，但不关闭麦克风
     *
     */
    public boolean exitWeddingMusicCompany() {
        try {
            if (gmeEngineManager != null) {
                PLog.e(TAG, "closeMic in MusicCompanyManager exitMusicCompany ");
                gmeEngineManager.stop();
            }
        } catch (Exception e) {
            PLog.e(TAG, "error occur when gme stop, error is: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Stops the accompaniment, closing the mic, then records the exit and leaves the room. onStop
     * goes only to exitRoom, so it isn't run here when the engine is null or an exception is
     * thrown earlier.
     */
    public void exitGme(Runnable onStop) {
        try {
            exitMusicCompany();
            if (gmeEngineManager != null) {
                OrbitEngineManager.INSTANCE.recordExitGme();
                gmeEngineManager.exitRoom(onStop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs on every call, and returns 0 when there is no engine.
     */
    public long getCurrentPosition() {
        if (gmeEngineManager != null) {
            long position = gmeEngineManager.getCurrentPosition();
            PLog.e(TAG, "getCurrentPosition, position = " + position);
            return position;
        } else {
            PLog.e(TAG, "getCurrentPosition, gmeEngineManager = null, so return 0");
            return 0;
        }
    }

    public long getMusicMaxLength() {
        if (gmeEngineManager != null) {
            return gmeEngineManager.getMusicMaxLength();
        }
        return 0;
    }

    public void setAccompanyPosition(long position) {
        if (gmeEngineManager != null) {
            gmeEngineManager.setAccompanyPosition(position);
        }
    }

    /**
     * Only drops the static reference; it doesn't stop playback or leave the room, and the next
     * getInstance creates a fresh manager.
     */
    public void destroy() {
        instance = null;
    }

}
