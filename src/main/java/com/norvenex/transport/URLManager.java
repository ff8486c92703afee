/*
 * Chooses the base HTTP address for a request intent and builds relative endpoint paths that are
 * appended to that base. "type_audio" selects the audio base, and any other intent, including
 * empty or null, selects the default base. GetDefaultURL resolves the intent last set by
 * updateCurIntent. That intent is kept in a volatile field, so an update made on one thread is
 * seen by the others.
 */
package com.norvenex.transport;

import android.text.TextUtils;

public class URLManager {
    private static final String EMPTY_INTENT = "";
    private static volatile String curIntent = EMPTY_INTENT;

    private static String getCurIntent() {
        return curIntent;
    }

    public static void updateCurIntent(String intent) {
        curIntent = intent;
    }

    public static String GetRequestURL(final String intent) {


        if (TextUtils.isEmpty(intent)) {
            return Constant.HTTP_URL;
        }

        switch (intent) {
            case "type_audio":
                return Constant.AUDIO_HTTP_URL;

            case "type_default":
                return Constant.HTTP_URL;

            default:
                return Constant.HTTP_URL;
        }
    }

    public static String GetDefaultURL() {
        return GetRequestURL(getCurIntent());
    }

    public static String GetBlackListURL(final String userId) {
        return "/block/add/" + userId;
    }

    public static String GetStandingsURL(final String token) {
        return "/game_record?access_token=" + token + TransportConfig.getUrlAttrs1();
    }

    public static String GetDisConnectInfoURL() {
        return "/server/disconnectInfo";
    }

    public static String GetEscapeURL() {
        return "/server/escape";
    }

}
