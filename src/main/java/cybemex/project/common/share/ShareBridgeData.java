/*
 * Carries one share request as a mutable, serializable bag of public fields. It can be filled in
 * three ways: by the plain constructors, by parsing a JSON string in the three-argument
 * constructor, or from a JS JSONObject via inflateDataFromJS. Static helpers do three jobs: they
 * map a share platform to a channel name, pass the content-view bus names to TransportHelper, and
 * append a code and the current user's uid to a share URL.
 */
package cybemex.project.common.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Keepable;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

import cybemex.project.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBridgeData implements Serializable, Keepable {
    public static final String TAG = "ShareBridgeData";
    /**
     * Placeholder tokens for a room id and password inside share text.
     */
    public static final String $ROOMID = "$roomid";
    public static final String $PASSWORD = "$password";
    public static final String SHARE_FROM_GANE = "share_from_game";
    public static final String SHARE_FROM_BLOOD = "share_from_clocktower";
    public static final String SHARE_RED_PACKET = "share_red_packet";
    public static final String SHARE_FROM_SPY_ROOM = "share_from_spy";
    public static final String SHARE_FROM_FLIGHT = "share_from_flight";
    public static final String SHARE_FROM_FM = "share_from_fm";
    public static final String SHARE_FROM_VOICE = "share_from_voice";
    public static final String SHARE_FROM_SING = "SHARE_FROM_SING";
    public static final String SHARE_FROM_PRIVATE = "share_from_private";
    public static final String SHARE_FROM_DEED = "share_from_deed";
    public static final String SHARE_FROM_LOBBY = "share_from_lobby";
    public static final String SHARE_FROM_LOBBY_USER = "share_from_lobby_user";
    public static final String SHARE_FROM_FIREFOX = "share_from_firefox";
    public static final String SHARE_FROM_FIREFOX_RANK = "share_from_firefox_rank";
    public static final String SHARE_FROM_JS = "share_from_js";
    public static final String SHARE_FROM_RN = "share_from_rn";
    public static final String SHARE_FROM_UNITY = "share_from_unity";
    public static final String SHARE_FROM_SETTING = "share_from_setting";
    public static final String SHARE_FROM_CUSTOM = "share_from_custom";
    public static final String SHARE_FROM_MINIGAME = "share_from_mini_game";
    /***
     * 只含有分享图片的分享
     * * */
    public static final String SHARE_ONLY_IMAGE = "share_only_image";

    /***
     * 分享  契约  单一模式
     * */
    public static final String SHARE_COMMON_SINGLE = "data";

    /***
     * 分享  契约
     * */
    public static final String SHARE_COMMON_DEED = "deed";

    /**
     * Group 1 is the first run of whitespace, group 2 is everything after it (greedy), and group 3
     * is the literal "$password". For "join room $password" the groups are " ", "room " and
     * "$password".
     */
    public static final String REGEX_PASSWORD = "(\\s+)(.*)(\\$password)";

    /**
     * share_from and fromType start as "" rather than null, so they can be compared without a null
     * check.
     */
    public String share_from = "";//分享来自那里
    public String fromType = "";//分享来自那里
    public String title;
    public String url;
    public String message;

    public String videoDataUrl;
    public String shareOrigin;
    public String shareIcon = ""; //图片
    public String shareType;
    public String rnShareDataType;
    public String shareContentType;//分享的内容
    public String roomId;
    public String password;
    /**
     * -1 means no icon resource is set; only the JSON-string constructor assigns one.
     */
    public int shareIconId = -1;

    public String userName;
    public String avatar;

    public String child_type; //子类型
    public String musicDataUrl; //音乐地址

    /*点击测量所需要的数据*/
    public MeasureData measureData;
    public String share_source; //分享来源
    public String share_type; //分享资源 字段
    public Bitmap bitmap; //图片

    public String image;
    public String type;
    public String json = "";
    public String share_channel;

    /**
     * Overwrites the listed fields from the object. optString gives "" for a missing key, so an
     * absent field ends up empty rather than null. Note that the JSON key "share_resource" lands
     * in share_type. It returns this so callers can chain the call.
     */
    public ShareBridgeData inflateDataFromJS(JSONObject jsonObject) {
        this.title = jsonObject.optString("title");
        this.url = jsonObject.optString("url");
        this.message = jsonObject.optString("message");
        this.shareType = jsonObject.optString("shareType");
        this.share_from = jsonObject.optString("share_from");
        this.shareIcon = jsonObject.optString("shareIcon");
        this.share_type = jsonObject.optString("share_resource");
        this.musicDataUrl = jsonObject.optString("music_data_url");
        this.image = jsonObject.optString("image");
        this.videoDataUrl = jsonObject.optString("video_data_url");
        // Image fetches start only for non-empty URLs. Their callbacks only log, so no bitmap is
        // stored on this object.
        if (!TextUtils.isEmpty(this.shareIcon)) {
            PicassoUtils.getImageWithCache(MainApplication.getInstance().getApplicationContext(), this.shareIcon, (bitmap) -> {
                PLog.e(TAG, "inflateDataFromJS load shareIcon finished, url is: " + shareIcon);
            });
        }
        if (!TextUtils.isEmpty(this.image)) {
            PicassoUtils.getImageWithCache(MainApplication.getInstance().getApplicationContext(), this.image, bitmap -> {
                PLog.e(TAG, "inflateDataFromJS load image finished, url is: " + image);
            });
        }
        return this;
    }

    public ShareBridgeData(String origin, String title, String url, String msg) {
        this.shareOrigin = origin;
        this.title = title;
        this.url = url;
        this.message = msg;
    }

    public ShareBridgeData(String origin, String title, String url, String msg, String type) {
        this.shareOrigin = origin;
        this.title = title;
        this.url = url;
        this.message = msg;
        this.type = type;
    }

    public ShareBridgeData(String origin, String title, String url, String msg, String type, String json) {
        this.shareOrigin = origin;
        this.title = title;
        this.url = url;
        this.message = msg;
        this.type = type;
        this.json = json;
    }

    public ShareBridgeData() {

    }

    public ShareBridgeData(String origin) {
        this.shareOrigin = origin;
    }

    public ShareBridgeData(String origin, String userName) {
        this.shareOrigin = origin;
        this.userName = userName;
    }

    /**
     * shareIconId is assigned before parsing, so it keeps its value even when the JSON is invalid.
     * The raw string is not kept in the json field.
     */
    public ShareBridgeData(String origin, String userName, String json) {
        PLog.e(TAG, "json = " + json);
        this.shareOrigin = origin;
        this.userName = userName;
        this.shareIconId = R.mipmap.ico_share_comment;
        // On a JSONException, the fields parsed before the failure keep their values and the rest
        // stay null.
        try {
            JSONObject object = new JSONObject(json);
            this.title = object.optString("title");
            this.message = object.optString("message");
            this.url = object.optString("url");
            this.musicDataUrl = object.optString("music_data_url");
            this.share_source = object.optString("share_source");
            this.share_type = object.optString("share_type");
            this.share_channel = object.optString("share_channel");
            // The JSON key "image" is stored in shareIcon, not in image.
            this.shareIcon = object.optString("image");
            this.child_type = object.optString("child_type");
            JSONObject measure_data = object.optJSONObject("measure_data");
            // measureData stays null unless "measure_data" is a JSON object. Within it, each
            // missing key reads as 0 through optInt.
            if (measure_data != null) {
                measureData = new MeasureData();
                this.measureData.pageX = measure_data.optInt("pageX");
                this.measureData.pageY = measure_data.optInt("pageY");
                this.measureData.width = measure_data.optInt("width");
                this.measureData.height = measure_data.optInt("height");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PLog.e(TAG, "error occur when ShareBridgeData(,,), error is " + e.getMessage());
        }
    }

    /**
     * Compares the platform against five constants in turn. Any other value, including null (enum
     * equals returns false for it) and platforms such as WhatsApp, falls through to "qq".
     */
    public static String reflectShareChannel(SHARE_MEDIA share_media) {
        if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
            return ShareAttributes.weixin;
        }
        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
            return ShareAttributes.weixin_circle;
        }
        if (SHARE_MEDIA.QQ.equals(share_media)) {
            return ShareAttributes.qq;
        }
        if (SHARE_MEDIA.FACEBOOK.equals(share_media)) {
            return ShareAttributes.facebook;
        }
        if (SHARE_MEDIA.LINE.equals(share_media)) {
            return ShareAttributes.line;
        }
        return ShareAttributes.qq;
    }

    /**
     * Holds the position and size sent with a share request; all four values default to 0.
     */
    public static class MeasureData implements Keepable {
        public int pageX;
        public int pageY;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "MeasureData{" +
                    "pageX=" + pageX +
                    ", pageY=" + pageY +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    //设置完成后 清理所有的分享界面
    public static void clearShareScreen() {
        // Calls getTransport once for each of the six content-view bus names and ignores every
        // return value. web_view and the two background bus names are not in this list.
        TransportHelper.getTransport(ShareAttributes.game_content_view);
        TransportHelper.getTransport(ShareAttributes.voice_content_view);
        TransportHelper.getTransport(ShareAttributes.spy_content_view);
        TransportHelper.getTransport(ShareAttributes.fm_content_view);
        TransportHelper.getTransport(ShareAttributes.private_content_view);
        TransportHelper.getTransport(ShareAttributes.lobby_content_view);
    }

    public static String concatShareUrl(String encodeUrl, String code) {
        if (!TextUtils.isEmpty(encodeUrl) && encodeUrl.contains("?")) {
            return encodeUrl + "&code=" + code + "&uid=" + GlobalUserState.getGlobalState().getUserUid();
        } else {
            return encodeUrl + "?code=" + code + "&uid=" + GlobalUserState.getGlobalState().getUserUid();
        }
    }
}
