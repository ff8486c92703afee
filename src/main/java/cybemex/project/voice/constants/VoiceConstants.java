/*
 * Holds the voice room's shared constants as interface fields, so each one is implicitly public,
 * static and final and can be read through the interface or inherited by an implementing class.
 * The values fall into a few kinds: long bit flags for room features and update locks, int codes
 * for roles, seats, statuses and results, string keys and action names for message payloads, and
 * relative request paths. Nothing here holds state or runs logic. Every field is a compile-time
 * constant, so Java copies its value into the code that reads it, and a changed value reaches that
 * code only after it is recompiled.
 */
package cybemex.project.voice.constants;

/**
 * 语音房相关 常量
 */

public interface VoiceConstants {
    /**
     * The four feature bits in this group are distinct powers of two: 0x2 is 2, 0x4 is 4, 0x8 is 8
     * and 0x10 is 16. They can be OR-ed into one long mask and each one recovered with a bitwise
     * AND. For example, RED_PACKET | MANAGE_ROLES is 6, and 6 & 0x4 is 4.
     */
    long DICE_POKER = 0x8L;
    long MANAGE_ROLES = 0x4L;//管理麦位
    long OCTOPUS_MACHINE = 0x10L;// 章鱼机
    long RED_PACKET = 0x2L;//红包权限
    /**
     * 1 << 8 is computed as an int and then widened to long, giving 256. The same holds for every
     * int-shift flag here up to 1 << 30. A shift of 31 would give a negative int that widens to a
     * long with all high bits set, so a flag at bit 31 or above must be written as 1L << n.
     */
    long DISABLE_ONLY_TRUSTER_BE_MASTER = 1 << 8;//禁止受信任者上麦（部分禁止） 0-开启 1-关闭
    /**
     * Like the line above, and per its own comment, a set bit here means the feature is off. The
     * music console and multi-screen switches below work the other way, with a set bit meaning on,
     * so each flag must be read with its own polarity.
     */
    long DISABLE_TRUSTER_ALL_RIGHT = 1 << 9;//禁止禁止受信任者上麦（不禁止权限）0-开启 1-关闭
    long DISABLE_CHAT_LIMIT = 1 << 10;//是否禁止所有人聊天，不包含房主 0-开启 1-关闭
    long LOTTERY = 1 << 10;//大转盘开关 1-开启 0-关闭
    /**
     * 1 << 11 is 2048 and 1 << 13 is 8192. Bit 12 is skipped in this run and is taken by GIFT_SHOW
     * further down.
     */
    long MULTI_SCREEN = 1 << 11;//多屏开关 1-开启 0-关闭
    long MUSIC_CONSOLE = 1 << 13;//音乐台 1-开启 0-关闭
    /**
     * 1 << 18 evaluates to 262144, and the game switch two lines down to 131072. Declaration order
     * here does not follow bit order.
     */
    long PK_LIVE = 1 << 18;//主播PK  1-开启0-关闭
    long VOICE_PK = 1 << 8;//语音房PK
    long SMALL_GAME = 1 << 17;//游戏开关

