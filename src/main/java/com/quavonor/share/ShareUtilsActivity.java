/*
 * Reads a ShareBridgeData from the launching intent, fills the share title, message, link and icon
 * fields from it and from server share content, then shows a panel of social platforms. onCreate
 * hands the data to shareByType, which picks one preparing method by its shareOrigin; most of them
 * end in showShareDialog. A tap on a platform checks that its app is installed, asks for storage
 * permissions and runs shareSoftware on a worker thread, which fetches a share URL or code and
 * builds the Umeng media on the UI thread. The success, error and cancel callbacks of
 * mUmShareListener each finish the activity, and finish releases the dialogs, the image task and
 * the event subscriptions.
 */
package com.quavonor.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sytarex.support.AppUtil;
import cn.sytarex.support.ShareTools;

import com.garteria.FileToolKit;
import com.garteria.HttpToolkit;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.URLManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import cybemex.couple.R;
import cybemex.project.FunctionConfig;
import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.dialog.EnterLoadingDialog;
import cybemex.project.common.dialog.ShareDialog;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.share.PictureShareActivity;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.ShareEvent;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.ImageUtils;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ShareDialogAdapter;
import cybemex.project.common.utils.ShareMedia;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.dialog.ShareImageDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.share.CommonShareUtils;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Activity whose instance fields carry the share state from the preparing method through the
 * platform panel to the asynchronous share steps and the success report.
 */
public class ShareUtilsActivity extends SafeActivity {

    private static final String TAG = "ShareUtilsActivity";

    /**
     * Created in onCreate and nulled in releaseOnFinish; requestPermission relies on it being set.
     */
    private RxPermissions rxPermissions;


    private EnterLoadingDialog mEnterLoadingDialog;

    private ShareDialog shareDialog;
    /**
     * Resource label passed to the success report; only shareFromJSMiniGame assigns it, so other
     * paths report the empty string unless mRnShareDataType replaces it.
     */
    private String shareType = "";
    private String mShareTitle;
    private String mShareUrl;
    private String mShareMessage;
    /**
     * Channel key such as "weixin" or "qq"; shareSoftware uses it to request share info and to
     * look up jump_config, and the success callback sends it to the JS and RN bridges.
     */
    private String shareChannel;

    private int iconId = -1;
    /**
     * Thumbnail image address loaded in shareSoftware; when it yields no bitmap the app icon stays
     * as thumbnail.
     */
    private String icon = "";

