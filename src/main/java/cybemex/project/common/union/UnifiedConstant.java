/*
 * Declares public static final String keys that serve as an event name, action identifiers and
 * parameter or field keys; the class has no state or methods, so nothing depends on call order.
 * Each field is a compile-time constant, so javac copies its value into every class that reads it,
 * and a changed value only takes effect in callers that are recompiled. Being constants, they can
 * also serve as switch case labels. Matching on a key is by exact string, so the value, not the
 * field name, is what counts: several names differ from their values, and some values differ from
 * each other only by case, a letter or an underscore.
 */
package cybemex.project.common.union;

/***********************************************
 * 常量
 ***********************************************/
public class UnifiedConstant {

    /**
     * 通知
     */
    public static final String EVENT_REACT_NATIVE_BRIDGE = "ReactNativeBridge";


    /**
     * Value is lower camel case while the leave key below is upper snake case, so the two follow
     * different spellings and each must be matched exactly as written.
     */
    public static final String ACTION_ENTERROOM = "enterRoom";
    /**
     * Value has no ACTION_ prefix, unlike the field name; compare against LEAVE_AUDIO_ROOM itself.
     */
    public static final String ACTION_LEAVE_AUDIO_ROOM = "LEAVE_AUDIO_ROOM";


    /**
     * This and the next constant are two different strings, enterAudioRoom and
     * ACTION_ENTER_AUDIO_ROOM, so they are not interchangeable: a check on one never matches the
     * other.
     */
    public static final String ACTION_ENTERAUDIOROOM = "enterAudioRoom";
    public static final String ACTION_ENTER_AUDIO_ROOM = "ACTION_ENTER_AUDIO_ROOM";
    /**
     * Field name says topic type while the value says setAudioChildType; anything keyed on this
     * depends on the value only.
     */
    public static final String ACTION_SET_AUDIO_TOPIC_TYPE = "setAudioChildType";
    public static final String ACTION_OPEN_REPAIR_TOOL = "OPEN_REPAIR_TOOL";
    public static final String ACTION_NATIVE_LOGOUT = "ACTION_NATIVE_LOGOUT";

    public static final String ACTION_GO_LOGIN = "ACTION_GO_LOGIN";
    /**
     * ACTION_NATIVE_LOGOUT, ACTION_LOGIN_OUT, ACTION_USER_LOGIN_OUT and ACTION_LOGOUT (value
     * logout) are four separate strings, so equality on one of them never matches the other three.
     */
    public static final String ACTION_LOGIN_OUT = "ACTION_LOGIN_OUT";
    public static final String ACTION_AUDIO_CONNECTED = "ACTION_AUDIO_CONNECTED";
    public static final String ACTION_AUDIO_DISCONNECT = "ACTION_AUDIO_DISCONNECT";
    public static final String ACTION_INIT_UMENG_SDK = "ACTION_INIT_UMENG_SDK";
    public static final String ACTION_UMENG_REPORT_DUR = "ACTION_UMENG_REPORT_DUR";

    /**
     * 更新用户信息
     */
    public static final String ACTION_UPDATE_USER_INFO = "ACTION_UPDATE_USER_INFO";


    public static final String ACTION_OPEN_WEBVIEW = "ACTION_OPEN_WEBVIEW";

    /**
     * 增加好友
     */
    public static final String ACTION_ADD_FRIEND = "ACTION_ADD_FRIEND";

    /**
     * 删除好友
     */
    public static final String ACTION_DELETE_FRIEND = "ACTION_DELETE_FRIEND";

    /**
     * home 显示
     */
    public static final String ACTION_OPEN_PET_HOME = "ACTION_OPEN_PET_HOME";
    /**
     * This key and the next share the PET_HOME_LV part, but they are distinct values; a startsWith
     * or contains test written for one would also catch the other.
     */
    public static final String ACTION_SYNC_PET_HOME_LV = "ACTION_SYNC_PET_HOME_LV";
    public static final String ACTION_GET_FRIEND_SORT_PET_HOME_LV = "ACTION_GET_FRIEND_SORT_PET_HOME_LV";

    ////////////////// Socket Action START ////////////////////////

    /**
     * 更新成员的用户信息
     */
    public static final String ACTION_UPDATE_USERINFO = "ACTION_UPDATE_USERINFO";

    /**
     * 重新进房
     */
    public static final String ACTION_REENTER_ROOM = "REENTER_ROOM";