    /* 控麦权限 bitMask 二进制编码 */
    long UNABLE_UPDATE_TITLE = 0x1L;    // 控麦权限编码
    /**
     * Each update lock takes its own bit in sequence: 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20. A mask of
     * 0x5 therefore carries the title and password bits and none of the others.
     */
    long UNABLE_UPDATE_SUBJECT = 0x2L;
    long UNABLE_UPDATE_PASSWORD = 0x4L;
    long UNABLE_UPDATE_BACKGROUND_COVER = 0x8L;
    long UNABLE_UPDATE_SEATS = 0x10L;
    long UNABLE_UPDATE_FUNCTION = 0x20L;
    /**
     * 0x40 and 0x80 continue the same run past the six lock bits. The eight values from
     * UNABLE_UPDATE_TITLE to FM_IMAGE_FIGHT all fit in the low byte, and OR-ing them together
     * gives 0xFF, which is 255.
     */
    long FM_AUDIENCE_SEAT = 0x40L;//听众麦位开关 1-开启 0-关闭
    long FM_IMAGE_FIGHT = 0x80L;// 图片PK
    long UPDATE_SEATS = 0x1L;
    int VOICE_ROOM_TYPE_NO_BG = -1;//无背景图
    /**
     * Room types are lowercase string keys. String.equals is case sensitive, so a value such as
     * Sing matches none of them.
     */
    String VOICE_ROOM_TYPE_SING = "sing";
    String VOICE_ROOM_TYPE_CHAT = "chat";
    String VOICE_ROOM_TYPE_GAME = "game";//游戏房
    String VOICE_ROOM_TYPE_MERRY = "merry";
    String VOICE_ROOM_TYPE_FATE = "fate";
    String VOICE_ROOM_TYPE_SEEK = "seek";// 交友
    /**
     * Holds the same text as SPY_TAG further down. As interned string literals the two compare
     * equal with both equals and ==, and a string switch can use that text as a case label only
     * once.
     */
    String VOICE_ROOM_TYPE_SPY = "undercover";
    /**
     * This pair, like RESET_MASTER and RESET_MASTER_RESULT further down, joins an action name with
     * a reply name that is the same text plus a _result suffix.
     */
    String CHANGE_WHISPER_MODE = "transfer_to_anonymous";
    /**
     * Anonymous types span 0 to 2: ANONYMOUS_TYPE_ADD_FRIEND, declared much further down, is 0,
     * this one is 1 and secret love is 2.
     */
    int ANONYMOUS_TYPE_TAKE_AWAY = 1;// 抢走
    int ANONYMOUS_TYPE_SECRET_LOVE = 2;
    String CHANGE_WHISPER_MODE_RESULT = "transfer_to_anonymous_result";
    String EXTRACT = "extract";
    String REQUEST_TAKE_AWAY = "request_take_away";
    String TAKE_AWAY_RESULT = "take_away_result";
    String KICK_OUT = "kick_out";
    int CODE_1000 = 1000;
    /**
     * These two long codes are adjacent: 10000001 for saving locally and 10000002 for publishing
     * to self. PUBLISH_TO_SELF below is a separate int, -2, and equals neither of them.
     */
    long CODE_PUBLISH_TO_SELF = 10000002L;
    long CODE_SAVE_TO_LOCAL = 10000001L;
    int PUBLISH_TO_SELF = -2;
    String IS_FROM_DEED = "is_from_deed";
    String VOICE_DEED_BEAN = "voice_deed_bean";
    /*进场方式*/
    String MINI_MODE = "mini_mode";
    String MINI_MODE_BACK = "back";
    String MINI_MODE_ENTER = "enter";
    String CHILD_TYPE = "child_type";
    String STOP_SONG = "stop_song";
    String DEFAULT_DECOR_TYPE = "default_empty";
    /**
     * The connect code is 100011 and the disconnect code one higher at 100012. Both are long, so
     * an int code compared with them is widened first.
     */
    long CODE_DISCONNECT = 100012L;
    long CODE_CONNECT = 100011L;
    String ENGINE_GVOICE = "gvoice";
    String ENTER_FROM_LAUNCH = "enter_from_launch";
    /**
     * Each of these four holds exactly its own constant name as its text, so the value maps back
     * to the name without a lookup table.
     */
    String MEDIA_SEER_WOLF = "MEDIA_SEER_WOLF";
    String MEDIA_SEER_GUARD_WOLF = "MEDIA_SEER_GUARD_WOLF";
    String MEDIA_SEER_WITCH_WOLF = "MEDIA_SEER_WITCH_WOLF";
    String MEDIA_SEER_GUARD_WITCH_WOLF = "MEDIA_SEER_GUARD_WITCH_WOLF";
    String SIGNATURE = "signature";
    String ENGINE_ORBIT = "orbit";
    String LIKE_ROOM = "like_room";

    int CAN_ADD_SPY_NUM = 8;//房间大于这个人数，可添加谁是卧底的数量

    String MSG = "msg";
    String CARD_TYPE = "card_type";
    String ENTER_MODE_SMALLWINDOW = "enter_from_small_window";
    String MINI_GAME_KEY = "share_type";//小游戏的gameKey

    String ENTER_MODE = "enter_mode";

