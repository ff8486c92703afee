/*
 * Holds the fixed keys, message types, request paths and numeric codes that the room and game code
 * reads and compares against. All of them live on one singleton object and are set once, when the
 * object is first accessed. Many names share one string value, such as "prepare", "type", "title"
 * and "invite". Code that matches on the value cannot tell which name produced it, and renaming or
 * changing one name leaves the others with the same value untouched.
 */
package cybemex.project.spyroom.data

import com.mirezo.action.Keepable

/**
 * Every member is a plain val, not a const val, so each is read through a generated getter. Java
 * callers write SpyRoomConstants.INSTANCE.getCODE_WELCOME(), and none of these values can be used
 * as an annotation argument. Kotlin when branches still accept them as ordinary expressions.
 */
object SpyRoomConstants : Keepable {
    val MASTER_POSITION = 0
    /**
     * The L suffix makes these codes Long. Comparing them with == against an Int such as 11001
     * will not compile, so incoming codes must be read as Long.
     */
    val CODE_WELCOME = 11001L
    val CODE_INTRODUCE = 11002L
    //ping
    val CODE_CONNECT = 100011L
    val CODE_DISCONNECT = 100012L

    //prepare
    val USER_STATUS_PREPARE = 10001
    val USER_STATUS_VOTE = 10002
    val USER_STATUS_OFFLINE = 10003
    //master
    val MASTER_STATUS_SETTING = 20001
    val MASTER_STATUS_SETTING_OVER = 20002

    /**
     * GOOD_TAG holds the same "people" string as WIN_PEOPELE below.
     */
    val SPY_TAG = "undercover"
    val GOOD_TAG = "people"

    /**
     * All three config message types share the "uc_" prefix, as do the word-list and guess
     * messages below. The plain game messages from SPY_GAME_START onward do not.
     */
    val SPY_START_CONFIG = "uc_start_config"
    val SPY_STOP_CONFIG = "uc_stop_config"
    val SPY_UPDATE_CONFIG = "uc_update_config"

    val SPY_HAS_GHOST = "has_ghost" // 包含白板
    val SPY_CAN_CUT_SPEAKER = "can_cut_speaker" //允许插话
    val SPY_CAN_GUESS = "can_guess" //允许卧底猜词
    val SPY_COUNT = "undercover_count" //卧底数量
    val SPY_FIRST_WORD = "first" //词一
    val SPY_SECOND_WORD = "second" //词二
    val SPY_MORE_UNDERCOVER = "more_undercover" //多卧底模式
    val SPY_GET_WORDS = "uc_get_words" //获取随机词库
    val SPY_GET_WORDS_RESPONSE = "uc_get_words_result" //返回随机词库
    val SPY_SYSTEM_WORDS = "system" //系统词库
    val SPY_CUSTOM_WORDS = "custom" //自定义词库
    val SPY_ASSIGNED_ROLE = "assigned_role" //指定身份

    /**
     * "start" is also the value of START, so a check against either name matches the same message.
     */
    val SPY_GAME_START = "start"//开始
    val SPY_GAME_GUESS_WORD = "uc_guess_word" //卧底猜词
    val SPY_GAME_GUESS_WORD_RESULT = "uc_guess_word_result" //卧底猜词结果
    val SPY_GAME_WORD = "word"//带分词组
    val SPY_GAME_VOTE = "vote"//投票
    val SPY_GAME_VOTE_RESULT = "vote_result"//投票结果
    /**
     * TYPE_PREPARE and PREPARE hold this same "prepare" value. The unprepare names below likewise
     * share "unprepare".
     */
    val SPY_GAME_PREPARE = "prepare"//准备
    val SPY_GAME_UNPREPARE = "unprepare"//取消准备
    val SPY_GAME_SPEECH = "speech"//发言方向设置
    /**
     * END_SPEECH matches ENDSPEECH and GAME_OVER matches GAMEOVER value for value.
     */
    val SPY_GAME_END_SPEECH = "end_speech"//发言结束
    val SPY_GAME_OVER = "game_over"//游戏结束
    val SPY_GAME_TOPIC_COMMENT = "comment" //吐槽(信号）
    val SPY_GAME_TOPIC_ATTITUDE = "approve" //态度(信号）
    val SPY_GAME_DEATH_INFO = "death_info" //死亡的人信息
    val SPY_GAME_DISCONNECT = "disconnected" // 掉线
    val SPY_GAME_CONNECT = "connected" // 上线

