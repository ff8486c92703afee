/*
 * Gathers the chat module's shared constants: string keys and values, integer view type codes for
 * the message list, and integer message type codes. The view holder codes run from 0 to 32. The
 * message type codes split into negative values (-1 to -8) and positive values (100 to 107), so
 * these two groups cannot collide. Every member is a static final compile-time constant and no
 * state is held. Java inlines such constants, so changing a value needs a recompile of all code
 * that uses it.
 */
package cybemex.project.chat.constant;

public class ConversationConstant {

    /**
     * From here through MSG_TYPE, each value spells its own field name. MSG_TYPE_SINGLE,
     * MSG_TYPE_FAMILY and PET_TO_PEER break that pattern, so their exact strings have to be
     * matched by hand.
     */
    public final static String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    public final static String CONVERSATION_ID = "CONVERSATION_ID";
    public final static String USER_ICON = "USER_ICON";
    public final static String USER_ID = "USER_ID";
    public final static String USER_NAME = "USER_NAME";
    public final static String USER_SEX = "USER_SEX";
    public final static String ROOM_ID = "ROOM_ID";
    public final static String ROOM_PASSWORD = "ROOM_PASSWORD";
    public final static String CLIENT_MSG_TIME_OUT = "CLIENT_MSG_TIME_OUT";
    public final static String IMAGE_URL = "IMAGE_URL";
    public final static String IMAGE_LOCAL_PATH = "IMAGE_LOCAL_PATH";
    public final static String SHOW_BIG_IMG = "SHOW_BIG_IMG";
    public final static String RECEIVED_USER_ID = "RECEIVED_USER_ID";
    public final static String RECEIVED_USER_NAME = "RECEIVED_USER_NAME";
    public final static String CHAT_AT_ROOM_ID = "CHAT_AT_ROOM_ID";
    public final static String GIFT_REBATE = "GIFT_REBATE";
    public final static String GIFT_REBATE_DATA = "GIFT_REBATE_DATA";
    public final static String GIFT_SHOW_MSGBOX = "GIFT_SHOW_MSGBOX";
    public final static String GIFT_NAME = "GIFT_NAME";
    public final static String GIFT_IMAGE = "GIFT_IMAGE";
    public final static String GIFT_TYPE = "GIFT_TYPE";
    public final static String PET_HEAD = "PET_HEAD";
    public final static String PET_IMAGE = "PET_IMAGE";
    public final static String PET_NAME = "PET_NAME";
    public final static String GAME_TYPE = "GAME_TYPE";
    public final static String MINI_GAME_TYPE = "MINI_GAME_TYPE";
    public final static String MINI_GAME_NAME = "MINI_GAME_NAME";
    public final static String MINI_COUNTDOWN_TIME = "MINI_COUNTDOWN_TIME";
    public final static String MINI_GAME_ICON = "MINI_GAME_ICON";
    public final static String PRIVACY_COUNTDOWN_TIME = "PRIVACY_COUNTDOWN_TIME";
    public final static String MSG_TYPE = "MSG_TYPE";
    public final static String MSG_TYPE_SINGLE = "SINGLE";
    public final static String MSG_TYPE_FAMILY = "FAMILY";
    public final static String PET_TO_PEER = "pet_to_peer";