    /**
     * Right-detail values 1, 2 and 4 are distinct single bits and 0 carries none, so a combined
     * value of 6 holds both mic and admin. -1 has every bit set in two's complement, so AND-ing it
     * with any of them returns that value: -1 & 2 is 2. A bit test alone therefore cannot tell the
     * disabled value apart from a full mask.
     */
    int RIGHT_DETAIL_NONE = 0;
    int RIGHT_DETAIL_ALL = 1;
    int RIGHT_DETAIL_MIC = 2;
    int RIGHT_DETAIL_ADMIN = 4;
    int RIGHT_DETAIL_DISABLE = -1;
    String RIGHT_DETAIL_CHANGED_NEW = "right_detail_changed_new";
    String VOICE_BLACK_LIST = "block_user_list";
    String USER_ID_LOWER = "user_id";
    String URI_TASK_DO = "/task/do";
    /**
     * This is the only lower-case constant name here. 5 * 60 * 1000 is folded at compile time to
     * 300000, far below the int limit of 2147483647.
     */
    int maxStayTime = 5 * 60 * 1000;
    String CHAT_MESSAGE = "CHAT_MESSAGE";
    String ID = "id";
    String NAME_LOWER = "name";
    String CHAT_TIME = "CHAT_TIME";
    String PK_VOTE = "pk_vote";
    String WIN_PEOPELE = "people";
    String AVATAR_LOWER = "avatar";
    String PK_VOTE_RESULT = "pk_vote_result";
    String WIN_THIRD = "third_party";
    String BG_URL = "url";
    String REMOVE_BACKGROUND = "/room/deleteImage";
    String REPLACE_BACKGROUND = "/room/replaceImage";
    String BG_BLUR = "blur_avatar";
    String AUDIENCE_UPSEAT_TYPE = "audience_upseat_type";
    String EVENT_START_BROWSABLE = "EVENT_START_BROWSABLE";
    /**
     * Unlike most upper-case keys here, the text TRUST_ADD_IDS differs from the constant name
     * TRUST_ADDED_IDS. A search for the value must use the text, not the name.
     */
    String TRUST_ADDED_IDS = "TRUST_ADD_IDS";
    String VOICE_COUNT = "count";
    String MIC_VOLUME = "micVolume";
    String SERVER_GET_LOCATION = "lc";
    /**
     * Level limits are strings, not numbers. "0", "15", "30" and "50" sort in the same order by
     * compareTo as by value, but comparing with a numeric user level needs Integer.parseInt first.
     */
    String LEVEL_LIMIT_NONE = "0";
    String LEVEL_LIMIT_15 = "15";
    String LEVEL_LIMIT_30 = "30";
    String LEVEL_LIMIT_50 = "50";
    String USER_ICON = "USER_ICON";
    String SHARE_HOUSE_DEEDS = "SHARE_HOUSE_DEEDS";
    String USER_NAME = "USER_NAME";
    String USER_SEX = "USER_SEX";
    // 房主控麦权限
    String REQUEST_MASTER = "request_master";
    String REJECT_RESET_MASTER = "reject_reset_master";
    String ENABLE_GUEST = "enable_guest";
    String ENABLE_CALLIN = "enable_callin";
    String ENABLE_AUTO_SING = "enable_auto_sing";
    String ENABLE_IMAGE_FIGHT = "enable_image_fight";
    String ENABLE = "enable";
    String AUDIO_ROLE = "audio_role";
    String LEAVE = "leave";
    String REQUEST_RESET_MASTER = "request_reset_master";
    String RESET_MASTER = "reset_master";
    String RESET_MASTER_RESULT = "reset_master_result";
    String HAND_OVER_MASTER = "handover_master";
    String HAND_OVER_CREATOR = "handover_creator";
    String HAND_OVER_CREATOR_RESULT = "handover_creator_result";
    String CHANGE_ROLE = "change_role";
    /**
     * Paths like this one start with a slash and carry no host, so a host must be prefixed before
     * they form a full URL.
     */
    String VOICE_ROOM_CONFIG_API = "/config/room";
    String CODE = "code";
    String MESSAGE = "message";
    String DATA = "data";
    String UPSEAT_UPDATE = "update_upseat_limitation";
    String TO = "to";
    String FROM = "from";
    String GME_CHANGED = "gme_changed";
    String VOICE_TITLE = "title";
    String PREMISSION_KEY = "premission_key";
    String PASSWORD = "password";
    String HAND_UP = "hand_up";
    String HAND_OVER = "hand_over";
    String UPSEAT_LIMITATION = "limitation";
    String VOICE_TITLE_TYPE = "type";
    String FORCE_UP_SEAT = "force";
    String FREE_UP_SEAT = "free";
    String POSITION = "position";
    String UP_SEAT = "up_seat";
    String DOWN_SEAT = "down_seat";
    String RIGHT = "right";
    String DETAIL = "detail";
    String SUCCESS = "success";
    String ILLEGAL_STATE = "illegal_state";
    String MARK = "mark";
    String REMOVE = "remove";
    String REMOVE_TRUST = "remove_trust";
    String ADD_TRUST = "add_trust";
    String CHANGE_USER_STATE = "change_user_state";
    String SHOW_EMOTION = "show_emoticon";
    String DISMISS_EMOTION_GAME = "dismiss_emoticon_game";
    String HIG_EMOTION = "hig_emotion";
    String BACK_TO_AUDIO = "back_to_audio";
    String GOOD_TAG = "people";
    String PET_ENTER = "pet_enter";
    /**
     * Red packet settings are the plain ordinals 0, 1 and 2, not bits like the RIGHT_DETAIL
     * values. OR-ing 1 and 2 gives 3, which matches none of them.
     */
    int REDPACKET_ENABLE_ALL = 0;//白名单，听众
    int REDPACKET_ENABLE_UPSEAT = 1;//仅上麦
    int REDPACKET_ENABLE_NONE = 2;//关闭
    String TRUST_FLAG = "TRUST_FLAG";
    String PARAMETER_FRIEND_ID = "friend_id";
    String PARAMETER_ROOM_ID = "room_id";
    String PARAMETER_USER_ID = "user_id";
    String PARAMETER_TITLE = "title";
    String TRUST_NUMBER = "TRUST_NUMBER";
    String TYPE = "type";
    String OPEN_BOX = "open_box";
    String APPLAUSE = "applause";
    String ACTION_MSG = "action_msg";
    String SOUND_APPLAUSE = "play_applause";
    String DIRECTION = "direction";// 获取更多 玩法指令
    String GET_ROOM_USER_LIST = "get_room_user_list";//获取房间成员麦上+麦下
    String ROOM_USER_LIST = "room_user_list";
    String PRIVATE_MODE = "inprivate";// 邀请玩玩
    String SPEECH = "speech";
    String ACTION_SHOW = "show";
    String APPEND_TIME = "append_time";
    String DURATION = "duration";
    String APPEND_TIME_RESULT = "append_time_result";
    String RIGHT_MULTI_SCREEN = "screens";// 多屏权限
    String RIGHT_PK = "pk"; //主播PK
    String RIGHT_IMAGE = "image";//图片PK
    String RIGHT_CHAT = "chat";//聊天
    String RIGHT_GIFT = "gift";//礼物
    String RIGHT_LOTTERY = "turn_table";//大转盘
    String RIGHT_ROOM_PK = "room_pk";
    String RIGHT_SCENE = "scene";
    String RIGHT_BGM = "play_list";
    String MUTE_ALL = "mute_all";
    String UNMUTE_ALL = "unmute_all";
    String SPEAK = "speak";
    String UNSPEAK = "unspeak";
    String LEFT = "left";
    String PLAYER_COUNT = "player_count";
    String DRAGON_BALL = "dragon_ball";
    String POKER = "poker";
    String CURRENT_GME_STATE = "current_gme_state";

