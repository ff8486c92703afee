/*
 * Gathers the string keys, message and action names, request paths, numeric codes and limits
 * shared across the app, plus the few mutable base addresses that requests are built on. Almost
 * everything is a compile-time constant; the shared state is the non-final static Strings
 * HTTP_URL, AUDIO_HTTP_URL, HIG_HTTP_URL, DEV_HTTP_URL and SHARE_AUDIO_URL. init(Context) loads
 * saved addresses from shared preferences, while setHttpUrl and setHigHttpUrl set them from a
 * caller's value. HIG_HTTP_URL is derived from the current HTTP_URL, so it is correct only when
 * set after HTTP_URL, which init(Context) does in that order and callers of the two setters must
 * do too.
 */
package com.norvenex.transport;

import android.content.Context;
import android.text.TextUtils;

import cn.sytarex.support.SharePreStoreUtils;

/**
 * Static-only holder with no instance state; every public static field here is read directly, and
 * the non-final address fields change for every reader at once when one of the methods below
 * assigns them.
 */
public class Constant {

    /**
     * Sentinel integer for "no resource"; -1 cannot clash with a non-negative id or index.
     */
    public static final int NO_RES = -1;


    //time
    public static final long LOADING_DURATION = 5 * 1000;
    /**
     * Evaluated left to right in long arithmetic: 2 * 5000 = 10000, then 10000 / 5 = 2000 ms.
     * Keeping the multiplication first matters, since 2 / 5 on its own would truncate to 0.
     */
    public static final long LOADING_DELAY = 2 * LOADING_DURATION / 5;
    /**
     * Milliseconds in one second, for turning second counts into the millisecond values that
     * LOADING_DURATION uses.
     */
    public final static int SECONDS = 1000;
    public final static int MAX_CHAIR = 8;
    public final static int MAX_RETRY = 20;
    /**
     * A separate limit from MAX_RETRY (3 against 20); the two are not interchangeable, so check
     * which one a loop is meant to compare against.
     */
    public final static int MAX_RETRY_COUNT = 3;
    /**
     * MASTER_POSITION is 0, while OVER_POSITION and TEMPORARY_POSITION sit far from 0 on both
     * sides, so all three stay distinct from one another when compared with the same position
     * value.
     */
    public final static int MASTER_POSITION = 0;
    public final static int OVER_POSITION = 10086;
    public final static int TEMPORARY_POSITION = -101;