    /**
     * 礼物应用操作
     */
    public static final String ACTION_APP_SUPPORT_GIFTS = "ACTION_APP_SUPPORT_GIFTS";

    /**
     * 道具徽章 写样、取消、区分
     */
    public static final String ACTION_EDIT_PROPS_BADGE = "ACTION_EDIT_PROPS_BADGE";
    /**
     * 道具徽章查看
     */
    public static final String ACTION_PROPS_BADGE_DIRECTIONS = "ACTION_PROPS_BADGE_DIRECTIONS";


    /**
     * 发送游戏内个人道具
     */
    public static final String ACTION_ROOM_SOCKET_SEND = "ACTION_ROOM_SOCKET_SEND";

    /**
     * 接受到个人道具
     */
    public static final String ACTION_ROOM_SOCKET_RECEIVE = "ACTION_ROOM_SOCKET_RECEIVE";

    /**
     * 房间内道具特效
     */
    public static final String ACTION_ROOM_GAME_PROP_EFFECTS = "ACTION_ROOM_GAME_PROP_EFFECTS";

    /**
     * 房间内赠送礼物
     */
    public static final String ACTION_ROOM_SEND_GIFT = "ACTION_ROOM_SEND_GIFT";
    /**
     * show native 关闭 礼物面板
     */
    public static final String ACTION_ROOM_SEND_GIFT_DISMISS = "ACTION_ROOM_SEND_GIFT_DISMISS";
    public static final String ACTION_SHOW_NATIVE_GIFT = "ACTION_SHOW_NATIVE_GIFT";
    /**
     * Value LEAVE_FLIGHT_ROOM drops both the ACTION_ prefix and the word CHESS found in the field
     * name.
     */
    public static final String ACTION_LEAVE_FLIGHT_CHESS_ROOM = "LEAVE_FLIGHT_ROOM";

    /**
     * 全局socket收到的消息
     */
    public static final String ACTION_RECEIVE_MSG_FROM_GLOBAL_SOCKET = "ACTION_RECEIVE_MSG_FROM_GLOBAL_SOCKET";

    /**
     * 进房成功
     */
    public static final String ACTION_ENTER_ROOM_SUCCESS = "ENTER_ROOM_SUCCESS";

    /**
     * rn监听 获取buff 礼物动画结束的消息通知
     */
    public static final String ACTION_SQUARE_SEND_GIFT_END = "ACTION_SQUARE_SEND_GIFT_END";
    /**
     * 进入房间结束 失败/成功 统一接口
     */
    public static final String ACTION_ENTER_ROOM_RESULT = "ACTION_ENTER_ROOM_RESULT";

    public static final String ACTION_RESUM_ROOM_NATIVE = "ACTION_RESUM_ROOM_NATIVE";

    /**
     * 请求好友列表
     */
    public static final String ACTION_REQUEST_FRIENDS_LIST = "ACTION_REQUEST_FRIENDS_LIST";

    ////////////////// Socket Action END ////////////////////////

    ////////////////// PAGE Action START ////////////////////////

    /**
     * 更新RN的用户信息
     */
    public static final String ACTION_UPDATE_USER = "ACTION_UPDATE_USER";

    /**
     * 显示快捷支付
     */
    public static final String ACTION_SHOW_QUICK_RECHARGE = "SHOW_QUICK_RECHARGE";

    public static final String ACTION_PERSON_INFO_RESUME = "ACTION_PERSON_INFO_RESUME";


    ////////////////// PAGE Action END ////////////////////////

    /**
     * 更新已选择的国家名称
     */

    public static final String ACTION_UPDATE_SELECTED_COUNTRY = "ACTION_UPDATE_SELECTED_COUNTRY";

    /**
     * Both storage keys use lower snake case values, set_storage and get_storage, unlike the
     * upper-case ACTION_ values around them.
     */
    public static final String ACTION_SET_STORAGE = "set_storage";
    public static final String ACTION_GET_STORAGE = "get_storage";

    public static final String ACTION_GO_ROCKET_LOBBY = "ACTION_GO_ROCKET_LOBBY";
    public static final String ACTION_GO_ROCKET_MATCH = "ACTION_GO_ROCKET_MATCH";
    public static final String ACTION_DELETE_RECORD_SUCCESS = "ACTION_DELETE_RECORD_SUCCESS";
    public static final String ACTION_UPLOAD_RECORD_SUCCESS = "ACTION_UPLOAD_RECORD_SUCCESS";

