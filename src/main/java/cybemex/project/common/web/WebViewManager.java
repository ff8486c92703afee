package cybemex.project.common.web;

import android.content.Context;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.TransportConfig;
import com.norvenex.transport.URLManager;

public class WebViewManager {


    public static void toStore(Context context) {
        toRecharge(context);
    }

    public static void toPayFAQ(Context context) {
        String url = URLManager.GetDefaultURL() + "/pay_faq?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url);
    }

    public static void toVideo(Context context) {
        String url = URLManager.GetDefaultURL() + "/blog?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url);
    }

    public static void toRecord(Context context) {
        String url = URLManager.GetDefaultURL() + "/game_record?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url, "open_box");
    }

    public static void toTask(Context context) {
        String url = URLManager.GetDefaultURL() + "/task?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url, "open_box");
    }

    public static void toRecharge(Context context) {
        String url = URLManager.GetDefaultURL() + "/recharge?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url, "open_box");
    }

    public static void toProtocol(Context context) {
        String url = URLManager.GetDefaultURL() + "/avatar/aggrement";
        WebViewActivity.load(context, url);
    }

    public static void toPrivacy(Context context) {
        String url = URLManager.GetDefaultURL() + "/avatar/privacy";
        WebViewActivity.load(context, url);
    }


    public static void toRankWolf(Context context) {
        String url = URLManager.GetDefaultURL() + "/rank_wolf?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url);
    }

    public static void toUrl(Context context, String url) {
        url = URLManager.GetDefaultURL() + url + "?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url);
    }


    public static void toRoomRank(Context context) {
        String url = URLManager.GetDefaultURL() + "/rank_audio?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        WebViewActivity.load(context, url);
    }

    public static String getFamilyRankUrl() {
        return URLManager.GetDefaultURL() + "/rank_wolf?share_version=3&channel=group_v3&access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
    }
}