    /*广播类 */
    String EVENT_LEAVE_CHAT = "LEAVE_EVENT_CHAT";
    String EVENT_USER_LEAVE = "EVENT_USER_LEAVE";
    String EVENT_USER_START = "EVENT_USER_START";
    String EVENT_CHAT = "EVENT_CHAT";
    String EVENT_USER_MAIN_PAGE = "EVENT_USER_MAIN_PAGE";
    String EVENT_USER_LEAVE_FROM_WEB = "EVENT_USER_LEAVE_FROM_WEB";

    // 房主权限功能 请求&返回
    String PURCHASE_ROOM = "purchase_room";
    String PURCHASE_ROOM_RESULT = "purchase_room_result";

    // 直播间 小游戏 消息
    String GAME_MESSAGE = "game_message";

    // PK场 PK消息
    String GAME_ACTION_RESULT = "game_action_result";
    String NOT_ENOUGH_CARD = "not_enough_card";// 道具不足
    String POINTS = "points";

    String APPLY_ROLE = "apply_role";
    String APPLY_ROLE_RESULT = "apply_role_result";

    String GIFTS = "gifts";
    String CHANGE_UPDATE_RIGHT = "change_update_right";

    String MODEL = "state";// 麦模式
    String ALLOW = "allow";
    String DEATH = "death";
    String TYPE_VOTE_RESULT_DEATH = "death";
    String TYPE_VOTE_RESULT_EQUAL = "equal";
    String TYPE_VOTE_RESULT_NO_DEATH = "no_death";
    String MIC = "mic";
    String UNMUTE_SEND = "unmute_send";
    String MUTE_FREE = "mute_free";
    String FREE = "free";// 自由模式
    String TYPE_ADD_FRIEND = "add_friend";
    String BACKGROUND = "background";

    String THEME = "theme";
    String CHANGE_PASSWORD = "change_password";
    String SPEECH_DANGER_TIME = "SPEECH_DANGER_TIME";
    String STATE_LEAVED = "leaved";
    String STATE_ALIVE = "alive";

    /* 游戏分类 */
    String CALL_TYPE_GAME = "game";
    String CALL_TYPE_LANGUAGE = "language";
    String CALL_TYPE_HIGH_LEVEL = "high_level";
    String CALL_TYPE_JOY = "joy";
    String SUBJECT = "subject";
    String CONFIG_DATA = "config_data";
    String CONTENT = "content";
    String USER_ID_CAMEL = "userId";

    /*音乐台*/
    String START_SONG = "start_song";
    /**
     * User statuses occupy 10001 to 10003, and master statuses at the end of the file are 20001
     * and 20002, so the two sets never share a value.
     */
    int USER_STATUS_PREPARE = 10001;
    int USER_STATUS_VOTE = 10002;
    int USER_STATUS_OFFLINE = 10003;

    String STATE_VOTED = "voted";
    String TYPE_PREPARE = "prepare";
    int ACTION_CHECK_TIME = 35;// 游戏自检时间
    String TYPE_UNPREPARE = "unprepare";

    /*房间状态*/
    String CAN_SAVE = "can_save";
    String CAN_SPEAK = "can_speak";
    String MSG_ID = "msg_id";
    String IS_NOPLAY = "/isnoplay";
    int FM_ROOM_DETAIL_IMAGE_ANCHOR = 1;
    int FM_ROOM_DETAIL_IMAGE_ANCHOR_GUEST = 2;
    int FM_ROOM_DETAIL_IMAGE_ANCHOR_GUEST_AUDIENCE = 3;

    /*玩法*/
    String REFUSE_SEAT = "refuse_seat";
    String ACCEPT_SEAT = "accept_seat";
    String CALLIN = "callin";
    /**
     * This temporary position, -101, and LOBBY_TEMPORARY_POSITION, -111, lie below
     * MASTER_POSITION, which is 0. The pet positions 10000 and 10001 lie above MAX_CHAIR_16. None
     * of these four falls in the range 0 to 16 spanned by the chair counts.
     */
    int TEMPORARY_POSITION = -101;
    String REFUSE_CALLIN = "refuse_callin";
    String ACCEPT_CALLIN = "accept_callin";
    String CANCEL_CALLIN = "cancel_callin";
    String TYPE_MULTI_JOIN = "multi_join";
    String STOP_CALLIN = "stop_callin";
    String REQUEST_FREE_MODE = "request_free_mode";
    String ACCEPT_FREE_MODE = "accept_free_mode";
    String REJECT_FREE_MODE = "reject_free_mode";
    String COINS = "coins";
    String PROTECT = "protect";
    String PROTECT_RESULT = "protect_result";
    String ACTION_ROBOT = "action_Robot";
    String ACTION_GIVE_UP = "give_up";
    String ACTION_CONTINUE = "continue";
    String VOTE = "vote";
    int APPLY_SEAT = 1;
    String HANDLE_SEAT_APPLY = "handle_apply_seat";