    public static final String ACTION_ALL_FRIENDS_LIST = "ACTION_ALL_FRIENDS_LIST";
    public static final String ACTION_RACT_APP_CONFIG = "ACTION_RACT_APP_CONFIG";
    public static final String ACTION_LEANCLOUD_SERVER_CONFIG = "ACTION_LEANCLOUD_SERVER_CONFIG";
    /**
     * RN_GAME_HISTROY and RN_GAME_GAME_LIST hold the short keys history and gameList rather than
     * action-style names.
     */
    public static final String RN_GAME_HISTROY = "history";
    public static final String ACTION_GAME_RECORD_USER_INFO = "game_record_user_info";
    public static final String RN_GAME_GAME_LIST = "gameList";
    public static final String ACTION_REPORT = "ACTION_REPORT";
    /**
     * Lower-case field name matching its lower-case value; static final still makes it a constant.
     */
    public static final String share = "share";
    public static final String CANCEL = "CANCEL";
    public static final String ACTION_UPLOAD_LOCAL_MUSIC = "ACTION_UPLOAD_LOCAL_MUSIC";
    public static final String ACTION_INVITE_FRIENDS_MINI_GAME = "ACTION_INVITE_FRIENDS_MINI_GAME";
    public static final String ACTION_REQUEST_FRIENDS_LIST_MINI_GAME = "ACTION_REQUEST_FRIENDS_LIST_MINI_GAME";

    public static final String ACTION_GIVE_UP_PET = "ACTION_GIVE_UP_PET";
    public static final String ACTION_REMOVE_PET = "ACTION_REMOVE_PET";
    /**
     * Value is ACTION_UPDATE_PETINFO with no underscore between PET and INFO, so it is not equal
     * to the field name spelled as a string.
     */
    public static final String ACTION_UPDATE_PET_INFO = "ACTION_UPDATE_PETINFO";
    /**
     * ACTION_MESSAGE_READ and ACTION_MESSAGES_READ, declared further down, differ by one letter
     * and are distinct keys.
     */
    public static final String ACTION_MESSAGE_READ = "ACTION_MESSAGE_READ";

    //分享成功通知事件
    public static final String EVENT_SHARE_MINI_GAME_SUCCESS = "EVENT_SHARE_MINI_GAME_SUCCESS";
    public static final String ACTION_PAGE_PLAY_PTT = "ACTION_PAGE_PLAY_PTT";
    public static final String ACTION_PAGE_RECORD_PTT = "ACTION_PAGE_RECORD_PTT";
    public static final String ACTION_USER_LOGIN_OUT = "ACTION_USER_LOGIN_OUT";
    public static final String ACTION_CHANGE_VOICE_TYPE = "ACTION_CHANGE_VOICE_TYPE";


    public static final String MESSAGE = "message";
    public static final String buy = "buy";
    public static final String ACTION_UP_LOAD_PHOTOS = "ACTION_UP_LOAD_PHOTOS";
    public static final String ACTION_UP_LOAD_USER_HEAD = "ACTION_UP_LOAD_USER_HEAD";
    public static final String ACTION_OPEN_GROUPREQ = "ACTION_OPEN_GROUPREQ";
    public static final String ACTION_UPDATE_GROUP = "ACTION_UPDATE_GROUP";
    public static final String ACTION_CLOSE_VIEW = "ACTION_CLOSE_VIEW";
    public static final String ACTION_CHANGE_BACK_BUTTON_COLOR = "ACTION_CHANGE_BACK_BUTTON_COLOR";
    public static final String ACTION_UPDATE_JUDGE_SOUND = "ACTION_UPDATE_JUDGE_SOUND";
    public static final String ACTION_SPEAK_SWITCH = "ACTION_SPEAK_SWITCH";
    public static final String ACTION_SELF_VOLUME = "ACTION_SELF_VOLUME";

