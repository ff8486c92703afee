/*
 * Carries out a share request from the JS side. shareFromRN copies the bridge data into fields,
 * picks the icon and an optional screenshot, and then shareByChannel routes by channel name. App
 * channels check that the target app is installed, request storage permission, and run
 * shareSoftware on a worker pool. shareSoftware fetches server share info, adjusts the url, and on
 * the main thread builds a Umeng image, music or web payload. The family and game_friend channels
 * send an in-app invite or open a friends dialog instead. Every step reads the instance fields
 * stored by the last shareFromRN call.
 */
package cybemex.project.common.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.sytarex.support.ShareTools;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.ProjectConfig;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.service.WereWolfModuleServicesHelper;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ShareMedia;
import cybemex.share.CommonShareUtils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class RNShareHelper {

    private static final String TAG = "RNShareHelper";

    private String shareChannel;
    private String shareSource;
    /**
     * From the bridge. Empty allows the screenshot path, audio selects music, and picture selects
     * an image share.
     */
    private String shareType;
    /**
     * Reset to null on each shareFromRN and set only on the screen path.
     */
    private Bitmap screenCap;

    private String mImageUrl;
    private Bitmap mShareIcon;
    private String mShareMessage;
    private String mShareTitle;
    /**
     * Starts as the bridge url. shareSoftware may replace it with a server url or append a code to
     * it.
     */
    private String mShareUrl;
    private String child_type;

    /**
     * Code from share info when the server sends no full url. It goes out with the success report.
     */
    private String shareCode;

    private String musicUrl = "";

    /**
     * Starts as the bean's jump_type. shareSoftware then replaces it with the bean's jump_config
     * entry for the channel.
     */
    private String jumpType;

    /**
     * Keeps the last non-null square bean, so a call where the manager returns null reuses the
     * previous one.
     */
    private PublicShareCase.ShareBean shareBean;
    private RxPermissions rxPermissions;
    private Activity activity;

    public RNShareHelper(Activity context) {
        this.activity = context;
        this.rxPermissions = new RxPermissions(context);
    }

    /**
     * Expects a share_through_* key, not the channel name sent by the bridge.
     */
    private boolean filterApp(String channel) {
        return ShareTools.existsApp(activity.getApplicationContext(), channel);
    }

    public void shareFromRN(ShareBridgeData data, View view) {
        // The success listener reads this type back, and only invite changes the channel type it
        // reports.
        ShareMedia.getShareMedia().setType("share");
        shareChannel = data.share_channel;
        shareSource = data.share_source;
        shareType = data.share_type;
        mShareMessage = data.message;
        mShareTitle = data.title;
        mShareUrl = data.url;
        // For picture shares, the bridge url is both the link and the picture source.
        mImageUrl = data.url;
        musicUrl = data.musicDataUrl;
        child_type = data.child_type;
        screenCap = null;
        PublicShareCase.ShareBean squareBean = PublicShareManager.INSTANCE.getSquareShareContent();
        if (squareBean != null) {
            this.shareBean = squareBean;
        }
        if (this.shareBean != null) {
            // This rewrites the shared bean itself, so any later reader of the bean also sees
            // link.
            if (TextUtils.equals("pics", this.shareBean.jump_type)) {
                this.shareBean.jump_type = "link";
            }
            // A screenshot is built only when the channel maps to screen, measure data was
            // supplied and jump_screen exists. Otherwise screenCap stays null.
            if (this.shareBean.isShareScreen(shareChannel)) {
                if (data.measureData != null) {
                    if (this.shareBean.jump_screen != null) {
                        // Set before the bitmap is built, so screenBitmapShare receives the
                        // current share url.
                        this.shareBean.jump_screen.link = mShareUrl;
                        screenCap = CommonShareUtils.INSTANCE.screenBitmapShare(view, this.shareBean.jump_screen, true, data.measureData.height, data.measureData.pageY);
                    }
                }
            }
            jumpType = this.shareBean.jump_type;
        }
        // Icon priority is a shareIconId above 0, then the mini-game icon, then the app default.
        // For example, source from_miniGame with shareIconId 0 uses ico_share_web_custom.
        int resId = ProjectConfig.APP_SHARE_ICON;
        if (isFromMinigame()) {
            resId = R.mipmap.ico_share_web_custom;
        }

        if (data.shareIconId > 0) {
            resId = data.shareIconId;
        }
        mShareIcon = BitmapFactory.decodeResource(activity.getResources(), resId);

        // A remote icon url delays the share until Picasso answers. A null bitmap keeps the
        // resource icon and still shares.
        String shareIcon = data.shareIcon;
        if (!(TextUtils.isEmpty(shareIcon))) {
            PicassoUtils.getImage(activity.getApplicationContext(), shareIcon, bitmap -> {
                UIActuator.postSafely(() -> {
                    if (bitmap != null) {
                        mShareIcon = bitmap;
                    }
                    shareByChannel(shareChannel);
                });
            });
        } else {
            shareByChannel(shareChannel);
        }
    }

    /**
     * Channel names map to share_through_* app keys, and weixin and weixin_circle both check the
     * weixin key. An unknown channel does nothing.
     */
    private void shareByChannel(String shareChannel) {
        if (TextUtils.equals("weixin", shareChannel)) {
            if (filterApp("share_through_weixin")) {
                // The permission result arrives on the main thread. The share moves to a worker
                // pool, and its UI work returns through UIActuator.postSafely.
                requestStoragePermission(() -> {
                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.WEIXIN);
                    });
                });
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (TextUtils.equals("weixin_circle", shareChannel)) {
            if (filterApp("share_through_weixin")) {
                requestStoragePermission(() -> {
                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.WEIXIN_CIRCLE);
                    });
                });
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (TextUtils.equals("qq", shareChannel)) {
            if (filterApp("share_through_qq")) {
                requestStoragePermission(() -> {
                    // Caps QQ text at 60 characters. A 100-character message becomes its first 57
                    // characters plus three dots.
                    if (!TextUtils.isEmpty(mShareMessage) && mShareMessage.length() > 60) {
                        mShareMessage = mShareMessage.substring(0, 57) + "...";
                    }
                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.QQ);
                    });

                });
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (TextUtils.equals("facebook", shareChannel)) {
            if (filterApp("share_through_facebook")) {
                requestStoragePermission(() -> {
                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK);
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.FACEBOOK);
                    });

                });
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (TextUtils.equals("line", shareChannel)) {
            if (filterApp("share_through_line")) {
                requestStoragePermission(() -> {
                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE);
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.LINE);
                    });

                });
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (TextUtils.equals("whatsapp", shareChannel)) {
            if (filterApp("share_through_whatsapp")) {
                requestStoragePermission(() -> {
                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WHATSAPP);
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.WHATSAPP);
                    });

                });
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (TextUtils.equals("family", shareChannel)) {
            // Needs no installed-app or permission check. It uses the current room id, the room
            // password and the family ids.
            if (FamilyMemo.iMemo.isHasJoinFamily()) {
                GlobalConversationHelper.SendInviteToFamily("", "", GlobalUserState.getGlobalState().getCurRoomId(),
                        GlobalUserState.getGlobalState().getPassword(), FamilyMemo.iMemo.getFamilyId(),
                        FamilyMemo.iMemo.getFamilyLcId());
            } else {
                ToastToolKit.showShort(R.string.string_no_family);
            }
        } else if (TextUtils.equals("game_friend", shareChannel)) {
            WereWolfModuleServicesHelper.launchWereWolfSytarexFriendDialog(activity, "ACTION_REQUEST_FRIENDS_LIST");
        }
    }

    private void shareSoftware(SHARE_MEDIA shareMedia) {
        if (shareBean != null) {
            // A channel missing from the map sets jumpType to null, which rules out the screenshot
            // branch below.
            jumpType = shareBean.jump_config.get(shareChannel);
        }
        ApiManager.getShareInfo(shareChannel, shareSource, child_type, (resultBean, e) -> {
            UIActuator.postSafely(() -> {
                // Cleared so that a code from an earlier share is not reported with this one.
                shareCode = null;
                if (e == null && resultBean != null) {
                    // A full server url wins. Otherwise a code is appended to the bridge url
                    // through concatShareUrl and also stored in ProjectConfig. On error or a null
                    // result, the bridge url stays.
                    if (!TextUtils.isEmpty(resultBean.url)) {
                        mShareUrl = resultBean.url;
                    } else if (!TextUtils.isEmpty(resultBean.code)) {
                        mShareUrl = ShareBridgeData.concatShareUrl(mShareUrl, resultBean.code);
                        shareCode = resultBean.code;
                        ProjectConfig.shareCode = resultBean.code;
                    }
                }

                // All three conditions come from different steps. screenCap is set only while
                // shareBean is non-null, so the bean's texts exist here.
                if (TextUtils.isEmpty(shareType) && TextUtils.equals("screen", jumpType) && screenCap != null) {
                    UMImage image = new UMImage(activity.getApplicationContext(), screenCap);
                    image.setTitle(shareBean.getLocaleTitle());
                    image.setDescription(shareBean.getLocaleContent());
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    new ShareAction(activity).withMedia(image).setPlatform(shareMedia).setCallback(mUmShareListener).share();
                } else {
                    UMImage image = new UMImage(activity.getApplicationContext(), mShareIcon);
                    boolean isShareMusic = TextUtils.equals("audio", shareType);
                    // Facebook and Line never get music. An audio share there falls to the plain
                    // web branch, since audio is not picture.
                    isShareMusic = (isShareMusic && SHARE_MEDIA.FACEBOOK != shareMedia && SHARE_MEDIA.LINE != shareMedia);
                    if (isShareMusic) {
                        UMusic music = new UMusic(musicUrl);
                        music.setTitle(mShareTitle);//音乐title
                        music.setThumb(image);
                        music.setDescription(mShareMessage);//音乐描述
                        music.setmTargetUrl(mShareUrl);
                        new ShareAction(activity).withMedia(music).setPlatform(shareMedia).setCallback(mUmShareListener).share();
                    } else if (TextUtils.equals(shareType, "picture") && !TextUtils.isEmpty(mImageUrl)) {
                        if (shareMedia == SHARE_MEDIA.FACEBOOK && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            // Facebook on Android 10 and above gets a web link instead of the picture
                            PLog.e(TAG, "shareFromPicture in Android 10 to fb");
                            UMWeb umWeb = new UMWeb(mShareUrl);
                            umWeb.setTitle(mShareTitle);
                            umWeb.setThumb(image);
                            umWeb.setDescription(mShareMessage);
                            new ShareAction(activity).withMedia(umWeb).setPlatform(shareMedia).setCallback(mUmShareListener).share();
                        } else {
                            // Uses Picasso's cache. A failed load falls back to the same web link
                            // payload used elsewhere.
                            PicassoUtils.getImageWithCache(this.activity, mImageUrl, (bitmap) -> {
                                UIActuator.postSafely(() -> {
                                    if (bitmap != null) {
                                        UMImage umImage = new UMImage(activity.getApplicationContext(), bitmap);
                                        umImage.setTitle(mShareTitle);
                                        umImage.setDescription(mShareMessage);
                                        umImage.compressStyle = UMImage.CompressStyle.SCALE;
                                        new ShareAction(activity).withMedia(umImage).setPlatform(shareMedia).setCallback(mUmShareListener).share();
                                    } else {
                                        PLog.e(TAG, "shareFromPicture error");
                                        UMWeb umWeb = new UMWeb(mShareUrl);
                                        umWeb.setTitle(mShareTitle);
                                        umWeb.setThumb(image);
                                        umWeb.setDescription(mShareMessage);
                                        new ShareAction(activity).withMedia(umWeb).setPlatform(shareMedia).setCallback(mUmShareListener).share();
                                    }
                                });
                            });
                        }
                    } else {
                        UMWeb umWeb = new UMWeb(mShareUrl);
                        umWeb.setTitle(mShareTitle);
                        umWeb.setThumb(image);
                        umWeb.setDescription(mShareMessage);
                        new ShareAction(activity).withMedia(umWeb).setPlatform(shareMedia).setCallback(mUmShareListener).share();
                    }
                }
            });
        });
    }

    /**
     * One Umeng callback serves every payload. Only success does more than log.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share-->onStart" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share-->success" + share_media);
            String shareMedia = ShareMedia.getShareMedia().getType();
            // Every channel reports share_to_weixin_qq unless ShareMedia's type is invite.
            String channelType = "share_to_weixin_qq";
            if (TextUtils.equals(shareMedia, "invite")) {
                channelType = "invite";
            }
            try {
                // A JSON or bridge failure is only logged, and the RN notify and server report
                // below still run.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", shareChannel);
                UnifiedBridge.Api().SendCommendIntoJS("ACTION_SHARE_SUCCESS", jsonObject, true, false, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UnifiedBridgeHelper.sendShareToRn(shareChannel);
            // shareCode is null unless this share got a code instead of a full url.
            shareSuccessReported(channelType, shareType);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            PLog.i(TAG, "share-->onError:" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share-->cancel");
        }
    };

    /**
     * Mini-game shares use the longer DoShareApi overload. Both calls pass 1 and the current
     * shareCode.
     */
    private void shareSuccessReported(String channelType, String shareType) {
        if (isFromMinigame()) {
            ApiManager.DoShareApi(channelType, shareType, 1, null, true, shareCode);
        } else {
            ApiManager.DoShareApi(channelType, 1, shareType, shareCode);
        }
    }

    /**
     * RxPermissions emits one result for the whole request, on the main thread. true runs our, and
     * false runs deny.
     */
    private void requestPermission(Runnable our, Runnable deny, String... permissions) {
        rxPermissions.request(permissions)
                .onBackpressureBuffer(500)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> {
                    if (f) {
                        our.run();
                    } else {
                        deny.run();
                    }
                });
    }

    /**
     * Every app channel needs WRITE_EXTERNAL_STORAGE before sharing. A denial shows a toast and
     * nothing is shared.
     */
    private void requestStoragePermission(Runnable runnable) {
        requestPermission(runnable, () -> {
            ToastToolKit.showShort(R.string.permission_read_store_error);
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A mini-game source changes both the default icon and the way success is reported.
     */
    private boolean isFromMinigame() {
        return TextUtils.equals("from_miniGame", shareSource);
    }
}
