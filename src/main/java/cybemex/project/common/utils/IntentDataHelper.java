/*
 * Reads and writes typed extras on an Android Intent through paired static set/get methods, so the
 * sender and receiver of an Intent share one key and one value type for each datum. Each setter
 * calls putExtra (or putStringArrayListExtra) under a fixed string key, and its matching getter
 * reads that key back with the same type. Getters return null for absent objects and a fixed
 * default for absent primitives. The class keeps no state beyond its key constants. A value
 * arrives only if the setter runs on the Intent before it is sent and the getter runs on the
 * Intent the receiver gets.
 */
package cybemex.project.common.utils;

import android.content.Intent;

import java.util.ArrayList;

import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.RedPacketInfo;
import cybemex.thirdparty.leancloud.chatkit.utils.UserData;

/**
 * Every method takes the Intent to act on as its first argument and touches only that Intent's
 * extras. A getter that reads a key written with a different value type gets its default or null
 * instead of the stored value, so each setter must be paired with its own getter.
 */
public class IntentDataHelper {


    /**
     * Public so callers can use the key directly. It is a separate key from the private TYPE
     * below, so setIntentType and setType never overwrite each other.
     */
    public static final String INTENT_TYPE = "INTENT_TYPE";

    /**
     * Public string values for callers to compare against a stored type string; nothing in this
     * class checks a stored value against them.
     */
    public static final String TYPE_EVENT_AMUSEMENT_ACTIVITY = "TYPE_EVENT_AMUSEMENT_ACTIVITY";
    public static final String TYPE_EVENT_ROOM_FROM_CHAT = "TYPE_EVENT_ROOM_FROM_CHAT";
    public static final String TYPE_NOTIFACTION_FROM_SYTAREX = "TYPE_NOTIFACTION_FROM_SYTAREX";
    public static final String TYPE_ENTER_ROOM_FROM_RN = "TYPE_ENTER_ROOM_FROM_RN"; //RN侧进入房间来源

    /**
     * Key used only by setType and getType, distinct from INTENT_TYPE.
     */
    private static final String TYPE = "TYPE";
    private static final String URL_INTENT = "URL_INTENT";

    /**
     * These keys are private, so their extras are reachable only through the helper methods.
     * Changing a key's string means any Intent already built with the old string is no longer read
     * by the getter.
     */
    private static final String SOCKET_ENGINE_TOKEN = "SOCKET_ENGINE_TOKEN";

    private static final String VOICE_ROOM_TITLE = "voice_room_title";
    private static final String VOICE_FORCE_UP_SEAT = "voice_force_up_seat";
    private static final String VOICE_CHAIR_POSITION = "voice_new_chair_position";
    private static final String VOICE_ONLINE_USERS = "voice_online_users";


    private static final String PRODUCE_ID = "product_id";
    private static final String PAY_TYPE = "pay_type";
    private static final String PAY_AMOUNT = "pay_amount";
    private static final String PAY_REASON = "pay_reason";

    private static final String IMAGE_CUR_POSITION = "IMAGE_CUR_POSITION";
    private static final String IMAGE_LIST = "IMAGE_LIST";

    private static final String ENTER_ROOM_PAYLOAD = "ENTER_ROOM_PAYLOAD";
    private static final String PASSWORD = "password";
    private static final String GAME_TYPE = "GAME_TYPE";
    private static final String USER_AVATER = "USER_AVATER";

    private static final String USER_TOKEN = "USER_TOKEN";
    private static final String ENTER_ROOM_RESULT = "ENTER_ROOM_RESULT";