    public static final String ACTION_LOCAL_MUSIC_UPLOAD_STATUS = "ACTION_LOCAL_MUSIC_UPLOAD_STATUS";
    public static final String ACTION_LOCAL_MUSIC_UPLOAD_PROGRESS = "ACTION_LOCAL_MUSIC_UPLOAD_PROGRESS";
    public static final String FRIENDLY_USER_REQUEST = "FRIENDLY_USER_REQUEST";
    public static final String APP_GOTO = "app_goto";
    /**
     * Value enter_square does not echo the field name; only the value is compared.
     */
    public static final String ACTION_GOTO_SQUARE = "enter_square";
    public static final String ACTION_GOTO_MINI_GAME_LIST = "gotoMiniGameList";
    /**
     * SINGLE and FAMILY are plain strings rather than an enum, so a misspelled or unexpected type
     * compiles and simply fails to match either one.
     */
    public static final String MSG_TYPE_SINGLE = "SINGLE";
    public static final String MSG_TYPE_FAMILY = "FAMILY";
    public static final String ACTION_CREATE_FAMILY_CONVERSATION = "ACTION_CREATE_FAMILY_CONVERSATION";
    public static final String ACTION_ENTER_FAMILY_CONVERSATION = "ACTION_ENTER_FAMILY_CONVERSATION";
    public static final String ACTION_FAMILY_INFO_INIT = "ACTION_FAMILY_INFO_INIT";
    public static final String ACTION_SHOW_FAMILY_INFO = "ACTION_SHOW_FAMILY_INFO";
    public static final String ACTION_QUIT_FAMILY = "ACTION_QUIT_FAMILY";
    public static final String ACTION_REPORT_FIREBASE = "ACTION_REPORT_FIREBASE";
    public static final String ACTION_SOLO_SING_HOME = "solo_sing_home";
    public static final String ACTION_LAUNCH_COUPLE = "ACTION_LAUNCH_COUPLE";
    /**
     * Value hig_rocket_home shares only its hig prefix with the field name.
     */
    public static final String ACTION_HIG_FIREFOX = "hig_rocket_home";
    public static final String ACTION_UPDATE_DRAFT_MESSAGE = "ACTION_UPDATE_DRAFT_MESSAGE";
    public static final String ACTION_FIND_DRAFT_MESSAGE = "ACTION_FIND_DRAFT_MESSAGE";
    public static final String ACTION_FIND_DRAFT_MESSAGE_REQUEST = "ACTION_FIND_DRAFT_MESSAGE_REQUEST";


    public static final String UPLOAD_USER_LOGS = "UPLOAD_USER_LOGS";
    public static final String ACTION_CHANGE_MUSIC_STATE = "ACTION_CHANGE_MUSIC_STATE";
    public static final String LAUNCH_WEREWOLF_BACKGROUND_MUSIC = "LAUNCH_WEREWOLF_BACKGROUND_MUSIC";
    public static final String ACTION_SHARE_H5 = "ACTION_SHARE_H5";
    public static final String SHARE_HOUSE_DEEDS = "SHARE_HOUSE_DEEDS";

    public static final String ACTION_PET_TRY_SKIN = "ACTION_PET_TRY_SKIN";
    /**
     * URL and PATH hold the lower-case keys url and path, not action names.
     */
    public static final String URL = "url";

    public static final String PATH = "path";

    public static final String ACTION_FRUIT_SHOW = "FRUIT_SHOW";

    public static final String ACTION_START_NATIVE_PAGE = "ACTION_START_NATIVE_PAGE";
    /**
     * Value openShareModal is lower camel case, unlike most ACTION_ neighbours here, so exact
     * spelling matters when matching on it.
     */
    public static final String ACTION_OPEN_SHARE_MODAL = "openShareModal";
    public static final String ACTION_H5_GET_SERVER_CONFIG = "ACTION_H5_GET_SERVER_CONFIG";
    public static final String ACTION_H5_SEND_SERVER_CONFIG = "ACTION_H5_SEND_SERVER_CONFIG";
    public static final String ACTION_SHOW_USER_INFO = "ACTION_SHOW_USER_INFO";
    public static final String ACTION_BIRTHDAY_CARD_DETAIL = "ACTION_BIRTHDAY_CARD_DETAIL";
    public static final String ACTION_SHARE_SUCCESS = "ACTION_SHARE_SUCCESS";

