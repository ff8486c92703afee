/*
 * Keeps the server paths and base URLs used by the voice-room features. The paths are meant to be
 * joined onto HTTP_URL or AUDIO_HTTP_URL. In the share templates the %s slots take the room id
 * first and the password second. init replaces the default base URLs with values saved in shared
 * preferences, so it must run before any request URL is built.
 */
package cybemex.project.voice.api;

import android.content.Context;
import android.text.TextUtils;

import cn.sytarex.support.SharePreStoreUtils;

public final class VoiceApiDefines {

    // 请求地址的存储键
    public static final String REQUEST_URL_KEY = "REQUEST_URL";

    //FM分享
    public static final String SHARE_FM_URL = "/share_fm?roomid=%s&password=%s";

    public static final String SHARE_AUDIO_URL_KUAIWAN = "/share_audio_kuaiwan/?roomid=%s&type=audio&password=%s";

    //狼人杀分享
    public static final String SHARE_AUDIO_URL_WEREWOLF = "/share_audio/?roomid=%s&type=audio&password=%s";

    public static final String SHARE_AUDIO_URL = "/share_xiaoyu/?roomid=%s&type=xiaoyu&password=%s";

    public static final String SHARE_FLIGHT_URL_WEREWOLF = "/hl/flying_chess/share?roomid=%s&type=hig_ludo&password=%s";

    //小游戏分享
    public static final String SHARE_MINI_GAME = "/share/game?";


    public final static String URL_VOICE_EMOTIONS = "/config/audio_emoticon";

    /**
     * The rank and notice paths end with "room_id=" or "/", so the caller appends the room id
     * directly.
     */
    public static String FANS_RANK = "/room/fans_rank_v2?room_id=";

    public static String GET_NOTICE = "/room/getNotice?room_id=";

    public static String SET_NOTICE = "/room/setNotice";

    public static String POPULARITY_RANK_DAY = "/room/sender_pop_rank/d/";

    public static String POPULARITY_RANK_WEEK = "/room/sender_pop_rank/w/";

    public static String POPULARITY_RANK_MONTH = "/room/sender_pop_rank/m/";

    public static String POPULARITY_RANK_ALL = "/room/sender_pop_rank/a/";

    public static final String URL_TYPE_AUDIO = "type_audio";

    public static final String URL_TYPE_DEFAULT = "type_default";


    /**
     * Mutable on purpose: init overwrites it with a stored value, and until init runs this default
     * is used.
     */
    public static String HTTP_URL = "http://staging.server.example:8200";
    /**
     * init never changes this URL, so it keeps its default even when stored request URLs exist.
     */
    public static String WEBSOCKET_URL = "ws://staging.server.example:8200";

    public static String AUDIO_HTTP_URL = "http://staging.server.example:8200";

    public static final String REQUEST_NAME = "REQUEST_NAME";
    public static final String REQUEST_AUDIO_URL_KEY = "REQUEST_AUDIO_URL";

    /**
     * Reads both keys from the REQUEST_NAME preference store. When no request URL is stored, it
     * returns before the audio URL is read, so a stored audio URL takes effect only if a request
     * URL is stored as well.
     */
    public static void init(Context context) {
        String request_url = SharePreStoreUtils.getString(REQUEST_NAME, context, REQUEST_URL_KEY);
        if (TextUtils.isEmpty(request_url)) {
            return;
        }
        HTTP_URL = request_url;

        String request_audio_url = SharePreStoreUtils.getString(REQUEST_NAME, context, REQUEST_AUDIO_URL_KEY);
        if (TextUtils.isEmpty(request_audio_url)) {
            return;
        }
        AUDIO_HTTP_URL = request_audio_url;
    }


}
