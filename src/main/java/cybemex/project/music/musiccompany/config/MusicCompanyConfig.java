/*
 * Holds the KTV song session as mutable static state: the current and next ordered songs, the URLs
 * and ids of the song being prepared or sung, playback flags, and timing values used to work out
 * how far a recording has run. Capacity limits come from the current topic's ktv settings, with
 * fixed fallbacks. getTitle builds the player title from isSing, currentSong and nextSong. The
 * clear and reset methods each wipe a different subset of this state, so callers pick one by how
 * much of the session should survive. No method is synchronized; only stopTime is volatile.
 */
package cybemex.project.music.musiccompany.config;

import android.text.TextUtils;

import com.R;
import com.garteria.PLog;
import com.garteria.StorageToolKit;
import com.mirezo.action.Keepable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.music.musiccompany.model.MusicOrderSong;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.VoiceTopicManager;

public class MusicCompanyConfig implements Keepable {

    public static final String strTestEnv = "0";
    public static final int micMin = 0;
    public static final int micMax = 150;
    public static final int companyMin = 0;
    public static final int speakerMax = 150;
    public static final String strSpeakerType = "2";
    /**
     * Resolved once at class load through the application instance, so MainApplication must be
     * available before this class is first used.
     */
    public static final String RECORD_FILES_PATH = StorageToolKit.GetStoragePath(MainApplication.getInstance(), "record_files");
    public static final String SPLIT_SPERATOR = File.separator;
    public static final int MUSIC_MAX_SIZE = 10 * 1024 * 1024;//最大的歌曲大小(10M)
    /**
     * Starts with ".mp3" from the static block; addSupportType appends without checking for
     * duplicates.
     */
    public static final List<String> SUPPORT_TYPES = new ArrayList<>();
    public static final int PAGE_STEP = 10;

    static {
        SUPPORT_TYPES.add(".mp3");
    }