    private static final String USER_ID = "USER_ID";
    private static final String USER_EXP = "USER_EXP";
    private static final String USER_NAME = "USER_NAME";
    private static final String MEDIA_TYPE = "media_type";
    private static final String MEDIA_URL = "media_url";
    private static final String MEDIA_DUR_TIME = "MEDIA_DUR_TIME";
    private static final String UPGRADE_TYPE = "upgrade_type";
    private static final String INITIATIVE_CHECK = "initiative_check";
    private static final String DOWNLOAD_APK_URL = "download_apk_url";
    private static final String CHAT_LEFT_USER = "CHAT_LEFT_USER";
    private static final String CHAT_RIGHT_USER = "CHAT_RIGHT_USER";
    private static final String IS_PLAYING = "IS_PLAYING";
    private static final String FROM_LEADER_BOARD = "FROM_LEADER_BOARD";
    private static final String ROOM_ID = "ROOM_ID";
    private static final String IS_COMEIN_BY_SW = "is_commein_by_sw";
    private static final String PACKET_ID = "PACKET_ID";
    private static final String PACKET_TITLE = "PACKET_TITLE";
    private static final String PACKET_WORD = "PACKET_WORD";
    private static final String PACKET_WORD_COPY = "PACKET_WORD_COPY";
    private static final String DOWNLOAD_TOKEN = "download_token";
    private static final String USER_SEX = "USER_SEX";

    /**
     * Unlike the keys above, these are public, so other code can read or write the same extras
     * without the helper methods.
     */
    public static final String CALL_LAST_TIME = "CALL_LAST_TIME";
    public static final String LOTTERY_CONFIG = "LOTTERY_CONFIG";
    public static final String SPECIAL_TYPE = "SPECIAL_TYPE";

    public static final String MUSIC_LIST_ID = "MUSIC_LIST_ID";
    public static final String MUSIC_LIST_NAME = "MUSIC_LIST_NAME";
    public static final String RED_PACKET_INFO = "RED_PACKET_INFO";

    public static void setType(Intent intent, String type) {
        intent.putExtra(TYPE, type);
    }

    /**
     * Returns null when no TYPE extra was set.
     */
    public static String getType(Intent intent) {
        return intent.getStringExtra(TYPE);
    }

    public static void setSocketEngineToken(Intent intent, String url) {
        intent.putExtra(SOCKET_ENGINE_TOKEN, url);
    }

    public static String getSocketEngineToken(Intent intent) {
        // Returns null when no token was stored.
        return intent.getStringExtra(SOCKET_ENGINE_TOKEN);
    }

    public static void setUrlIntent(Intent intent, String url) {
        intent.putExtra(URL_INTENT, url);
    }

    public static String getUrlIntent(Intent intent) {
        return intent.getStringExtra(URL_INTENT);
    }

    public static void setVoiceRoomTitle(Intent intent, String title) {
        intent.putExtra(VOICE_ROOM_TITLE, title);
    }

    public static String getVoiceRoomTitle(Intent intent) {
        return intent.getStringExtra(VOICE_ROOM_TITLE);
    }

    /**
     * Stored as a boolean; the getter defaults to false, so an absent flag reads the same as an
     * explicit false.
     */
    public static void setVoiceForceUpSeat(Intent intent, boolean isUpRequest) {
        intent.putExtra(VOICE_FORCE_UP_SEAT, isUpRequest);
    }

    public static boolean getVoiceForceUpSeat(Intent intent) {
        return intent.getBooleanExtra(VOICE_FORCE_UP_SEAT, false);
    }

    public static void setVoiceChairPosition(Intent intent, int position) {
        intent.putExtra(VOICE_CHAIR_POSITION, position);
    }

    /**
     * Returns -1 when no position was stored, which lets a caller tell a missing position from any
     * non-negative one.
     */
    public static int getVoiceChairPosition(Intent intent) {
        return intent.getIntExtra(VOICE_CHAIR_POSITION, -1);
    }

    public static void setProductId(Intent intent, String productId) {
        intent.putExtra(PRODUCE_ID, productId);
    }

    public static String getProductId(Intent intent) {
        return intent.getStringExtra(PRODUCE_ID);
    }

    public static void setPayType(Intent intent, String payType) {
        intent.putExtra(PAY_TYPE, payType);
    }