    public static final String SHARE = "share";
    public static final String INVITE = "invite";
    public static final String APP_TYPE_WEREWOLF = "werewolf";
    public static final String NONE = "none";
    /**
     * Holds an empty string, the same value as EMPTY, not a space character.
     */
    public static final String SPACE_STR = "";
    public static final String LOCK = "lock";
    public static final String UNLOCK = "unlock";
    public static final String UPDATE_TITLE = "update_title";
    /**
     * SHARE_TO_QQ and SHARE_TO_WEIXIN hold the same string, and INVITE, INVITE_TO_FRIEND,
     * INVITE_TO_QQ, INVITE_TO_WEIXIN and INVITE_TO_WEIXIN_CIRCLE all hold "invite". Comparing a
     * received value against them cannot tell these apart, and a Java switch on strings cannot use
     * two of them as separate case labels, because duplicate labels fail to compile.
     */
    public static final String SHARE_TO_QQ = "share_to_weixin_qq";
    public static final String INVITE_TO_FRIEND = "invite";
    public static final String SHARE_TO_WEIXIN = "share_to_weixin_qq";
    public static final String INVITE_TO_QQ = "invite";
    public static final String INVITE_TO_WEIXIN_CIRCLE = "invite";
    public static final String INVITE_TO_WEIXIN = "invite";
    public static final String SHARE_TO_WEIXIN_CIRCLE = "share_to_wxwall";
    public static final String ADD_BLACK = "block";
    public static final String UN_BLACK = "unblock_user";
    public static final String TYPE = "type";
    public static final String EMPTY = "";
    /**
     * A path that starts with a slash rather than a full address; the REPORT_* values that follow
     * are the reason strings sent with it.
     */
    public static final String REPORT_URL = "/account/report";
    public static final String REPORT_ABUSE = "abuse";
    public static final String REPORT_PRE_JOIN = "pre_join";
    public static final String REPORT_TROUBLE = "trouble";
    public static final String REPORT_ESCAPE = "escape";
    public static final String REPORT_AD = "ad";
    public static final String REPORT_GANG_UP = "gang_up";
    public static final String REPORT_CHEAT = "cheat";
    public static final String REPORT_SEX = "sex";
    public static final String POISON_RESULT = "poison_result";
    public static final String KILL_RESULT = "kill_result";
    public static final String KILL_INFO = "kill_info";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    /**
     * Room PK names come in pairs: the plain name (request, answer, cancel) and a got_ form for
     * the matching received event, plus start, stop and update names.
     */
    public static final String CANCEL_ROOM_PK = "cancel_room_pk";
    public static final String START_ROOM_PK = "start_room_pk";
    public static final String GOT_ANSWER_ROOM_PK = "got_answer_room_pk";
    public static final String GOT_REQUEST_ROOM_PK = "got_request_room_pk";
    public static final String REQUEST_ROOM_PK = "request_room_pk";
    public static final String ANSWER_ROOM_PK = "answer_room_pk";
    public static final String STOP_ROOM_PK = "stop_room_pk";
    public static final String UPDATE_ROOM_PK = "update_room_pk";
    public static final String GOT_CANCEL_ROOM_PK = "got_cancel_room_pk";
    public static final String STAY_TIME = "stay_time";
    public static final String EXPORT = "export";
    public static final String LEAVE = "leave";
    public static final String EXPORT_PAY = "export_pay";
    public static final String UPDATE_BACKGROUND = "update_background";
    public static final String UPDATE_ROOM_TYPE = "update_room_type";
    public static final String BACKGROUND = "background";
    public static final String THUMBNAIL = "thumbnail";
    /**
     * Upper-case key strings, different from the lower-case USERNAME, USER_ID_LOWER, USER_ID_CAMEL
     * and AVATAR_LOWER keys further down; a lookup with one spelling will not find a value stored
     * under another.
     */
    public static final String USER_ID = "USER_ID";
    public static final String USER_ICON = "USER_ICON";
    public static final String USER_NAME = "USER_NAME";
    public static final String CHANGE_PASSWORD = "change_password";
    /**
     * The value is spelled show_emoticon even though the field name says EMOTION; compare against
     * the value, not the name.
     */
    public static final String SHOW_EMOTION = "show_emoticon";
    public static final String CHAT_MESSAGE = "CHAT_MESSAGE";
    public static final String MESSAGE_TYPE_CHAT = "MESSAGE_TYPE_CHAT";
    /**
     * Player state strings; STATE_BOOM_AWAY holds the same value as BOOM_AWAY, and STATE_BOOM the
     * same as BOOM.
     */
    public static final String STATE_ALIVE = "alive";
    public static final String STATE_BOOM_AWAY = "boom_away";
    public static final String STATE_TOKEN_AWAY = "token_away";
    public static final String STATE_LINKED = "linked";
    public static final String STATE_BOOM = "boom";
    public static final String USERS = "users";
    public static final String GIFT_CHAT = "gift";
    public static final String USER_CHAT_TYPE = "USER_CHAT_TYPE";
    public static final String THEME = "theme";
    public static final String ID = "id";
    public static final String UID = "uid";
    /**
     * GIFT_TYPE, GIFT_FROM and GIFT_TO hold the same strings as TYPE, FROM and TO, so gift fields
     * and general fields read from one object share keys.
     */
    public static final String GIFT_TYPE = "type";
    public static final String GIFT_IMAGE = "image";
    public static final String GIFT_FROM = "from";
    public static final String GIFT_TO = "to";
    public static final String ACTION = "action";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String CODE = "code";
    public static final String SUCCESS = "success";
    public static final String RES = "res";
    public static final String MESSAGE = "message";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String CONTENT = "content";
    public static final String CHAT_TIME = "CHAT_TIME";
    /**
     * Same value as PASSWORD.
     */
    public static final String ROOM_PASSWORD = "password";
    public static final String SOUND = "sound";
    public static final String ASSIGNED_ROLE = "assigned_role";
    /**
     * ROLE_WOLF, APP_TYPE_WEREWOLF and WIN_Wolf all hold "werewolf", and ROLE_PEOPLE equals
     * WIN_PEOPELE; a value alone does not say whether it names a role, an app type or a winning
     * side.
     */
    public static final String ROLE_WOLF = "werewolf";
    public static final String ROLE_WITCH = "witch";
    public static final String ROLE_SEER = "seer";
    public static final String ROLE_HUNTER = "hunter";
    public static final String ROLE_PEOPLE = "people";
    public static final String ROLE_CUPID = "cupid";
    public static final String ROLE_GUARD = "guard";
    public static final String ROLE_WEREWOLF_KING = "werewolf_king";
    /**
     * Winner strings; only WIN_THIRD has a value that no role constant shares.
     */
    public static final String WIN_Wolf = "werewolf";
    public static final String WIN_PEOPELE = "people";
    public static final String WIN_THIRD = "third_party";
    public static final String APPLY = "apply";
    public static final String GIVE_UP_APPLY = "give_up_apply";
    public static final String POISON = "poison";
    public static final String PROTECT = "protect";
    public static final String LINK = "link";
    public static final String LINK_RESULT = "link_result";
    public static final String KILL = "kill";
    public static final String WAKE_TO_KILL = "wake_to_kill";
    public static final String VOTE = "vote";
    public static final String VOTE_RESULT = "vote_result";
    public static final String APPLY_RESULT = "apply_result";
    public static final String APPLY_ROLE = "apply_role";
    public static final String APPLY_ROLE_RESULT = "apply_role_result";
    public static final String SEER_CHECK = "seer_check";
    public static final String SPEECH = "speech";
    public static final String SPEAK = "speak";
    public static final String END_SPEECH = "end_speech";
    public static final String IS_KICKED = "is_kicked";
    public static final String KICK_OUT = "kick_out";
    public static final String SPEECH_DIRECTION = "speech_direction";
    public static final String SPEECH_DIRECTION_RESULT = "speech_direction_result";
    public static final String LEFT_TIME = "left_time";
    public static final String DURATION = "duration";
    public static final String SHERIFF_RESULT = "sheriff_result";
    public static final String SAVE_RESULT = "save_result";
    public static final String CAN_SAVE = "can_save";
    public static final String PROTECT_RESULT = "protect_result";
    public static final String GIFT_TICKET = "ticket";
    public static final String SHOW_GAME = "show_game_emoticon";
    public static final String HIG_EMOTION = "hig_emotion";
    public static final String GAME_ACTION = "game_action";
    public static final String GAME_LEVEL = "level";
    /**
     * Same values as DOWN_SEAT and UP_SEAT below; either pair matches the same message.
     */
    public static final String GAME_DOWN_SEAT = "down_seat";
    public static final String GAME_UP_SEAT = "up_seat";
    /**
     * Room or game type strings compared against what the server sends; GAME_TYPE_SPY holds
     * "undercover" and GAME_TYPE_FLIGHT holds "hig_ludo", so the field names do not match their
     * values.
     */
    public static final String GAME_TYPE_NORMAL = "normal";
    public static final String GAME_TYPE_PRE_SIMPLE = "pre_simple";
    public static final String GAME_TYPE_PRE_SIMPLE_NEW = "pre_simple_new";
    public static final String GAME_TYPE_SIMPLE = "simple";
    public static final String GAME_TYPE_SIMPLE_8 = "simple_8";
    public static final String GAME_TYPE_SIMPLE_6 = "simple_6";
    public static final String GAME_TYPE_SIMPLE_10 = "simple_10";
    public static final String GAME_TYPE_SIMPLE_7 = "simple_7";
    public static final String GAME_TYPE_SIMPLE_9 = "simple_9";
    public static final String GAME_TYPE_KTV = "ktv";
    public static final String GAME_TYPE_PAIR = "pair";
    public static final String GAME_TYPE_PRIVACY = "privacy";
    public static final String GAME_TYPE_NORMAL_GUARD = "normal_guard";
    public static final String GAME_TYPE_HIGH_KING ="high_king";
    public static final String GAME_TYPE_AUDIO = "audio";
    public static final String GAME_TYPE_SPY = "undercover";
    public static final String GAME_TYPE_FLIGHT = "hig_ludo";
    /**
     * Ad slot types numbered 1 to 6 with no gaps or repeats; a new slot needs a number not already
     * used here.
     */
    public static final int TYPE_ENTER_GAME_ADV = 1;
    public static final int TYPE_DIE_ADV = 2;
    public static final int TYPE_AWARD_ADV = 3;
    public static final int TYPE_GAME_OVER_ADV = 4;
    public static final int TYPE_BANNER_ADV = 5;
    public static final int TYPE_DISK_ADV = 6;
    public static final String ADV_SUCCESS = "adv_success";
    public static final String ADV_FAIL = "adv_fail";
    public static final String ADV_FAIL_COUNT = "adv_fail_count";
    public static final String ADV_STATUS = "adv_status";
    /**
     * Call type strings; each of the four has a value no other in the group shares.
     */
    public static final String CALL_TYPE_JOY = "joy";
    public static final String CALL_TYPE_HIGH_LEVEL = "high_level";
    public static final String CALL_TYPE_LANGUAGE = "language";
    public static final String CALL_TYPE_GAME = "game";
    public static final String CONFIG_DATA = "config_data";
    public static final String UPDATE_CONFIG = "update_config";
    public static final String DEST_POSITION = "dest_position";
    public static final String POSITION = "position";
    public static final String PLAY_VOICE = "play_voice";
    public static final String UPDATE_ROOM_CHILD_TYPE = "update_child_type";
    public static final String MUTE_ALL = "mute_all";
    public static final String UNMUTE_ALL = "unmute_all";
    public static final String UP_SEAT = "up_seat";
    public static final String DOWN_SEAT = "down_seat";
    public static final String NOT_ENOUGH_ROLES = "not_enough_roles";
    public static final String CHECK_UPGRADE = "check_upgrade";
    public static final String DATA = "data";
    /**
     * Same value as END_SPEECH.
     */
    public static final String ENDSPEECH = "end_speech";
    public static final String ALLOW = "allow";
    /**
     * Same values as UNPREPARE and PREPARE further down.
     */
    public static final String TYPE_UNPREPARE = "unprepare";
    public static final String TYPE_PREPARE = "prepare";
    /**
     * Possible outcomes of a vote: a tie (equal), nobody dies, or someone dies.
     */
    public static final String TYPE_VOTE_RESULT_EQUAL = "equal";
    public static final String TYPE_VOTE_RESULT_NO_DEATH = "no_death";
    public static final String TYPE_VOTE_RESULT_DEATH = "death";
    public static final String CARD_TYPE = "card_type";
    public static final String CARD_CHECK = "card_check";
    public static final String CARD_CHECK_RESULT = "card_check_result";
    public static final String NOT_ENOUGH_CARD = "not_enough_card";
    public static final String SELF_SPEECH_DANGER = "SELF_SPEECH_DANGER";
    public static final String POSITIONS = "positions";
    /**
     * Plain integer with no unit fixed here; SPEECH_DANGER_TIME further down is a key string, not
     * this number.
     */
    public final static int DANGEROUS_TIME = 5;
    public static final String TYPE_CHAT = "chat";
    /**
     * Gift socket event names carry a version suffix (_v1), so the string must match the event
     * name exactly, suffix included.
     */
    public static final String SOCKET_SEND_GIFT = "send_gift_v1";
    public static final String SOCKET_SEND_GIFT_PEER_ID = "peer_id";
    public static final String SOCKET_SEND_GIFT_PEER_IDS = "peer_ids";
    /**
     * SOCKET_SEND_GIFT_GIFT_TYPE and SOCKET_SEND_GIFT_SOUVENIR_TYPE both hold "gift_type", and
     * SOCKET_SEND_GIFT_CARD_TYPE equals CARD_TYPE.
     */
    public static final String SOCKET_SEND_GIFT_GIFT_TYPE = "gift_type";
    public static final String BOOM = "boom";
    public static final String SOCKET_SEND_COUNT_TYPE = "send_count";
    public static final String SOCKET_SEND_CARD = "send_card";
    public static final String SOCKET_SEND_GIFT_SOUVENIR_TYPE = "gift_type";
    public static final String SOCKET_SEND_SOUVENIR = "send_gift_card_v1";
    public static final String SOCKET_SEND_GIFT_CARD_TYPE = "card_type";
    public static final String SOCKET_SEND_GIFT_OPEN_LOCK = "open_lock";
    /**
     * Seat-wide forms of the card, gift and souvenir send events, each with its own to_all_seat
     * name.
     */
    public static final String SOCKET_SEND_CARD_BY_SEAT = "send_card_to_all_seat";
    public static final String SOCKET_SEND_GIFT_BY_SEAT = "send_gift_to_all_seat";
    public static final String SOCKET_SEND_SOUVENIR_BY_SEAT = "send_gift_card_to_all_seat";
    public static final String SEND_GRAFFITI_GIFT = "send_graffiti_gift";
    public static final String SEND_GRAFFITI_GIFT_CARD = "send_graffiti_gift_card";
    public static final String HOST = "host";
    /**
     * Key for the display type; its two values follow.
     */
    public static final String DISPLAY_TYPE = "display_type";
    public static final String DISPLAY_TYPE_SEAT = "seat";
    public static final String DISPLAY_TYPE_SING = "sing";
    public static final String PASSWORD = "password";
    public static final String CAN_SPEAK = "can_speak";
    public static final String BOOM_STATE = "boom_state";
    public static final String ALIVES = "alives";
    public static final String DEAD = "dead";
    public static final String LAST_PROTECTED = "last_protected";
    public static final String TAKE_AWAY_RESULT = "take_away_result";
    public static final String BOOM_AWAY_RESULT = "boom_away_result";
    public static final String BOOM_AWAY = "boom_away";
    public static final String FIGHT_AWAY_RESULT = "fight_away_result";
    public static final String TAKEAWAY = "take_away";
    public static final String HAND_OVER_RESULT = "hand_over_result";
    public static final String HAND_OVER = "hand_over";
    public static final String APPEND_TIME = "append_time";
    public static final String APPEND_TIME_RESULT = "append_time_result";
    /**
     * The value is handover_master with no underscore between the words, unlike HAND_OVER's
     * hand_over.
     */
    public static final String HAND_OVER_MASTER = "handover_master";
    public static final String REQUEST_RESET_MASTER = "request_reset_master";
    public static final String REJECT_RESET_MASTER = "reject_reset_master";
    public static final String RESET_MASTER = "reset_master";
    public static final String MSG_ID = "msg_id";
    public static final String DEATH = "death";
    /**
     * A path starting with a slash, like the other request paths here, not a full address.
     */
    public static final String IS_NOPLAY = "/isnoplay";
    public static final String RESET_MASTER_RESULT = "reset_master_result";
    public static final String URL_TYPE_DEFAULT = "type_default";
    public static final String URL_TYPE_AUDIO = "type_audio";
    public static final String BOOM_ABLE = "can_boom";
    public static final String OPERATOR_MSG = "operator_msg";
    public static final String ROOM_CODE = "room_code";
    public static final String LIKE_ROOM = "like_room";
    public static final String SAVE = "save";
    public static final String SKIPED = "skiped";
    public static final String DEATHINFO = "death_info";
    public static final String ILLEGAL_STATE = "illegal_state";
    public static final String FAILED = "failed";
    public static final String SYSTEM_MSG = "system_msg";
    /**
     * The three system message display kinds that SYSTEM_MSG values can take.
     */
    public static final String SYSTEM_MSG_TYPE_TOAST = "toast";
    public static final String SYSTEM_MSG_TYPE_DIALOG = "dialog";
    public static final String SYSTEM_MSG_TYPE_TEXT = "text";
    public static final String MSG = "msg";
    public static final String START = "start";
    public static final String COUNT = "count";
    /**
     * Four spellings of name and id keys; payloads differ in which one they use, so they are not
     * aliases of each other.
     */
    public static final String USERNAME = "username";
    public static final String NAME_LOWER = "name";
    public static final String USER_ID_CAMEL = "userId";
    public static final String USER_ID_LOWER = "user_id";
    public static final String SEAT_TIP = "seat_tip";
    public static final String LABEL_UPDATE = "set_audio_user_label";
    public static final String AVATAR_LOWER = "avatar";
    public static final String SIGNATURE = "signature";
    /**
     * Ends with friend_id=, so the id must be appended straight after it; ACCEPT_FRIEND works the
     * same way, while ADD_FRIEND_REQUEST and FRIEND_DELETE carry no query.
     */
    public static final String REJECT_FRIEND = "/friend/reject?friend_id=";
    public static final String FRIEND_ID = "friend_id";
    public static final String ADD_FRIEND_REQUEST = "/friend/add";
    public static final String ACCEPT_FRIEND = "/friend/accept?friend_id=";
    public static final String FRIEND_DELETE = "/friend/delete";
    /**
     * Format string with two %s slots, room id first and password second. For example,
     * String.format(SHARE_AUDIO_URL, "42", "abc") gives /share/?roomid=42&type=audio&password=abc.
     * Formatting inserts the values as they are, without encoding them. The field is not final, so
     * any code can reassign it.
     */
    public static String SHARE_AUDIO_URL = "/share/?roomid=%s&type=audio&password=%s";
    /**
     * Script name strings, each ending in a version suffix that must match exactly.
     */
    public static final String ROBOT_1 = "script1_1_start_v3";
    public static final String ROBOT_2 = "script1_1_1_v3";
    public static final String ROBOT_3 = "script1_3_1_v3";
    public static final String ROBOT_4 = "script1_3_2_v4";
    public static final String ROBOT_5 = "script1_4_1_v4";
    public static final String ROBOT_7 = "script1_5_1_v3";
    public static final String ROBOT_8 = "script1_5_2_v3";
    public static final String ROBOT_9 = "script1_6_1_v3";
    /**
     * Names for the voice engines to pick between.
     */
    public static final String ENGINE_GVOICE = "gvoice";
    public static final String ENGINE_ORBIT = "orbit";

