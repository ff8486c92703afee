/*
 * Shares room and game content to social platforms through the UMeng share SDK from a single
 * ShareToolKit instance. build(builder) stores a static ShareBuilder, and the per-platform methods
 * read title, message and URL from it. Each of those methods asks for storage permission, records
 * the share bean, sets the shared ShareMedia state and checks that the target app is installed. It
 * then runs shareSoftware on a worker pool and clears the builder, so build must be called again
 * before every platform share. shareSoftware and the image share methods fetch share info from the
 * server, keep the returned code in shareCode and report a successful share back with that code.
 */
package cybemex.project.voice.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.sytarex.support.ShareTools;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.garteria.transport.TransportHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.common.event.ShareWeChatEvent;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ShareMedia;
import cybemex.project.voice.dialog.VoiceInviteFriendDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.model.VoiceDeedShareBean;
import cybemex.project.voice.model.VoiceSAFBean;

import rx.android.schedulers.AndroidSchedulers;

public class ShareToolKit {

    private static final String TAG = "ShareToolKit";

    /**
     * Created eagerly; getInstance makes a new one only after destroy() has set this to null.
     */
    private static ShareToolKit shareTool = new ShareToolKit();
    /**
     * Static and shared by every call: build sets it and clearData nulls it, so a platform share
     * without a fresh build reads from null.
     */
    private static ShareBuilder mBuilder;
    /**
     * Holds the last non-empty code from the server; it stays until a later fetch overwrites it or
     * destroy() drops the instance.
     */
    private String shareCode;

    private PublicShareCase.ShareBean shareBean;

    /**
     * Used only for the link and screen shares in shareSoftware; the image methods pass their own
     * listeners.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share: onStart" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share to " + share_media + " success");
            String type;
            // A share run after shareToMoments, whose type is "invite", reports "invite".
            // shareToWeChat does not set the type, so the value left by the previous share decides
            // what it reports.
            if (TextUtils.equals(ShareMedia.getShareMedia().getType(), "invite")) {
                type = "invite";
            } else {
                type = "share_to_weixin_qq";
            }
            shareSuccessReported(type);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            PLog.i(TAG, "error when share to " + share_media.toString() + " info: " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            PLog.i(TAG, "cancel when share to " + share_media.toString());
        }
    };

    private ShareToolKit() {
    }

    private static ShareToolKit getInstance() {
        if (null == shareTool) {
            shareTool = new ShareToolKit();
        }
        return shareTool;
    }

    /**
     * Stores the builder statically and returns the same singleton, so the last build call wins
     * for every later share.
     */
    public static ShareToolKit build(ShareBuilder builder) {
        mBuilder = builder;
        return getInstance();
    }

    public static ShareToolKit create() {
        return getInstance();
    }

    public void shareToWeChat(Activity activity, PublicShareCase.ShareBean shareBean, VoiceSAFBean gameResultBean) {
        // The body runs later, on the main thread, and only if the permission is granted.
        requestPermission(activity, () -> {
            this.shareBean = shareBean;
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
            final String shareTitle = mBuilder.getShareTitle();
            final String shareMsg = mBuilder.getShareMsg();
            final String shareUrl = mBuilder.getShareUrl();
            PLog.e(TAG, "shareToWeChat");
            // If the app check fails, a toast shows and nothing is posted, but clearData below
            // still runs.
            if (filterAppExit("share_through_weixin")) {
                ThreadToolKit.postIntoWorkerPool(() -> shareSoftware(SHARE_MEDIA.WEIXIN, activity,
                        shareTitle, shareMsg, shareUrl, gameResultBean));
            }
            // The worker lambda has already captured title, message and URL as locals, so nulling
            // the builder here does not affect the pending share.
            clearData();
        });

    }

    public void shareToMoments(Activity activity, PublicShareCase.ShareBean shareBean, VoiceSAFBean gameResultBean) {
        requestPermission(activity, () -> {
            this.shareBean = shareBean;
            ShareMedia.getShareMedia().setType("invite");
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
            final String shareTitle = mBuilder.getShareTitle();
            final String shareMsg = mBuilder.getShareMsg();
            final String shareUrl = mBuilder.getShareUrl();
            if (filterAppExit("share_through_weixin")) {
                ThreadToolKit.postIntoWorkerPool(() ->
                        shareSoftware(SHARE_MEDIA.WEIXIN_CIRCLE, activity, shareTitle, shareMsg, shareUrl, gameResultBean));
            }
            clearData();
        });
    }