    public static String getPayType(Intent intent) {
        return intent.getStringExtra(PAY_TYPE);
    }

    /**
     * The amount travels as a String, not a number; the getter returns it unparsed, or null when
     * absent.
     */
    public static void setPayAmount(Intent intent, String amount) {
        intent.putExtra(PAY_AMOUNT, amount);
    }

    public static String getPayAmount(Intent intent) {
        return intent.getStringExtra(PAY_AMOUNT);
    }

    public static void setPayReason(Intent intent, String reason) {
        intent.putExtra(PAY_REASON, reason);
    }

    public static String getPayReason(Intent intent) {
        return intent.getStringExtra(PAY_REASON);
    }

    public static void setImageCurPosition(Intent intent, int position) {
        intent.putExtra(IMAGE_CUR_POSITION, position);
    }

    /**
     * Defaults to 0, so a missing position reads as the first image and cannot be told apart from
     * an explicit 0.
     */
    public static int getImageCurPosition(Intent intent) {
        return intent.getIntExtra(IMAGE_CUR_POSITION, 0);
    }

     /**
      * Stored through putStringArrayListExtra, so it must be read back with
      * getStringArrayListExtra as getImageList does; the getter returns null if no list was set.
      */
     public static void setImageList(Intent intent, ArrayList<String> list) {
           intent.putStringArrayListExtra(IMAGE_LIST,list);
     }

     public static ArrayList<String> getImageList(Intent intent) {
         return intent.getStringArrayListExtra(IMAGE_LIST);
     }

     public static void setIntentType(Intent intent,String type) {
        intent.putExtra(INTENT_TYPE,type);
     }

     public static String getIntentType(Intent intent) {
        return intent.getStringExtra(INTENT_TYPE);
     }

     /**
      * The payload goes through the Parcelable overload of putExtra and is read with
      * getParcelableExtra, whose type is inferred from the return type. Any other Parcelable
      * stored under this key fails with ClassCastException at the return.
      */
     public static void setEnterRoomPayload(Intent intent, EnterRoomPayload payload) {
        intent.putExtra(ENTER_ROOM_PAYLOAD, payload);
     }

     public static EnterRoomPayload getEnterRoomPayload(Intent intent) {
        return intent.getParcelableExtra(ENTER_ROOM_PAYLOAD);
     }

     public static void setUserSex(Intent intent, int sex) {
        intent.putExtra(USER_SEX, sex);
     }

     /**
      * Returns 2 when no value was stored, so a caller cannot tell a missing extra from an
      * explicit 2.
      */
     public static int getUserSex(Intent intent) {
        return intent.getIntExtra(USER_SEX,2);
     }

     public static void setRoomPassword(Intent intent, String password) {
        intent.putExtra(PASSWORD, password);
     }

     public static String getRoomPassword(Intent intent) {
        // Returns null when no password was stored.
        return intent.getStringExtra(PASSWORD);
     }

     public static void setGameType(Intent intent, String gameType) {
        intent.putExtra(GAME_TYPE, gameType);
     }

     public static String getGameType(Intent intent) {
        return intent.getStringExtra(GAME_TYPE);
     }

     public static void setUserAvater(Intent intent, String userAvater) {
         intent.putExtra(USER_AVATER, userAvater);
     }

     public static String getUserAvater(Intent intent) {
         return intent.getStringExtra(USER_AVATER);
     }

     /**
      * Returns null when no token was stored.
      */
     public static String getUserToken(Intent intent) {
        return intent.getStringExtra(USER_TOKEN);
     }

     public static void setUserToken(Intent intent, String token) {
        intent.putExtra(USER_TOKEN, token);
     }

     public static void setEnterRoomResult(Intent intent, EnterRoomResult result) {
        intent.putExtra(ENTER_ROOM_RESULT, result);
     }

