/*
 * Shared constants for the app: HTTP header names, keys and result codes of JSON responses, string
 * keys for stored settings and saved data, sex codes, default image sizes in pixels, request codes
 * for the country-code screen, report reason values and the JSON media type for request bodies.
 */
package cybemex.project.common;

import okhttp3.MediaType;

public interface LConstants {

    String HEADER_TOKEN = "x-access-token";
    String HEADER_SV = "sv";

    String DATA = "data";
    String MESSAGE = "message";
    String CODE = "code";
    /**
     * Values of the "code" field in a response, which tell success from failure.
     */
    int CODE_SUCCESS = 1000;
    int CODE_FAILURE = 1003;
    String APP_API = "APP_API";

    /**
     * Kept as the literal string shown here, so any code that reads it gets exactly this text.
     */
    String WX_ID = "YOUR_WECHAT_APP_ID";
    String token = "YOUR_TOKEN";

    String USERDATA = "USERDATA.txt";
    String DEFAULT_LANGUAGE = "default_language";

    String TOKEN = "TOKEN";
    String READ_PROTOCOL = "PROTOCOL";


    String RESTART = "RESTART";
    String OLD_USER_ID = "OLD_USER_ID";

    String FRIEND_VERSION = "friend_version";

    String NEW_FRIEND_TIME = "new_friend_time";

    int DEFAULT_HEAD_SIZE = 500;

    String REMARK_DATA = "REMARK_DATA";

    String FM_ENTERED = "FM_ENTERED";
    String NOTICE_VERSION = "notice_version";

    String JUDGE_SOUND = "JUDGE_SOUND";

    String FIGHTBUY = "FightBuy";

    String FIGHTEXPLAIN = "FIGHTEXPLAIN";

    //male sex
    int MALE = 1;

    //female sex
    int FEMALE = 2;

    //photo width
    int DEFAULT_PHOTO_WIDTH_SIZE = 1080;
    //photo height
    int DEFAULT_PHOTO_HEIGHT_SIZE = 1920;

    //cover width
    int DEFAULT_COVER_WIDTH_SIZE = 500;
    //cover height
    int DEFAULT_COVER_HEIGHT_SIZE = 500;

    //cover background width
    int COVER_BACKGROUND_WIDTH = 500;
    //cover background height
    int COVER_BACKGROUND_HEIGHT = 500;

    //background width
    int DEFAULT_BACKGROUND_WIDTH = 1080;
    //background height
    int DEFAULT_BACKGROUND_HEIGHT = 1920;


    //unknown sex
    int NO_MALE = 0;

    String SMS_TEMPLATE = "SMS_TEMPLATE";
    String SMS_SV_CODE = "SMS_SV_CODE";

    /**
     * Unlike the keys around it, this value is the lowercase word "from", not the constant's own
     * name.
     */
    String COUNTRY_CODE_FROM = "from";
    String COUNTRY_CODE = "COUNTRY_CODE";
    String COUNTRY_CODE_ALL = "COUNTRY_CODE_ALL";
    String LOGIN_COUNTRY_CODE = "LOGIN_COUNTRY_CODE";

    String OPEN_DEV = "Developer_Password";
    String CONFIG_SWITCH = "CONFIG_SWITCH";

    /**
     * Request and result codes are one apart, 0x2001 for the request and 0x2002 for the result, so
     * the two cannot be mixed up.
     */
    int RESULT_COUNTRY_CODE = 0x2002;//返回国家码值
    int START_COUNTRY_CODE = 0x2001;//请求国家码值

    //有新消息
    String MSG_TYPE_SINGLE = "SINGLE";
    String MSG_TYPE_FAMILY = "FAMILY";
    String MSG_TYPE_FEEDBACK = "FEEDBACK";


    String LAUNCHER_CONFIG_BEAN = "LAUNCHER_CONFIG_BEAN";

    String POP_RECORD_TIME = "POP_RECORD_TIME";

    String GAME_FIRST_TAG = "GAME_FIRST_TAG";
    String GAME_FIRST_MASTER = "GAME_FIRST_MASTER";
    //是否加载本地的游戏配置
    String GAME_MODE_CONFIG = "GAME_MODE_CONFIG";

    /**
     * Report reasons are sent as these lowercase words, not as the constant names.
     */
    String REPORT_AD = "ad";
    String REPORT_SEX = "sex";
    String REPORT_ABUSE = "abuse";
    String REPORT_GANG_UP = "gang_up";
    String REPORT_CHEAT = "cheat";
    String REPORT_ESCAPE = "escape";
    String REPORT_TROUBLE = "trouble";

    String BLACK_LIST_DATA = "BLACK_LIST_DATA";

    /**
     * Parsed once when the interface loads and shared by every caller; the string is a well-formed
     * type, so parse returns a non-null MediaType.
     */
    MediaType JSON_UTF8 = MediaType.parse("application/json; charset=utf-8");


}