    public static final String CONVERSATION_TYPE = "conversationType";
    /**
     *  收到广播系统消息
     */
    public static final String BROADCAST_SYSTEM_MSG = "broadcast_system_msg";
    /**  请求备份房间并重连*/
    public static final String RESTORE_ROOM = "restore_room";
    // 游戏事件
    public static final String EVENT_START_BROWSABLE = "EVENT_START_BROWSABLE";
    public static final String EVENT_USER_START = "EVENT_USER_START";
    public static final String EVENT_USER_LEAVE = "EVENT_USER_LEAVE";
    public static final String EVENT_USER_LEAVE_FROM_WEB = "EVENT_USER_LEAVE_FROM_WEB";
    public static final String EVENT_CHAT = "EVENT_CHAT";
    public static final String EVENT_LEAVE_CHAT = "LEAVE_EVENT_CHAT";
    public static final String EVENT_USER_MAIN_PAGE = "EVENT_USER_MAIN_PAGE";
    // 群聊能否说话广播
    public static final String MEMBER_SELF_SPEAK = "member_self_speak";
    // 发言
    public static final String MEMBER_1_SPEAK = "member_1_speak";
    public static final String MEMBER_2_SPEAK = "member_2_speak";
    public static final String MEMBER_3_SPEAK = "member_3_speak";
    public static final String MEMBER_4_SPEAK = "member_4_speak";
    public static final String MEMBER_5_SPEAK = "member_5_speak";
    public static final String MEMBER_6_SPEAK = "member_6_speak";
    public static final String MEMBER_7_SPEAK = "member_7_speak";
    public static final String MEMBER_8_SPEAK = "member_8_speak";
    public static final String MEMBER_9_SPEAK = "member_9_speak";
    public static final String MEMBER_10_SPEAK = "member_10_speak";
    public static final String MEMBER_11_SPEAK = "member_11_speak";
    public static final String MEMBER_12_SPEAK = "member_12_speak";
    // 停止播放
    public static final String STOP_MEDIA = "STOP_MEDIA";
    public static final String PLAY_MEDIA = "PLAY_MEDIA";
    public static final String ROCKET_FINISH_LOAD = "rocket_finish_load";