    val REQUEST_FREE_MODE = "request_free_mode" //向房主申请自由模式
    val ACCEPT_FREE_MODE = "accept_free_mode" //房主接受自由模式
    val REJECT_FREE_MODE = "reject_free_mode"   //房主不接受自由模式
    val REQUEST_MASTER = "request_master"   //申请房主

    val PURCHASED = "purchased"// 购买了某些东西啦

    val PURCHASE_ROOM = "purchase_room"// 购买房间
    val PURCHASE_ROOM_RESULT = "purchase_room_result"// 购买房间结果

    val HAND_OVER_CREATOR = "handover_creator"// 移交房主
    val HAND_OVER_CREATOR_RESULT = "handover_creator_result"// 移交房主结果

    val IS_FROM_DEED = "is_from_deed"// 是否从房契房间中来
    val VOICE_DEED_BEAN = "voice_deed_bean"// 房契bean
    val SHARE_HOUSE_DEEDS = "SHARE_HOUSE_DEEDS" //房契分享

    val EMPTY = ""
    /**
     * Each request path begins with a slash and carries no host.
     */
    val ADD_FRIEND_REQUEST = "/friend/add"
    val USER_DETAIL_REQUEST = "/user/info"
    val URI_APP_UPDATE = "/upgrade"
    val URI_TASK_DO = "/task/do"
    val GET_CARD_LIST = "/wealth/unusedCards"
    val REPORT_URL = "/account/report"
    val IS_NOPLAY = "/isnoplay"
    val FRIEND_DELETE = "/friend/delete"
    /**
     * Both friend paths end in "friend_id=", so the id is appended directly. For example,
     * appending 42 gives "/friend/accept?friend_id=42".
     */
    val ACCEPT_FRIEND = "/friend/accept?friend_id="
    val REJECT_FRIEND = "/friend/reject?friend_id="
    /**
     * Ends in "type=" and, like the friend paths, expects the type value appended as-is.
     */
    val FACEBOO_ADV_CONFIG = "/config/gg?type="

    /**
     * Same "friend_id" string as PARAMETER_FRIEND_ID, which is also the query name inside
     * ACCEPT_FRIEND and REJECT_FRIEND.
     */
    val FRIEND_ID = "friend_id"
    val ALIVES = "alives"
    val TYPE_ENTER = "enter"
    val TYPE_JOIN = "join"
    val TYPE_UPDATE_MASTER = "update_master"
    val TYPE_PREPARE = "prepare"
    val TYPE_UNPREPARE = "unprepare"

    val ID = "id"
    val DURATION = "duration"
    val START = "start"
    val PREPARE_TIME = "prepare_time"
    /**
     * "death" is also TYPE_VOTE_RESULT_DEATH.
     */
    val DEATH = "death"
    val PREPARE = "prepare"
    val UNPREPARE = "unprepare"
    val NAME_LOWER = "name"
    val AVATAR_LOWER = "avatar"
    val SPEECH_DIRECTION = "speech_direction"
    val DIRECTION = "direction"
    val LEFT = "left"
    val RIGHT = "right"
    val SIGNATURE = "signature"
    val SPEAK = "speak"
    val UNSPEAK = "unspeak"
    val POSITION = "position"
    val DEST_POSITION = "dest_position"
    val ROLE = "role"
    val CARD_TYPE = "card_type"
    val SPEECH = "speech"
    /**
     * These keys use upper-case values, unlike the lower snake_case wire keys around them. A
     * lookup must use the exact case.
     */
    val SELF_SPEECH = "SELF_SPEECH"
    val SELF_SPEECH_DANGER = "SELF_SPEECH_DANGER"
    val VOTE = "vote"
    val SPEECH_DANGER_TIME = "SPEECH_DANGER_TIME"
    val STOP_MEDIA = "STOP_MEDIA"
    val ENDSPEECH = "end_speech"
    val GAMEOVER = "game_over"

    /**
     * The three vote outcomes are distinct strings, so a when over them needs an else branch for
     * any other value.
     */
    val TYPE_VOTE_RESULT_DEATH = "death"
    val TYPE_VOTE_RESULT_NO_DEATH = "no_death"
    val TYPE_VOTE_RESULT_EQUAL = "equal"

    val WIN_PEOPELE = "people"
    val WIN_THIRD = "third_party"
    val STATE_VOTED = "voted"
    val STATE_ALIVE = "alive"
    val STATE_LEAVED = "leaved"
    val SYSTEM_MSG = "system_msg"
    val CONTENT = "content"
    val RESET_MASTER = "reset_master"
    val LEAVE = "leave"
    val REMOVE = "remove"
    val DEAD = "dead"
    val TYPE_CHAT = "chat"
    val MESSAGE = "message"

