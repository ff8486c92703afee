/*
 * Holds the opaque event ids used for reporting, plus a lookup from most of those ids to readable
 * Firebase event names. The static block fills the map once, when the class is first initialised,
 * so it is complete before any code reads it. Of the thirty ids, the seven SEND_GIFT_CLICK
 * variants, FIREBASE_IAP and REVENUE have no entry, so looking them up returns null.
 */
package cybemex.project.common.reporter;

import java.util.HashMap;
import java.util.Map;

public class ApplicationReporterEvents {

    public static final String RECEIVE_GIFT = "u8grns";
    public static final String SEND_GIFT = "utw7z8";
    public static final String SEND_GIFT_CLICK = "bfxluw";
    public static final String SEND_GIFT_CLICK_VOICE = "cda6va";
    public static final String SEND_GIFT_CLICK_WEREWOLF = "gr89jf";
    public static final String SEND_GIFT_CLICK_FM = "gxwiss";
    public static final String SEND_GIFT_CLICK_PROFILE = "qjedlp";
    public static final String SEND_GIFT_CLICK_SQUARE = "n0zve6";
    public static final String SEND_GIFT_CLICK_CP = "8x2ct2";
    public static final String LIKE_IN_VOICE = "2sh2xa";
    public static final String LIKE_IN_SQUARE = "kqkd8s";
    public static final String ADD_FAMILY = "7rl31e";
    public static final String FINISH_MINIGAME = "ut1ygq";
    public static final String FAMILY_ADDED = "nkx4ql";
    public static final String ADD_FRIEND = "u58vob";
    public static final String DAILY_LOGIN = "laux6n";
    public static final String SETTING_PROFILE = "m2m0ar";
    public static final String BUY_DIM = "bs0f9m";
    public static final String BUY_VIP = "fs7mnf";
    public static final String BUY_TOOLS = "1s8eib";
    public static final String ENTER_VOICE = "8qr1px";
    public static final String ENTER_WEREWOLF = "7soisq";
    public static final String ENTER_FM = "cn0sl0";
    public static final String ENTER_SHOPPING_MALL = "5a1mqp";
    public static final String ENTER_LOBBY = "ss71sl";
    public static final String ENTER_SQUARE = "eg8j0g";
    public static final String SPEAK = "hxdafq";
    public static final String FIREBASE_PUSH_CONSOLE = "iaj6py";
    /**
     * Unlike the other ids, this value is already a readable name.
     */
    public static final String FIREBASE_IAP = "iap_dim";
    public static final String REVENUE = "ixxwyv";

    /**
     * Keys are the id constants above and values are the Firebase names; for example, ADD_FAMILY
     * maps to add_family_request.
     */
    public static final Map<String, String> eventAdapterForFirebase = new HashMap<>();

    static {
        eventAdapterForFirebase.put(ADD_FAMILY, "add_family_request");
        eventAdapterForFirebase.put(FAMILY_ADDED, "add_family_success");
        eventAdapterForFirebase.put(ADD_FRIEND, "add_friend_success");
        eventAdapterForFirebase.put(FINISH_MINIGAME, "mini_game_finish");
        eventAdapterForFirebase.put(LIKE_IN_SQUARE, "like_in_square");
        eventAdapterForFirebase.put(LIKE_IN_VOICE, "like_in_voice");
        eventAdapterForFirebase.put(SEND_GIFT, "send_gift");
        eventAdapterForFirebase.put(RECEIVE_GIFT, "receive_gift");
        eventAdapterForFirebase.put(DAILY_LOGIN, "daily_login");
        eventAdapterForFirebase.put(SETTING_PROFILE, "setting_profile");
        eventAdapterForFirebase.put(BUY_DIM, "buy_dim");
        eventAdapterForFirebase.put(BUY_VIP, "buy_vip");
        eventAdapterForFirebase.put(BUY_TOOLS, "buy_tools");
        eventAdapterForFirebase.put(ENTER_VOICE, "enter_voice");
        eventAdapterForFirebase.put(ENTER_WEREWOLF, "enter_werewolf");
        eventAdapterForFirebase.put(ENTER_FM, "enter_fm");
        // Some names differ from their constant: ENTER_SHOPPING_MALL maps to enter_shop, and SPEAK
        // below maps to room_speak.
        eventAdapterForFirebase.put(ENTER_SHOPPING_MALL, "enter_shop");
        eventAdapterForFirebase.put(ENTER_LOBBY, "enter_lobby");
        eventAdapterForFirebase.put(ENTER_SQUARE, "enter_square");
        eventAdapterForFirebase.put(SPEAK, "room_speak");
        eventAdapterForFirebase.put(FIREBASE_PUSH_CONSOLE, "firebase_push_console");
    }
}