    public static final String UNSPEAK = "unspeak";
    public static final String UNMUTE_SEND = "unmute_send";

    public static final String SPEECH_DANGER_TIME = "SPEECH_DANGER_TIME";
    public static final String SOUND_APPLAUSE = "play_applause";

    /**
     * The preferences name and the two keys that init(Context) passes to
     * SharePreStoreUtils.getString; anything that saves the addresses must use the same name and
     * key pair, or init(Context) will not see them.
     */
    public static final String REQUEST_NAME = "REQUEST_NAME";
    public static final String REQUEST_URL_KEY = "REQUEST_URL";
    public static final String REQUEST_AUDIO_URL_KEY = "REQUEST_AUDIO_URL";
    public static final String DOWNLOAD_APK = "download_apk";
    public static final String FREE = "free";

    public static final String CONTINUE_LOGIN = "CONTINUE_LOGIN";
    public static final String MARK = "mark";
    public static final String CHECK = "check";
    public static final String GRAFFITI = "graffiti";
    /**
     * Past-tense state strings (killed, poisoned, leaved, voted), separate from the STATE_ values
     * near the top.
     */
    public static final String STATE_KILLED = "killed";
    public static final String STATE_POISON = "poisoned";
    public static final String STATE_LEAVED = "leaved";
    public static final String STATE_VOTED = "voted";
    /**
     * Numeric codes named after their own values.
     */
    public static final int CODE_1000 = 1000;
    public static final int CODE_1032 = 1032;
    /**
     * Level limits kept as strings, not ints, so they must be compared as strings or parsed first;
     * "0" goes with no limit.
     */
    public static final String LEVEL_LIMIT_NONE = "0";
    public static final String LEVEL_LIMIT_15 = "15";
    public static final String LEVEL_LIMIT_30 = "30";
    public static final String LEVEL_LIMIT_50 = "50";
    public static final String BLOCK = "block";
    public static final String PREMISSION_KEY = "premission_key";
    public static final String REMOVE = "remove";
    public static final String APP_TYPE_XIAOYU = "xiaoyu";
    public static final String PING = "ping";
    /**
     * The field is named MODEL but holds "state".
     */
    public static final String MODEL = "state";
    public static final String GOOGLE_SUBS_PAY = "/vip/werewolf/active_android";
    public static final String GOOGLE_PAY = "/pay/googlePay";
    /**
     * Ends with an open type= query parameter, so the type value must be appended.
     */
    public static final String FACEBOO_ADV_CONFIG = "/config/gg?type=";
    public static final String ACTION_CONTINUE = "continue";
    public static final String ACTION_ROBOT = "action_Robot";
    /**
     * VOICE_COUNT, VOICE_TITLE and VOICE_TITLE_TYPE hold the same strings as COUNT, TITLE and
     * TYPE.
     */
    public static final String VOICE_BLACK_LIST = "block_user_list";
    public static final String VOICE_COUNT = "count";
    public static final String VOICE_TITLE = "title";
    public static final String VOICE_TITLE_TYPE = "type";
    public static final String DIRECTION = "direction";
    public static final String PREPARE = "prepare";
    public static final String UNPREPARE = "unprepare";
    public static final String WAITING_READY = "waiting_ready";
    public static final String MAIN_TYPE = "main_type";
    public static final String CHILD_TYPE = "child_type";
    public static final String SYNC_PK = "sync_pk";
    public static final String INITIATIVE_CHECK = "initiative_check";
    public static final String LIMIT = "limit";
    public static final String TYPE_ADD_FRIEND = "add_friend";
    public static final String IS_FRIEND = "IS_FRIEND";
    public static final String CHANGE_USER_STATE = "change_user_state";
    public static final String OLIVE_CHANGE = "olive_changed";
    /**
     * VOTE_TYPE, VOTE_TYPE_APPLY and VOTE_TYPE_KILL equal TYPE, APPLY and KILL.
     */
    public static final String VOTE_TYPE = "type";
    public static final String VOTE_TYPE_APPLY = "apply";
    public static final String VOTE_TYPE_KILL = "kill";
    public static final String JOIN_TIME_LIMIT = "joinTimeLimit";
    public static final String CHECKRESULT = "check_result";
    /**
     * SUNSET and SUNUP values are lower case, while the SUNSET_ variants hold upper-case strings
     * equal to their names; match the case exactly.
     */
    public static final String SUNSET = "sunset";
    public static final String SUNSET_WITHOUT_SEER = "SUNSET_WITHOUT_SEER";
    public static final String SUNSET_WITH_SEER = "SUNSET_WITH_SEER";
    public static final String SUNSET_ONLY_SEER = "SUNSET_ONLY_SEER";
    public static final String SUNSET_NORMAL_PEOPLE ="SUNSET_NORMAL_PEOPLE";
    public static final String SUNUP = "sunup";
    public static final String SUNUP_WITH_SHERIFF = "sunup_sheriff";
    public static final String PREPARE_TIME = "prepare_time";
    /**
     * Integer result codes compared with codes from the server.
     */
    public static final int BALANCE_NO_ENOUGH =1039;
    public static final int ERROR_CODE_BUY_ERROR =1001;
    public static final int ERROR_CODE_SAFE_CLOCK_CLOSE =1302;
    public static final int  ERROR_CODE_NOT_ENOUGH_MONEY =1008;
    public static final String BLACK_MARKET ="black_marketeers";
    public static final String MESSAGE_CHANNEL ="channel";
    public static final String MESSAGE_DEATH ="death";
    public static final String MESSAGE_ALL ="all";
    public static final String DAYINDEX ="day_index";
    /**
     * Plain integer with no unit fixed here.
     */
    public static final int ACTION_CHECK_TIME =35;
    // 大区控制，是否国服
    public static final String LEANCLOUD_CN = "cn";
    public static final String LEANCLOUD_US = "us";
    // 服务器节点重线路查询
    public static final String LEANCLOUD_SERVER_API = "LEANCLOUD_SERVER_API";
    public static final String LEANCLOUD_SERVER_API_DEFAULT = "https://im-api.example";
    public static final String LEANCLOUD_SERVER_RTM = "LEANCLOUD_SERVER_RTM";
    public static final String LEANCLOUD_SERVER_RTM_DEFAULT ="wss://im-rtm.example";
    /**
     * Capitalized "None", so a case-sensitive check against "none" (the NONE constant) will not
     * match it.
     */
    public static final String LEANCLOUD_SERVER_NONE ="None";
    public static final String LEANCLOUD_NODE_CONFIG ="LEANCLOUD_NODE_CONFIG";
    public static final String LEANCLOUD_NODE_RN_CONFIG ="LEANCLOUD_NODE_RN_CONFIG";
    public static final String LEANCLOUD_NODE_RN ="LEANCLOUD_NODE_RN";
    public static final String LEANCLOUD_NODE ="LEANCLOUD_NODE";
    /**
     * Short key string "lc".
     */
    public static final String SERVER_GET_LOCATION ="lc";
    // 公网临时分享地址
    public static final String PUBLIC_SHARE_CASE_CN = "/share_case/get_share_case_from_client_V2?type=kuaiwan&version=";
    public static final String PUBLIC_SHARE_CASE = "/share_case/get_share_case_from_client_V3?type=werewolf&version=";
    // 分享/福利任务
    public static final String URI_TASK_DO = "/task/do";
    /**
     * The three prefixes end with a slash, so a name appended after them needs no separator of its
     * own.
     */
    public static final String CRASH = "crash_cn/";
    public static final String LOGGER = "logger_cn/";
    public static final String GME_LOGGER = "gme_logger_cn/";
    public static final String URI_APP_UPDATE ="/upgrade";

