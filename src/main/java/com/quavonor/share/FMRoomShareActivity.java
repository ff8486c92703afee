/*
 * Shows a grid of share targets for an FM room invite or a red packet, and sends the chosen share
 * through ShareAction. onCreate reads a ShareBridgeData extra, and shareByType routes it to
 * shareFromFMOut or shareRedPacket. Those methods fill the message, title, URL, icon and jump type
 * fields from the bridge data and the server share template, then open the dialog. A tap in the
 * dialog sets the channel, checks the target app and, for some items, storage permission, then
 * calls shareSoftware, which asks the server for a final URL or code and shares a web link, a
 * screenshot or picked pictures. Every share result and both finish events end the activity, and a
 * success is reported to the server first.
 */
package com.quavonor.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sytarex.support.ShareTools;

import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.URLManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import cybemex.couple.R;
import cybemex.project.FunctionConfig;
import cybemex.project.GlobalConversationHelper;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.share.PictureShareActivity;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.ShareEvent;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ShareMedia;
import cybemex.project.common.utils.Utils;
import cybemex.project.fmroom.dialog.FMShareDialog;
import cybemex.project.fmroom.model.FMShareBean;
import cybemex.project.fmroom.ui.FMShareViewPagerGroup;
import cybemex.project.voice.dialog.VoiceInviteFriendDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class FMRoomShareActivity extends SafeActivity {

    private static final String TAG = "FMRoomShareActivity";
    private RxPermissions rxPermissions;
    private FMShareDialog shareDialog;
    /**
     * Message, title and URL start empty and are set by shareFromFMOut or shareRedPacket;
     * shareSoftware reads them for the web share, and the QQ item may shorten mShareMessage first.
     */
    private String mShareMessage = "";
    private String mShareTitle = "";
    private String mShareUrl = "";
    /**
     * Share icon from the server template; when there is no room master avatar, shareSoftware
     * loads it as the thumbnail instead of the bundled app icon.
     */
    private String icon = "";
    /**
     * Channel key of the tapped item, set before shareSoftware runs; it is sent to getShareInfo
     * and used to look up the jump type in shareBean.jump_config.
     */
    private String shareChannel;
    /**
     * Stays null unless getShareInfo returns a code without a URL; the success report passes it to
     * DoShareApi.
     */
    private String shareCode;
    private String shareSource;
    private String roomID;
    /**
     * Room screenshot taken from TransportHelper on the FM path, used only for the "screen" jump
     * type.
     */
    private Bitmap screenCap;
    /**
     * Decides how shareSoftware shares: "pics" opens the picture picker, "screen" shares screenCap
     * when present, and any other value, null included, shares a web link.
     */
    private String jumpType;
    /**
     * Only shareFromFMOut fills this field; shareRedPacket keeps its template in a local variable,
     * so the field stays null on that path.
     */
    private PublicShareCase.ShareBean shareBean;
    /**
     * Platform of the last shareSoftware call, reused by onEvent(NotifyChoosePicEvent) for the
     * picture share.
     */
    private SHARE_MEDIA shareMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because the QQ, LINE and WhatsApp items request storage permission through
        // it; releaseOnFinish sets it back to null.
        rxPermissions = new RxPermissions(this);
        // Lays the window out under a transparent status bar; a failure here is only printed, so
        // the share setup still runs.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before the intent is read, so finish events are received from the start;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initFinishListener();
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra, an extra of another type, or any exception thrown by the share
                // setup is printed, and no dialog is shown.
                ShareBridgeData shareBridgeData = (ShareBridgeData) intent.getSerializableExtra("data");
                if (shareBridgeData != null) {
                    shareByType(shareBridgeData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    /**
     * Picks the setup from shareOrigin. Any origin other than the two cases does nothing, and a
     * null origin throws NullPointerException from the string switch, which onCreate catches.
     */
    private void shareByType(ShareBridgeData shareBridgeData) {
        switch (shareBridgeData.shareOrigin) {
            case "share_red_packet":
                shareRedPacket(shareBridgeData);
                break;
            case "share_from_fm":
                shareFromFMOut(shareBridgeData);
                break;
        }

    }


    /**
     * Returns the result of ShareTools.existsApp for the given key and shows the share_error toast
     * when it is false, so callers only test the result.
     */
    private boolean filterAppExit(String msg) {
        boolean isExit = false;
        if (ShareTools.existsApp(this, msg)) {
            isExit = true;
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
        }
        return isExit;
    }

    /**
     * Builds a default message from the room id and an optional password, the room title and a
     * URL. The server template from getFMRoomShareContent then overrides these values when it
     * exists.
     */
    public void shareFromFMOut(ShareBridgeData shareBridgeData) {
        shareSource = "from_room_fm";
        roomID = shareBridgeData.roomId;
        ShareMedia.getShareMedia().setType("invite");
        String fix_url = shareBridgeData.url;
        // Without a bridge URL, the default share page is built from the room id and password:
        // room 123 with password 9 gives roomid=123&password=9, and a null password is formatted
        // as "null".
        if (TextUtils.isEmpty(fix_url)) {
            fix_url = URLManager.GetDefaultURL() + "/share_fm?roomid=%s&password=%s";
            fix_url = String.format(fix_url, shareBridgeData.roomId, shareBridgeData.password);
        }
        // The password phrase is only added when a password exists; a room without one gets an
        // empty phrase in the message.
        String pswString = TextUtils.isEmpty(shareBridgeData.password) ? "" : MessageUtils.getString(R.string.str_psw, shareBridgeData.password);
        String message = MessageUtils.getString(com.R.string.share_message_from_fm, shareBridgeData.roomId, pswString);
        String title = "";
        // The title stays empty when no FM room context is available.
        IFMRoomContext fmRoomContext = ContextHelper.Companion.getFMRoomContext();
        if (fmRoomContext != null) {
            title = fmRoomContext.getRoomTitle().getValue();
        }
        mShareMessage = message;
        mShareTitle = title;
        mShareUrl = fix_url;

        // A template, when present, replaces the message, URL and icon built above. It is kept in
        // the field for shareSoftware and the picture event.
        PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getFMRoomShareContent();
        if (shareBean != null) {
            this.shareBean = shareBean;
            jumpType = shareBean.jump_type;
            String shareContent = shareBean.getLocaleContent();
            // If a replacement throws, mShareMessage keeps the default message built above.
            if (!TextUtils.isEmpty(shareContent)) {
                try {
                    if (!TextUtils.isEmpty(shareBridgeData.password)) {
                        shareContent = shareContent.replace("$roomid", shareBridgeData.roomId);
                        shareContent = shareContent.replace("$password", shareBridgeData.password);
                        mShareMessage = shareContent;
                    } else {
                        // Without a password, removes from the whitespace before the password
                        // phrase up to the placeholder, never reaching back past $roomid. Example:
                        // "Room 123\nPassword: $password" becomes "Room 123".
                        shareContent = shareContent.replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)", "");
                        shareContent = shareContent.replace("$roomid", shareBridgeData.roomId);
                        mShareMessage = shareContent;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String link = shareBean.link;
            if (!TextUtils.isEmpty(link)) {
                // No separator is inserted: a link ending in '?' yields
                // link?type=fm&roomid=...&password=...&caseid=...&uid=....
                mShareUrl = link + String.format("type=fm&roomid=%s&password=%s&caseid=%s&uid=%s", shareBridgeData.roomId, shareBridgeData.password, shareBean.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            icon = shareBean.share_icon;
        }
        // The cast throws ClassCastException if the stored value is not a Bitmap, and onCreate
        // catches it before the dialog opens.
        screenCap = (Bitmap) TransportHelper.getTransport("fm_content_view");
        showShareDialog();
    }

    /**
     * Fills the fields from the bridge data, then lets the template from getRedPacketShareContent
     * override the title, message, URL and icon. jumpType is set to "link", so shareSoftware
     * shares a web link on this path.
     */
    public void shareRedPacket(ShareBridgeData shareBridgeData) {
        shareSource = "from_red_packet";
        jumpType = "link";
        roomID = shareBridgeData.roomId;
        ShareMedia.getShareMedia().setType("invite");
        mShareMessage = shareBridgeData.message;
        mShareTitle = shareBridgeData.title;
        mShareUrl = shareBridgeData.url;
        PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getRedPacketShareContent();
        if (shareBean != null) {
            String title = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(title)) {
                mShareTitle = title;
            }
            String shareContent = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(shareContent)) {
                // The raw template is stored first, so if a replacement below throws, the message
                // is the template with its placeholders still in it.
                mShareMessage = shareContent;
                try {
                    if (!TextUtils.isEmpty(shareBridgeData.password)) {
                        shareContent = shareContent.replace("$roomid", shareBridgeData.roomId);
                        shareContent = shareContent.replace("$password", shareBridgeData.password);
                        mShareMessage = shareContent;
                    } else {
                        // Same pattern as in shareFromFMOut: without a password, the password
                        // phrase is cut from the template before the room id is filled in.
                        shareContent = shareContent.replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)", "");
                        shareContent = shareContent.replace("$roomid", shareBridgeData.roomId);
                        mShareMessage = shareContent;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String link = shareBean.link;
            if (!TextUtils.isEmpty(link)) {
                // Appends id, password, inviter, caseid and uid with no separator; the user uid is
                // sent both as inviter and as uid, and a null password is formatted as "null".
                mShareUrl = link + String.format("id=%s&password=%s&inviter=%s&caseid=%s&uid=%s", shareBridgeData.roomId, shareBridgeData.password, GlobalUserState.getGlobalState().getUserUid(), shareBean.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            icon = shareBean.share_icon;
        }
        showShareDialog();
    }

    /**
     * shareChannel must be set before this call. The method asks the server for the final URL,
     * then on the UI thread builds the thumbnail and picks the share form from jumpType. Most
     * items call it from the worker pool; the QQ item calls it on the main thread.
     */
    private void shareSoftware(SHARE_MEDIA share_media) {
        shareMedia = share_media;
        // Held in an AtomicReference so the callback lambda can replace the URL it captured.
        AtomicReference<String> url = new AtomicReference<>(mShareUrl);
        if (shareBean != null) {
            // Replaces the jump type with the template's value for the current shareChannel.
            String jumpType = shareBean.jump_config.get(shareChannel);
            this.jumpType = jumpType;
        }
        // The callback switches to the UI thread before it builds media and starts ShareAction; on
        // an error or an empty answer the URL stays mShareUrl.
        ApiManager.getShareInfo(shareChannel, shareSource, roomID, null, (shareBridgeModel, e) -> {
            runOnUiThreadSafely(() -> {
                if (e == null && shareBridgeModel != null) {
                    // A server URL takes precedence over a code. A code is appended to mShareUrl
                    // through concatShareUrl and kept in shareCode for the success report.
                    if (!TextUtils.isEmpty(shareBridgeModel.url)) {
                        url.set(shareBridgeModel.url);
                    } else if (!TextUtils.isEmpty(shareBridgeModel.code)) {
                        url.set(ShareBridgeData.concatShareUrl(mShareUrl, shareBridgeModel.code));
                        shareCode = shareBridgeModel.code;
                    }
                }
                String share_bg_url = "";
                IFMRoomContext fmRoomContext = ContextHelper.Companion.getFMRoomContext();
                // The room master's avatar URL becomes the thumbnail when an FM room context has a
                // master; otherwise a bitmap is used.
                if (fmRoomContext != null && fmRoomContext.getRoomMaster().getValue() != null) {
                    share_bg_url = fmRoomContext.getRoomMaster().getValue().avatar;
                }
                UMImage thumb;
                if (share_bg_url.equals("")) {
                    // The bundled app icon is the fallback. It is replaced by the bitmap decoded
                    // from the bytes loaded from icon, and any load failure keeps the bundled one.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.cybemex.bubbleshoot.R.mipmap.icon_app_share);
                    try {
                        if (!TextUtils.isEmpty(icon)) {
                            byte[] bytes = FileToolKit.loadFile(icon);
                            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    thumb = new UMImage(getApplicationContext(), bmp);
                } else {
                    thumb = new UMImage(getApplicationContext(), share_bg_url);
                }
                // This branch only launches the picker with a copy of jump_pics; the share itself
                // happens in onEvent(NotifyChoosePicEvent) with the stored shareMedia.
                if (TextUtils.equals("pics", jumpType)) {
                    ArrayList<String> sharePicUrl = new ArrayList<>(this.shareBean.jump_pics);
                    PictureShareActivity.Launch(this, sharePicUrl);
                } else if (TextUtils.equals("screen", jumpType) && screenCap != null) {
                    UMImage image = new UMImage(getApplicationContext(), screenCap);
                    image.setTitle(this.shareBean.getLocaleTitle());
                    image.setDescription(this.shareBean.getLocaleContent());//描述
                    image.setThumb(new UMImage(getApplicationContext(), screenCap));
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    new ShareAction(this).withMedia(image)
                            .setPlatform(share_media).setCallback(mUmShareListener).share();
                } else {
                    // The web share uses the URL from the server step together with mShareTitle,
                    // the thumbnail and mShareMessage.
                    UMWeb web = new UMWeb(url.get());
                    web.setTitle(mShareTitle);//标题
                    web.setThumb(thumb);  //缩略图
                    web.setDescription(mShareMessage);//描述
                    new ShareAction(this).withMedia(web)
                            .setPlatform(share_media).setCallback(mUmShareListener).share();
                }
            });
        });
    }


    /**
     * Builds the grid items in a fixed order: six items always, plus WhatsApp when
     * FunctionConfig.needWhatsApp() is true and the family item when the user has joined a family,
     * so six to eight items in all.
     */
    private View getDialogContentView() {
        ArrayList<FMShareBean.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new FMShareBean.ShareItem(com.R.string.share_we_chat, com.R.mipmap.share_through_weixin));
        shareItems.add(new FMShareBean.ShareItem(com.R.string.share_moments, com.R.mipmap.share_through_moments));
        shareItems.add(new FMShareBean.ShareItem(com.R.string.share_qq, com.R.mipmap.share_through_qq));
        shareItems.add(new FMShareBean.ShareItem(com.R.string.share_facebook, com.R.mipmap.icon_facebook));
        shareItems.add(new FMShareBean.ShareItem(com.R.string.share_line, com.R.mipmap.icon_line));
        if (FunctionConfig.needWhatsApp()) {
            shareItems.add(new FMShareBean.ShareItem(com.R.string.share_whatsapp, com.R.mipmap.icon_whatsapp));
        }
        shareItems.add(new FMShareBean.ShareItem(com.R.string.share_sytarex, com.R.mipmap.invite_icon_friends));
        if (FamilyMemo.iMemo.isHasJoinFamily()) {
            shareItems.add(new FMShareBean.ShareItem(com.R.string.string_sytarex_into_family, com.R.mipmap.ico_family_smaller));
        }
        FMShareViewPagerGroup fmShareViewPagerGroup = new FMShareViewPagerGroup(this);
        fmShareViewPagerGroup.initResource(com.R.layout.layout_fm_item_share, 2 * 4, 4, 0, 0);
        fmShareViewPagerGroup.setData(shareItems);
        initListener(fmShareViewPagerGroup);
        return fmShareViewPagerGroup;
    }

    /**
     * Dispatches a tap by the item's nameId. Each share item sets shareChannel before
     * shareSoftware reads it. The two Weixin items and the family item leave the dialog open, the
     * others dismiss it without finishing, and the share listener finishes the activity later.
     */
    private void initListener(FMShareViewPagerGroup fmShareViewPagerGroup) {
        fmShareViewPagerGroup.setOnItemClickedListener(fmShareItemBean -> {
            if (fmShareItemBean.nameId == com.R.string.share_we_chat) {
                ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
                if (filterAppExit("share_through_weixin")) {
                    shareChannel = "weixin";
                    // The task goes to the worker pool; the getShareInfo callback inside
                    // shareSoftware returns to the UI thread.
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.WEIXIN);
                    });
                }
            } else if (fmShareItemBean.nameId == com.R.string.share_moments) {
                ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
                if (filterAppExit("share_through_weixin")) {
                    shareChannel = "weixin_circle";
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.WEIXIN_CIRCLE);
                    });
                }
            } else if (fmShareItemBean.nameId == com.R.string.share_qq) {
                ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
                if (filterAppExit("share_through_qq")) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onBackpressureBuffer(500L)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                if (granted) {
                                    // Messages over 60 characters are cut to the first 57 plus
                                    // "...", 60 in total; a 75-character message keeps characters
                                    // 0 to 56. The shortened text stays in mShareMessage for later
                                    // shares.
                                    if (!TextUtils.isEmpty(mShareMessage) && mShareMessage.length() > 60) {
                                        mShareMessage = mShareMessage.substring(0, 57) + "...";
                                    }
                                    shareChannel = "qq";
                                    // Called directly on the main thread, unlike the other
                                    // channels; the dialog is dismissed after the call returns.
                                    shareSoftware(SHARE_MEDIA.QQ);
                                    if ((shareDialog != null) && shareDialog.isShowing()) {
                                        shareDialog.dismiss();
                                    }
                                } else {
                                    ToastToolKit.showShort(R.string.permission_read_store_error);
                                }
                            });
                }
            } else if (fmShareItemBean.nameId == com.R.string.share_sytarex) {//邀请好友
                // Opens the friend invite dialog and hides the share dialog without finishing the
                // activity.
                shareChannel = "game_friend";
                new VoiceInviteFriendDialog(FMRoomShareActivity.this).show();
                dismissDialogOnly();
            } else if (fmShareItemBean.nameId == com.R.string.share_facebook) {
                if (filterAppExit("share_through_facebook")) {
                    // The media type is set only after the app check passes, unlike the Weixin and
                    // QQ items.
                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK);
                    dismissDialogOnly();
                    shareChannel = "facebook";
                    ThreadToolKit.postIntoWorkerPool(() -> {
                        shareSoftware(SHARE_MEDIA.FACEBOOK);
                    });

                }
            } else if (fmShareItemBean.nameId == com.R.string.share_line) {
                if (filterAppExit("share_through_line")) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onBackpressureBuffer(500L)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                if (granted) {
                                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE);
                                    dismissDialogOnly();
                                    shareChannel = "line";
                                    ThreadToolKit.postIntoWorkerPool(() -> {
                                        shareSoftware(SHARE_MEDIA.LINE);
                                    });
                                } else {
                                    ToastToolKit.showShort(R.string.permission_read_store_error);
                                }
                            });
                }
            } else if (fmShareItemBean.nameId == com.R.string.share_whatsapp) {
                if (filterAppExit("share_through_whatsapp")) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onBackpressureBuffer(500L)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                if (granted) {
                                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WHATSAPP);
                                    dismissDialogOnly();
                                    ThreadToolKit.postIntoWorkerPool(() -> {
                                        // shareChannel is set on the worker thread, just before
                                        // shareSoftware reads it.
                                        shareChannel = "whatsapp";
                                        shareSoftware(SHARE_MEDIA.WHATSAPP);
                                    });
                                } else {
                                    ToastToolKit.showShort(R.string.permission_read_store_error);
                                }
                            });
                }
            } else if (fmShareItemBean.nameId == com.R.string.string_sytarex_into_family) {
                // Errors are left to Utils.runSafely. The invite uses the current room id and
                // password from GlobalUserState, not the bridge data.
                Utils.runSafely(() -> {
                    shareChannel = "family";
                    String userId = "";
                    String roomId = GlobalUserState.getGlobalState().getCurRoomId();
                    String pwd = GlobalUserState.getGlobalState().getPassword();
                    String family_id = FamilyMemo.iMemo.getFamilyId();
                    String family_lc_id = FamilyMemo.iMemo.getFamilyLcId();
                    GlobalConversationHelper.SendInviteToFamily("", userId, roomId, pwd, family_id, family_lc_id);
                });
            }

        });
    }

    /**
     * Builds and shows the dialog only once. Back presses and outside touches do not cancel it;
     * its cancel button dismisses it and finishes the activity.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new FMShareDialog(this);
            shareDialog.changeContentView(getDialogContentView());
            shareDialog.setCancelButtonListener(view -> dismissDialogAndFinish());
            shareDialog.setCancelable(false);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
        }
    }

    /**
     * Hides the dialog without clearing shareDialog or finishing the activity.
     */
    private void dismissDialogOnly() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    private void dismissDialogAndFinish() {
        dismissDialogOnly();
        finish();
    }

    /**
     * Every result ends the activity. Only a success is reported to the server; error and cancel
     * finish without a report.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            PLog.i(TAG, "share-->onStart" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            PLog.i(TAG, "share-->success" + platform);
            // Both setup methods set the ShareMedia type to "invite", so the report type is
            // "invite" unless the shared ShareMedia changed in between.
            String shareType = TextUtils.equals(ShareMedia.getShareMedia().getType(), "invite") ?
                    "invite" :
                    "share_to_weixin_qq";
            shareSuccessReported(shareType);
            ReportEventUtils.reportFMRoomShareSuccess();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PLog.i(TAG, "share-->cancel");
            finish();

        }
    };

    /**
     * Reports with a fixed status of 1 and shareCode, which is null unless the server returned a
     * code without a URL.
     */
    private void shareSuccessReported(String type) {
        int status = 1;
        ApiManager.DoShareApi(type, status, shareCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes results on to UMShareAPI; any exception is only logged.
            UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            PLog.e("error", "error:" + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration from onCreate; RxToolKit.UnRegister has already run in
        // releaseOnFinish if finish was called.
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(this);
        ShareBridgeData.clearShareScreen();
        super.onDestroy();
    }

    /**
     * finish can be called more than once, by events and by callbacks, so releaseOnFinish checks before
     * each release.
     */
    @Override
    public void finish() {
        releaseOnFinish();
        super.finish();
    }

    /**
     * Clears rxPermissions and shareDialog, dismissing the dialog if it is still showing, and
     * removes the RxToolKit listener added by initFinishListener.
     */
    private void releaseOnFinish() {
        if (rxPermissions != null) {
            rxPermissions = null;
        }
        if (shareDialog != null) {
            if (shareDialog.isShowing())
                shareDialog.dismiss();
            shareDialog = null;
        }
        RxToolKit.UnRegister(this);
    }

    /**
     * Both EventBus finish handlers run on the main thread and only call finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConversationEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.VoiceShareActivityFinishEvent event) {
        finish();
    }

    /**
     * Also listens for VoiceShareActivityFinishEvent through RxToolKit, so the same event class
     * can end the activity from either bus.
     */
    private void initFinishListener() {
        RxToolKit.Build(this, VoiceEvent.VoiceShareActivityFinishEvent.class)
                .action(action -> finish()).register();
    }

    /**
     * Shares the picture file fetched from event.url on the platform in shareMedia; a null event
     * or empty url is ignored. It reads shareBean and shareMedia set by an earlier shareSoftware
     * call on the "pics" branch, which only runs when shareBean is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent.NotifyChoosePicEvent event) {
        if (event != null && !TextUtils.isEmpty(event.url)) {
            PicassoUtils.getFileImage(this, event.url, file -> {
                UMImage image = new UMImage(getApplicationContext(), file);
                image.setTitle(shareBean.getLocaleTitle());
                image.setDescription(shareBean.getLocaleContent());//描述
                image.setThumb(new UMImage(getApplicationContext(), file));
                image.compressStyle = UMImage.CompressStyle.SCALE;
                new ShareAction(this).withMedia(image)
                        .setPlatform(shareMedia).setCallback(mUmShareListener).share();
            });
        }
    }
}