    //分享来源
    private String shareSource;
    /**
     * Code returned by ApiManager.getShareInfo when no full URL came back; it is appended to the
     * link and sent with the success report.
     */
    private String shareCode;
    /**
     * Platform chosen in shareSoftware; the picked-picture event handler shares to this same
     * platform.
     */
    private SHARE_MEDIA shareMedia;
    /**
     * How a non-web share is delivered: "pics", "screen", or anything else for a web link;
     * shareSoftware replaces it per channel whenever a share bean exists.
     */
    private String jumpType;
    /**
     * Chooses the DoShareApi overload in shareSuccessReported; set only by the mini game path.
     */
    private boolean isFromMinigame = false;
    /**
     * True only after shareFromJS; makes shareSoftware pick media by shareResource and makes the
     * success callback notify the JS and RN bridges.
     */
    private boolean isFromWebCustom = false;
    /**
     * Media kind from the JS data: "picture", "audio", "video", "screen", or anything else for a
     * web link.
     */
    private String shareResource = "";
    private String pictureUrl = "";
    private String videoUrl = "";
    private String musicUrl = "";
    private Bitmap shareThumb;
    /**
     * WebView screenshot taken in the "screen" branch of shareSoftware and read again by the
     * non-web "screen" branch.
     */
    private Bitmap screenCap;
    /**
     * Image loader of shareOnlyImage; kept so releaseOnFinish can cancel it while it runs.
     */
    private AsyncTask<ShareBridgeData, Integer, Bitmap> asyncTask;
    /**
     * Server share content; set by the game, setting and mini game paths, and read directly by the
     * "pics" and "screen" branches and by the picked-picture event.
     */
    private PublicShareCase.ShareBean shareBean;
    private Bitmap sharePicture;
    /**
     * Share content key from RN data; when set, the success report uses "from_" plus this key
     * instead of shareType, and it is cleared after each success.
     */
    public String mRnShareDataType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rxPermissions = new RxPermissions(this);
        Utils.setWindowStatusBarColor(this, android.R.color.transparent);
        // Needed for the onEvent handlers below; releaseOnFinish and onDestroy both unregister.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Any exception while reading the extra or while a preparing method runs
                // synchronously, including a failed cast, is only printed.
                ShareBridgeData data = (ShareBridgeData) intent.getSerializableExtra("data");
                if (data != null) {
                    shareByType(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null shareOrigin makes the string switch throw NullPointerException, which the catch in
     * onCreate prints; an unmatched value does nothing, so no panel appears.
     */
    private void shareByType(ShareBridgeData data) {
        String shareType = data.shareOrigin;
        switch (shareType) {
            case "share_from_voice":
                shareFromVoiceOut(data);
                break;
            case "share_from_game":
                shareFromGameOut(data);
                break;
            case "share_from_setting":
                shareFromSettingOut(data);
                break;
            case "share_from_mini_game":
                shareFromMiniGameOut(data);
                break;
            case "share_from_js":
                shareFromJS(data);
                break;
            case "share_from_rn":
                shareFromRN(data);
                break;
            case "share_from_custom":
                shareFromCustom(data);
                break;
            case "share_only_image":
                shareOnlyImage(data);
                break;
            default:
                break;
        }
    }

    /**
     * 过滤掉是否安装了APP
     *
     * @param app
     * @return
     */
    private boolean filterAppExit(String app) {
        // Returns true when the app behind the key is installed; otherwise toasts share_error and
        // returns false, so the click handler stops there.
        boolean exists = ShareTools.existsApp(this, app);
        if (exists) {
            return true;
        }
        ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
        return false;
    }

    private boolean filterApp(String app) {
        // Same installation check as filterAppExit, without the toast.
        boolean exists = ShareTools.existsApp(this, app);
        if (exists) {
            return true;
        }
        return false;
    }

    public void shareFromGameOut(ShareBridgeData data) {
        this.shareSource = "from_room_game";
        if (TextUtils.isEmpty(data.userName)) {
            return;
        }
        // Marks the share as an invite, which makes the success callback report source "invite".
        ShareMedia.getShareMedia().setType("invite");
        StringBuffer sb = new StringBuffer();
        String name;
        try {
            // The user name is URL-encoded as UTF-8 so it stays one query value; if encoding fails
            // the method returns before the panel is shown.
            name = URLEncoder.encode(data.userName,
                    "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Default invite link: room 123 and user name "a b" give the base URL +
        // "/invite?id=123&inviter=a+b&channel=" plus the APK channel, then "&password=" plus the
        // password when there is one.
        sb.append(URLManager.GetDefaultURL() +
                "/invite?" +
                "id=" + data.roomId + "&" +
                "inviter=" + name + "&" +
                "channel=" + AppUtil.getApkChannel(this));

        if (!TextUtils.isEmpty(data.password)) {
            sb.append("&password=" + data.password);
        }
        // One random index picks both the title and the message template, so
        // share_message_from_game needs at least as many entries as share_game_title; each
        // template takes the room id and a password phrase that is empty without a password.
        String[] array = MainApplication.getInstance().getResources().getStringArray(R.array.share_message_from_game);
        String[] titles = MainApplication.getInstance().getResources().getStringArray(R.array.share_game_title);
        // Rounding makes both ends half as likely: with 3 titles, Math.random()*2 rounds to 0
        // below 0.5, to 2 from 1.5 up, and to 1 otherwise, so index 1 comes up half the time.
        int random = (int) (Math.round(Math.random() * (titles.length - 1)));
        String gameShareTitle = titles[random];
        String shareMessage = String.format(array[random], data.roomId, "");
        if (!TextUtils.isEmpty(data.password)) {
            shareMessage = String.format(array[random], data.roomId, MessageUtils.getString(R.string.str_psw, data.password));
        }
        mShareMessage = shareMessage;
        mShareTitle = gameShareTitle;
        // A URL supplied in the data wins over the built invite link.
        mShareUrl = TextUtils.isEmpty(data.url) ? sb.toString() : data.url;
        // Server content overrides the defaults only where its title, content or link is
        // non-empty.
        PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getGameRoomShareContent();
        if (shareBean != null) {
            this.shareBean = shareBean;
            this.jumpType = shareBean.jump_type;
            String title = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(title)) {
                mShareTitle = title;
            }
            String content = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    if (!TextUtils.isEmpty(data.password)) {
                        // With a password both placeholders are filled, e.g. "Room $roomid, key
                        // $password" with room 88 and password 1234 becomes "Room 88, key 1234".
                        mShareMessage = content.replace("$roomid", data.roomId).replace("$password", data.password);
                    } else {
                        // The regex cuts from the earliest whitespace that can reach a later
                        // $password without passing $roomid, and . never crosses a newline. For
                        // example, "Room $roomid\nPassword: $password" with room 88 becomes
                        // "Room 88", which drops the whole password line.
                        String REGEX = "(\\s+)((?:(?!\\$roomid).)*)(\\$password)";
                        mShareMessage = content.replaceAll(REGEX, "").replace("$roomid", data.roomId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(shareBean.link)) {
                // The query is appended with no separator of its own, so link must already end in
                // "?" or "&"; name here is the URL-encoded user name.
                mShareUrl = shareBean.link + String.format
                        ("channel=%s&id=%s&password=%s&inviter=%s&caseid=%s&uid=%s",
                                AppUtil.getApkChannel(this), data.roomId, data.password, name, shareBean.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            this.icon = shareBean.share_icon;
        }
        // Clearing isFromWebCustom routes shareSoftware to the jumpType branches instead of the
        // shareResource ones.
        this.isFromWebCustom = false;
        showShareDialog();
    }

    public void shareFromVoiceOut(ShareBridgeData data) {
        this.shareSource = "from_room_voice";
        this.isFromWebCustom = false;
    }

    /**
     * Prepares a general app share: random title and message as in the game path, a default link
     * of the base URL + "/share?channel=" plus the APK channel, and data.url overriding that link.
     */
    public void shareFromSettingOut(ShareBridgeData data) {
        this.shareSource = "from_app";
        ShareMedia.getShareMedia().setType("share");
        // Same parallel-array rule as the game path: share_message_from_setting needs at least as
        // many entries as share_title.
        String[] array = MainApplication.getInstance().getResources().getStringArray(com.R.array.share_message_from_setting);
        String[] titles = MainApplication.getInstance().getResources().getStringArray(com.R.array.share_title);

        int random = (int) (Math.round(Math.random() * (titles.length - 1)));
        String list = array[random];
        String gameShareTitle = titles[random];
        String defaultUrl = URLManager.GetDefaultURL() + "/share?channel=" + AppUtil.getApkChannel(MainApplication.getInstance());
        mShareMessage = list;
        mShareTitle = gameShareTitle;
        mShareUrl = TextUtils.isEmpty(data.url) ? defaultUrl : data.url;
        PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getAppShareContent();
        // An RN content key replaces the app content with that key's content and is kept for the
        // success report.
        if (!TextUtils.isEmpty(data.rnShareDataType)) {
            shareBean = PublicShareManager.INSTANCE.getShareContent(data.rnShareDataType);
            mRnShareDataType = data.rnShareDataType;
        }
        if (shareBean != null) {
            this.shareBean = shareBean;
            this.jumpType = shareBean.jump_type;
            String title = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(title)) {
                mShareTitle = title;
            }
            String content = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(content)) {
                mShareMessage = content;
            }
            if (!TextUtils.isEmpty(shareBean.link)) {
                // Appends channel, case id and user id directly to link, which must carry its own
                // "?" or "&".
                mShareUrl = shareBean.link + String.format("channel=%s&caseid=%s&uid=%s", AppUtil.getApkChannel(this), shareBean.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            this.icon = shareBean.share_icon;
        }
        // A "screen" jump from the server becomes a link here; shareSoftware may still replace
        // jumpType from jump_config for the chosen channel.
        if (TextUtils.equals("screen", this.jumpType)) {
            this.jumpType = "link";
        }
        this.isFromWebCustom = false;
        showShareDialog();
    }

    public void shareFromRN(ShareBridgeData data) {

    }

    /**
     * Fills the fields for a mini game share, then lets server content override them, with
     * "$mini_game_name" in its title and message replaced by the game name taken from json.
     */
    public final void shareFromJSMiniGame(String title, String url, String content, String mediaType, String shareType, String json) {
        this.shareSource = "from_miniGame";
        // An empty media type falls back to "share"; only the value "invite" makes the success
        // report use source "invite".
        if (TextUtils.isEmpty(mediaType)) {
            ShareMedia.getShareMedia().setType("share");
        } else {
            ShareMedia.getShareMedia().setType(mediaType);
        }
        mShareMessage = content;
        mShareTitle = title;
        mShareUrl = url;
        PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getMinigameShareContent();
        if (shareBean != null) {
            this.shareBean = shareBean;
            String minigameName = "";
            String gameType = "";
            // Name and type come from the "name" and "type" keys of json; missing keys or
            // unparsable json leave both empty, so the placeholder vanishes and game_type has no
            // value.
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    minigameName = jsonObject.optString("name");
                    gameType = jsonObject.optString("type");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String shareTitle = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(shareTitle)) {
                mShareTitle = shareTitle;
                if (mShareTitle.contains("$mini_game_name")) {
                    try {
                        mShareTitle
                                = mShareTitle.replace("$mini_game_name", minigameName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String shareContent = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(shareContent)) {
                mShareMessage = shareContent;
                if (mShareMessage.contains("$mini_game_name")) {
                    try {
                        mShareMessage = mShareMessage.replace("$mini_game_name", minigameName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(shareBean.link)) {
                // A game type "chess" gives link + "game_type=chess&caseid=...&uid=..."; link must
                // carry its own separator.
                mShareUrl = shareBean.link + String.format("game_type=%s&caseid=%s&uid=%s", gameType, shareBean.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            this.icon = shareBean.share_icon;
        }

        this.shareType = shareType;
        this.isFromMinigame = true;
        this.isFromWebCustom = false;
        // Forced to "link" here, but shareSoftware overwrites it from jump_config whenever
        // shareBean is set.
        this.jumpType = "link";
        showShareDialog();
        ProjectConfig.shareType = this.shareType;
    }

    public void shareFromMiniGameOut(ShareBridgeData data) {
        // Mini game data always uses media type "share" and passes data.type on as the report's
        // resource label.
        shareFromJSMiniGame(data.title, data.url, data.message, "share", data.type, data.json);
    }

    public void shareFromJS(ShareBridgeData data) {
        // Global flag set before the panel shows; nothing in this class clears it.
        ProjectConfig.ShareFromJS = true;
        ShareMedia.getShareMedia().setType("share");
        this.mShareTitle = data.title;
        this.mShareMessage = data.message;
        this.mShareUrl = data.url;
        this.icon = data.shareIcon;
        this.jumpType = "link";
        this.shareSource = "from_js";
        if (!TextUtils.isEmpty(data.share_from)) {
            // A non-empty share_from from the page replaces the default "from_js" source sent to
            // getShareInfo.
            this.shareSource = data.share_from;
        }
        // share_type picks the media kind in shareSoftware; the image, music and video URLs feed
        // the matching branches.
        this.shareResource = data.share_type;
        this.pictureUrl = data.image;
        this.musicUrl = data.musicDataUrl;
        this.videoUrl = data.videoDataUrl;
        // Only this path sets isFromWebCustom, so only web shares trigger the JS and RN success
        // notifications.
        isFromWebCustom = true;
        showShareDialog();
    }

    public void shareFromCustom(ShareBridgeData data) {
        this.shareSource = "from_square";
        ShareMedia.getShareMedia().setType("share");
        this.mShareMessage = data.message;
        this.mShareTitle = data.title;
        this.mShareUrl = data.url;
        this.iconId = data.shareIconId;
        this.icon = data.shareIcon;
        this.musicUrl = data.musicDataUrl;
        this.isFromWebCustom = false;
        this.jumpType = "link";
        // With an icon, the panel waits for the image load callback, whose bitmap is not used
        // here; shareSoftware loads the same icon later as thumbnail.
        if (!TextUtils.isEmpty(this.icon)) {
            PicassoUtils.getImage(getApplicationContext(), this.icon, bitmap -> showShareDialog());
        } else {
            showShareDialog();
        }
    }

    /**
     * Shows one picture in ShareImageDialog instead of the platform panel; the loading dialog
     * stays up until the task completes.
     */
    public void shareOnlyImage(ShareBridgeData data) {
        this.jumpType = "link";
        this.shareSource = "from_dress";
        this.isFromWebCustom = false;
        asyncTask = new AsyncTask<ShareBridgeData, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(ShareBridgeData... shareBridgeData) {
                ShareBridgeData bridgeData = shareBridgeData[0];
                if (data != null) {
                    // The url doubles as the local file key: a file already saved there is decoded
                    // as is, since it was watermarked before saving.
                    byte[] bytes = FileToolKit.loadFile(bridgeData.url);
                    if (bytes != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        PLog.e(TAG, "bitmap size: " + bitmap.getByteCount());
                        return bitmap;
                    } else {
                        // On a cache miss the image is downloaded, watermarked with the project's
                        // mark and QR flag, saved under the same key for next time, and returned.
                        byte[] downloadedBytes = HttpToolkit.doGet(bridgeData.url);
                        if (downloadedBytes != null) {
                            Bitmap downloadedBitmap = BitmapFactory.decodeByteArray(downloadedBytes, 0, downloadedBytes.length);
                            Bitmap waterMarkBitMap = ImageUtils.decorateBitmapByWatermark(downloadedBitmap, ProjectConfig.WATER_MARK, ProjectConfig.QR_CODE_SHOW);
                            byte[] waterMarkBytes = ImageUtils.bitmapToByteArray(waterMarkBitMap);
                            FileToolKit.saveFile(bridgeData.url, waterMarkBytes);
                            return waterMarkBitMap;
                        }
                    }
                }
                // Reached when nothing was loaded or downloaded; onPostExecute then closes the
                // screen.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Success swaps the loading dialog for the image dialog; null goes to
                // dismissDialogAndFinish, whose finish also closes the loading dialog through
                // releaseOnFinish.
                if (bitmap != null) {
                    dismissLoading();
                    ShareImageDialog shareImageDialog = new ShareImageDialog(ShareUtilsActivity.this, bitmap);
                    shareImageDialog.show();
                } else {
                    dismissDialogAndFinish();
                }
            }
        };
        // Shown on the main thread before the task starts; onPostExecute also runs on the main
        // thread, so it finds mEnterLoadingDialog already set.
        showLoading();
        PLog.e(TAG, "bitmap: " + "shareOnlyImage");
        asyncTask.execute(data);
    }

    // 分享面板
    private View getDialogContentView() {
        // titles and icons are parallel lists read by ShareDialogAdapter: five fixed platforms,
        // with WhatsApp added as the sixth when FunctionConfig allows it.
        final ArrayList<Integer> titles = new ArrayList<>();
        final ArrayList<Integer> icons = new ArrayList<>();

        titles.add(com.R.string.share_we_chat);
        titles.add(com.R.string.share_moments);
        titles.add(com.R.string.share_qq);
        titles.add(com.R.string.share_facebook);
        titles.add(com.R.string.share_line);
        icons.add(com.R.mipmap.share_through_weixin);
        icons.add(com.R.mipmap.share_through_moments);
        icons.add(com.R.mipmap.share_through_qq);
        icons.add(com.R.mipmap.icon_facebook);
        icons.add(com.R.mipmap.icon_line);
        if (FunctionConfig.needWhatsApp()) {
            titles.add(com.R.string.share_whatsapp);
            icons.add(com.R.mipmap.icon_whatsapp);
        }
        final ListView listView = new ListView(this);
        listView.setSelector(android.R.color.transparent);
        // The empty footer adds a row at position titles.size(); the position check below ignores
        // clicks on it.
        listView.addFooterView(new View(this));
        listView.setFooterDividersEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        final ShareDialogAdapter adapter = new ShareDialogAdapter(this, titles, icons);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Valid positions run from 0 to titles.size() - 1; with five platforms the footer sits
            // at 5 and is ignored.
            boolean legalPosition = i >= 0 && i < titles.size();
            if (!legalPosition) {
                return;
            }
            int id = 0;
            try {
                // The item is a string resource id; if the lookup throws, id stays 0, which
                // matches no branch.
                id = (int) adapter.getItem(i);
            } catch (IndexOutOfBoundsException e) {
                PLog.e(TAG, e.getMessage());
            }
            // Each branch requires the app to be installed and storage permissions granted, then
            // records the platform in ShareMedia and runs shareSoftware off the main thread.
            if (id == com.R.string.share_we_chat) {
                if (filterAppExit("share_through_weixin")) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
                        // The WeChat branches set shareChannel on the main thread before posting;
                        // the others set it inside the worker runnable, but always before
                        // shareSoftware reads it.
                        ShareUtilsActivity.this.shareChannel = "weixin";
                        ThreadToolKit.postIntoWorkerPool(() -> shareSoftware(SHARE_MEDIA.WEIXIN));
                    });
                }
            } else if (id == com.R.string.share_moments) {
                // Moments goes through the WeChat app, so it uses the same installation key.
                if (filterAppExit("share_through_weixin")) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
                        ShareUtilsActivity.this.shareChannel = "weixin_circle";
                        ThreadToolKit.postIntoWorkerPool(() -> shareSoftware(SHARE_MEDIA.WEIXIN_CIRCLE));
                    });
                }
            } else if (id == com.R.string.share_qq) {
                if (filterAppExit("share_through_qq")) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
                        // QQ messages are cut to 60 characters: a 75-character message keeps its
                        // first 57 and gains "...", 57 + 3 = 60. The field itself changes, so a
                        // later share from this screen sees the shortened text.
                        if (!TextUtils.isEmpty(mShareMessage) && mShareMessage.length() > 60) {
                            mShareMessage = mShareMessage.substring(0, 57) + "...";
                        }
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            ShareUtilsActivity.this.shareChannel = "qq";
                            shareSoftware(SHARE_MEDIA.QQ);
                        });
                    });
                }
            } else if (id == com.R.string.share_facebook) {
                if (filterAppExit("share_through_facebook")) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK);
                        // Facebook, Line and WhatsApp close the panel before sharing; the WeChat
                        // and QQ branches leave it open.
                        dismissDialogOnly();
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            ShareUtilsActivity.this.shareChannel = "facebook";
                            shareSoftware(SHARE_MEDIA.FACEBOOK);
                        });
                    });
                }
            } else if (id == com.R.string.share_line) {
                if (filterAppExit("share_through_line")) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE);
                        dismissDialogOnly();
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            ShareUtilsActivity.this.shareChannel = "line";
                            shareSoftware(SHARE_MEDIA.LINE);
                        });
                    });
                }
            } else if (id == com.R.string.share_whatsapp) {
                if (filterAppExit("share_through_whatsapp")) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WHATSAPP);
                        dismissDialogOnly();
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            ShareUtilsActivity.this.shareChannel = "whatsapp";
                            shareSoftware(SHARE_MEDIA.WHATSAPP);
                        });
                    });
                }
            }
        });
        // Converts an 8 dp padding to pixels for the current screen density.
        int dp = ScreenUtils.dip2px(8.0F);
        listView.setPadding(dp, dp, dp, dp);
        return listView;
    }

    /**
     * Requests both storage permissions; RxPermissions emits true only when all are granted, and
     * then the runnable runs on the main thread, otherwise a toast reports the refusal.
     */
    private void requestPermission(Runnable runnable) {
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).onBackpressureBuffer(500L)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    } else {
                        ToastToolKit.showShort(R.string.permission_read_store_error);
                    }
                });
    }

    /**
     * Builds a fresh content view and title view on every call and adds them to the reused dialog;
     * back presses and outside touches cannot cancel it, and its dismiss runnable finishes the
     * activity.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        String title = getString(R.string.title_share);
        shareDialog.addContentView(getDialogContentView());
        View dialog_title = LayoutInflater.from(this).inflate(R.layout.layout_game_dialog_title, null);
        TextView view = (TextView) dialog_title.findViewById(R.id.dialog_title);
        view.setText(title);
        view.setTextColor(getResources().getColor(android.R.color.black));
        shareDialog.addTitleView(dialog_title);
        shareDialog.setDismissRunnable(this::dismissDialogAndFinish);
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    /**
     * Dismisses without finishing; the null check covers calls after releaseOnFinish cleared the
     * field.
     */
    private void dismissDialogOnly() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Used as the dialog's dismiss action and when the image task fails; finish then runs
     * releaseOnFinish.
     */
    private void dismissDialogAndFinish() {
        dismissDialogOnly();
        finish();
    }

    /**
     * Runs on a worker thread: asks the server for a URL or code for this channel and source, then
     * continues on the UI thread to load the icon thumbnail and build the media, chosen by
     * shareResource for web shares and by jumpType otherwise; each share reports to
     * mUmShareListener.
     */
    private void shareSoftware(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
        // Held in an AtomicReference so the callback lambdas can replace the link that the media
        // builders read later.
        AtomicReference<String> atomicShareUrl = new AtomicReference<>(mShareUrl);
        if (shareBean != null) {
            // The per-channel jump type replaces the one from the preparing method; any value
            // other than "pics" or "screen" ends in the web link branch.
            this.jumpType = shareBean.jump_config.get(shareChannel);
        }
        ApiManager.getShareInfo(shareChannel, shareSource, (code, error) -> runOnUiThreadSafely(() -> {
            // A full URL from the server wins; otherwise a code is appended to mShareUrl through
            // concatShareUrl and kept for the success report; on an error or empty reply the
            // prepared link stays.
            if (error == null && code != null) {
                if (!TextUtils.isEmpty(code.url)) {
                    atomicShareUrl.set(code.url);
                } else if (!TextUtils.isEmpty(code.code)) {
                    String concatshareUrl = ShareBridgeData.concatShareUrl(mShareUrl, code.code);
                    atomicShareUrl.set(concatshareUrl);
                    this.shareCode = code.code;
                    ProjectConfig.shareCode = code.code;
                }
            }
            //decode the bitmap share icon and start share
            shareThumb = BitmapFactory.decodeResource(getResources(), com.R.mipmap.app_icon);
            // The app icon decoded just above remains the thumbnail when this load yields no
            // bitmap.
            PicassoUtils.getImageWithCache(this, icon, bitmap -> runOnUiThreadSafely(() -> {
                if (bitmap != null) {
                    shareThumb = bitmap;
                }
                UMImage umImage = new UMImage(getApplicationContext(), shareThumb);
                if (isFromWebCustom) {
                    // Shares the image at pictureUrl with itself as thumbnail; if it fails to
                    // load, a web link is shared instead.
                    if (TextUtils.equals("picture", shareResource)) {
                        PicassoUtils.getImageWithCache(this, pictureUrl, pictureBitmap -> runOnUiThreadSafely(() -> {
                            if (pictureBitmap != null) {
                                UMImage pictureImage = new UMImage(getApplicationContext(), pictureBitmap);
                                pictureImage.setTitle(mShareTitle);
                                pictureImage.setDescription(mShareMessage);
                                pictureImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                                pictureImage.setThumb(new UMImage(getApplicationContext(), pictureBitmap));
                                new ShareAction(this).withMedia(pictureImage)
                                        .setPlatform(this.shareMedia).setCallback(mUmShareListener)
                                        .share();
                            } else {
                                PLog.e(TAG, "shareFromPicture error");
                                UMWeb web = new UMWeb(atomicShareUrl.get());
                                web.setTitle(mShareTitle);//标题
                                web.setThumb(umImage);  //缩略图
                                web.setDescription(mShareMessage);//描述
                                new ShareAction(ShareUtilsActivity.this).withMedia(web)
                                        .setPlatform(shareMedia)
                                        .setCallback(mUmShareListener)
                                        .share();
                            }
                        }));
                    } else if (TextUtils.equals("audio", shareResource)) {
                        // Facebook and Line are excluded; for them this branch starts no share, so
                        // no listener callback comes from it.
                        boolean notContains = SHARE_MEDIA.FACEBOOK != shareMedia
                                && SHARE_MEDIA.LINE != shareMedia;
                        if (notContains) {
                            UMusic uMusic = new UMusic(musicUrl);
                            uMusic.setTitle(mShareTitle);
                            uMusic.setThumb(umImage);
                            uMusic.setDescription(mShareMessage);
                            uMusic.setmTargetUrl(atomicShareUrl.get());
                            new ShareAction(ShareUtilsActivity.this).withMedia(uMusic)
                                    .setPlatform(shareMedia)
                                    .setCallback(mUmShareListener)
                                    .share();
                        }
                    } else if (TextUtils.equals("video", shareResource)) {
                        UMVideo video = new UMVideo(videoUrl);
                        video.setTitle(mShareTitle);//视频的标题
                        video.setThumb(umImage);//视频的缩略图
                        video.setDescription(mShareMessage);//视频的描述
                        new ShareAction(ShareUtilsActivity.this).withMedia(video)
                                .setPlatform(shareMedia)
                                .setCallback(mUmShareListener)
                                .share();
                    } else if (TextUtils.equals("screen", shareResource)) {
                        // Captures the WebView registered under "web_view"; without a capture the
                        // web link is shared instead.
                        WebView webView = (WebView) TransportHelper.getTransport
                                ("web_view");
                        if (webView != null) {
                            screenCap = CommonShareUtils.INSTANCE.captureWebView(webView);
                        }
                        if (screenCap != null) {
                            UMImage shareImage = new UMImage(getApplicationContext(), screenCap);
                            shareImage.setTitle(mShareTitle);
                            shareImage.setDescription(mShareMessage);
                            shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                            shareImage.setThumb(new UMImage(getApplicationContext(), screenCap));
                            new ShareAction(this).withMedia(shareImage)
                                    .setPlatform(this.shareMedia).setCallback(mUmShareListener)
                                    .share();
                        } else {
                            PLog.e(TAG, "shareFromWeb error, screenCap is null");
                            UMWeb web = new UMWeb(atomicShareUrl.get());
                            web.setTitle(mShareTitle);//标题
                            web.setThumb(umImage);  //缩略图
                            web.setDescription(mShareMessage);//描述
                            new ShareAction(ShareUtilsActivity.this).withMedia(web)
                                    .setPlatform(shareMedia)
                                    .setCallback(mUmShareListener)
                                    .share();
                        }
                    } else {
                        UMWeb web = new UMWeb(atomicShareUrl.get());
                        web.setTitle(mShareTitle);//标题
                        web.setThumb(umImage);  //缩略图
                        web.setDescription(mShareMessage);//描述
                        new ShareAction(ShareUtilsActivity.this).withMedia(web)
                                .setPlatform(shareMedia)
                                .setCallback(mUmShareListener)
                                .share();
                    }
                } else if (TextUtils.equals("pics", jumpType)) {
                    // jumpType only becomes "pics" or "screen" from a share bean's values, so
                    // shareBean is set whenever these two branches run; this one hands a copy of
                    // its picture list to PictureShareActivity instead of sharing here.
                    PictureShareActivity.Launch(this, new ArrayList<>(this.shareBean.jump_pics));
                } else if (TextUtils.equals(
                        "screen", jumpType)
                        && screenCap != null) {
                    // Needs a capture already held in screenCap; title and text come from the
                    // bean, not from the prepared fields, and without a capture the web link
                    // branch runs.
                    UMImage shareImage = new UMImage(getApplicationContext(), screenCap);
                    shareImage.setTitle(this.shareBean.getLocaleTitle());
                    shareImage.setDescription(this.shareBean.getLocaleContent());
                    shareImage.setThumb(new UMImage(getApplicationContext(), screenCap));
                    shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                    new ShareAction(ShareUtilsActivity.this).withMedia(shareImage)
                            .setPlatform(this.shareMedia)
                            .setCallback(mUmShareListener)
                            .share();
                } else {
                    // Default: a web link carrying the title, message and thumbnail.
                    UMWeb web = new UMWeb(atomicShareUrl.get());
                    web.setTitle(mShareTitle);//标题
                    web.setThumb(umImage);  //缩略图
                    web.setDescription(mShareMessage);//描述
                    new ShareAction(ShareUtilsActivity.this).withMedia(web)
                            .setPlatform(shareMedia)
                            .setCallback(mUmShareListener)
                            .share();
                }
            }));
        }));
    }

    //分享第三方软件成功后上报
    private void shareSuccessReported(String way, String resource) {
        // Mini game shares use the overload with an extra flag and a null argument; others pass
        // count and resource in another order. Both send the share code, null when the server
        // returned none.
        if (isFromMinigame) {
            ApiManager.DoShareApi(way, resource, 1, null, true, shareCode);
        } else {
            ApiManager.DoShareApi(way, 1, resource, shareCode);
        }
    }

    /**
     * Every outcome except onStart finishes the activity, which releases the dialogs and
     * subscriptions.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share-->onStart: " + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share-->success: " + share_media);
            String type = ShareMedia.getShareMedia().getType();
            // Invite shares report source "invite"; all others report "share_to_weixin_qq",
            // whatever the platform.
            String shareSource = TextUtils.equals(type, "invite") ? "invite" : "share_to_weixin_qq";
            // Web shares tell the page through the JS bridge which channel succeeded and notify RN
            // as well; a JSON failure only skips the JS message.
            if (isFromWebCustom) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel", shareChannel);
                    UnifiedBridge.Api().SendCommendIntoJS("ACTION_SHARE_SUCCESS", jsonObject, true, false,
                            0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnifiedBridgeHelper.sendShareToRn(shareChannel);
            }
            // The resource is "from_" plus mRnShareDataType when that is set, otherwise shareType.
            if (TextUtils.isEmpty(mRnShareDataType)) {
                shareSuccessReported(shareSource, shareType);
            } else {
                shareSuccessReported(shareSource, "from_" + mRnShareDataType);
            }
            mRnShareDataType = "";
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            PLog.i(TAG, "share-->onError: " + throwable.getMessage());
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share-->cancel");
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards results to UMShareAPI so platform SDKs that answer through an activity
            // result can reach mUmShareListener; any throwable there is only printed.
            UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the shared screen data held by ShareBridgeData when the activity goes away.
        ShareBridgeData.clearShareScreen();
        TransportHelper.getTransport("web_view");
        super.onDestroy();
    }

    @Override
    public void finish() {
        // releaseOnFinish runs before super.finish, so dialogs and the task are released whichever
        // path calls finish.
        releaseOnFinish();
        super.finish();
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void showLoading() {
        // Creates a new dialog on each call; dismissLoading only reaches the latest one.
        mEnterLoadingDialog = new EnterLoadingDialog(this);
        mEnterLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mEnterLoadingDialog != null) {
            mEnterLoadingDialog.dismiss();
        }
    }

    /**
     * Each step is guarded by a null or status check: the panel is dismissed and dropped, a
     * running image task is cancelled with interruption, the loading dialog closes, and RxToolKit
     * and EventBus subscriptions end.
     */
    private void releaseOnFinish() {
        if (rxPermissions != null) {
            rxPermissions = null;
        }
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
        try {
            // Only a RUNNING task is cancelled; a pending or finished one is left alone.
            if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                asyncTask.cancel(true);
            }
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }
        dismissLoading();
        RxToolKit.UnRegister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Conversation and voice finish events both close this screen through finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConversationEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.VoiceShareActivityFinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent.NotifyChoosePicEvent event) {
        // Events without a url are ignored.
        if (event == null || TextUtils.isEmpty(event.url)) {
            return;
        }
        // Shares the chosen picture file to the platform picked earlier with the bean's title and
        // text, so it needs shareBean and shareMedia set by an earlier share; a null file ends the
        // handler without sharing.
        PicassoUtils.getFileImage(this, event.url, file -> {
            if (file == null) {
                return;
            }
            PLog.e(TAG, "get file is: " + file.getAbsolutePath());
            UMImage shareImage = new UMImage(getApplicationContext(), file);
            shareImage.setTitle(shareBean.getLocaleTitle());
            shareImage.setDescription(shareBean.getLocaleContent());
            shareImage.setThumb(new UMImage(getApplicationContext(), file));
            shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
            new ShareAction(this).withMedia(shareImage)
                    .setPlatform(this.shareMedia)
                    .setCallback(mUmShareListener)
                    .share();
        });
    }
}