    /**
     * Relative request paths for card and gift lists.
     */
    public static final String GET_SOUVENIR_LIST = "/gifts/gift_card/list_v1";
    // 获取礼物列表
    public static final String GET_CARD_LIST = "/wealth/unusedCards";
    public static final String GET_DRESS_CARD_LIST = "/gifts/decor_card/un_used_list";
    public static final String GET_PET_CARD_LIST = "/wealth/propCards";

    public static final String USER_DETAIL_REQUEST = "/user/info";

    //喇叭协议
    public static final String OBSERVER_LEAVE = "observer_leave";//上座人员的离开广播
    public static final String OBSERVER_JOIN ="observer_join";//上座人员的加入
    public static final String UNACTIVE_WARNING ="unactive_warning";//上座人员长时间未操作警告
    public static final String UP_SEAT_WARNING = "up_seat_warning";//人座被踢警告

    /**
     * Relative path for the voice emoticon config.
     */
    public static final String URL_VOICE_EMOTIONS = "/config/audio_emoticon";
    public static final String USER_SEX = "USER_SEX";

    //other const
    public static String DEV_HTTP_URL = "http://dev-api.example:8327";
    /**
     * Main base address; init(Context) and setHttpUrl replace it, and setHigHttpUrl reads it.
     */
    public static String HTTP_URL = "https://main.example";