     /**
      * Unlike the Parcelable payloads, this result is read through getSerializableExtra and cast.
      * Any other Serializable under the key throws ClassCastException here; an absent extra gives
      * null.
      */
     public static EnterRoomResult getEnterRoomResult(Intent intent) {
        return (EnterRoomResult) intent.getSerializableExtra(ENTER_ROOM_RESULT);
     }


    public static void setUserId(Intent intent, String userId) {
        intent.putExtra(USER_ID, userId);
    }

    /**
     * Defaults to 0 when no value was stored.
     */
    public static int getUserExp(Intent intent){
        return intent.getIntExtra(USER_EXP, 0);
    }

    public static void setUserExp(Intent intent, int exp) {
        intent.putExtra(USER_EXP, exp);
    }

    /**
     * Named getUserID while the setter is setUserId; both use the USER_ID key.
     */
    public static String getUserID(Intent intent) {
        return intent.getStringExtra(USER_ID);
    }

    public static void setUserName(Intent intent, String name) {
        intent.putExtra(USER_NAME, name);
    }

    public static String getUserName(Intent intent) {
        return intent.getStringExtra(USER_NAME);
    }

    public static void setMediaType(Intent intent, String mediaType){
        intent.putExtra(MEDIA_TYPE, mediaType);
    }

    public static String getMediaType(Intent intent){
        return intent.getStringExtra(MEDIA_TYPE);
    }

    public static void setMediaUrl(Intent intent, String mediaUrl){
        intent.putExtra(MEDIA_URL, mediaUrl);
    }

    public static String getMediaUrl(Intent intent) {
        return intent.getStringExtra(MEDIA_URL);
    }

    public static void setMediaDurTime(Intent intent, int time){
        intent.putExtra(MEDIA_DUR_TIME, time);
    }

    /**
     * Defaults to 0 when missing. The int is passed through as given, with no unit conversion
     * here.
     */
    public static int getMediaDurTime(Intent intent){
        return intent.getIntExtra(MEDIA_DUR_TIME, 0);
    }

    public static void setUpgradeType(Intent intent, String type){
        intent.putExtra(UPGRADE_TYPE, type);
    }

    public static String getUpgradeType(Intent intent){
        return intent.getStringExtra(UPGRADE_TYPE);
    }

    public static void setCheckType(Intent intent, boolean initiative){
        intent.putExtra(INITIATIVE_CHECK, initiative);
    }

    /**
     * The flag written by setCheckType; false when absent.
     */
    public static boolean getCheckType(Intent intent){
        return intent.getBooleanExtra(INITIATIVE_CHECK, false);
    }

    public static void setDownloadApkUrl(Intent intent, String url) {
        intent.putExtra(DOWNLOAD_APK_URL, url);
    }

    public static String getDownloadApkUrl(Intent intent) {
        return intent.getStringExtra(DOWNLOAD_APK_URL);
    }

    /**
     * Left and right chat users use separate keys, so both UserData parcels can travel on one
     * Intent. Each getter returns null when its side was not set.
     */
    public static UserData getChatLeftUserData(Intent intent) {
        return intent.getParcelableExtra(CHAT_LEFT_USER);
    }

    public static void setChatLeftUser(Intent intent,UserData userData) {
        intent.putExtra(CHAT_LEFT_USER,userData);
    }

    public static void setChatRightUser(Intent intent, UserData userData) {
        intent.putExtra(CHAT_RIGHT_USER,userData);
    }

    public static UserData getChatRightUserData(Intent intent) {
        return intent.getParcelableExtra(CHAT_RIGHT_USER);
    }

    /**
     * This and the following boolean flags all default to false when absent.
     */
    public static void setIsPlaying(Intent intent,boolean isPlaying) {
        intent.putExtra(IS_PLAYING,isPlaying);
    }

    public static boolean getIsPlaying(Intent intent) {
        return intent.getBooleanExtra(IS_PLAYING,false);
    }

    public static void setIsFromLeaderBoard(Intent intent,boolean isFrom) {
        intent.putExtra(FROM_LEADER_BOARD,isFrom);
    }