    /**
     * 消息列表的 ViewHolder 类型
     */
    public final static int VIEW_HOLDER_TEXT_LEFT = 0;
    /**
     * The view holder values run from 0 to 32 with no gaps or repeats, and a new type needs the
     * next unused number.
     */
    public final static int VIEW_HOLDER_TEXT_RIGHT = 1;
    public final static int VIEW_HOLDER_IMAGE_LEFT = 2;
    public final static int VIEW_HOLDER_IMAGE_RIGHT = 3;
    public final static int VIEW_HOLDER_AUDIO_LEFT = 4;
    public final static int VIEW_HOLDER_AUDIO_RIGHT = 5;
    public final static int VIEW_HOLDER_VIDEO_LEFT = 6;
    public final static int VIEW_HOLDER_VIDEO_RIGHT = 7;
    public final static int VIEW_HOLDER_LOCATION_LEFT = 8;
    public final static int VIEW_HOLDER_LOCATION_RIGHT = 9;
    public final static int VIEW_HOLDER_FILE_LEFT = 10;
    public final static int VIEW_HOLDER_FILE_RIGHT = 11;
    public final static int VIEW_HOLDER_UNSUPPORT_LEFT = 12;
    public final static int VIEW_HOLDER_UNSUPPORT_RIGHT = 13;
    public final static int VIEW_HOLDER_SYTAREX_LEFT = 14;
    public final static int VIEW_HOLDER_SYTAREX_RIGHT = 15;
    public final static int VIEW_HOLDER_GIFT_LEFT = 16;
    public final static int VIEW_HOLDER_GIFT_RIGHT = 17;
    public final static int VIEW_HOLDER_MINI_GAME_LEFT = 18;
    public final static int VIEW_HOLDER_MINI_GAME_RIGHT = 19;
    public final static int VIEW_HOLDER_PRIVATE_ROOM_LEFT = 20;
    public final static int VIEW_HOLDER_PRIVATE_ROOM_RIGHT = 21;
    public final static int VIEW_HOLDER_APP_GOTO_LEFT = 22;
    public final static int VIEW_HOLDER_APP_GOTO_RIGHT = 23;
    public final static int VIEW_HOLDER_COUPLE_LEFT = 24;
    public final static int VIEW_HOLDER_COUPLE_RIGHT = 25;
    //系统消息
    public final static int VIEW_HOLDER_SYSTEM = 26; //系统消息...
    /**
     * From here on, the left/right parity flips: left is odd for hello and graphics, and birthday
     * puts right (31) before left (32). Code must not work out the side from whether the value is
     * even.
     */
    public final static int VIEW_HOLDER_HELLO_LEFT = 27;
    public final static int VIEW_HOLDER_HELLO_RIGHT = 28;
    public final static int VIEW_HOLDER_GRAPHICS_LEFT = 29; //涂鸦...
    public final static int VIEW_HOLDER_GRAPHICS_RIGHT = 30; //涂鸦...
    public final static int VIEW_HOLDER_BIRTHDAY_RIGHT = 31; //生日...
    public final static int VIEW_HOLDER_BIRTHDAY_LEFT = 32; //生日...


    /**
     * 会话消息类型
     */
    public static final int CONVERSATION_MSG_TEXT_TYPE = -1;//文本消息
    /**
     * The base message types are negative, -1 to -8, which keeps them apart from the positive
     * 100-range codes below and from the non-negative view holder codes.
     */
    public static final int CONVERSATION_MSG_IMAGE_TYPE = -2;//图片消息
    public static final int CONVERSATION_MSG_AUDIO_TYPE = -3;//语音消息
    public static final int CONVERSATION_MSG_VIDEO_TYPE = -4;//视频消息
    public static final int CONVERSATION_MSG_LOCATION_TYPE = -5;//位置消息
    public static final int CONVERSATION_MSG_FILE_TYPE = -6;//文件消息

    /**
     * Graphics is -7 here. CONVERSATION_MSG_GRAFFITI (107) and the string GRAFFITI are separate
     * constants whose values cannot be swapped for this one.
     */
    public static final int CONVERSATION_MSG_GRAPHICS_TYPE = -7;//涂鸦消息
    public static final int CONVERSATION_MSG_BIRTHDAY_TYPE = -8;//生日消息


    /**
     * 礼物消息类型
     */
    public static final int CONVERSATION_MSG_GIFT_TYPE = 101;//礼物消息类型
    public static final String GRAFFITI = "graffiti";//涂鸦消息

    /**
     * 系统消息类型
     */
    public static final int CONVERSATION_MSG_SYTAREX_TYPE = 100;//面试消息
    /**
     * Together with the gift code 101, the codes from 100 to 107 are all in use, so the next code
     * in this range is 108.
     */
    public static final int CONVERSATION_MSG_SYSTEM_MSG_TYPE = 102;//系统消息
    public static final int CONVERSATION_MSG_MINI_GAME_TYPE = 103;//小游戏消息
    public static final int CONVERSATION_MSG_PRIVATE_ROOM_TYPE = 104;//小房间消息
    public static final int CONVERSATION_MSG_APP_GOTO_TYPE = 105;//APP跳转
    public static final int CONVERSATION_MSG_COUPLE = 106;//情侣空间
    public static final int CONVERSATION_MSG_GRAFFITI = 107;//涂鸦
    /**
     * 自定义会话字段
     */
    public static final String SEND_TYPE = "SEND_TYPE";

    /**
     * Unlike SEND_TYPE, these values are lower snake case and do not repeat their field names.
     */
    public static final String MAIN_TYPE = "main_type";
    public static final String CHILD_TYPE = "child_type";

    public static final String SENDCOUNT = "send_count";

}