    /**
     * Starts empty and is assigned only by setHigHttpUrl and init(Context), both of which choose
     * it from the current HTTP_URL.
     */
    public static String HIG_HTTP_URL = "";
    /**
     * Starts equal to HTTP_URL; setHttpUrl copies the new address into it, but init(Context)
     * changes it only when a separate audio address is saved.
     */
    public static String AUDIO_HTTP_URL = "https://main.example";

    public static final String FORCE_SEAT = "force_seat";
    public static final String MESSAGE_TYPE ="MESSAGE_TYPE";
    public static final String PARAMETER_ROOM_ID = "room_id";
    /**
     * Same value as FRIEND_ID.
     */
    public static final String PARAMETER_FRIEND_ID = "friend_id";
    public static final String PARAMETER_TITLE = "title";
    public static final String PARAMETER_USER_ID = "user_id";

    /**
     * Message type strings for entering, joining and master changes.
     */
    public static final String TYPE_ENTER = "enter";
    public static final String TYPE_UPDATE_MASTER = "update_master";
    public static final String TYPE_ENTER_SERVER= "enter_server";
    public static final String TYPE_JOIN = "join";

    /**
     * Media names listing the night roles they cover.
     */
    public static final String MEDIA_SEER_GUARD_WITCH_WOLF = "MEDIA_SEER_GUARD_WITCH_WOLF";
    public static final String MEDIA_SEER_GUARD_WOLF = "MEDIA_SEER_GUARD_WOLF";
    public static final String MEDIA_SEER_WITCH_WOLF = "MEDIA_SEER_WITCH_WOLF";
    public static final String MEDIA_SEER_WOLF = "MEDIA_SEER_WOLF";

