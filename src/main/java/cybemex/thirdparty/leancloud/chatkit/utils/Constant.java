/*
 * String constants grouped by chat, user, gift, mini-game and room topics. Apart from three of
 * them, each value repeats its constant's own name, so the string a constant stands for matches
 * its identifier.
 */
package cybemex.thirdparty.leancloud.chatkit.utils;

public class Constant {

    /**
     * These two hold SINGLE and FAMILY rather than their own names, and neither value equals any
     * other constant in this class.
     */
    public static final String MSG_TYPE_SINGLE = "SINGLE";
    public static final String MSG_TYPE_FAMILY = "FAMILY";

    public static final String MSG_TYPE = "MSG_TYPE";
    public static final String INTENT = "INTENT";
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String IS_SINGLE_CHAT = "IS_SINGLE_CHAT";

    public static final String ROOM_PASSWORD = "ROOM_PASSWORD";

    public static final String CHAT_MESSAGE = "CHAT_MESSAGE";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String IS_FAMILY_CONVERSATION = "IS_FAMILY_CONVERSATION";
    public static final String MESSAGE_TYPE_CHAT = "MESSAGE_TYPE_CHAT";
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ICON = "USER_ICON";
    public static final String USER_SEX = "USER_SEX";
    public static final String USER_CHAT_TYPE = "USER_CHAT_TYPE";
    public static final String APPREOVE_FRIEND = "APPREOVE_FRIEND";
    public static final String EVENT_CHAT = "EVENT_CHAT";
    /**
     * The value puts LEAVE before EVENT_CHAT, the reverse of the constant's name, so code
     * comparing against the literal must use that form.
     */
    public static final String EVENT_LEAVE_CHAT = "LEAVE_EVENT_CHAT";
    public static final String CHAT_TIME = "CHAT_TIME";
    public static final String GIFT_REBATE_DATA = "GIFT_REBATE_DATA";
    public static final String GIFT_TYPE = "GIFT_TYPE";
    public static final String GIFT_IMAGE = "GIFT_IMAGE";
    public static final String GIFT_NAME = "GIFT_NAME";
    public static final String GIFT_REBATE = "GIFT_REBATE";

    public static final String MINI_GAME_ICON = "MINI_GAME_ICON";
    public static final String MINI_GAME_TYPE = "MINI_GAME_TYPE";
    public static final String MINI_GAME_NAME = "MINI_GAME_NAME";

    public static final String READ = "READ";
    public static final String APP = "APP";
    public static final String PRIVACY_COUNTDOWN_TIME = "PRIVACY_COUNTDOWN_TIME";
    public static final String MINI_COUNTDOWN_TIME = "MINI_COUNTDOWN_TIME";
    public static final String GAME_TYPE = "GAME_TYPE";

    public static final String ROOM_ID = "ROOM_ID";
}
