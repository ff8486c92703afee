/*
 * Keeps one process-wide voice engine, either the GME engine or an OrbitEngine (logged as
 * "olive"), and sends every enter, exit, switch, mic and speaker call to whichever one is set. The
 * shared state is wantedRoomId, currentEngineType, mRecordOpen and mState. start first rejects
 * empty or repeated room ids against wantedRoomId, then tears down the other engine and enters the
 * chosen one; for OrbitEngine it waits for the old instance's shutdown callback before creating a
 * new one. switchAudioEngine closes the mic, shuts down without marking SHUTDOWN, and re-enters
 * through startWithStatus, which refuses once shutDown has set SHUTDOWN.
 */
package cybemex.project.common.engine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.sytarex.orbit.AudioFocusListener;
import cn.sytarex.sdk.model.User;
import cn.sytarex.support.AppUtil;

import com.garteria.Environment;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.GlobalDecorateManager;

import cybemex.project.MainApplication;
import cybemex.project.common.engine.gme.GmeEngineConfig;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.store.StoreUtils;

/**
 * 这里管理语音引擎的状态和切换
 */

public enum OrbitEngineManager {

    /**
     * The single constant makes one instance whose fields are shared by all callers.
     */
    INSTANCE;

    private String TAG = "OrbitEngineManager";

    //区分语音服务器类型
    public static final String ORBIT = "orbit";
    /**
     * Compared against server.server_type and currentEngineType; any other value, including null,
     * takes the OrbitEngine path in start, and isOlive is true for it.
     */
    public static final String GME = "gme";

    /**
     * Each entry path clears the other engine's field: the GME path through recordEnterGme, the
     * OrbitEngine path directly, so inRoom can just test both for null.
     */
    private IOrbitEngine mOrbitEngine;
    private GmeEngineManager mGmeEngine;

    private OrbitEngineManager() {
        mOrbitEngine = null;
        mGmeEngine = null;
        // Empty means no room; interceptStartEvent rejects empty ids first, so an empty value
        // never blocks a real start.
        wantedRoomId = "";
        currentEngineType = "";
        // Remembers whether the mic was last opened through this manager, so switchAudioEngine can
        // restore it after the switch.
        mRecordOpen = false;
        // Only start and recordEnterGme set START; only shutDown(...) sets SHUTDOWN, and
        // shutDownNoStatus leaves the value unchanged.
        mState = EngineStatus.INIT;
    }

    private String wantedRoomId;
    private String currentEngineType;
    private boolean mRecordOpen;

    private EngineStatus mState;

    public enum EngineStatus {
        INIT,
        START,
        SHUTDOWN
    }

    public void setWantedRoomId(String wantedRoomId) {
        synchronized (this) {
            this.wantedRoomId = wantedRoomId;
        }
    }

    public void changeCurrentType(String currentType) {
        synchronized (this) {
            this.currentEngineType = currentType;
        }
    }

    /**
     * Name is version, "-x86" when the ABI contains "86", "_", user name: version "2.3.1", ABI
     * "x86_64", user name "u1" gives "2.3.1-x86_u1"; "arm64-v8a" adds nothing.
     */
    public void enterRoom(Context context, String roomId, EnterRoomResult.RoomServerMessage server, boolean defaultOpenSpeaker) {
        User user = new User();
        String cpuAbi = Build.CPU_ABI;
        String version = AppUtil.getVersionName(Environment.GetAppContext());
        if (cpuAbi.contains("86")) {
            version = version + "-x86";
        }
        String userId = GlobalUserState.getGlobalState().getUserId();
        String userName = GlobalUserState.getGlobalState().getUserName();
        String name = version + "_" + userName;
        user.setName(name);
        user.setID(userId);
        start(context, roomId, server, user, defaultOpenSpeaker);
    }

    /**
     * Mic stays closed because false is passed.
     */
    public void start(Context context, String roomId, EnterRoomResult.RoomServerMessage server, User user) {
        start(context, roomId, server, user, false);
    }


    /**
     * Its one caller is switchAudioEngine's shutdown callback; if shutDown ran in the meantime,
     * the switch ends here instead of entering the new room.
     */
    private void startWithStatus(Context context, String roomId, EnterRoomResult.RoomServerMessage server, User user, boolean defaultOpenSpeaker) {
        if (mState == EngineStatus.SHUTDOWN) {
            PLog.e(TAG, "已经Shutdown，拦截不切换");
            showDebug(true);
            return;
        }
        start(context, roomId, server, user, defaultOpenSpeaker);
    }