    public static final String GAMEOVER = "game_over";
    public static final String GAMEOVER_CUPID_WIN = "GAMEOVER_CUPID_WIN";
    public static final String GAMEOVER_PEOPLE_WIN = "GAMEOVER_PEOPLE_WIN";
    public static final String GAMEOVER_WOLF_WIN = "GAMEOVER_WOLF_WIN";
    public static final String SELF_SPEECH = "SELF_SPEECH";

    /**
     * Upper-case name strings for the sing-grab flow.
     */
    public static final String ROB_SING_COME_ON = "ROB_SING_COME_ON";
    public static final String ROB_SING_FAIL = "ROB_SING_FAIL";
    public static final String ROB_SING_FULL = "ROB_SING_FULL";
    public static final String ROB_SING_GO = "ROB_SING_GO";
    public static final String ROB_SING_IN = "ROB_SING_IN";
    public static final String ROB_SING_SUCCEED = "ROB_SING_SUCCEED";
    public static final String ROB_SING_NEXT = "ROB_SING_NEXT";
    public static final String ROB_SING_NO_ONE = "ROB_SING_NO_ONE";


    public static final String  ROLE = "role";

    public static final int NO_RECOGNIZED = 1020;
    /**
     * These hold the same values as TYPE_CHAT, GIFT_CHAT and MESSAGE_ALL; only "system" is new.
     */
    public static final String DROP_MSG_TYPE_CHAT = "chat";
    public static final String DROP_MSG_TYPE_GIFT = "gift";
    public static final String DROP_MSG_TYPE_SYSTEM = "system";
    public static final String DROP_MSG_TYPE_ALL = "all";