    public static final String FRIENDS_REMARK_NAME_LIST = "FRIENDS_REMARK_NAME_LIST";
    public static final String ACTION_SET_BLESS_CONFIG_SUCCESS = "ACTION_SET_BLESS_CONFIG_SUCCESS";
    public static final String ACTION_SET_BLESS_CONFIG = "ACTION_SET_BLESS_CONFIG";
    public static final String ACTION_NATIVE_SETTINGS = "ACTION_NATIVE_SETTINGS";
    public static final String ACTION_TO_SETTINGS = "ACTION_TO_SETTINGS";
    /**
     * Value deleteLeancloudUnreadMessage is lower camel case and unrelated in form to the field
     * name.
     */
    public static final String DELETE_LEANCLOUD_UNREAD_MESSAGE = "deleteLeancloudUnreadMessage";
    public static final String ACTION_MESSAGES_READ = "ACTION_MESSAGES_READ";
    public static final String ACTION_OPEN_RN_HTML = "ACTION_OPEN_RN_HTML";
    /**
     * Value reportAdjuestEvent is lower camel case and differs from the field name; match on this
     * exact spelling.
     */
    public static final String ACTION_REPORT_ADJUST_EVENT = "reportAdjuestEvent";
    /**
     * Separate key from ACTION_REPORT and from the other report keys above; none of them equals
     * another.
     */
    public static final String ACTION_REPORT_EVENT = "ACTION_REPORT_EVENT";


    /**
     * h5 更改头像
     */
    public static final String ACTION_UP_LOAD_FAMILY_HEAD = "ACTION_UP_LOAD_FAMILY_HEAD";

    /**
     * h5 获取图片缓存目录
     */
    public static final String getImageCachePath = "getImageCachePath";

    //创建上传的广场
    public static final String ACTION_UP_LOAD_SQUARE = "ACTION_UP_LOAD_SQUARE";

    public static final String ACTION_HIDDEN_LOADING = "ACTION_HIDDEN_LOADING";
    public static final String ACTION_ONCLICK_PET = "ACTION_ONCLICK_PET";
    public static final String INIT_RIGHT_COMPONENT = "INIT_RIGHT_COMPONENT";

    /**
     * 获取商品列表
     */
    public static final String getPros = "getPros";

    public static final String START_CHECK_ERROR_ORDER = "START_CHECK_ERROR_ORDER";
    public static final String ACTION_START_CHAT = "ACTION_START_CHAT";
    public static final String ACTION_ENTER_CP_DETAIL = "ACTION_ENTER_CP_DETAIL";

    /**
     * Seven keys start with CP_HOME_ACTION_; CP_HOME_LOADING_END shares only CP_HOME_, so a prefix
     * test on CP_HOME_ACTION_ leaves it out.
     */
    public static final String CP_HOME_ACTION_CAMERA = "CP_HOME_ACTION_CAMERA";
    public static final String CP_HOME_ACTION_CERTIFICATE = "CP_HOME_ACTION_CERTIFICATE";
    public static final String CP_HOME_ACTION_TASK = "CP_HOME_ACTION_TASK";
    public static final String CP_HOME_ACTION_RANK = "CP_HOME_ACTION_RANK";
    public static final String CP_HOME_ACTION_RELIEVE = "CP_HOME_ACTION_RELIEVE";
    public static final String CP_HOME_ACTION_MSG = "CP_HOME_ACTION_MSG";
    public static final String CP_HOME_ACTION_RECORDS = "CP_HOME_ACTION_RECORDS";
    public static final String CP_HOME_LOADING_END = "CP_HOME_LOADING_END";
    public static final String ACTION_REACT_NATIVE_ON_TOP = "ACTION_REACT_NATIVE_ON_TOP";
    public static final String ACTION_REACT_NATIVE_LEAVE_TOP = "ACTION_REACT_NATIVE_LEAVE_TOP";
    /**
     * Distinct key from START_CHECK_ERROR_ORDER; since it only extends that value, a startsWith
     * test on the shorter one would match both.
     */
    public static final String START_CHECK_ERROR_ORDER_LONG_PRESS = "START_CHECK_ERROR_ORDER_LONG_PRESS";

    public static final String ACTION_MEDAL_DRESS = "ACTION_MEDAL_DRESS";
    public static final String ACTION_RN_FILTER_LOBAL_MESSAGE = "ACTION_RN_FILTER_LOBAL_MESSAGE";
    /**
     * Foreground and background keys are a pair with separate values; neither is a prefix of the
     * other.
     */
    public static final String ACTION_APP_ENTER_FOREGROUND = "ACTION_APP_ENTER_FOREGROUND";
    public static final String ACTION_APP_ENTER_BACKGROUND = "ACTION_APP_ENTER_BACKGROUND";
    public static final String ACTION_NATIVE_SHARE = "ACTION_NATIVE_SHARE";