    public void start(Context context, String roomId, EnterRoomResult.RoomServerMessage server, User user, boolean defaultOpenSpeaker) {
        // For GME the id checked is server.room_id, otherwise the roomId argument; an empty id or
        // one equal to wantedRoomId returns with no state changed.
        if (interceptStartEvent(TextUtils.equals(OrbitEngineManager.GME, server.server_type) ? server.room_id : roomId)) {
            return;
        }
        //刷新状态
        mState = EngineStatus.START;
        mRecordOpen = defaultOpenSpeaker;
        if (TextUtils.equals(OrbitEngineManager.GME, server.server_type)) {
            // The OrbitEngine is shut down without waiting; its field is nulled afterwards by
            // recordEnterGme.
            if (mOrbitEngine != null) {
                mOrbitEngine.shutdown();
            }
            PLog.e("OrbitEngineManager", "开始进入gme");
            if (mGmeEngine == null) {
                mGmeEngine = GmeEngineManager.getGmeEngine();
            }
            // wantedRoomId and the GME type are recorded only after the enter call is issued.
            enterGmeLoop(server.room_id, server.quality, defaultOpenSpeaker, server.mix_count, server.sound_type);
            recordEnterGme(server.room_id);
        } else {
            PLog.e("OrbitEngineManager", "开始进入olive");
            //注册引擎为OrbitEngine
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateOliveUser(user);
            }
            if (mGmeEngine != null) {
                mGmeEngine.absoluteExit();
            }
            // Waiting for the callback keeps two OrbitEngine instances from running at once; until
            // it fires, mOrbitEngine and wantedRoomId still hold the old values.
            if (mOrbitEngine != null) {
                //等待Olive完全shutdown才继续
                mOrbitEngine.shutdown(false, () -> createAndStart(context, roomId, server, user, defaultOpenSpeaker));
            } else {
                createAndStart(context, roomId, server, user, defaultOpenSpeaker);
            }
            // The type becomes ORBIT at once, even when createAndStart is still waiting on the
            // shutdown callback.
            changeCurrentType(OrbitEngineManager.ORBIT);
            mGmeEngine = null;
        }

    }

    /**
     * wantedRoomId is set first so a repeated start for this room is intercepted; the focus
     * listener is attached last because setAudioFocusListener does nothing while mOrbitEngine is
     * null.
     */
    private void createAndStart(Context context, String roomId, EnterRoomResult.RoomServerMessage server, User user, boolean defaultOpenSpeaker) {
        setWantedRoomId(roomId);
        mOrbitEngine = new OrbitEngine(context);
        mOrbitEngine.setDefaultOpenSpeaker(defaultOpenSpeaker);
        mOrbitEngine.start(roomId, server, user);
        setAudioFocusListener(audioFocusListener);
    }

    public void shutDown() {
        shutDown(null);
    }

    /**
     * SHUTDOWN makes a pending switch's startWithStatus and isShuting refuse until the next start.
     */
    public void shutDown(Runnable shutdownComplete) {
        mState = EngineStatus.SHUTDOWN;
        shutDownNoStatus(shutdownComplete);
    }

    /**
     * The engine is picked by currentEngineType, which shutdown never resets. Each field is nulled
     * right after its exit call is issued, but wantedRoomId is cleared only in the callback; with
     * no engine, the callback runs synchronously.
     */
    public void shutDownNoStatus(Runnable shutdownComplete) {
        if (TextUtils.equals(OrbitEngineManager.GME, currentEngineType)) {
            if (mGmeEngine != null) {
                mGmeEngine.exitRoom(() -> {
                    PLog.e("OrbitEngineManager", "关闭gme成功");
                    setWantedRoomId("");
                    if (shutdownComplete != null) {
                        shutdownComplete.run();
                    }
                });
                mGmeEngine = null;
            } else {
                setWantedRoomId("");
                if (shutdownComplete != null) {
                    shutdownComplete.run();
                }
            }
        } else {
            if (mOrbitEngine != null) {
                mOrbitEngine.shutdown(false, () -> {
                    PLog.e("OrbitEngineManager", "关闭olive成功");
                    setWantedRoomId("");
                    if (shutdownComplete != null) {
                        shutdownComplete.run();
                    }
                });
                mOrbitEngine = null;
            } else {
                setWantedRoomId("");
                if (shutdownComplete != null) {
                    shutdownComplete.run();
                }
            }
        }
    }

    /**
     * With the same type and room and defaultOpenSpeaker false, only the GME quality changes;
     * passing true forces a full reconnect even to the same room. The mic state restored
     * afterwards comes from mRecordOpen, not from this flag.
     */
    public void switchAudioEngine(EnterRoomResult.RoomServerMessage server, boolean defaultOpenSpeaker) {
        if (server == null) {
            return;
        }
        boolean audioTypeEqual = TextUtils.equals(server.server_type, getEngineType());
        boolean wantedRoomIdEqual = TextUtils.equals(server.room_id, wantedRoomId);
        if (audioTypeEqual && wantedRoomIdEqual && !defaultOpenSpeaker) {
            PLog.e(TAG, "切换前后的语音类型和房间号相同，不切换房间");
            if (isGme()) {
                PLog.e(TAG, "切换前后的语音类型和房间号相同，并且是gme，切换语音质量");
                changeAudioQuality(server.quality);
            }
            return;
        }
        PLog.e(TAG, "开始切换语音服务器，当前语音服务器类型是:" + getEngineType() + "，当前房间号是:" + wantedRoomId);
        // Read before closeRecord, which resets mRecordOpen to false.
        boolean openAfterSwitch = mRecordOpen;
        closeRecord();
        // shutDownNoStatus clears wantedRoomId in its callback, so re-entering the same room id is
        // not intercepted.
        shutDownNoStatus(() -> {
            PLog.e(TAG, "旧语音服务器已关闭，准备进入新的语音服务器，新语音服务器类型是:" + server.server_type
                    + "，新的房间号是:" + server.room_id);
            //需要重新刷新引擎
            User reUser = new User();
            String cpuAbi = Build.CPU_ABI;
            String version = AppUtil.getVersionName(Environment.GetAppContext());
            if (cpuAbi.contains("86")) {
                version = version + "-x86";
            }
            String userId = GlobalUserState.getGlobalState().getUserId();
            String userName = GlobalUserState.getGlobalState().getUserName();
            String name = version + "_" + userName;
            reUser.setName(name);
            reUser.setID(userId);
            // Reopens the mic only if it was open before the switch.
            startWithStatus(MainApplication.getInstance(), server.room_id, server, reUser, openAfterSwitch);
        });
    }

    /**
     * Does nothing while mGmeEngine is null. A nonzero stored GME type overrides forMedia;
     * otherwise soundType 1 gives true and, for example, 2 gives false.
     */
    private void enterGmeLoop(String roomId, int quality, boolean defaultOpenSpeaker, int mix_count, int soundType) {
        if (mGmeEngine != null) {
            PLog.e(TAG, "enterGmeLoop, openMic:  " + defaultOpenSpeaker);
            GmeEngineConfig config = new GmeEngineConfig();
            config.roomID = roomId;
            config.roomType = quality;
            config.defaultOpenMic = defaultOpenSpeaker;
            config.mix_count = mix_count;
            if (StoreUtils.getGmeType() != 0) {
                config.forMedia = StoreUtils.gmeIsMedia();
            } else {
                config.forMedia = (soundType == 1);
            }
            mGmeEngine.enterGmeLoop(config);
        }
    }

    /**
     * Only the success flag is logged; wantedRoomId keeps the previous room.
     */
    public void switchRoom(String roomId) {
        if (!isGme()) return;
        if (mGmeEngine == null) return;
        boolean success = mGmeEngine.switchRoom(roomId);
        PLog.e(TAG, "switchRoom success: " + success);
    }

    /**
     * mRecordOpen becomes true even when no engine is set, so the next switch opens the mic.
     */
    public void openRecord() {
        PLog.i(TAG, "openRecord");
        if (mOrbitEngine != null) {
            mOrbitEngine.openRecord();
        }
        if (mGmeEngine != null) {
            mGmeEngine.openMic();
        }
        mRecordOpen = true;
    }

    public void closeRecord() {
        PLog.i(TAG, "closeRecord");
        if (mOrbitEngine != null) {
            mOrbitEngine.closeRecord();
        }
        if (mGmeEngine != null) {
            mGmeEngine.closeMic();
        }
        mRecordOpen = false;
    }

    /**
     * Speaker state is not tracked, so it is not restored after a switch.
     */
    public void openSpeaker() {
        PLog.i(TAG, "openSpeaker");
        if (mOrbitEngine != null) {
            mOrbitEngine.openSpeaker();
        }
        if (mGmeEngine != null) {
            mGmeEngine.openSpeaker();
        }
    }

    public void closeSpeaker() {
        PLog.i(TAG, "closeSpeaker");
        if (mOrbitEngine != null) {
            mOrbitEngine.closeSpeaker();
        }
        if (mGmeEngine != null) {
            mGmeEngine.closeSpeaker();
        }
    }

    public boolean isRecordOpen() {
        return mRecordOpen;
    }

    public String getRoomId() {
        return wantedRoomId;
    }

    public String getEngineType() {
        return currentEngineType;
    }

    public boolean isGme() {
        return TextUtils.equals(OrbitEngineManager.GME, currentEngineType);
    }

    /**
     * Also asks the engine, because the type can stay GME after shutDown has nulled mGmeEngine.
     */
    public boolean isGmeLive() {
        if (!isGme()) return false;
        if (mGmeEngine == null) return false;
        return mGmeEngine.isInGMERoom();
    }

    /**
     * Also true before any start, while the type is still empty.
     */
    public boolean isOlive() {
        return !isGme();
    }


    /**
     * Goes through GmeEngineManager.getGmeEngine() rather than mGmeEngine, so it does not depend
     * on being in a GME room.
     */
    public void setNeedReportVolume(boolean need) {
        GmeEngineManager.getGmeEngine().setNeedReportVolume(need);
    }

    /**
     * Drops the OrbitEngine reference without shutting it down; on start's GME path that shutdown
     * was already issued.
     */
    public void recordEnterGme(String roomId) {
        setWantedRoomId(roomId);
        changeCurrentType(OrbitEngineManager.GME);
        mState = EngineStatus.START;
        mGmeEngine = GmeEngineManager.getGmeEngine();
        mOrbitEngine = null;
        PLog.e(TAG, "已经进入gme，房间号:" + roomId);
    }

    /**
     * Leaves currentEngineType and mState unchanged.
     */
    public void recordExitGme() {
        setWantedRoomId("");
        mGmeEngine = null;
        PLog.e(TAG, "已经退出gme");
    }

    public void changeAudioQuality(int quality) {
        if (mGmeEngine != null) {
            mGmeEngine.changeRoomType(quality);
        }
    }


    /**
     * 房间号为空或与当前房间号相同时,拦截进入消息
     */
    private boolean interceptStartEvent(String roomId) {
        // Example: with wantedRoomId "1001", a request for "1001" returns true, and "1002" returns
        // false.
        if (TextUtils.isEmpty(roomId)) {
            PLog.e(TAG, "房间号为空，拦截不执行");
            showDebug(true);
            return true;
        }
        if (TextUtils.equals(roomId, wantedRoomId)) {
            PLog.e(TAG, "房间号相同，拦截不执行");
            showDebug(true);
            return true;
        }
        return false;
    }

    /**
     * Besides returning the flag, it logs and may show the debug toast.
     */
    public boolean isShuting() {
        if (mState == EngineStatus.SHUTDOWN) {
            PLog.e(TAG, "已经Shutdown，拦截不切换");
            showDebug(true);
            return true;
        }
        return false;
    }

    /**
     * The toast appears only when PLog.needLog is set; every caller passes true.
     */
    private void showDebug(boolean isWarning) {
        if (PLog.needLog && isWarning) {
            ToastToolKit.showShort("拦截了一条黑麦消息");
        }
    }

    /**
     * Attached to each new OrbitEngine by createAndStart; GME gets no focus handling here.
     */
    private AudioFocusListener audioFocusListener = new AudioFocusListener() {
        @Override
        public void onAudioFocusLoss() {
            PLog.e(TAG, "失去音频焦点");
            if (mOrbitEngine != null) {
                mOrbitEngine.audioFocusLoss();
            }
        }

        @Override
        public void onAudioFocusGain() {
            PLog.e(TAG, "获得音频焦点");
            if (mOrbitEngine != null) {
                // Cycling the mic calls the engine directly, so mRecordOpen stays unchanged.
                if (mOrbitEngine.isOpenRecord()) {
                    PLog.e(TAG, "当前可以说话，重新打开麦克风");
                    mOrbitEngine.closeRecord();
                    mOrbitEngine.openRecord();
                } else {
                    PLog.e(TAG, "当前不能说话，忽略");
                }
            }
        }
    };

    public void setAudioFocusListener(AudioFocusListener l) {
        if (mOrbitEngine != null) {
            mOrbitEngine.setAudioFocusListener(l);
        }
    }

    public boolean inRoom() {
        return mGmeEngine != null || mOrbitEngine != null;
    }

    /**
     * Returns -1 when no GME engine is set, otherwise the engine's result.
     */
    public int changeVoiceType(int type) {
        if (mGmeEngine != null) {
            return mGmeEngine.setVoiceType(type);
        }
        return -1;
    }
}