    public static final String DROP_MSG = "drop_msg";
    public static final String OPEN_BOX = "open_box";
    /**
     * Integer limit of 500; no unit is fixed here.
     */
    public static final int RX_BACK_PRESSURE = 500;

    public static final String APPEND_DURATION = "append_duration";

    /**
     * Empty body, so calling this overload changes no address; only init(Context) loads saved
     * ones.
     */
    public static void init() {

    }

    /**
     * Points both the main and the audio address at the same value but leaves HIG_HTTP_URL as it
     * was, so call setHigHttpUrl afterwards to match. A null url is stored as given, and
     * setHigHttpUrl would then throw a NullPointerException on contains.
     */
    public static void setHttpUrl(String url) {

        HTTP_URL = url;
        AUDIO_HTTP_URL = url;
    }

    public static void setHigHttpUrl() {

        if(HTTP_URL.contains("werewolf")){
            HIG_HTTP_URL = "https://gateway.example";
        }else{
            HIG_HTTP_URL = "http://test-gateway.example:9500";
        }

    }

    /**
     * Loads the saved main address and stops at once if it is null or empty (TextUtils.isEmpty),
     * leaving all three addresses unchanged. Otherwise it sets HTTP_URL, derives HIG_HTTP_URL from
     * it, and only then reads the audio address, so a saved audio address is ignored when no main
     * address is saved.
     */
    public static void init(Context context) {

        String url = SharePreStoreUtils.getString(REQUEST_NAME, context, REQUEST_URL_KEY);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        HTTP_URL = url;

        // Same test and the same two gateways as setHigHttpUrl; a change to either copy must be
        // made in both, or the two paths will pick different gateways.
        if(HTTP_URL.contains("werewolf")){
            HIG_HTTP_URL = "https://gateway.example";
        }else{
            HIG_HTTP_URL = "http://test-gateway.example:9500";
        }

        // If no audio address is saved, the method returns here and AUDIO_HTTP_URL keeps its
        // earlier value instead of following the new HTTP_URL as setHttpUrl would make it.
        String audioUrl = SharePreStoreUtils.getString(REQUEST_NAME, context, REQUEST_AUDIO_URL_KEY);
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        AUDIO_HTTP_URL = audioUrl;
    }

}