    public static final String ACTION_SAVE_IMAGE = "ACTION_SAVE_IMAGE";
    public static final String ACTION_CANCEL_HUAWEI_AUTHORIZATION = "ACTION_CANCEL_HUAWEI_AUTHORIZATION";

    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_SYNC_MSG_LIST = "ACTION_SYNC_MSG_LIST";

    public static final String ACTION_ACHIEVEMENT_SHOW = "ACTION_ACHIEVEMENT_SHOW";
    public static final String ACTION_STANDINGS = "standings";
    public static final String app_bar_display_statue = "app_bar_display_statue";

    public static final String ACTION_MINI_GAME_OVER = "ACTION_MINI_GAME_OVER";
    public static final String PLATFORM = "platform";
    public static final String ACTION_SOCKET_UNABLE_TO_CONNECT = "ACTION_SOCKET_UNABLE_TO_CONNECT";

    /**
     * rn 点击跳转
     */
    public static final String ACTION_LAUNCH_APP = "ACTION_LAUNCH_APP";

    /**
     * PARAMS_DATA_LOWER (data) and PARAMS_DATA (Data) differ only in the case of the first letter;
     * String.equals and hash lookups are case-sensitive, so the two never match each other.
     */
    public static final String PARAMS_DATA_LOWER = "data";
    public static final String PARAMS_DATA = "Data";

    /**
     * RN_Native and JS_Native use mixed case with an underscore, unlike the other conventions in
     * this class.
     */
    public static final String RN_NATIVE = "RN_Native";
    /**
     * The three blacklist values are lower snake case and share the black_list prefix, so the
     * plain key is a prefix of the add and remove keys.
     */
    public static final String ACTION_BLACK_LIST = "black_list";
    public static final String ACTION_BLACK_LIST_ADD = "black_list_add";
    public static final String ACTION_BLACK_LIST_REMOVE = "black_list_remove";

    /**
     * Values slide_to_left, slide_to_right and active_count are lower snake case and do not
     * contain HIG.
     */
    public static final String HIG_LEFT = "slide_to_left";
    public static final String HIG_RIGHT = "slide_to_right";
    public static final String HIG_ACTIVE_COUNT = "active_count";
    public static final String JS_NATIVE = "JS_Native";

    /*** 显示一个由JS传递过来的Toast** */
    public static final String ACTION_SHOW_NATIVE_TOAST = "ACTION_SHOW_NATIVE_TOAST";

    /**
     * 需要跟新用户信息
     */
    public static final String ACTION_NEED_UPDATE_USER_INFO = "ACTION_NEED_UPDATE_USER_INFO";

    /**
     * Room parameter keys are lower snake case; ROOM_CHILD_TYPE's value is child_type with no room
     * prefix, and ROOM_WHERE's value is just where.
     */
    public static final String ROOM_CHILD_TYPE = "child_type";
    public static final String ROOM_TYPE_LOWER = "room_type";
    public static final String ROOM_PASSWORD_LOWER = "room_password";
    public static final String ROOM_ID_LOWER = "room_id";
    public static final String ROOM_WHERE = "where";
    public static final String CLEAR_APP_DATA = "CLEAR_APP_DATA";
    /**
     * Distinct from ACTION_APP_SUPPORT_GIFTS declared earlier, though the earlier value is the
     * tail of this one.
     */
    public static final String ACTION_GET_APP_SUPPORT_GIFTS = "ACTION_GET_APP_SUPPORT_GIFTS";
    public static final String ACTION_MUTE_SWITCH = "ACTION_MUTE_SWITCH";

    public static final String INIT_FBREWARDEDVIDEOAD = "INIT_FBREWARDEDVIDEOAD";
    public static final String SHOW_FBREWARDEDVIDEOAD = "SHOW_FBREWARDEDVIDEOAD";

    public static final String REPORT_TO_SHUSHU = "REPORT_TO_SHUSHU";
    public static final String CODE = "code";
    /**
     * SHOW_YOURSELF_DONE is its own constant; it extends the SHOW_YOURSELF value, so a startsWith
     * test on the shorter key would catch both.
     */
    public static final String SHOW_YOURSELF = "SHOW_YOURSELF";
    public static final String SHOW_YOURSELF_DONE = "SHOW_YOURSELF_DONE";

}
