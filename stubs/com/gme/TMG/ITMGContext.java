// Stand-in for Tencent GME's com.gme.TMG.ITMGContext (the voice engine, a native service that no
// registry serves and that is not rebuilt here). No audio flows: the engine keeps the states the
// program sets, answers 0 (success) to its calls, and reports entering, leaving and switching a
// room to the delegate on the main thread, as the engine would, with the result code under
// "result" and the message under "error_info".
package com.gme.TMG;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ITMGContext {

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVNET_TYPE_USER_VOLUMES,
        ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY,
        ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,
        ITMG_MAIN_EVENT_TYPE_RECORD_COMPLETED,
        ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE
    }

    /**
     * Receives the engine's events.
     */
    public static abstract class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private static ITMGContext instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private final ITMGAudioEffectCtrl audioEffectCtrl = new ITMGAudioEffectCtrl();
    private final ITMGRoom room = new ITMGRoom();
    private final ITMGPTT ptt = new ITMGPTT();
    private ITMGDelegate delegate;
    private boolean roomEntered;

    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    /**
     * Gives a fixed string rather than the engine's version number, so anything that parses or
     * compares the version gets no real number.
     */
    public String GetSDKVersion() {
        return "stand-in";
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    public int Init(String appId, String openId) {
        return 0;
    }

    public int Uninit() {
        roomEntered = false;
        return 0;
    }

    /**
     * Events are delivered by the engine itself; polling has nothing to do here.
     */
    public void Poll() {
    }

    public void Pause() {
    }

    public int SetRecvMixStreamCount(int count) {
        return 0;
    }

    public int SetAdvanceParams(String key, String value) {
        return 0;
    }

    public void SetAppVersion(String version) {
    }

    /**
     * The room id and auth buffer are ignored, IsRoomEntered turns true at once, and the
     * ENTER_ROOM event posted afterwards always carries result 0, whereas the engine answers
     * asynchronously after reaching its server and can report a failure code.
     */
    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        roomEntered = true;
        room.roomType = roomType;
        report(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM);
        return 0;
    }

    public int ExitRoom() {
        roomEntered = false;
        report(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM);
        return 0;
    }

    public boolean IsRoomEntered() {
        return roomEntered;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    public ITMGAudioEffectCtrl GetAudioEffectCtrl() {
        return audioEffectCtrl;
    }

    public ITMGRoom GetRoom() {
        return room;
    }

    public ITMGPTT GetPTT() {
        return ptt;
    }

    private void report(ITMG_MAIN_EVENT_TYPE type) {
        Intent data = new Intent();
        data.putExtra("result", 0);
        data.putExtra("error_info", "");
        mainHandler.post(() -> {
            if (delegate != null) {
                delegate.OnEvent(type, data);
            }
        });
    }

    public class ITMGRoom {
        private int roomType;

        public int ChangeRoomType(int roomType) {
            this.roomType = roomType;
            return 0;
        }

        public int GetRoomType() {
            return roomType;
        }

        /**
         * Nothing about the room changes: the new room id and auth buffer are ignored, and
         * SWITCH_ROOM is reported with result 0 as if the switch had succeeded.
         */
        public int SwitchRoom(String roomId, byte[] authBuffer) {
            report(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM);
            return 0;
        }

        public int StartRoomSharing(String roomId, String openId, byte[] authBuffer) {
            return 0;
        }

        public int StopRoomSharing() {
            return 0;
        }
    }

    /**
     * Microphone and speaker: state 1 is on, 0 off.
     */
    public static class ITMGAudioCtrl {
        private boolean captureDevice, playDevice, audioSend, audioRecv;
        private int micVolume = 100, speakerVolume = 100;

        public int EnableAudioCaptureDevice(boolean enable) {
            captureDevice = enable;
            return 0;
        }

        public int EnableAudioPlayDevice(boolean enable) {
            playDevice = enable;
            return 0;
        }

        public int EnableAudioSend(boolean enable) {
            audioSend = enable;
            return 0;
        }

        public int EnableAudioRecv(boolean enable) {
            audioRecv = enable;
            return 0;
        }

        public int GetMicState() {
            return captureDevice && audioSend ? 1 : 0;
        }

        public int GetSpeakerState() {
            return playDevice && audioRecv ? 1 : 0;
        }

        public int SetMicVolume(int volume) {
            micVolume = volume;
            return 0;
        }

        public int GetMicVolume() {
            return micVolume;
        }

        public int SetSpeakerVolume(int volume) {
            speakerVolume = volume;
            return 0;
        }

        public int GetSpeakerVolume() {
            return speakerVolume;
        }

        /**
         * No sound is captured, so the level is always silence.
         */
        public int GetMicLevel() {
            return 0;
        }

        public int EnableLoopBack(boolean enable) {
            return 0;
        }

        public int TrackingVolume(float interval) {
            return 0;
        }

        public int StopTrackingVolume() {
            return 0;
        }
    }

    /**
     * Accompaniment and voice effects; nothing is played.
     */
    public static class ITMGAudioEffectCtrl {
        private long playedTimeMs;

        public int StartAccompany(String filePath, boolean loopBack, int loopCount) {
            playedTimeMs = 0;
            return 0;
        }

        public int StopAccompany(int duckerTime) {
            return 0;
        }

        public int PauseAccompany() {
            return 0;
        }

        public int ResumeAccompany() {
            return 0;
        }

        public int SetAccompanyVolume(int volume) {
            return 0;
        }

        public long GetAccompanyFileCurrentPlayedTimeByMs() {
            return playedTimeMs;
        }

        /**
         * Always 0, and the played time moves only when it is set, because no file is opened; the
         * engine reports the file's length, advances the position and sends ACCOMPANY_FINISH at
         * the end, which never comes here.
         */
        public long GetAccompanyFileTotalTimeByMs() {
            return 0;
        }

        public int SetAccompanyFileCurrentPlayedTimeByMs(long timeMs) {
            playedTimeMs = timeMs;
            return 0;
        }

        public int SetAccompanyKey(int key) {
            return 0;
        }

        public int SetVoiceType(int type) {
            return 0;
        }

        public int SetEffectsVolume(int volume) {
            return 0;
        }
    }

    /**
     * Voice messages; nothing is recorded or played.
     */
    public static class ITMGPTT {
        public int StartRecording(String filePath) {
            return 0;
        }

        public int StopRecording() {
            return 0;
        }

        public int CancelRecording() {
            return 0;
        }

        public int UploadRecordedFile(String filePath) {
            return 0;
        }

        public int DownloadRecordedFile(String fileId, String filePath) {
            return 0;
        }

        public int PlayRecordedFile(String filePath) {
            return 0;
        }

        public int StopPlayFile() {
            return 0;
        }

        public int SpeechToText(String fileId) {
            return 0;
        }
    }
}