    public static boolean getIsFromLeaderBoard(Intent intent) {
        return  intent.getBooleanExtra(FROM_LEADER_BOARD,false);
    }

    public static void setRoomId(Intent intent,String roomId) {
        intent.putExtra(ROOM_ID,roomId);
    }

    /**
     * Named getRoomID while the setter is setRoomId; both use ROOM_ID. Returns null when absent.
     */
    public static String getRoomID(Intent intent) {
        return intent.getStringExtra(ROOM_ID);
    }

    public static void setIsCommeInBySw(Intent intent,boolean isCommeBySw) {
        intent.putExtra(IS_COMEIN_BY_SW,isCommeBySw);
    }

    public static boolean getIsCommeInBySw(Intent intent) {
        return intent.getBooleanExtra(IS_COMEIN_BY_SW,false);
    }

    public static void setPacketId(Intent intent, String mPacketId) {
        intent.putExtra(PACKET_ID,mPacketId);
    }

    public static String getPacketId(Intent intent) {
        return intent.getStringExtra(PACKET_ID);
    }

    public static void setPacketTitle(Intent intent, String mPacketTitle) {
        intent.putExtra(PACKET_TITLE,mPacketTitle);
    }

    public static String getPacketTitle(Intent intent) {
        return intent.getStringExtra(PACKET_TITLE);
    }

    public static void setPacketWord(Intent intent,String mPacketWord) {
        intent.putExtra(PACKET_WORD,mPacketWord);
    }

    public static String getPacketWord(Intent intent) {
        return intent.getStringExtra(PACKET_WORD);
    }

    public static void setPacketWordCopy(Intent intent,boolean mPacketWordCopy) {
        intent.putExtra(PACKET_WORD_COPY,mPacketWordCopy);
    }

    public static boolean getPacketWordCopy(Intent intent) {
        return intent.getBooleanExtra(PACKET_WORD_COPY,false);
    }

    public static void setCallLastTime(Intent intent,int time) {
        intent.putExtra(CALL_LAST_TIME,time);
    }

    public static int getCallLastTime(Intent intent) {
        // Defaults to 0 when no value was stored.
        return intent.getIntExtra(CALL_LAST_TIME,0);
    }

    public static void setLotteryConfig(Intent intent,boolean isConfig) {
        intent.putExtra(LOTTERY_CONFIG,isConfig);
    }

    public static boolean getLotteryConfig(Intent intent) {
        return intent.getBooleanExtra(LOTTERY_CONFIG,false);
    }

    /**
     * The list id defaults to 0 when missing, so a caller cannot tell a missing id from a stored
     * 0.
     */
    public static void setFromMusicListId(Intent intent,int listId) {
        intent.putExtra(MUSIC_LIST_ID,listId);
    }

    public static int getFromMusicListId(Intent intent) {
        return intent.getIntExtra(MUSIC_LIST_ID,0);
    }

    public static void setFromMusicListName(Intent intent,String listName) {
        intent.putExtra(MUSIC_LIST_NAME,listName);
    }

    public static String getFromMusicListName(Intent intent) {
        return intent.getStringExtra(MUSIC_LIST_NAME);
    }

    /**
     * Stored under the public SPECIAL_TYPE key, which is separate from both TYPE and INTENT_TYPE.
     */
    public static void setSpecialType(Intent intent,String specialType) {
        intent.putExtra(SPECIAL_TYPE,specialType);
    }

    public static String getSpecialType(Intent intent) {
        return intent.getStringExtra(SPECIAL_TYPE);
    }

    public static void setRedPacketInfo(Intent intent,RedPacketInfo redPacketInfo) {
        intent.putExtra(RED_PACKET_INFO,redPacketInfo);
    }

    /**
     * Parcelable read; returns null when no red packet info was attached.
     */
    public static RedPacketInfo getRedPacketInfo(Intent intent) {
        return intent.getParcelableExtra(RED_PACKET_INFO);
    }
}