    String SEAT_APPLY = "apply_seat";// 礼物 口令 普通用户申请上麦 可能不同意
    String RM_SEAT_APPLY = "rm_apply_seat";
    String HANDLE_APPLY_PET = "handle_apply_pet";

    String TITLE = "title";
    String APPLY_PET = "apply_pet";
    String ENDSPEECH = "end_speech";
    String RM_APPLY_PET = "rm_apply_pet";
    String APPLY_PET_RESULT = "apply_pet_result";
    String DICE = "dice";
    String ACTION_SEND = "pop_v2";
    /**
     * This and five other constants below, INVITE and the four INVITE_TO_ names, all hold
     * "invite". A value equal to one equals them all, and a string switch can list that text as a
     * case only once.
     */
    String INVITE_UP_SEAT = "invite";
    String INVITE = "invite";
    String FINGER_GUESSING = "finger_guessing";
    String HOST = "host";
    String SKIPED = "skiped";
    String GAMEOVER = "game_over";

    String COUNT = "count";
    String DICE_NEW = "dice_v2";
    String PK_CONLIVE_URL = "/config/pk/pk_config";
    String PK_TYPE = "pk_type";
    String STOP_PK = "stop_pk";
    String STOP_MEDIA = "STOP_MEDIA";
    int ANONYMOUS_TYPE_ADD_FRIEND = 0;
    String SCENE = "scene";
    String PEERID = "peerId";
    String URL = "url";
    String TYPE_JOIN = "join";
    String RUN_AWAY = "run_away";
    String RUN_AWAY_RESULT = "run_away_result";
    String VOICE_ROOM_TYPE_LOVE = "love";
    String ROOM_CODE = "room_code";
    String PACKET_GRAB = "grab_packet";
    String ADV_FAIL_COUNT = "adv_fail_count";
    String INVITE_TO_WEIXIN_CIRCLE = "invite";
    String SHARE_TO_WEIXIN_CIRCLE = "share_to_wxwall";
    /**
     * This and the next constant hold identical text, so a receiver comparing only the text cannot
     * tell the two apart.
     */
    String SHARE_TO_WEIXIN = "share_to_weixin_qq";
    String SHARE_TO_QQ = "share_to_weixin_qq";
    String INVITE_TO_WEIXIN = "invite";
    String INVITE_TO_QQ = "invite";
    String INVITE_TO_FRIEND = "invite";
    String STAY_TIME = "stay_time";
    int ERROR_CODE_BUY_ERROR = 1001;
    String PROPOSE = "propose";
    String I_DO = "I_do";
    String WITNESS = "be_witness";
    String BILLBOARD = "billboard";
    String BARRAGE = "barrage";
    /**
     * Unlike the other paths, this one ends with a slash, so a trailing segment appended directly
     * completes it.
     */
    String ADMIN_LIST = "/room/roleInfo/";
    String RIGHT_UPDATE = "update_right_detail";
    String INITIATIVE_CHECK = "initiative_check";
    String PACKET_SEND = "send_packet";
    String PACKET_FEEDBACK = "grab_packet_info";
    String GIFT_CHAT = "gift";
    String SHOW_GAME = "show_game_emoticon";
    String UNPREPARE = "unprepare";
    String TYPE_UPDATE_MASTER = "update_master";
    String PREPARE = "prepare";
    String PROPOSE_ACCEPT = "accept";
    String GIFT_FROM = "from";
    String GIFT_TO = "to";
    String GIFT_TICKET = "ticket";
    String GIFT_TYPE = "type";
    String USERNAME = "username";
    String MESSAGE_TYPE = "MESSAGE_TYPE";
    String MESSAGE_TYPE_CHAT = "MESSAGE_TYPE_CHAT";
    String CONVERSATION_TYPE = "conversationType";
    String FRIEND_ID = "friend_id";
    String TYPE_CHAT = "chat";
    String USER_CHAT_TYPE = "USER_CHAT_TYPE";
    String IS_FRIEND = "IS_FRIEND";
    String SYSTEM_MSG_TYPE_TOAST = "toast";
    String SYSTEM_MSG_TYPE_TEXT = "text";
    String SYSTEM_MSG_TYPE_DIALOG = "dialog";
    String PET_LIKE_ROOM = "pet_like_room";
    String ACTION_MSG_FOLLOW = "follow_users";
    String USERS = "users";
    String ACTION_MSG_INVITE = "invite_friend";
    String PET_LEAVE = "pet_leave";
    String INVITE_SEAT = "invite_seat";
    String ROLE_UPDATE = "update_role";
    String PET_KEY = "pet";
    int MAX_UN_SEAT = 9;
    String ROOM_RANK_LIST = "list";
    String OLIVE_CHANGE = "olive_changed";
    int MAX_RETRY = 6;// 最大重试次数
    /**
     * Upper-case USER_ID differs from the user_id held by USER_ID_LOWER and PARAMETER_USER_ID.
     * equals is case sensitive, so the two spellings are distinct keys.
     */
    String USER_ID = "USER_ID";
    String PET_GIFT = "pet_enter_gift";
    String UPDATE_PET_LOAD = "update_pet_load";
    String PET_UPDATE = "pet_info_update";
    String SOCKET_SEND_GIFT = "send_gift";
    String SOCKET_SEND_GIFT_PEER_ID = "peer_id";
    String SOCKET_SEND_GIFT_GIFT_TYPE = "gift_type";
    String SOCKET_SEND_CARD = "send_card";
    String PING = "ping";
    /**
     * Includes the leading dot, so it joins a base name directly: fruit_3 plus .gif gives
     * fruit_3.gif.
     */
    String GIF_EXTENSION = ".gif";
    String ROOM_PASSWORD = "password";
    String SPY_TAG = "undercover";
    String SPY_CUSTOM_WORDS = "custom";
    String SPY_SYSTEM_WORDS = "system";
    String INSERT_SPEAK = "insert_speak";
    String LIGHT = "light";
    String FRUIT_MACHINE = "fruit_machine";
    String SECRET_LOVE = "secret_love";
    String SPY_ASSIGNED_ROLE = "assigned_role";
    String SPY_HAS_GHOST = "has_ghost";
    String SPY_MORE_UNDERCOVER = "more_undercover";
    String SPY_CAN_CUT_SPEAKER = "can_cut_speaker";
    String SPY_CAN_GUESS = "can_guess";
    String EGG_PINK = "gift_egg_pink";
    String EGG_BLUE = "gift_egg_blue";
    String GIFTTYPE = "giftType";
    String EXPORT_PAY = "export_pay";
    String EXPORT = "export";
    String CHECK_UPGRADE = "check_upgrade";
    String CONTINUE_LOGIN = "CONTINUE_LOGIN";
    int ERROR_CODE_NOT_ENOUGH_MONEY = 1008;
    int CODE_1032 = 1032;
    String SPY_GET_WORDS = "uc_get_words";
    String SPY_GET_WORDS_RESPONSE = "uc_get_words_result";
    String UNLOCK = "unlock";
    String TYPE_ENTER = "enter";
    String NOT_ENOUGH_ROLES = "not_enough_roles";
    String REDPACKET_UPDATE = "enable_red_packet";
    String REDPACKET_ENABLE = "enable";
    /**
     * The asset prefix ends in an underscore and has no extension. Joined with an index and
     * GIF_EXTENSION, it reads gif/game/extract/extract_3.gif.
     */
    String EXTRACT_ASSET_PATH = "gif/game/extract/extract_";
    String OPEN_ROOM_DECOR = "open_room_decor";
    String CLOSE_ROOM_DECOR = "close_room_decor";
    String ROOM_DECOR_TYPE = "room_decor_type";
    String S_OPEN_ROOM_DECOR = "s_open_room_decor";
    String S_CLOSE_ROOM_DECOR = "s_close_room_decor";
    int PET_POSITION = 10000;
    int PET_SEAT_POSITION = 10001;
    String URI_APP_UPDATE = "/upgrade";
    int DANGEROUS_TIME = 5;// 5 s
    int RX_BACK_PRESSURE = 500;
    String USER_DETAIL_REQUEST = "/user/info";
    String REPORT_URL = "/account/report";
    String PROPOSE_RECEIVED = "propose_received";
    String PROPOSE_RESULT = "propose_result";
    /**
     * Names here and nearby differ from their plain forms only by the _v2 suffix, as with propose
     * and propose_v2, so both spellings are distinct keys.
     */
    String PROPOSE_V2 = "propose_v2";
    long VOICE_WARN = 20000003L;
    String PROPOSE_RESULT_V2 = "propose_result_v2";
    String WEDDING_I_DO_V2 = "wedding_I_do_v2";
    String WEDDING_BE_WITNESS_V2 = "wedding_be_witness_v2";
    String SPY_GAME_TOPIC_ATTITUDE = "approve";
    String SPY_GAME_TOPIC_COMMENT = "comment";
    String SPY_GAME_START = "start";
    String SPY_GAME_SPEECH = "speech";
    String SPY_GAME_OVER = "game_over";
    String SPY_START_CONFIG = "uc_start_config";
    String SPY_GAME_PREPARE = "prepare";
    String SPY_GAME_UNPREPARE = "unprepare";
    String SPY_GAME_GUESS_WORD = "uc_guess_word";
    String SPY_GAME_VOTE = "vote";
    String EXPEND_VIEW_TIP_KEY = "expend_view_tip_first";
    String EXPEND_VIEW_TIP = "expend_view_tip";
    String SPY_FIRST_WORD = "first";
    String SPY_SECOND_WORD = "second";
    String SPY_STOP_CONFIG = "uc_stop_config";
    String SPY_UPDATE_CONFIG = "uc_update_config";
    String SPY_GAME_CONNECT = "connected";
    String SPY_GAME_DISCONNECT = "disconnected";
    String SPY_GAME_WORD = "word";
    String SPY_GAME_END_SPEECH = "end_speech";
    String SPY_GAME_DEATH_INFO = "death_info";
    String SPY_GAME_VOTE_RESULT = "vote_result";
    String SPY_GAME_GUESS_WORD_RESULT = "uc_guess_word_result";
    /**
     * Ad types are consecutive ints from 1 to 6; 0 is not used by this set.
     */
    int TYPE_ENTER_GAME_ADV = 1;
    int TYPE_DIE_ADV = 2;
    int TYPE_AWARD_ADV = 3;
    int TYPE_GAME_OVER_ADV = 4;
    int TYPE_BANNER_ADV = 5;
    int TYPE_DISK_ADV = 6;
    String ADV_STATUS = "adv_status";
    String ADV_SUCCESS = "adv_success";
    String ADV_FAIL = "adv_fail";
    /**
     * Ends with an open type= parameter, so a type value is appended to complete the query:
     * appending 5 gives /config/gg?type=5.
     */
    String FACEBOO_ADV_CONFIG = "/config/gg?type=";// 获取广告
    String REPORT_ESCAPE = "escape";
    String REPORT_SEX = "sex";
    String REPORT_TROUBLE = "trouble";
    String REPORT_AD = "ad";
    String REPORT_CHEAT = "cheat";
    String REPORT_ABUSE = "abuse";
    String REPORT_GANG_UP = "gang_up";
    String FORCE_SEAT = "force_seat";
    /**
     * Visibility values skip 1 and 4; only 2, 3 and 5 are defined here.
     */
    int SHOWED_TO_TYPE_FOLLWERS = 2;//谁可以看：粉丝
    int SHOWED_TO_TYPE_FRIENDS = 3;//谁可以看：朋友
    int SHOWED_TO_TYPE_PRIVATE = 5;//谁可以看：仅自己
    String DOWNLOAD_APK = "download_apk";

