/*
 * Mutable static settings shared across the app: project type, branding and feature switches,
 * third-party keys, and the channel string that the request decorators read. None of these fields
 * is final, so any of them may be reassigned at runtime.
 */
package cybemex.project;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectConfig {
    //***************
    // 用于区分项目的变量
    public static boolean DEBUG_ABLE = false;
    public static boolean UPLOAD_LOG = false;
    public static String APP_TYPE = "bubble";
    public static String APP_TYPE_WEREWOLF = "werewolf";
    public static String APP_TYPE_KUAIWAN = "werewolf_cn";
    public static int APP_ICON = 0;
    public static String BG_SPLASH_NAME = "";
    public static String APP_NAME = "";
    public static int WATER_MARK = 0;
    public static int QR_CODE_SHOW = 0;
    public static int APP_SHARE_ICON = 0;
    public static boolean NEED_SHOW_PRIVATE_ROOM_BUTTON_IN_CHAT = true;
    public static String APP_FAMILY_MSG = "";

    public static List<String> EXCLUDE_USERID = new ArrayList<>();
    public static String HIG_SERVER = "";

    /**
     * Both checks compare APP_TYPE by value, so with the default bubble type each of them returns
     * false.
     */
    public static boolean isWereWolf() {
        return TextUtils.equals(APP_TYPE_WEREWOLF, APP_TYPE);
    }

    public static boolean isKuaiWan() {
        return TextUtils.equals(APP_TYPE_KUAIWAN, APP_TYPE);
    }

    //***************
    // SDK 相关
    public static String KTVAppId = "";
    public static String KTVAppKey = "";
    public static String KTVAccountType = "";
    public static String QQ_APPID = "";
    public static String QQ_APPKEY = "";
    public static String WECHAT_APPID = "";
    public static String WECHAT_APPKEY = "";
    public static String SOBOT_KEY = "YOUR_SOBOT_KEY";

    //***************
    @Deprecated
    public static String APP_API = "";
    /**
     * HeaderDecorate sends this as the channel header and compares it to decide whether to add
     * use_channel.
     */
    public static String APP_CHANNEL = "";

    public static String CODE_PUSH_KEY = "";

    public static String token = "YOUR_TOKEN";
    public static String shareType = "";
    public static String shareCode = "";
    public static boolean ShareFromJS = false;
}