    val TAKE_AWAY_RESULT = "take_away_result"
    val MUTE_ALL = "mute_all"
    val UNMUTE_ALL = "unmute_all"

    val APPLY_ROLE = "apply_role"
    val APPLY_ROLE_RESULT = "apply_role_result"
    val NOT_ENOUGH_CARD = "not_enough_card"
    val NOT_ENOUGH_ROLES = "not_enough_roles"
    val ILLEGAL_STATE = "illegal_state"

    val FAILED = "failed"
    val NONE = "none"
    val SUCCESS = "success"
    val APPEND_TIME = "append_time"
    val APPEND_TIME_RESULT = "append_time_result"
    val LEFT_TIME = "left_time"
    val APPEND_DURATION = "append_duration"
    val TYPE_ADD_FRIEND = "add_friend"
    val SKIPED = "skiped"
    val HAND_OVER = "hand_over"
    /**
     * "type" is shared by VOICE_TITLE_TYPE, TYPE, GIFT_TYPE and VOTE_TYPE.
     */
    val VOTE_TYPE = "type"
    val LOCK = "lock"
    val UNLOCK = "unlock"
    val KICK_OUT = "kick_out"
    val TO = "to"
    val FROM = "from"

    val PING = "ping"
    val MSG_ID = "msg_id"
    val CHANGE_PASSWORD = "change_password"
    val PASSWORD = "password"

    val RESTORE_ROOM = "restore_room"
    val VOICE_TITLE = "title"
    val VOICE_TITLE_TYPE = "type"
    val UPDATE_TITLE = "update_title"
    val TITLE = "title"

    val FORCE_SEAT = "force_seat"

    val UP_SEAT = "up_seat"
    val DOWN_SEAT = "down_seat"
    val HAND_OVER_MASTER = "handover_master"

    /**
     * Both this and MAX_CHAIR are 8, but they are separate members. Changing one leaves the other
     * at 8.
     */
    val CAN_ADD_SPY_NUM = 8
    /**
     * The seat limits step 8, 12 and 16. MAX_UN_SEAT is 9, one above the smallest limit.
     */
    val MAX_CHAIR = 8
    val MAX_CHAIR_12 = 12
    val MAX_CHAIR_16 = 16
    val MAX_UN_SEAT = 9
    val OVER_POSITION = 10086

    val LIKE_ROOM = "like_room"

    val TEMPORARY_POSITION = -101

    val CHANGE_USER_STATE = "change_user_state"
    val SHOW_EMOTION = "show_emoticon"

    /**
     * MODEL holds the string "state", not "model". Go by the value when reading or writing this
     * key.
     */
    val MODEL = "state"
    val MARK = "mark"

    val URL = "url"

    val THUMBNAIL = "thumbnail_url"

    val SHOW_GAME = "show_game_emoticon"

    val STAY_TIME = "stay_time"
    val SOUND = "sound"
    val RES = "res"
    /**
     * NO_RES is the Int -1, while RES is the String key "res". The two are different types and
     * cannot be compared with each other directly.
     */
    val NO_RES = -1
    val MSG = "msg"
    /**
     * These numeric codes, 1039 and 1020 here and 1008 and 1001 further down, are all distinct
     * Ints. Matching must go by exact value.
     */
    val BALANCE_NO_ENOUGH = 1039
    val NO_RECOGNIZED = 1020

    val DICE = "dice"

    val LIGHT = "light"

    val HAND_UP = "hand_up"

    val FINGER_GUESSING = "finger_guessing"

    val POINTS = "points"

    val OCTOPUS = "octopus"

    val COINS = "coins"

    val MIC = "mic"

    val GIFTS = "gifts"

    val APPLAUSE = "applause"

    val CHILD_TYPE = "child_type"

    val SOUND_APPLAUSE = "play_applause"

    val VOICE_BLACK_LIST = "block_user_list"
    val ADD_BLACK = "block"
    val UN_BLACK = "unblock_user"

    val USERS = "users"

    val LIMIT = "limit"

    val FREE = "free"

    val SPACE_STR = ""


    val BACKGROUND = "background"

    val THEME = "theme"
    val VOICE_COUNT = "count"

    /**
     * The three user id keys differ only in style ("USER_ID", "user_id", "userId"), and each
     * matches only its own exact spelling. USER_ID_LOWER also equals PARAMETER_USER_ID.
     */
    val USER_ID = "USER_ID"
    val USER_ID_LOWER = "user_id"
    val USER_ID_CAMEL = "userId"
    val UID = "uid"