    /**
     * audio/mpeg is the registered MIME type for MPEG audio, which includes MP3.
     */
    String UPLOAD_MP3_MIME_TYPE = "audio/mpeg";
    String SPACE_STR = "";
    /**
     * Integer.MAX_VALUE, 2147483647, exceeds every other int position here. Adding 1 to it
     * overflows to Integer.MIN_VALUE, -2147483648, so arithmetic on this value must be avoided.
     */
    int OVER_POSITION = Integer.MAX_VALUE;

    String LIMIT = "limit";

    String NONE = "none";

    /**
     * Chair counts step by four, from 0 to 16.
     */
    int MAX_CHAIR_0 = 0;
    int MAX_CHAIR_4 = 4;
    int MAX_CHAIR_8 = 8;
    int MAX_CHAIR_12 = 12;
    int MAX_CHAIR_16 = 16;

    /* 用户状态 */
    int RANK_SEAT = 3;// 排麦座位号
    /**
     * ADMIN, GUEST and USER are 2, 1 and 0, one apart and declared in descending order, with
     * RANK_SEAT at 3 just above them.
     */
    int ADMIN = 2;
    int GUEST = 1;
    int USER = 0;
    int LOBBY_TEMPORARY_POSITION = -111;// 申请上麦正在处理中用户位置
    int NO_RECOGNIZED = 1020;// 套路游戏 道具不识别 用户 超过游戏时间，导致网关超时
    int NO_RES = -1;
    int MASTER_POSITION = 0;// 房主座位号
    int MASTER_STATUS_SETTING = 20001;// 房主 设置中
    int MASTER_STATUS_SETTING_OVER = 20002; // 房主设置完毕

