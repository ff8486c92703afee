/*
 * Holds the string keys, type codes and numeric settings shared by the exhibition classes. All of
 * them are static final strings or ints initialised with constant expressions, so the compiler
 * inlines their values into the classes that read them, and changing one means recompiling those
 * classes as well.
 */
package cybemex.project.common.exhibition;

public class ExhibitionsConstant {

    /*LaunchData*/
    public static final String LAUNCH_DATA = "LAUNCH_DATA";
    public static final String ROOM_TYPE = "ROOM_TYPE";
    public static final String TO_USER_DATA = "TO_USER_DATA";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String TO_USER_ID = "TO_USER_ID";
    public static final String ROOM_ID = "ROOM_ID";
    public static final String FROM_FAMILY_CHAT = "FROM_FAMILY_CHAT";

    /*GiftPrice*/
    public static final int PRICE_NONE = -1;
    /**
     * Values are compared as exact, case-sensitive strings, so "gold" and "dim" must match the
     * incoming price type character for character.
     */
    public static final String PRICE_TYPE_GOLD = "gold";
    public static final String PRICE_TYPE_DIAMOND = "dim";
    public static final String PRICE_TYPE_NONE = "PRICE_TYPE_NONE";

    /*GIFT*/

    public static final String EXHIBITIONS_TYPE_CARD = "CARD";
    public static final String EXHIBITIONS_TYPE_GIFT = "GIFT";
    public static final String EXHIBITIONS_TYPE_SOUVENIR = "SOUVENIR";

    /**
     * Several values differ from their constant names, for example GIFT_CAR is "ferrari" and
     * GIFT_TEDDYBEAR is "tidy". Code that matches incoming types must compare against the value,
     * not the name.
     */
    public static final String GIFT_ROSE = "flower_1";
    public static final String GIFT_ROSE3 = "flower_3";
    public static final String GIFT_ROSE99 = "flower_99";
    public static final String GIFT_HEART = "heart";
    public static final String GIFT_CLAP = "clap";
    public static final String GIFT_EGG = "egg";
    public static final String GIFT_WEAK_SAUCE = "weak_sauce";
    public static final String GIFT_VEGETABLE = "cabbage";
    public static final String GIFT_CAKE = "cake";
    public static final String GIFT_PERFUME = "perfume";
    public static final String GIFT_AIRPLANE = "airplane";
    public static final String GIFT_BOAT = "ship";
    public static final String GIFT_CAR = "ferrari";
    public static final String GIFT_ROCK = "rocket";
    public static final String GIFT_RING = "dim_ring";

    public static final String GIFT_CHOCOLATE = "chocolate";
    public static final String GIFT_CROWN = "crown";
    public static final String GIFT_TEDDYBEAR = "tidy";
    public static final String GIFT_JAWBREAKER = "lollipop";
    public static final String GIFT_KISS = "kiss";
    public static final String GIFT_WEDDINGDRESS = "wedding_dress";
    public static final String GIFT_GOLDEN_MICROPHONE = "golden_microphone";
    public static final String OTHER_ROOM_TYPE = "other";

    public static final int GIFT_COUNT_NONE = 0;


    public static final String ACTION_SHOW_GIFT = "ACTION_SHOW_GIFT";

    /**
     * Case differs within this group: FROM_ANONYMITY and FROM_SQUARE are lower-case while the rest
     * are upper-case. Any exact comparison has to use the constant rather than retyping the text.
     */
    public static final String FROM_MAIN_PAGE = "FROM_MAIN_PAGE";
    public static final String FROM_CHAT = "FROM_CHAT";
    public static final String FROM_GAME = "FROM_GAME";
    public static final String FROM_COUPLE_PAGE = "FROM_COUPLE_PAGE";
    public static final String FROM_ANONYMITY ="from_anonymity";
    public static final String FROM_SQUARE = "from_square";
    public static final String FROM_PET_ID = "FROM_PET_ID";

    public static final String FROM_OUT_SIDER = "FROM_OUT_SIDER";


    public static final String GIFT_TO_COUPLE = "GIFT_TO_COUPLE";

    public static final String USER_NAME = "USER_NAME";

    public static final String USER_POSITION = "USER_POSITION";

    public static final String ALL_CARD = "ALL_CARD";
    public static final String ALL_SEAT = "ALL_SEAT";


    /**
     * As with the gifts, some card values are not their names: CARD_CHECKER holds "seer" and
     * CARD_WOLF holds "werewolf".
     */
    public static final String CARD_CHECKER = "seer";
    public static final String CARD_CHECK = "check";
    public static final String CARD_HUNTER = "hunter";
    public static final String CARD_GUARD = "guard";
    public static final String CARD_PEOPLE = "people";
    public static final String CARD_WOLF = "werewolf";
    public static final String CARD_WEREWOLF_KING = "werewolf_king";
    public static final String CARD_WITCH = "witch";


    public static final String CARD_DELAY_TIME = "append_time";

    public static final String REDUCTION_CARD = "REDUCTION_CARD";

    public static final String MOVE_CARD = "MOVE_CARD";

    public static final String LOAD_FB_AD = "LOAD_FB_AD";

    public static final String COUPLE = "couple";

    public static final String DISPLAY_TYPE = "display_type";
    public static final String DISPLAY_TYPE_SING = "sing";
    public static final String DISPLAY_TYPE_SEAT = "seat";
    public static final String CARD_CUPID = "cupid";

    /**
     * These short upper-case tags are a separate set from the FROM_ values above, and they use
     * different text for similar sources.
     */
    public static final String SEND_FROM_CHAT = "CHAT";
    public static final String SEND_FROM_INROOM = "INROOM";
    public static final String SEND_FROM_PROFILE = "PROFILE";
    public static final String SEND_FROM_CP = "CP";
    public static final String SEND_FROM_RN_MUSIC = "RN_MUSIC";


    //faster send
    public static final int clickIntervalTime = 300;
    public static final int toastIntervalTime = 500;
    public static final int fasterClickCount = 9;
    public static final int hideFasterSendTime = 5 * 1000;

}