    val EVENT_USER_MAIN_PAGE = "EVENT_USER_MAIN_PAGE"
    val EVENT_USER_LEAVE = "EVENT_USER_LEAVE"
    val EVENT_USER_START = "EVENT_USER_START"
    val EVENT_USER_LEAVE_FROM_WEB = "EVENT_USER_LEAVE_FROM_WEB"

    val PROTECT = "protect"
    val PROTECT_RESULT = "protect_result"

    val CHECK_UPGRADE = "check_upgrade"
    val DOWNLOAD_APK = "download_apk"

    /**
     * 防沉迷,检测心跳
     * */
    //开始检测
    val INITIATIVE_CHECK = "initiative_check"

    //提醒
    val UNACTIVE_WARNING = "unactive_warning"

    val ACTION_CONTINUE = "continue"

    val ROOM_CODE = "room_code"
    /**
     * ROOM_PASSWORD has the same value as PASSWORD, "password".
     */
    val ROOM_PASSWORD = "password"

    val EVENT_START_BROWSABLE = "EVENT_START_BROWSABLE"
    val EVENT_CHAT = "EVENT_CHAT"
    val EVENT_LEAVE_CHAT = "LEAVE_EVENT_CHAT"

    val USER_NAME = "USER_NAME"
    val USER_ICON = "USER_ICON"
    val IS_FRIEND = "IS_FRIEND"
    val USER_SEX = "USER_SEX"
    val USER_CHAT_TYPE = "USER_CHAT_TYPE"
    val CHAT_TIME = "CHAT_TIME"
    val CHAT_MESSAGE = "CHAT_MESSAGE"

    val PARAMETER_USER_ID = "user_id"
    val PARAMETER_ROOM_ID = "room_id"
    val PARAMETER_TITLE = "title"
    val PARAMETER_FRIEND_ID = "friend_id"

    val MESSAGE_TYPE = "MESSAGE_TYPE"
    val MESSAGE_TYPE_CHAT = "MESSAGE_TYPE_CHAT"

    val RX_BACK_PRESSURE = 500

    val CONVERSATION_TYPE = "conversationType"

    val USERNAME = "username"

    val ACTION_ROBOT = "action_Robot"
    val ACTION_CHECK_TIME = 35
    val DANGEROUS_TIME = 5

    val TYPE = "type"
    val COUNT = "count"

    /**
     * SHARE_TO_WEIXIN and SHARE_TO_QQ hold the identical string. Only SHARE_TO_WEIXIN_CIRCLE
     * differs.
     */
    val SHARE_TO_WEIXIN = "share_to_weixin_qq"

    val SHARE_TO_WEIXIN_CIRCLE = "share_to_wxwall"

    val SHARE_TO_QQ = "share_to_weixin_qq"

    /**
     * All five invite names equal "invite". A receiver sees one action whichever of them was sent.
     */
    val INVITE_TO_QQ = "invite"
    val INVITE_TO_WEIXIN = "invite"
    val INVITE_TO_WEIXIN_CIRCLE = "invite"
    val INVITE_TO_FRIEND = "invite"
    val INVITE = "invite"
    val SHARE = "share"

    /**
     * GIFT_FROM and GIFT_TO repeat the values of FROM and TO.
     */
    val GIFT_FROM = "from"
    val GIFT_TO = "to"
    val GIFT_TYPE = "type"
    val GIFT_CHAT = "gift"
    val GIFT_IMAGE = "image"
    val GIFT_TICKET = "ticket"

    val SOCKET_SEND_GIFT = "send_gift"

    val SOCKET_SEND_CARD = "send_card"

    val SOCKET_SEND_GIFT_PEER_ID = "peer_id"
    val SOCKET_SEND_GIFT_GIFT_TYPE = "gift_type"
    val SOCKET_SEND_GIFT_CARD_TYPE = "card_type"

    val LEANCLOUD_NODE = "LEANCLOUD_NODE"
    val LEANCLOUD_NODE_CONFIG = "LEANCLOUD_NODE_CONFIG"

    /**
     * The two node values are short lower-case codes, distinct from the upper-case storage keys
     * above them.
     */
    val LEANCLOUD_CN = "cn"
    val LEANCLOUD_US = "us"

    val HOST = "host"

    val LEANCLOUD_NODE_RN = "LEANCLOUD_NODE_RN"
    val LEANCLOUD_NODE_RN_CONFIG = "LEANCLOUD_NODE_RN_CONFIG"

