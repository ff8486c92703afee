/*
 * Shares game content to social platforms through Umeng ShareAction, either as a screenshot bitmap
 * or as a web link card. shareGameOverImage first asks ApiManager for a share code. On the UI
 * thread it then reads the server share content's jump_config for the channel to choose between
 * shareBitmap and shareLink. shareLink builds its URL, title, message and thumbnail in layers:
 * resource strings and the invite URL first, then overrides from the server share content, then
 * from the share code bean. Both paths report a successful share through shareSuccessReported with
 * the code they used.
 */
package cybemex.project.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.sytarex.support.AppUtil;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.URLManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.URLEncoder;

import cybemex.project.ProjectConfig;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.share.ShareCodeBean;

public class ShareTools {

    private static final String TAG = "ShareTools";

    /**
     * Shares only when gameType equals "from_wolf_game_result" and server share content exists;
     * otherwise the only effect is setting the share media type.
     */
    public static void shareGameOverImage(Activity activity, GameShareFactory.Builder builder, SHARE_MEDIA singlePlatform, String gameType, String roomId, String password) {
        // The API callback's work is posted through UIActuator.postSafely, so the share views and
        // ShareAction are built on the UI thread.
        ApiManager.getShareInfo(ShareBridgeData.reflectShareChannel(singlePlatform), gameType, ((shareCodeBean, e) -> UIActuator.postSafely(() -> {
            // Stays empty on an error, a null bean or an empty code.
            String code = "";
            if (e == null) {
                if (shareCodeBean != null) {
                    if (!TextUtils.isEmpty(shareCodeBean.code)) {
                        code = shareCodeBean.code;
                    }
                }
            }
            ShareMedia.getShareMedia().setType("share");
            if (TextUtils.equals("from_wolf_game_result", gameType)) {
                PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getGameRoomShareContent();
                if (shareBean != null) {
                    // Modes are looked up by channel: "link" gives a link share, while "screen", a
                    // missing entry or any other value gives a screenshot share.
                    String s = shareBean.jump_config.get(ShareBridgeData.reflectShareChannel(singlePlatform));
                    if (TextUtils.equals("screen", s)) {
                        shareBitmap(activity, SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).getGameOverShareView(activity, builder), code, singlePlatform);
                    } else if (TextUtils.equals("link", s)) {
                        ShareBridgeData data = new ShareBridgeData();
                        data.roomId = roomId;
                        data.password = password;
                        data.userName = GlobalUserState.getGlobalState().getUserName();
                        // shareCodeBean may be null here, for example after an API error;
                        // shareLink then skips the code layer.
                        shareLink(activity, data, shareCodeBean, singlePlatform);
                    } else {
                        shareBitmap(activity, SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).getGameOverShareView(activity, builder), code, singlePlatform);
                    }
                }
            }
        })));
    }


    /**
     * A null bitmap shares nothing. The bitmap is recycled on result, error and cancel, so callers
     * must not use it after the share finishes.
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, String code, SHARE_MEDIA singlePlatform) {
        if (bitmap != null) {
            UMImage image = new UMImage(activity, bitmap);
            new ShareAction(activity)
                    .setPlatform(singlePlatform)
                    .withMedia(image)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Log.i(TAG, "onResult: ");
                            releaseShareBitmap(bitmap);
                            // The fixed label "share_to_weixin_qq" is sent whatever the platform
                            // was.
                            shareSuccessReported("share_to_weixin_qq", code);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Log.i(TAG, "onError: ", throwable);
                            releaseShareBitmap(bitmap);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Log.i(TAG, "onCancel: ");
                            releaseShareBitmap(bitmap);
                        }
                    })
                    .share();
        }
    }

    public static void shareLink(Activity activity, ShareBridgeData data, ShareCodeBean codeBean, SHARE_MEDIA singlePlatform) {

        StringBuilder sb = new StringBuilder();
        String userName = data.userName;
        try {
            // If encoding fails, nothing is shared. The encoded name is also used later in the
            // server-provided link.
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // For example, roomId "123" and userName "Ann Lee" give
        // ".../invite?id=123&inviter=Ann+Lee&channel=" followed by the APK channel.
        sb.append(URLManager.GetDefaultURL() + "/invite?id=" + data.roomId + "&" + "inviter=" + userName + "&channel=" + AppUtil.getApkChannel(activity));
        if(!TextUtils.isEmpty(data.password)){
            sb.append("&password=" + data.password);
        }
        String[] messages = activity.getResources().getStringArray(R.array.share_message_from_game);
        String[] titles = activity.getResources().getStringArray(R.array.share_game_title);
        // Math.round of random() * (n-1) picks indexes 0 to n-1, with the first and last half as
        // likely as the others. messages is read at the same index, so it must have at least as
        // many entries as titles.
        int index = (int) Math.round(Math.random() * (titles.length - 1));
        String title = titles[index];
        String message = messages[index];
        // The second format argument is empty when there is no password; when there is one, the
        // next branch formats again with the password string.
        message = String.format(message, data.roomId, "");
        if (!TextUtils.isEmpty(data.password)) {
            message = String.format(messages[index], data.roomId, MessageUtils.getString(R.string.str_psw, data.password));
        }
        String url = "";
        // A URL given in data replaces the built invite URL.
        if (TextUtils.isEmpty(data.url)) {
            url = sb.toString();
        } else {
            url = data.url;
        }
        String icon = "";
        String code = "";
        PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getGameRoomShareContent();
        if (shareBean != null) {
            if (!TextUtils.isEmpty(shareBean.getLocaleTitle())) {
                title = shareBean.getLocaleTitle();
            }
            if (!TextUtils.isEmpty(shareBean.getLocaleContent())) {
                try {
                    if (!TextUtils.isEmpty(data.password)){
                        message = shareBean.getLocaleContent().replace("$roomid", data.roomId).replace("$password", data.password);
                    }else{
                        // With no password, removes text from a whitespace run through the last
                        // "$password" on that line, never reaching back past "$roomid". Any
                        // exception keeps the message built from resources.
                        message = shareBean.getLocaleContent().replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)","").replace("$roomid", data.roomId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(shareBean.link)) {
                // Appended directly to link, so link must already end ready for a query. Only the
                // inviter is URL-encoded here.
                url = shareBean.link + String.format("channel=%s&id=%s&password=%s&inviter=%s&caseid=%s&uid=%s", AppUtil.getApkChannel(activity), data.roomId, data.password, userName, shareBean.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            // The share icon path is loaded below, after the URL has been settled.
            icon = shareBean.share_icon;
        }
        // A URL from the code bean overrides every earlier URL, and in that case code stays empty.
        // Otherwise a non-empty code is added to the current URL and kept for reporting.
        if (codeBean != null) {
            if (!TextUtils.isEmpty(codeBean.url)) {
                url = codeBean.url;
            } else {
                if (!TextUtils.isEmpty(codeBean.code)) {
                    url = ShareBridgeData.concatShareUrl(url, codeBean.code);
                    code = codeBean.code;
                }
            }
        }
        // The default app icon is decoded first, so an exception while loading the custom icon
        // leaves the default in place.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), ProjectConfig.APP_SHARE_ICON);
        try {
            if (!TextUtils.isEmpty(icon)) {
                byte[] buf = FileToolKit.loadFile(icon);
                bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMWeb web = new UMWeb(url);
        UMImage image = new UMImage(activity.getApplicationContext(), bitmap);
        web.setTitle(title);
        web.setDescription(message);
        web.setThumb(image);
        // An effectively final copy, because the anonymous listener cannot capture the reassigned
        // code.
        String finalCode = code;
        new ShareAction(activity).withMedia(web).setPlatform(singlePlatform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only a successful result is reported; error and cancel do nothing.
                shareSuccessReported("share_to_weixin_qq", finalCode);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    /**
     * recycle frees the bitmap's pixel memory, and after that the bitmap cannot be drawn.
     */
    private static void releaseShareBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Forwards the channel label and code to ApiManager.DoShareApi with a fixed argument of 1.
     */
    public static void shareSuccessReported(String shareChannel, String code) {
        ApiManager.DoShareApi(shareChannel, 1, code);
    }

}
