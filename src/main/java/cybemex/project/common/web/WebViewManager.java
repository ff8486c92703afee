/*
 * Builds URLs for in-app web pages from URLManager's base URL and opens them in WebViewActivity.
 * Most pages get the current access token, read when the method is called, plus the
 * TransportConfig.getUrlAttrs1() suffix. The protocol and privacy pages carry neither. Several
 * calls also pass "open_box" as an extra argument to load.
 */
package cybemex.project.common.web;

import android.content.Context;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.TransportConfig;
import com.norvenex.transport.URLManager;

public class WebViewManager {


    /**
     * The store opens the recharge page; there is no separate store URL.
     */
    public static void toStore(Context context) {
        toRecharge(context);
    }

    public static void toPayFAQ(Context context) {
        String url = URLManager.GetDefaultURL() + "/pay_faq?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url);
    }

    public static void toVideo(Context context) {
        WebViewActivity.load(context, URLManager.GetDefaultURL() + "/blog?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1());
    }

    public static void toRecord(Context context) {
        WebViewActivity.load(context, URLManager.GetDefaultURL() + "/game_record?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1(), "open_box");
    }

    public static void toTask(Context context) {
        WebViewActivity.load(context, URLManager.GetDefaultURL() + "/task?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1(), "open_box");
    }

    public static void toRecharge(Context context) {
        String url = URLManager.GetDefaultURL() + "/recharge?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url, "open_box");
    }

    public static void toProtocol(Context context) {
        WebViewActivity.load(context, URLManager.GetDefaultURL() + "/avatar/aggrement");
    }

    public static void toPrivacy(Context context) {
        WebViewActivity.load(context, URLManager.GetDefaultURL() + "/avatar/privacy");
    }


    public static void toRankWolf(Context context) {
        WebViewActivity.load(context, URLManager.GetDefaultURL() + "/rank_wolf?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1());
    }

    /**
     * The path is inserted before "?access_token=", so it should start with "/" and contain no
     * query of its own. For example "/help" becomes base + "/help?access_token=…".
     */
    public static void toUrl(Context context, String url) {
        url = URLManager.GetDefaultURL() + url + "?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url);
    }


    public static void toRoomRank(Context context) {
        WebViewActivity.load(context, URLManager.GetDefaultURL() + "/rank_audio?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1());
    }

    /**
     * Returns the ranking URL without opening it, with share_version=3 and channel=group_v3 placed
     * before the token.
     */
    public static String getFamilyRankUrl() {
        return URLManager.GetDefaultURL() + "/rank_wolf?share_version=3&channel=group_v3&access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
    }
}