    /**
     * Prefers the logged-in uid when it is positive. Otherwise it falls back to the current
     * milliseconds modulo 1000000, e.g. 5123456 gives "123456", so fallback values repeat every
     * 1000000 ms.
     */
    public static String getIdentifier() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (personalData != null) {
            long uid = personalData.getUid();
            if (uid > 0) {
                return uid + "";
            }
        }
        return (System.currentTimeMillis() % 1000000) + "";
    }

    public static boolean isRecord = false;
    public static boolean isPrepare = false;
    public static boolean isSing = false;
    public static String authorizedID = "";
    public static String singerId = "";
    public static String lyricUrl = "";//歌词的下载地址
    public static String playUrl = "";//歌曲的下载地址
    public static String albumUrl = "";
    public static String musicId = "";//歌曲的AppId
    public static String orderId = "";//歌曲的OrderId
    public static String songName = "\u672a\u77e5\u6b4c\u624b";//歌名
    public static String orderName = "\u672a\u77e5\u6b4c\u66f2";//点歌人
    public static String orderImg = "";
    public static boolean isPause = false;
    public static long startTime; //开始时间,时间戳
    public static long timeLength;   //时间长度
    /**
     * Holds a raw timestamp after recordHideTime and an elapsed duration after refreshDelayTime;
     * passTime consumes it.
     */
    private static long hideTime;//隐藏时间，录制时长

    public static void addSupportType(String type) {
        SUPPORT_TYPES.add(type);
    }

    public static String getTitle() {
        // Starts from the no-sing-no-next title. When singing with no currentSong, neither branch
        // matches and that default is kept; otherwise the format arguments are the order and
        // songName of currentSong, nextSong, or both.
        String title = MessageUtils.getString(R.string.str_music_player_title_no_sing_no_next);
        if (MusicCompanyConfig.isSing) {
            if (MusicCompanyConfig.currentSong != null && MusicCompanyConfig.nextSong != null) {
                title = MessageUtils.getString(R.string.str_music_player_title_sing_has_next,
                        MusicCompanyConfig.currentSong.order,
                        MusicCompanyConfig.currentSong.songName,
                        MusicCompanyConfig.nextSong.order,
                        MusicCompanyConfig.nextSong.songName);
            }
            if (MusicCompanyConfig.currentSong != null && MusicCompanyConfig.nextSong == null) {
                title = MessageUtils.getString(R.string.str_music_player_title_sing_no_next,
                        MusicCompanyConfig.currentSong.order,
                        MusicCompanyConfig.currentSong.songName);
            }
        } else {
            if (MusicCompanyConfig.nextSong != null) {
                title = MessageUtils.getString(R.string.str_music_player_title_no_sing_has_next,
                        MusicCompanyConfig.nextSong.order,
                        MusicCompanyConfig.nextSong.songName);
            }
            if (MusicCompanyConfig.nextSong == null) {
                title = MessageUtils.getString(R.string.str_music_player_title_no_sing_no_next);
            }
        }
        return title;
    }

    /**
     * Both limits read the topic's ktv block. They fall back to 30 songs in the menu and 5 orders
     * per user when there is no topic or no ktv block.
     */
    public static int maxSongMenuCapacity() {
        VoiceTopicManager.Params params = VoiceTopicManager.getInstance().getTopic();
        if (params != null && params.ktv != null) {
            return params.ktv.max_count;
        }
        return 30;
    }

    public static int maxOrderSongCapacity() {
        VoiceTopicManager.Params params = VoiceTopicManager.getInstance().getTopic();
        if (params != null && params.ktv != null) {
            return params.ktv.per_user_count;
        }
        return 5;
    }

    /**
     * With a pending hide duration, returns that duration plus the last recorded progress and
     * clears both, so the sum is reported once; e.g. hideTime 3000 and progress 45000 give 48000.
     * Otherwise returns enterTime minus startTime, clamped at 0. refreshDelayTime must run between
     * recordHideTime and this call, or the raw timestamp is added.
     */
    public static long passTime() {
        long time = 0;
        if (hideTime > 0) {
            time = hideTime + progress;
            hideTime = 0;
            progress = 0;
        } else {
            time = enterTime - startTime;
            if (time < 0) time = 0;
        }
        PLog.d("KTV_RECORD", "passTime: " + time);
        return time;
    }

    public static boolean hasAuthorized() {
        // TextUtils.equals also treats two nulls as equal.
        return TextUtils.equals(MusicCompanyConfig.authorizedID, MusicCompanyConfig.orderId);
    }

    /**
     * Returns the stored flag. canAutoSing instead depends only on whether the voice room is in
     * KTV mode.
     */
    public static boolean autoSing() {
        return autoSing;
    }

    public static boolean canAutoSing() {
        return VoiceRoomConfig.isIsKTV();
    }

    public static String getRecordFilesPath() {
        return RECORD_FILES_PATH;
    }

    /**
     * Joins with a literal "/", so "take.mp3" gives RECORD_FILES_PATH + "/take.mp3".
     */
    public static String getRecordFilePath(String fileName) {
        return RECORD_FILES_PATH + "/" + fileName;
    }

    public static final String AppID = ProjectConfig.KTVAppId;
    public static final String key = ProjectConfig.KTVAppKey;
    public static String appVersion = "1.0.00036";
    public static String roomID = "";
    public static int roomType = 3;
    public static int strMaxMixCount = 3;
    public static MusicOrderSong currentSong = null;
    public static MusicOrderSong nextSong = null;

    public static int currentPosition = 0;
    public static boolean isInitiative = false;
    public static long enterTime = 0;
    public static boolean autoSing = true;

    public static boolean ignoreSeat = false;
    public static boolean isInterrupt = false;

    public static int getCurrentPosition() {
        return currentPosition;
    }

    public static long getStopTime() {
        return stopTime;
    }

    public static void setStopTime(long stopTime) {
        MusicCompanyConfig.stopTime = stopTime;
    }

    /**
     * Read-and-clear: returns the stored stop time once. After that, this method and getStopTime
     * give 0 until setStopTime runs again.
     */
    public static long getEndTimeAndReset() {
        long time = stopTime;
        stopTime = 0;
        return time;
    }

    /**
     * volatile, so a write from one thread is seen by readers on other threads; the read and clear
     * in getEndTimeAndReset are still two separate steps.
     */
    private static volatile long stopTime = 0;

    public static void recordHideTime() {
        hideTime = System.currentTimeMillis();
        PLog.d("KTV_RECORD", "recordHideTime: " + hideTime);
    }

    /**
     * Turns the stored start of hiding into the time hidden so far, so it must follow
     * recordHideTime exactly once.
     */
    public static void refreshDelayTime() {
        PLog.d("KTV_RECORD", "refreshDelayTime1: " + hideTime);
        hideTime = System.currentTimeMillis() - hideTime;
        PLog.d("KTV_RECORD", "refreshDelayTime2: " + hideTime);
    }

    public static int progress = 0;

    /**
     * Stores the value that passTime adds to the hidden duration.
     */
    public static void recordProgressTime(int progress) {
        PLog.d("KTV_RECORD", "recordProgressTime: " + progress);
        MusicCompanyConfig.progress = progress;
    }

    /**
     * Clears the current song through clearMusicLenInfo, then also drops nextSong and turns
     * autoSing off; no other clear method touches autoSing.
     */
    public static void clearMusicInfo() {
        isSing = false;
        isRecord = false;
        singerId = "";
        clearMusicLenInfo();
        nextSong = null;
        autoSing = false;
    }

    /**
     * Clears the current song and its timing but keeps nextSong, stopTime and autoSing.
     */
    public static void clearMusicLenInfo() {
        playUrl = "";
        lyricUrl = "";
        albumUrl = "";
        musicId = "";
        singerId = "";
        orderId = "";
        currentSong = null;
        isPause = false;
        isPrepare = false;
        songName = "";
        orderName = "";
        authorizedID = "";
        orderImg = "";
        startTime = 0;
        timeLength = 0;
        isSing = false;
        enterTime = 0;
        hideTime = 0;
        progress = 0;
    }

    /**
     * Clears only the prepared-song fields and timing, including stopTime. currentSong, isSing,
     * isPause, singerId and nextSong survive.
     */
    public static void clearPrepareMusic() {
        playUrl = "";
        lyricUrl = "";
        albumUrl = "";
        musicId = "";
        orderId = "";
        isPrepare = false;
        songName = "";
        orderName = "";
        authorizedID = "";
        orderImg = "";
        startTime = 0;
        stopTime = 0;
        timeLength = 0;

        enterTime = 0;
        hideTime = 0;
        progress = 0;
    }

    public static void destroy() {
        clearMusicInfo();
    }

    /**
     * Matches clearMusicInfo and also clears stopTime, but leaves isPause and autoSing unchanged.
     */
    public static void resetConfig() {
        isSing = false;
        isRecord = false;
        singerId = "";
        nextSong = null;
        playUrl = "";
        lyricUrl = "";
        albumUrl = "";
        musicId = "";
        singerId = "";
        orderId = "";
        currentSong = null;
        isPrepare = false;
        songName = "";
        orderName = "";
        authorizedID = "";
        orderImg = "";
        startTime = 0;
        stopTime = 0;
        timeLength = 0;
        isSing = false;
        enterTime = 0;
        hideTime = 0;
        progress = 0;
    }
}