    //表情霸屏
    String SHOW_EMOJI_ALL = "show_emoji_all";
    String SHOW_EMOJI_MAGIC = "show_emoji_magic";
    String SHOW_EMOJI_ENTERTAINMENT = "show_emoji_entertainment";


    /**
     * 1 << 12 is 4096, filling the bit skipped between MULTI_SCREEN and MUSIC_CONSOLE. PET's 1 <<
     * 22 is 4194304, still well within the int range before widening.
     */
    long GIFT_SHOW = 1 << 12;//礼物显示弹框功能开关
    String LOTTERY_NOTI = "noti";
    long PET = 1 << 22;//宠物房开关

    String LEANCLOUD_NODE = "LEANCLOUD_NODE";
    String LEANCLOUD_CN = "cn";
    String LEANCLOUD_US = "us";
    String LEANCLOUD_NODE_CONFIG = "LEANCLOUD_NODE_CONFIG";
    String LEANCLOUD_NODE_RN = "LEANCLOUD_NODE_RN";
    String LEANCLOUD_NODE_RN_CONFIG = "LEANCLOUD_NODE_RN_CONFIG";
    String LEANCLOUD_SERVER_API = "LEANCLOUD_SERVER_API";
    String LEANCLOUD_SERVER_RTM = "LEANCLOUD_SERVER_RTM";
    String LEANCLOUD_SERVER_API_DEFAULT = "https://api.voiceroom.example";
    String LEANCLOUD_SERVER_RTM_DEFAULT = "wss://rtm.voiceroom.example";
    /**
     * Holds None with a capital N. String.equals does not treat it as equal to the lowercase none
     * in NONE, though equalsIgnoreCase would.
     */
    String LEANCLOUD_SERVER_NONE = "None";