    public void shareToQQ(Activity activity, PublicShareCase.ShareBean shareBean, VoiceSAFBean gameResultBean) {
        requestPermission(activity, () -> {
            this.shareBean = shareBean;
            ShareMedia.getShareMedia().setType("invite");
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
            final String shareTitle = mBuilder.getShareTitle();
            String shareMsg = mBuilder.getShareMsg();
            final String shareUrl = mBuilder.getShareUrl();
            if (filterAppExit("share_through_qq")) {
                // A message of 80 characters becomes its first 57 characters plus "...", 60 in
                // all. A message of 60 characters or fewer, empty or null, passes unchanged.
                final String tempMsg = (TextUtils.isEmpty(shareMsg) || shareMsg.length() <= 60) ? shareMsg
                        : shareMsg.substring(0, 57) + "...";
                ThreadToolKit.postIntoWorkerPool(() -> shareSoftware(SHARE_MEDIA.QQ, activity, shareTitle,
                        tempMsg, shareUrl, gameResultBean));
            }
            clearData();
        });
    }

    public void shareToLine(Activity activity, PublicShareCase.ShareBean shareBean, VoiceSAFBean gameResultBean) {
        requestPermission(activity, () -> {
            this.shareBean = shareBean;
            ShareMedia.getShareMedia().setType("invite");
            // If the app check fails, the media type stays QQ, because it is switched to LINE only
            // inside the check.
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
            final String shareTitle = mBuilder.getShareTitle();
            final String shareMsg = mBuilder.getShareMsg();
            final String shareUrl = mBuilder.getShareUrl();
            if (filterAppExit("share_through_line")) {
                ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE);
                ThreadToolKit.postIntoWorkerPool(() -> shareSoftware(SHARE_MEDIA.LINE, activity, shareTitle,
                        shareMsg, shareUrl, gameResultBean));
            }
            clearData();
        });
    }


    public void shareToFaceBook(Activity activity, PublicShareCase.ShareBean shareBean, VoiceSAFBean gameResultBean) {
        requestPermission(activity, () -> {
            this.shareBean = shareBean;
            ShareMedia.getShareMedia().setType("invite");
            final String shareTitle = mBuilder.getShareTitle();
            final String shareMsg = mBuilder.getShareMsg();
            final String shareUrl = mBuilder.getShareUrl();
            if (filterAppExit("share_through_facebook")) {
                // The media type is set only after the app check passes, so on failure it keeps
                // whatever the previous share left.
                ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK);
                ThreadToolKit.postIntoWorkerPool(() -> shareSoftware(SHARE_MEDIA.FACEBOOK, activity, shareTitle,
                        shareMsg, shareUrl, gameResultBean));
            }
            clearData();
        });
    }

    public void shareToGameFriend(Activity activity) {
        new VoiceInviteFriendDialog(activity).show();
    }

    /**
     * Only clears the builder; nothing is shared.
     */
    public void shareToFamily() {
        clearData();
    }

    public void shareToOther() {
        clearData();
    }

    private boolean isFromSetting() {
        return false;
    }

    /**
     * Passes the given name to ShareTools.existsApp with the application context; on false it
     * shows the share_error toast and logs.
     */
    private boolean filterAppExit(String packageName) {
        boolean existsApp = ShareTools.existsApp(MainApplication.getInstance(), packageName);
        if (!existsApp) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            PLog.e(TAG, "your phone hasn't install " + packageName);
            return false;
        }
        return true;
    }


    private void requestPermission(Activity activity, Runnable runnable) {
        // The RxPermissions instance is built from the activity passed in, for this request only,
        // so each share asks through its own screen and no closed screen is kept.
        RxPermissions rxPermissions = new RxPermissions(activity);
        final String writeStore = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Requests are buffered up to 500, and both subscription and result handling run on the
        // main thread.
        rxPermissions.request(writeStore).onBackpressureBuffer(500).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> {
            // On denial the runnable never runs, so clearData is skipped too and the builder stays
            // set.
            if (aBoolean) {
                if (runnable != null) {
                    runnable.run();
                }
            } else {
                ToastToolKit.showShort(R.string.permission_read_store_error);
            }
        });
    }

    private void shareSoftware(SHARE_MEDIA share_media, Activity activity, String shareTitle,
                               String shareMsg, String shareUrl, VoiceSAFBean gameResultBean) {
        // The same channel string is sent to the server and used below as the jump_config key.
        String shareType = ShareBridgeData.reflectShareChannel(share_media);
        String shareArea = "from_spy_game_result";
        // The result is handled through UIActuator.postSafely, so the URL choice and ShareAction
        // run there rather than on the worker thread.
        ApiManager.getShareInfo(shareType, shareArea, (codeBean, error) -> {
            UIActuator.postSafely(() -> {
                String url = shareUrl;
                // If the server returns a non-empty url, it replaces the builder URL. Otherwise a
                // non-empty code is saved as shareCode and joined to the builder URL by
                // concatShareUrl. On an error or empty reply the builder URL is used as given.
                if (error == null && codeBean != null) {
                    if (!TextUtils.isEmpty(codeBean.url)) {
                        url = codeBean.url;
                    } else if (!TextUtils.isEmpty(codeBean.code)) {
                        shareCode = codeBean.code;
                        url = ShareBridgeData.concatShareUrl(url, codeBean.code);
                    }
                }
                // shareBean is read when the callback runs, so a later share that replaced it
                // meanwhile decides. "link" sends a web card, "screen" sends a stored bitmap, and
                // any other value, including a missing key, falls back to the game result image.
                String type = shareBean.jump_config.get(ShareBridgeData.reflectShareChannel(share_media));
                if (TextUtils.equals("link", type)) {
                    // The thumbnail is decoded from the app share icon resource on each link
                    // share.
                    Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), ProjectConfig.APP_SHARE_ICON);
                    UMImage thumb = new UMImage(activity.getApplicationContext(), icon);
                    UMWeb web = new UMWeb(url);
                    web.setTitle(shareTitle);
                    web.setDescription(shareMsg);
                    web.setThumb(thumb);
                    new ShareAction(activity).withMedia(web).setPlatform(share_media).setCallback(mUmShareListener).share();
                } else if (TextUtils.equals("screen", type)) {
                    // other sources leave bitmap null and fall back to the game result image below
                    Bitmap bitmap = null;
                    if (TextUtils.equals("from_room_spy", shareBean.fromSource)) {
                        // The stored object under this key is cast to Bitmap; an unmatched
                        // fromSource leaves bitmap null.
                        bitmap = (Bitmap) TransportHelper.getTransport("spy_content_view");
                    } else if (TextUtils.equals("from_room_voice", shareBean.fromSource)) {
                        bitmap = (Bitmap) TransportHelper.getTransport("voice_content_view");
                    }
                    if (bitmap != null) {
                        UMImage spyImage = new UMImage(activity.getApplicationContext(), bitmap);
                        spyImage.setTitle(shareBean.getLocaleTitle());
                        spyImage.setDescription(shareBean.getLocaleContent());
                        spyImage.compressStyle = UMImage.CompressStyle.SCALE;
                        new ShareAction(activity).withMedia(spyImage).setPlatform(share_media).setCallback(mUmShareListener).share();
                    } else {
                        // This fallback makes a second getShareInfo request through
                        // shareSpyGameOverImage.
                        shareSpyGameOverImage(activity, gameResultBean, share_media);
                    }
                } else {
                    shareSpyGameOverImage(activity, gameResultBean, share_media);
                }
                PLog.e(TAG, "shareToWeChat1");
            });
        });
    }

    /**
     * Sends the current shareCode, which may be null if no code was fetched, or left from an
     * earlier share.
     */
    final void shareSuccessReported(String type) {
        ApiManager.DoShareApi(type, 1, shareCode);
    }

    /**
     * Fetches share info for the room, loads the head image, draws the deed bitmap with it and
     * shares it. Every outcome recycles the drawn bitmap and posts a finish event, but only
     * success reports to the server.
     */
    public void shareVoiceDeedImage(Activity activity, VoiceDeedShareBean voiceDeedShareBean, SHARE_MEDIA share_media) {
        ShareMedia.getShareMedia().setType("share");
        String shareChannel = ShareBridgeData.reflectShareChannel(share_media);
        ApiManager.getShareInfo(shareChannel, "from_deed", voiceDeedShareBean.roomId, null, (share, error) -> {
            // The code is stored only when non-empty; otherwise the previous shareCode is kept.
            if (error == null && share != null && !TextUtils.isEmpty(share.code)) {
                shareCode = share.code;
            }
            PicassoUtils.getImage(MainApplication.getInstance(), voiceDeedShareBean.headImageUrl, (bitmap) -> {
                UIActuator.postSafely(() -> {
                    voiceDeedShareBean.bitmap = bitmap;
                    // The werewolf provider draws the deed view into a new bitmap that this share
                    // owns.
                    Bitmap roomDeedShareView = SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).getRoomDeedShareView(activity, voiceDeedShareBean);
                    UMImage image = new UMImage(activity, roomDeedShareView);
                    new ShareAction(activity).setPlatform(share_media).withMedia(image).setCallback(new UMShareListener() {

                        @Override
                        public void onResult(SHARE_MEDIA media) {
                            Log.i(TAG, "onResult: ");
                            // Recycled after the share completes because nothing else holds this
                            // drawn bitmap.
                            releaseShareBitmap(roomDeedShareView);
                            shareSuccessReported("share_to_weixin_qq");
                            EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
                        }

                        @Override
                        public void onError(SHARE_MEDIA media, Throwable error) {
                            Log.i(TAG, "onError: ", error);
                            releaseShareBitmap(roomDeedShareView);
                            EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media) {
                            Log.i(TAG, "onCancel: ");
                            releaseShareBitmap(roomDeedShareView);
                            EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
                        }

                        @Override
                        public void onStart(SHARE_MEDIA media) {
                        }
                    }).share();
                });
            });
        });
    }

    /**
     * Same flow as the deed share, but the bitmap comes from the game result bean and no finish
     * event is posted.
     */
    public void shareSpyGameOverImage(Activity activity, VoiceSAFBean bean, SHARE_MEDIA share_media) {
        String shareChannel = ShareBridgeData.reflectShareChannel(share_media);
        ApiManager.getShareInfo(shareChannel, "from_spy_game_result", (share, error) -> {
            UIActuator.postSafely(() -> {
                if (error == null && share != null && !TextUtils.isEmpty(share.code)) {
                    shareCode = share.code;
                }
                ShareMedia.getShareMedia().setType("share");
                Bitmap spyResultShareView = SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).getSpyShareView(activity, bean);
                UMImage image = new UMImage(activity, spyResultShareView);
                // The listener recycles the drawn result bitmap in every outcome and reports only
                // on success.
                new ShareAction(activity).setPlatform(share_media).withMedia(image).setCallback(new UMShareListener() {

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        Log.i(TAG, "onResult: ");
                        releaseShareBitmap(spyResultShareView);
                        shareSuccessReported("share_to_weixin_qq");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable error) {
                        Log.i(TAG, "onError: ", error);
                        releaseShareBitmap(spyResultShareView);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        Log.i(TAG, "onCancel: ");
                        releaseShareBitmap(spyResultShareView);
                    }

                    @Override
                    public void onStart(SHARE_MEDIA media) {

                    }
                }).share();
            });
        });
    }

    /**
     * Shares a caller's bitmap and recycles it in every outcome, so the caller must not use it
     * after this call. Success also posts ShareWeChatEvent besides the finish event.
     */
    public void shareOnlyImage(Activity activity, Bitmap bitmap, SHARE_MEDIA share_media) {
        String shareChannel = ShareBridgeData.reflectShareChannel(share_media);
        ApiManager.getShareInfo(shareChannel, "from_spy_game_result", (share, error) -> {
            UIActuator.postSafely(() -> {
                if (error == null && share != null && !TextUtils.isEmpty(share.code)) {
                    shareCode = share.code;
                }
                ShareMedia.getShareMedia().setType("share");
                UMImage image = new UMImage(activity, bitmap);
                new ShareAction(activity).setPlatform(share_media).withMedia(image).setCallback(new UMShareListener() {

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        Log.i(TAG, "onResult: ");
                        releaseShareBitmap(bitmap);
                        shareSuccessReported("share_to_weixin_qq");
                        EventBus.getDefault().post(new ShareWeChatEvent());
                        EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable error) {
                        Log.i(TAG, "onError: ", error);
                        releaseShareBitmap(bitmap);
                        EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        Log.i(TAG, "onCancel: ");
                        releaseShareBitmap(bitmap);
                        EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
                    }

                    @Override
                    public void onStart(SHARE_MEDIA media) {

                    }
                }).share();
            });
        });
    }

    /**
     * recycle frees the pixel memory, and any later draw of this bitmap fails, so it runs only
     * once the share is done.
     */
    static void releaseShareBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Drops the instance so the next create() or build() starts fresh, without the cached
     * shareCode. The static builder is not touched.
     */
    public static void destroy() {
        shareTool = null;
    }

    /**
     * Only nulls the static builder; shareBean and shareCode keep their values.
     */
    private void clearData() {
        mBuilder = null;
    }
}