    val LEANCLOUD_SERVER_API = "LEANCLOUD_SERVER_API"
    val LEANCLOUD_SERVER_RTM = "LEANCLOUD_SERVER_RTM"
    /**
     * This value starts with a capital N. A string comparison is case-sensitive, so "none" (the
     * value of NONE) does not match it.
     */
    val LEANCLOUD_SERVER_NONE = "None"
    /**
     * The API default uses the https scheme and the RTM default the wss scheme. Each is a complete
     * address, unlike the relative request paths above.
     */
    val LEANCLOUD_SERVER_API_DEFAULT = "https://app-api.example"
    val LEANCLOUD_SERVER_RTM_DEFAULT = "wss://app-rtm.example"

    val UNMUTE_SEND = "unmute_send"

    val OLIVE_CHANGE = "olive_changed"

    val ENGINE_ORBIT = "orbit"

    val ENGINE_GVOICE = "gvoice"

    val CALL_TYPE_GAME = "game"
    val CALL_TYPE_LANGUAGE = "language"
    val CALL_TYPE_JOY = "joy"
    val CALL_TYPE_HIGH_LEVEL = "high_level"

    val EXPORT = "export"
    val EXPORT_PAY = "export_pay"

    val CONFIG_DATA = "config_data"
    val PREMISSION_KEY = "premission_key"

    val ADV_STATUS = "adv_status"
    val ADV_FAIL_COUNT = "adv_fail_count"
    val ADV_FAIL = "adv_fail"
    val ADV_SUCCESS = "adv_success"

    val REPORT_ESCAPE = "escape"
    val REPORT_AD = "ad"
    val REPORT_SEX = "sex"
    val REPORT_CHEAT = "cheat"
    val REPORT_ABUSE = "abuse"
    val REPORT_GANG_UP = "gang_up"
    val REPORT_TROUBLE = "trouble"

    val SERVER_GET_LOCATION = "lc"
    val CAN_SAVE = "can_save"
    val CONTINUE_LOGIN = "CONTINUE_LOGIN"
    val OPEN_BOX = "open_box"

    /**
     * The ad types are consecutive Ints from 1 to 6, and each value appears once.
     */
    val TYPE_ENTER_GAME_ADV = 1
    val TYPE_DIE_ADV = 2
    val TYPE_AWARD_ADV = 3
    val TYPE_GAME_OVER_ADV = 4
    val TYPE_BANNER_ADV = 5
    val TYPE_DISK_ADV = 6

    val ERROR_CODE_NOT_ENOUGH_MONEY = 1008
    val ERROR_CODE_BUY_ERROR = 1001

    val MAX_RETRY = 6
    /**
     * The level limits are Strings, not Ints, so they must be parsed before any numeric
     * comparison. Compared as text, "0" < "15" < "30" < "50" holds, but a value such as "100"
     * would sort before "15".
     */
    val LEVEL_LIMIT_NONE = "0"
    val LEVEL_LIMIT_15 = "15"
    val LEVEL_LIMIT_30 = "30"
    val LEVEL_LIMIT_50 = "50"

    val MEDIA_SEER_WOLF = "MEDIA_SEER_WOLF"
    val MEDIA_SEER_WITCH_WOLF = "MEDIA_SEER_WITCH_WOLF"
    val MEDIA_SEER_GUARD_WOLF = "MEDIA_SEER_GUARD_WOLF"
    val MEDIA_SEER_GUARD_WITCH_WOLF = "MEDIA_SEER_GUARD_WITCH_WOLF"

    val SPEECH_DIRECTION_RESULT = "speech_direction_result"
    /**
     * Three distinct system message display types. A value outside these three falls through any
     * when that lists only them.
     */
    val SYSTEM_MSG_TYPE_DIALOG = "dialog"
    val SYSTEM_MSG_TYPE_TOAST = "toast"
    val SYSTEM_MSG_TYPE_TEXT = "text"

    val UPDATE_CONFIG = "update_config"
    val RESET_MASTER_RESULT = "reset_master_result"

    val REQUEST_RESET_MASTER = "request_reset_master"
    val REJECT_RESET_MASTER = "reject_reset_master"
    val ALLOW = "allow"
    val CAN_SPEAK = "can_speak"
    val NEED_HAND_OVER = "need_hand_over"

    val ENTER_MODE = "enter_mode"
    val ENTER_FROM_LAUNCH = "enter_from_launch"
    val ENTER_MODE_SMALLWINDOW = "enter_from_small_window"

    val UPDATE_BG = "update_background"
    /**
     * BG_URL shares the "url" value with URL.
     */
    val BG_URL = "url"
    val BG_BLUR = "blur_avatar"
    val UPDATE_SEAT_COUNT = "update_active_count"
    val OBSERVER_LEAVE = "observer_leave"
    val OBSERVER_JOIN = "observer_join"

    val FAMILY_ICON = "group_image"
}