    /*小游戏*/
    String SMALL_GAME_LOCAL_JSON = "small_game_local.json";

    /**
     * Ends with friend_id= and no value, so an id is appended directly: 42 gives
     * /friend/accept?friend_id=42. REJECT_FRIEND below has the same shape.
     */
    String ACCEPT_FRIEND = "/friend/accept?friend_id=";
    String ADD_BACKGROUND = "/room/addImage";
    String ADD_BLACK = "block";
    String ADD_FRIEND_REQUEST = "/friend/add";
    String ALIVES = "alives";
    String APPEND_DURATION = "append_duration";
    int BALANCE_NO_ENOUGH = 1039;
    String DEAD = "dead";
    String DEST_POSITION = "dest_position";
    String DISABLE_FRIEND_REQ = "/friend/disable_require_at_room";
    String DROP_MSG = "drop_msg";
    String EMPTY = "";
    String END_WEDDING = "end_wedding";
    String END_WEDDING_V2 = "end_wedding_v2";
    String FAILED = "failed";
    String FRIEND_DELETE = "/friend/delete";
    String FRUIT_ASSET_PATH = "gif/game/fruit/fruit_";
    String GET_ACTIVE_LIST = "/config/active/list";
    String GET_BACKGROUND = "/room/background";
    String GET_CARD_LIST = "/wealth/unusedCards";
    String GET_PACKET_INFO = "/packet/info";
    String GET_PACKET_LIST = "/packet/all";
    String GET_PACK_SPECIAL = "/packet/get_special";
    String GET_PACK_SPECIAL_CONFIG = "/packet/get_special_config";
    String GET_SIG_LIST = "get_sig_list";
    String GET_TOPIC_LIST = "/config/audio";
    String GUEST_UPSEAT_TYPE = "guest_upseat_type";
    String LEFT_TIME = "left_time";
    String LOCK = "lock";
    String NEED_HAND_OVER = "need_hand_over";
    String OCTOPUS = "octopus";
    String PACKET_AMMOUNT = "ammount";
    String PACKET_COUNT = "count";
    String PACKET_ID = "packet_id";
    String PACKET_TITLE = "title";
    String PACKET_TYPE = "packet_type";
    String PACKET_WORD = "msgkey";
    String PARTICIPANTS_UPDATE = "participants_update";
    String PK_PARTICIPANTS = "participants";
    /**
     * The two PK ways hold pk_popular and pk_ticket, while the second constant's name says vote,
     * so matching must use the stored text.
     */
    String PK_WAY_POPULAR = "pk_popular";
    String PK_WAY_VOTE = "pk_ticket";
    String PREPARE_TIME = "prepare_time";
    String PUB_NOTICE = "pub_notice";
    String PURCHASED = "purchased";
    String RECONNECT = "reconnect";
    String REJECT_FRIEND = "/friend/reject?friend_id=";
    String RES = "res";
    String RESTORE_ROOM = "restore_room";
    String SELF_SPEECH = "SELF_SPEECH";
    String SELF_SPEECH_DANGER = "SELF_SPEECH_DANGER";
    String SET_SPECIAL_DEFAULT = "/packet/set_special_default";
    String SHARE = "share";
    String SOCKET_SEND_GIFT_CARD_TYPE = "card_type";
    String SOUND = "sound";
    String SPECIAL_TYPE = "special_type";
    String SPEECH_DIRECTION = "speech_direction";
    String SPEECH_DIRECTION_RESULT = "speech_direction_result";
    String START = "start";
    String START_PK = "start_pk";
    String START_WEDDING = "start_wedding";
    String START_WEDDING_V2 = "start_wedding_v2";
    String STOP_BY_CLIENT = "client";
    String STOP_BY_SERVER = "server";
    String STOP_TYPE = "stop_type";
    String SUBJECT_UPDATE = "update_subject";
    String SUB_UPSEAT_LIMITATION = "sub_upseat_limit";
    String SYSTEM_MSG = "system_msg";
    String THUMBNAIL = "thumbnail_url";
    String UID = "uid";
    String UIDS = "uids";
    String UNACTIVE_WARNING = "unactive_warning";
    String UN_BLACK = "unblock_user";
    String UPDATE = "update";
    String UPDATE_AUDIENCE_COUNT = "update_audience_count";
    String UPDATE_BG = "update_background";
    String UPDATE_CONFIG = "update_config";
    String UPDATE_GUEST_COUNT = "update_guest_count";
    String UPDATE_SEAT_COUNT = "update_active_count";
    String UPDATE_TITLE = "update_title";
    String UPDATE_USER_INFO = "update_user_info";
    String VOTE_TYPE = "type";
    /**
     * 1 << 9 is 512. This is the last declaration and, like the other shift flags, is typed long
     * after int evaluation.
     */
    long WHISPER_MODE = 1 << 9;
}
