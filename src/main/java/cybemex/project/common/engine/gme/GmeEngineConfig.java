/*
 * Holds the voice engine's settings. Mutable static fields hold shared levels and limits, and
 * static finals give volume bounds. Each new instance carries the values for one room entry.
 * Instance fields take their defaults from ProjectConfig and the current global user when the
 * object is built.
 */
package cybemex.project.common.engine.gme;

import com.nornedex.GlobalUserState;

import cybemex.project.ProjectConfig;

public class GmeEngineConfig {

    /**
     * Public static and not final, so a change made by any caller is seen by all code in the
     * process.
     */
    public static boolean WATCH_ROOM_QUALITY = true;

    /**
     * The key range runs from GME_KEY_MIN to GME_KEY_MAX, that is -4 to 4, with GME_KEY_DEFAULT 0
     * in the middle.
     */
    public static int GME_KEY_MIN = -4;

    public static int GME_KEY_MAX = 4;

    public static int GME_WEAK_THRESHOLD_VALUE = 300;

    public static int GME_WEAK_MAX_COUNT = 10;

    public static int GME_KEY_DEFAULT = 0;

    //当前音乐的音量
    public static int companyVolume = 120;

    //当前人声模块配置
    public static int mic = 100;

    //音经最大的音量
    public static int companyVolumeMax = 150;

    /**
     * With micMax, and companyVolumeMax above, the upper bound is 150, and both minimums are 0;
     * the starting companyVolume 120 and mic 100 lie inside those ranges.
     */
    public static final int speakerMax = 150;
    public static final int micMax = 150;

    public static final int companyMin = 0;
    public static final int micMin = 0;

    public static final int THRESHOLD = 0;

    public String appid = ProjectConfig.KTVAppId;

    public String key = ProjectConfig.KTVAppKey;
    //用户uid
    public String indentifier = GlobalUserState.getGlobalState().getUserUid();
    //房间id
    public String roomID = "";

    public int roomType = 1;

    public int maxMixCount = 3;
    //人声特效音色
    public String speakerType = "2";
    //gme sdk 版本
    public String appVersion = "1.0.00036";
    //默认是否开麦
    public boolean defaultOpenMic = false;

    public int mix_count = 3;

    public boolean forMedia = false;

    @Override
    public String toString() {
        // Prints only the listed fields, leaving out appid, key and appVersion; roomType is
        // wrapped in quotes although it is an int.
        return "GmeEngineConfig{" +
                "indentifier='" + indentifier + '\'' +
                ", roomID='" + roomID + '\'' +
                ", roomType='" + roomType + '\'' +
                ", maxMixCount=" + maxMixCount +
                ", speakerType='" + speakerType + '\'' +
                ", defaultOpenMic=" + defaultOpenMic +
                ", mix_count=" + mix_count +
                ", forMedia=" + forMedia +
                '}';
    }
}
