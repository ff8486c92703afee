/*
 * Builds the share content for one of several share origins and offers a list of platforms to
 * share it to. onCreate reads the launching Intent. A deed bean opens a deed dialog. Otherwise a
 * ShareBridgeData is routed by its shareOrigin through the shareActions map to a builder, which
 * fills the title, message, URL, icon and an optional screen capture from the bridge data,
 * resource strings and a server-configured ShareBean, then shows the platform dialog. Tapping a
 * platform checks that the app is installed, asks for storage permission and runs shareSoftware on
 * a worker thread, which fetches share info through ApiManager and hands a web link, a screen
 * image or a picture picker to the share SDK. Every listener outcome and both finish events end
 * the activity, and finish releases the dialog and permission helper.
 */
package com.quavonor.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.sytarex.support.ShareTools;

import com.garteria.FileToolKit;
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
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import cybemex.couple.R;
import cybemex.project.FunctionConfig;
import cybemex.project.GlobalConversationHelper;
import cybemex.project.UserMonitor;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.share.PictureShareActivity;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.ShareEvent;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ShareDialogAdapter;
import cybemex.project.common.utils.ShareMedia;
import cybemex.project.common.utils.Utils;
import cybemex.project.spyroom.api.SpyRoomApiDefines;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceDeedShareDialog;
import cybemex.project.voice.dialog.VoiceInviteFriendDialog;
import cybemex.project.voice.dialog.VoiceShareDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.model.VoiceDeedShareBean;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * show the share dialog
 */
public class VoiceShareActivity extends SafeActivity {

    private static final String TAG = "ShareUtilsActivity";

    /**
     * Message, title and URL start as empty strings, so they are non-null before any builder runs.
     * Each builder overwrites them, the QQ branch may shorten the message, and shareSoftware reads
     * all three when it builds the web media.
     */
    private String mShareMessage = "";
    private String mShareTitle = "";
    private String mShareUrl = "";
    /**
     * Stays null until getShareInfo answers with a code and no URL. It is then passed to
     * DoShareApi when a share succeeds, so a success without a server code reports null.
     */
    private String shareCode;
    /**
     * Path of a thumbnail file taken from the server ShareBean. When it is empty, shareSoftware
     * keeps the app icon as the thumbnail.
     */
    private String icon = "";

    /**
     * Room id sent to getShareInfo. It stays null for the custom and deed paths, which never set
     * it.
     */
    private String roomID;
    /**
     * Created lazily by showShareDialog and reused on later calls. releaseOnFinish dismisses it
     * and drops the reference.
     */
    private VoiceShareDialog shareDialog;

    // 分享来源：from_room_game；from_room_voice；from_app；from_miniGame；from_deed；from_room_spy；from_room_lobby；from_room_private；from_red_packet
    private String shareSource;

    /*
    分享渠道：微信 weixin ；微信朋友圈 weixin_circle；qq qq；讨论组(game_friend)；
    facebook；line；whatsapp；家族(family)
    *
    * */
    private String shareChannel;

    /**
     * Only "pics" and "screen" change how shareSoftware shares. Any other value, including null,
     * falls through to the web-link branch.
     */
    private String jumpType;
    /**
     * Server-configured share case. It is non-null only after a builder found content in
     * PublicShareManager, and it must be set for the picture and screen branches, which read its
     * title, content and pictures.
     */
    private PublicShareCase.ShareBean shareBean;

    /**
     * Created in onCreate before any dialog can be clicked. requestPermission therefore needs it,
     * and releaseOnFinish sets it to null.
     */
    private RxPermissions rxPermissions;
    /**
     * Maps ShareBridgeData.shareOrigin keys to builder methods. An origin missing from the map
     * does nothing, so no dialog appears.
     */
    private HashMap<String, IShareAction> shareActions = new HashMap<>();

    /**
     * Platform of the share in progress. It is stored so that the chosen-picture event handler,
     * which runs later, shares to the same platform.
     */
    private SHARE_MEDIA shareMedia;//平台

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action map must be filled before the intent is dispatched below, because shareByType
        // looks builders up in it.
        init();
        rxPermissions = new RxPermissions(this);
        try {
            // Lays the content out behind a transparent status bar. Failures are only printed, so
            // the share flow goes on without this styling.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Subscribes the onEvent handlers. The matching unregister happens in onDestroy, and
        // EventBus refuses a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        // Adds a second finish path through RxToolKit for the same VoiceShareActivityFinishEvent
        // type that the EventBus handler also receives.
        initFinishListener();
        Intent intent = this.getIntent();
        if (intent != null) {
            try {
                // The deed flag decides which extra is read. A deed intent never reaches
                // shareByType, so none of the share fields are filled.
                boolean isFromDeed = intent.getBooleanExtra("is_from_deed", false);
                if (isFromDeed) {
                    VoiceDeedShareBean deedNodeBean = (VoiceDeedShareBean) intent.getSerializableExtra("deed");
                    if (deedNodeBean != null) {
                        shareDeed(deedNodeBean);
                    }
                } else {
                    // A wrong extra type throws ClassCastException, which the catch below only
                    // prints. The activity then stays open with no dialog.
                    ShareBridgeData data = (ShareBridgeData) intent.getSerializableExtra("data");
                    if (data != null) {
                        this.shareByType(data);
                    }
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
     * Each key is a shareOrigin value. Registering the same key twice would keep only the later
     * method, because HashMap.put replaces the earlier entry.
     */
    private void init() {
        shareActions.put("share_from_game", this::shareFromGameOut);
        shareActions.put("share_from_voice", this::shareFromVoiceOut);
        shareActions.put("share_from_mini_game", this::shareFromMiniGameOut);
        shareActions.put("share_from_setting", this::shareFromSettingOut);
        shareActions.put("share_from_js", this::shareFromJS);
        shareActions.put("share_from_custom", this::shareFromCustom);//自定义的标题及连接
        shareActions.put("share_from_spy", this::shareFromSpyRoomOut);//从卧底游戏外
        shareActions.put("share_from_lobby", this::shareFromLobby);//从大厅外
        shareActions.put("share_from_private", this::shareFromPrivateRoom);//从私密游戏房创建完成后的分享
        shareActions.put("share_red_packet", this::shareRedPacket);//来自红包的分享
    }

    /*
    * 根据分享来源匹配分享方式
    *
    * */
    private void shareByType(ShareBridgeData data) {
        // A null or unknown origin gives a null action, and the call is skipped silently.
        IShareAction action = shareActions.get(data.shareOrigin);
        if (action != null) {
            action.share(data);
        }
    }

    /*
    * 检查分享的app是否已安装
    *
    * */
    private boolean filterAppExit(String type) {

        // Returns true only when ShareTools reports the app for this key as present. Otherwise it
        // shows a share error toast and the caller skips the share.
        if (ShareTools.existsApp(this, type)) {
            return true;
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            return false;
        }
    }

    /**
     * 房间内游戏分享
     */
    public void shareFromGameOut(ShareBridgeData data) {
        shareSource = "from_room_game";
    }

    /**
     * 语音房分享
     */
    public void shareFromVoiceOut(ShareBridgeData data) {
        // Records the source and room id that shareSoftware later passes to getShareInfo.
        shareSource = "from_room_voice";

        roomID = data.roomId;
        // Marks the share as an invite, so the success listener reports "invite" instead of
        // "share_to_weixin_qq".
        ShareMedia.getShareMedia().setType("invite");
        String share_url = data.url;
        if (TextUtils.isEmpty(share_url)) {
            // A caller-supplied URL takes priority. The fallback puts the room id and password
            // into the default share page query.
            share_url = String.format(URLManager.GetDefaultURL() + "/share_audio/?roomid=%s&type=audio&password=%s", data.roomId,
                    data.password);
        }
        String psw = "";
        // With an empty password the password phrase is left out of the message. Otherwise it is
        // formatted from str_psw.
        if (TextUtils.isEmpty(data.password)) {
            psw = "";
        } else {
            psw = MessageUtils.getString(R.string.str_psw, data.password);
        }
        String share_message = MessageUtils.getString(R.string.share_message_from_voice_wolf, data.roomId, psw, data.userName);
        // The room type picks the title. "undercover" switches both the title and the message to
        // the spy variants. Any other non-empty type uses the room title. An empty type leaves the
        // title empty, because share_title starts as the room type.
        String roomType = VoiceRoomConfig.getRoomType();
        String share_title = roomType;
        if (!TextUtils.isEmpty(share_title)) {
            if (TextUtils.equals("undercover", share_title)) {
                share_title = MessageUtils.getString(R.string.share_title_voice_wolf_spy);
                share_message = MessageUtils.getString(R.string.share_message_from_voice_wolf_spy, data.roomId, psw);
            } else {
                share_title = VoiceRoomConfig.getRoomTitle();
            }
        }

        // These local texts are the fallback. The server content below can replace each of them.
        mShareMessage = share_message;
        mShareTitle = share_title;
        mShareUrl = share_url;

        // "undercover" rooms use the spy-in-voice content in place of the plain voice-room
        // content.
        PublicShareCase.ShareBean voiceShareContent = PublicShareManager.INSTANCE.getVoiceRoomShareContent();//获取音频

        if (TextUtils.equals("undercover", roomType)) {
            voiceShareContent = PublicShareManager.INSTANCE.getSpyInVoiceShareContent();//获取音频卧底
        }

        // Without server content, the local texts, the URL and the current jumpType are kept.
        if (voiceShareContent != null) {
            shareBean = voiceShareContent;
            jumpType = voiceShareContent.jump_type;
            String title = shareBean.getLocaleTitle();
            // The server title replaces the local one only for undercover rooms. Other voice rooms
            // keep the room title.
            if (TextUtils.equals("undercover", roomType)) {
                if (!TextUtils.isEmpty(title)) {
                    mShareTitle = title;
                }
            }
            String content = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    // Placeholders are filled in by plain replacement. For example, "Room $roomid
                    // pw $password" with room 123 and password 88 becomes "Room 123 pw 88".
                    if (!TextUtils.isEmpty(data.password)) {
                        mShareMessage = content.replace("$roomid", data.roomId).replace("$password", data.password);
                    } else {
                        // Without a password the $password clause is cut out. The pattern deletes
                        // from the first whitespace run whose remaining line reaches $password
                        // without passing $roomid. Example: "Room $roomid\nPassword: $password"
                        // and "Room $roomid pw $password" both become "Room 123".
                        mShareMessage = content.replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)", "").replace("$roomid", data.roomId);
                    }
                } catch (Exception e) {
                    // A failed replacement, such as a null room id passed to replace, is only
                    // printed, and mShareMessage keeps its earlier value.
                    e.printStackTrace();
                }
            }
            // The link is joined directly to the query string with no separator, so it has to end
            // in its own "?" or "&". An empty link keeps the earlier URL.
            if (!TextUtils.isEmpty(voiceShareContent.link)) {
                mShareUrl = voiceShareContent.link + String.format("type=audio&roomid=%s&password=%s&caseid=%s&uid=%s", data.roomId, data.password, voiceShareContent.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            icon = voiceShareContent.share_icon;
        }
        // Picks up the voice-room screen capture that TransportHelper holds under this key. It is
        // used only when jumpType resolves to "screen".
        screenCap = (Bitmap) TransportHelper.getTransport("voice_content_view");//获取截屏内容

        showShareDialog();
    }

    /**
     * 设置页面分享
     */
    public void shareFromSettingOut(ShareBridgeData data) {
        shareSource = "from_app";
    }

    /**
     * 小游戏分享入口
     */
    public void shareFromMiniGameOut(ShareBridgeData data) {
        shareSource = "from_miniGame";
    }


    /**
     * JS分享类型
     */
    public void shareFromJS(ShareBridgeData data) {

    }

    /**
     * 契约分享弹窗
     *
     * @param deedNodeBean
     */
    public void shareDeed(VoiceDeedShareBean deedNodeBean) {
        shareSource = "from_deed";

        // Deed shares run entirely inside VoiceDeedShareDialog. None of this activity's share
        // fields or platform list are used.
        VoiceDeedShareDialog dialog = new VoiceDeedShareDialog(this, deedNodeBean);
        dialog.show();
    }

    /**
     * 自定义标题及链接的分享
     */
    public void shareFromCustom(ShareBridgeData data) {

        // Custom shares take title, message and URL from the caller unchanged, with no server
        // content. shareBean stays null, so shareSoftware keeps jumpType "link" and shares a web
        // link.
        ShareMedia.getShareMedia().setType("invite");

        mShareMessage = data.message;
        mShareTitle = data.title;
        mShareUrl = data.url;

        jumpType = "link";
        showShareDialog();
    }

    /**
     * 定制分享卧底房间
     */
    public void shareFromSpyRoomOut(ShareBridgeData data) {
        // Spy-room share. The fallback texts come from spy resource strings and can be overridden
        // by the spy share case.
        shareSource = "from_room_spy";
        roomID = data.roomId;

        ShareMedia.getShareMedia().setType("invite");
        String share_url = data.url;
        if (TextUtils.isEmpty(share_url)) {
            // Used only as the value kept when URL encoding fails below.
            share_url = String.format(URLManager.GetDefaultURL() + SpyRoomApiDefines.SPY_ROOM_SHARE, data.roomId, data.avatar, data.userName, data.password);
        }
        try {
            // The share URL is rebuilt with the avatar and user name URL-encoded. If UTF-8
            // encoding throws, the earlier share_url stays.
            String avatar = URLEncoder.encode(data.avatar, "UTF-8");
            String name = URLEncoder.encode(data.userName, "UTF-8");
            share_url = String.format(URLManager.GetDefaultURL() + SpyRoomApiDefines.SPY_ROOM_SHARE, data.roomId, avatar, name, data.password);
        } catch (UnsupportedEncodingException e) {
            PLog.e(TAG, "error occur when encode spy share url, the message is: " + e.getMessage());
            e.printStackTrace();
        }
        String psw = "";
        if (TextUtils.isEmpty(data.password)) {
            psw = "";
        } else {
            psw = MessageUtils.getString(R.string.str_psw, data.password);
        }
        // Local spy title and message are the fallback values. The server title replaces the title
        // whenever it is non-empty.
        String share_title = MessageUtils.getString(R.string.str_spy_room_share_title);
        String share_message = MessageUtils.getString(R.string.str_spy_room_share_message, data.roomId, psw);
        // Declared final and read below for its link, case id and icon.
        final PublicShareCase.ShareBean spyRoomShareContent = PublicShareManager.INSTANCE.getSpyRoomShareContent();
        if (spyRoomShareContent != null) {
            shareBean = spyRoomShareContent;
            jumpType = spyRoomShareContent.jump_type;
            String title = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(title)) {
                share_title = title;
            }
            String content = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    if (!TextUtils.isEmpty(data.password)) {
                        share_message = content.replace("$roomid", data.roomId).replace("$password", data.password);
                    } else {
                        // Same removal as in the voice-room builder: without a password, the
                        // $password clause and the whitespace before it are cut before $roomid is
                        // filled in.
                        share_message = content.replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)", "").replace("$roomid", data.roomId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The spy link query uses room_id, pass, name and avatar as keys instead of the voice
            // keys, again joined with no separator.
            if (!TextUtils.isEmpty(spyRoomShareContent.link)) {
                share_url = spyRoomShareContent.link + String.format("room_id=%s&pass=%s&name=%s&avatar=%s&caseid=%s&uid=%s", data.roomId, data.password, data.userName, data.avatar, spyRoomShareContent.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            icon = spyRoomShareContent.share_icon;
        }
        mShareMessage = share_message;
        mShareTitle = share_title;
        mShareUrl = share_url;

        // The spy screen capture is read under its own transport key.
        screenCap = (Bitmap) TransportHelper.getTransport("spy_content_view");//获取截屏内容

        showShareDialog();
    }

    /**
     * 定制分享大厅
     */
    public void shareFromLobby(ShareBridgeData data) {
        shareSource = "from_room_lobby";
        roomID = data.roomId;

        // A caller-supplied URL is kept. Otherwise the default lobby game share path is used.
        String share_url = data.url;
        if (TextUtils.isEmpty(share_url)) {
            share_url = String.format(URLManager.GetDefaultURL() + "/share/game?", data.roomId, data.password);
        }
        // The lobby title comes from VoiceRoomConfig and the message from a fixed resource string,
        // until the server content below replaces them.
        String share_title = VoiceRoomConfig.getRoomTitle();
        String share_message = MessageUtils.getString(com.R.string.str_lobby_share_share_message);
        mShareMessage = share_message;
        mShareTitle = share_title;
        mShareUrl = share_url;

        // Lobby server content sets the jump type, title, message, link and icon in the same way
        // as the other room builders.
        PublicShareCase.ShareBean lobbyShareContent = PublicShareManager.INSTANCE.getLobbyShareContent();//获取大厅
        if (lobbyShareContent != null) {
            shareBean = lobbyShareContent;
            jumpType = lobbyShareContent.jump_type;
            String title = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(title)) {
                mShareTitle = title;
            }
            String content = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    if (!TextUtils.isEmpty(data.password)) {
                        mShareMessage = content.replace("$roomid", data.roomId).replace("$password", data.password);
                    } else {
                        // Same password clause removal as in the voice-room builder, followed by
                        // room id substitution.
                        mShareMessage = content.replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)", "").replace("$roomid", data.roomId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(lobbyShareContent.link)) {
                // Unlike the room builders, the lobby query carries only the case id and user id,
                // with no room or password.
                mShareUrl = lobbyShareContent.link + String.format("caseid=%s&uid=%s", lobbyShareContent.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            icon = lobbyShareContent.share_icon;
        }
        // Lobby screen capture for the "screen" jump type.
        screenCap = (Bitmap) TransportHelper.getTransport("lobby_content_view");//获取截屏内容

        showShareDialog();
    }


    /**
     * 定制分享私密房分享---创建后
     */
    public void shareFromPrivateRoom(ShareBridgeData data) {

        // Private rooms start from the caller's message, title and URL, then apply the
        // private-game share case over them.
        shareSource = "from_room_private";

        roomID = data.roomId;
        ShareMedia.getShareMedia().setType("invite");

        mShareMessage = data.message;
        mShareTitle = data.title;
        mShareUrl = data.url;

        // A null share case leaves the caller's texts, URL and icon as they were.
        PublicShareCase.ShareBean shareContent = PublicShareManager.INSTANCE.getPrivategameShareContent();
        if (shareContent != null) {
            shareBean = shareContent;
            jumpType = shareContent.jump_type;
            String title = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(title)) {
                mShareTitle = title;
            }
            String content = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    if (!TextUtils.isEmpty(data.password)) {
                        mShareMessage = content.replace("$roomid", data.roomId).replace("$password", data.password);
                    } else {
                        // Same password clause removal as in the voice-room builder.
                        mShareMessage = content.replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)", "").replace("$roomid", data.roomId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(shareContent.link)) {
                // Adds type=privacy to mark the link as a private room, followed by the room id,
                // password, case id and user id.
                mShareUrl = shareContent.link + String.format("type=privacy&roomid=%s&password=%s&caseid=%s&uid=%s", data.roomId, data.password, shareContent.share_case_id, GlobalUserState.getGlobalState().getUserUid());
            }
            icon = shareContent.share_icon;
        }
        // Private-room screen capture for the "screen" jump type.
        screenCap = (Bitmap) TransportHelper.getTransport("private_content_view");//获取截屏内容

        showShareDialog();
    }

    /**
     * 红包分享的参数设置
     *
     * @param data
     */
    public void shareRedPacket(ShareBridgeData data) {

        // Red-packet share, with caller-supplied texts as the fallback and the red-packet share
        // case applied over them.
        shareSource = "from_red_packet";

        // Here the room id field carries the red-packet id. It is passed to getShareInfo and
        // placed in the link as id.
        roomID = data.roomId;
        ShareMedia.getShareMedia().setType("invite");

        mShareMessage = data.message;
        mShareTitle = data.title;
        mShareUrl = data.url;

        PublicShareCase.ShareBean shareContent = PublicShareManager.INSTANCE.getRedPacketShareContent();
        if (shareContent != null) {
            shareBean = shareContent;
            // Set to "link" instead of the share case jump_type. shareSoftware still replaces it
            // from jump_config because shareBean is non-null.
            jumpType = "link";
            String title = shareBean.getLocaleTitle();
            if (!TextUtils.isEmpty(title)) {
                mShareTitle = title;
            }
            String content = shareBean.getLocaleContent();
            if (!TextUtils.isEmpty(content)) {
                // Assigned before the replacements, so if a replacement throws, the raw content
                // with its placeholders is still shared.
                mShareMessage = content;
                try {
                    if (!TextUtils.isEmpty(data.password)) {
                        mShareMessage = content.replace("$roomid", data.roomId).replace("$password", data.password);
                    } else {
                        mShareMessage = content.replaceAll("(\\s+)((?:(?!\\$roomid).)*)(\\$password)", "").replace("$roomid", data.roomId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(shareContent.link)) {
                // The current user id appears twice, once as the inviter and once as the uid.
                mShareUrl = shareContent.link + String.format("id=%s&password=%s&inviter=%s&caseid=%s&uid=%s",
                        data.roomId, data.password, GlobalUserState.getGlobalState().getUserUid(), shareContent.share_case_id,
                        GlobalUserState.getGlobalState().getUserUid());
            }
            icon = shareContent.share_icon;
        }
        // No screen capture is read for red packets, so the "screen" branch runs only if screenCap
        // already holds a bitmap.
        showShareDialog();
    }

    /**
     * 各平台分享
     *
     * @param shareMedia
     */
    private void shareSoftware(SHARE_MEDIA shareMedia) {
        // The lambda below cannot reassign a local variable, so the chosen URL is kept in an
        // AtomicReference. It starts as mShareUrl and may be replaced by the server answer.
        AtomicReference<String> atomicUrl = new AtomicReference<>(mShareUrl);
        // Stored for the later chosen-picture event, which has no platform argument of its own.
        this.shareMedia = shareMedia;

        if (shareBean != null) {
            // The server jump_config for the chosen channel decides the style per platform and
            // overrides any jumpType the builder set.
            jumpType = shareBean.jump_config.get(shareChannel);
        }

        // Runs on a worker thread posted by the click handler. The answer is moved back to the UI
        // thread before any media is built or the SDK is called. An error or null result leaves
        // the builder's URL in place.
        ApiManager.getShareInfo(shareChannel, shareSource, roomID, null, (data, err) ->
                runOnUiThreadSafely(() -> {
                    if (err == null && data != null) {
                        //优先使用url，其次拼接code
                        if (!TextUtils.isEmpty(data.url)) {
                            atomicUrl.set(data.url);
                        } else if (!TextUtils.isEmpty(data.code)) {
                            // When the server gives only a code, the code is added to the builder
                            // URL through concatShareUrl. It is also kept in shareCode for the
                            // success report.
                            String __url = mShareUrl;
                            __url = ShareBridgeData.concatShareUrl(__url, data.code);
                            atomicUrl.set(__url);
                            shareCode = data.code;
                        }
                    }

                    UMImage thumb = null;

                    // The app icon is the default thumbnail. A configured icon file replaces it,
                    // and any exception while loading it leaves the app icon in place.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), com.R.mipmap.app_icon);

                    try {
                        if (!TextUtils.isEmpty(icon)) {
                            byte[] bytes = FileToolKit.loadFile(icon);
                            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Built on every path, but it is used only by the web-link branch.
                    thumb = new UMImage(getApplicationContext(), bm);//压缩图

                    // The "pics" path shares nothing here. The picture chosen in
                    // PictureShareActivity is shared later by onEvent(NotifyChoosePicEvent) to the
                    // platform stored above.
                    if (TextUtils.equals("pics", jumpType)) {//大图样式
                        //跳转到组图分享弹窗
                        PictureShareActivity.Launch(VoiceShareActivity.this, new ArrayList<>(shareBean.jump_pics));
                    } else if (TextUtils.equals("screen", jumpType) && screenCap != null) {
                        // The "screen" path shares the capture itself, with the server title and
                        // content, and the capture as its own thumbnail.
                        UMImage img = new UMImage(getApplicationContext(), screenCap);
                        img.setTitle(shareBean.getLocaleTitle());
                        img.setDescription(shareBean.getLocaleContent());
                        img.setThumb(new UMImage(getApplicationContext(), screenCap));
                        // SCALE compression is set on the image so the SDK scales it down instead
                        // of using another compression style.
                        img.compressStyle = UMImage.CompressStyle.SCALE;
                        new ShareAction(this)
                                .withMedia(img)
                                .setPlatform(this.shareMedia)//传入平台
                                .setCallback(mUmShareListener)//设置分享监听器
                                .share();
                    } else {
                        // The web-link path is the default for any other jumpType, and also for
                        // "screen" when no capture was found.
                        UMWeb web = new UMWeb(atomicUrl.get());
                        web.setTitle(mShareTitle);//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription(mShareMessage);//描述
                        new ShareAction(this)
                                .withMedia(web)
                                .setPlatform(shareMedia)//传入平台
                                .setCallback(mUmShareListener)//设置分享监听器
                                .share();
                    }
                }));
    }

    /*
    * 获取分享列表
    *
    * */
    private View getDialogContentView() {
        // The title and icon lists are parallel: the entry at index i of each belongs to the same
        // row, so any entry must be added to both lists together.
        ArrayList<Integer> shareDialogTitles = new ArrayList<>();
        ArrayList<Integer> shareDialogUrls = new ArrayList<>();
        shareDialogTitles.add(com.R.string.share_we_chat);
        shareDialogTitles.add(com.R.string.share_moments);
        shareDialogTitles.add(com.R.string.share_qq);
        shareDialogTitles.add(com.R.string.share_facebook);
        shareDialogTitles.add(com.R.string.share_line);

        shareDialogUrls.add(com.R.mipmap.share_through_weixin);
        shareDialogUrls.add(com.R.mipmap.share_through_moments);
        shareDialogUrls.add(com.R.mipmap.share_through_qq);
        shareDialogUrls.add(com.R.mipmap.icon_facebook);
        shareDialogUrls.add(com.R.mipmap.icon_line);

        // WhatsApp is offered only when FunctionConfig enables it.
        if (FunctionConfig.needWhatsApp()) {//按需添加whatsapp
            shareDialogTitles.add(com.R.string.share_whatsapp);
            shareDialogUrls.add(com.R.mipmap.icon_whatsapp);
        }

        // The in-app friend invite is offered only inside a room and not for tourist accounts.
        if (UserMonitor.INSTANCE.isInRoom() && !GlobalUserState.getGlobalState().isTourist()) {
            shareDialogTitles.add(com.R.string.share_sytarex);
            shareDialogUrls.add(com.R.mipmap.invite_icon_friends);
        }
        // The family entry is offered only when the user has joined a family.
        if (FamilyMemo.iMemo.isHasJoinFamily()) {//加入了家族，则展示家族
            shareDialogTitles.add(com.R.string.string_sytarex_into_family);
            shareDialogUrls.add(com.R.mipmap.ico_family_smaller);
        }
        ListView listView = new ListView(this);
        listView.setSelector(android.R.color.transparent);
        // The empty footer takes the position equal to shareDialogTitles.size(), and the bounds
        // check in the click listener rejects it.
        listView.addFooterView(new View(this));
        listView.setFooterDividersEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        ShareDialogAdapter adapter = new ShareDialogAdapter(this, shareDialogTitles, shareDialogUrls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Rows are identified by the value the adapter returns, compared to the title string
            // ids. Reordering the lists above therefore does not change which branch a row
            // triggers.
            boolean isExit = position >= 0 && position < shareDialogTitles.size();
            if (!isExit) {
                return;
            }
            // If getItem throws, type stays 0, matches no title id, and the click does nothing.
            int type = 0;
            try {
                type = (Integer) adapter.getItem(position);
            } catch (IndexOutOfBoundsException e) {
                PLog.e(TAG, e.getMessage());
            }
            if (type == com.R.string.share_we_chat) {
                //微信
                ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
                // The WeChat media type is set before the install check. Moments, QQ and the later
                // platforms set it inside the permission callback.
                boolean appExit = filterAppExit("share_through_weixin");
                if (appExit) {
                    requestPermission(() -> ThreadToolKit.postIntoWorkerPool(() -> {
                        // The channel name is set just before shareSoftware, which passes it to
                        // getShareInfo and uses it as the jump_config key.
                        shareChannel = "weixin";
                        shareSoftware(SHARE_MEDIA.WEIXIN);
                    }));
                }
            } else if (type == com.R.string.share_moments) {
                //朋友圈
                boolean appExit = filterAppExit("share_through_weixin");
                if (appExit) {
                    // Moments shares through the same WeChat app check but uses its own channel
                    // and platform.
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            shareChannel = "weixin_circle";
                            shareSoftware(SHARE_MEDIA.WEIXIN_CIRCLE);
                        });
                    });
                }
            } else if (type == com.R.string.share_qq) {
                //qq
                boolean appExit = filterAppExit("share_through_qq");
                if (appExit) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
                        //qq 分享描述过长时截断
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            // With a 75-character message, the first 57 characters plus "..." give
                            // exactly 60 characters. Messages of 60 characters or fewer are left
                            // unchanged.
                            if (!TextUtils.isEmpty(mShareMessage) && mShareMessage.length() > 60) {
                                //截断为60字符(含省略号)
                                mShareMessage = mShareMessage.substring(0, 57) + "...";
                            }

                            shareChannel = "qq";
                            shareSoftware(SHARE_MEDIA.QQ);
                        });
                    });
                }

            } else if (type == com.R.string.share_sytarex) {
                //在房间内时显示---邀请好友
                shareChannel = "game_friend";
                // The friend invite opens its own dialog and needs no install check or permission.
                // The share dialog is dismissed, but the activity stays open.
                VoiceInviteFriendDialog inviteFriendDialog = new VoiceInviteFriendDialog(this);
                inviteFriendDialog.show();
                dismissDialogOnly();
            } else if (type == com.R.string.share_facebook) {
                boolean appExit = filterAppExit("share_through_facebook");
                if (appExit) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK);
                        // Facebook, LINE and WhatsApp dismiss the share dialog before sharing.
                        // WeChat, Moments and QQ leave it showing until the listener finishes the
                        // activity.
                        dismissDialogOnly();
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            shareChannel = "facebook";
                            shareSoftware(SHARE_MEDIA.FACEBOOK);
                        });
                    });
                }
            } else if (type == com.R.string.share_line) {
                boolean appExist = filterAppExit("share_through_line");
                if (appExist) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE);
                        dismissDialogOnly();
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            shareChannel = "line";
                            shareSoftware(SHARE_MEDIA.LINE);
                        });
                    });
                }
            } else if (type == com.R.string.share_whatsapp) {
                boolean appExist = filterAppExit("share_through_whatsapp");
                if (appExist) {
                    requestPermission(() -> {
                        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WHATSAPP);
                        dismissDialogOnly();
                        ThreadToolKit.postIntoWorkerPool(() -> {
                            shareChannel = "whatsapp";
                            shareSoftware(SHARE_MEDIA.WHATSAPP);
                        });
                    });
                }
            } else if (type == com.R.string.string_sytarex_into_family) {
                // The family invite is sent with the current game type, room, password and family
                // ids from global state. The dialog stays open and the activity is not finished.
                Utils.runSafely(() -> {
                    shareChannel = "family";
                    GlobalConversationHelper.SendInviteToFamily(GlobalUserState.getGlobalState().getCurGameType(), VoiceRoomConfig.transferTypeToShareTitle(), GlobalUserState.getGlobalState().getCurRoomId(), GlobalUserState.getGlobalState().getPassword(), FamilyMemo.iMemo.getFamilyId(), FamilyMemo.iMemo.getFamilyLcId());
                });
            }
        });
        // Pads the list by 8dp on every side.
        int padding8 = ScreenUtils.dip2px(8);
        listView.setPadding(padding8, padding8, padding8, padding8);
        return listView;
    }

    private void requestPermission(Runnable runnable) {
        // Each platform share first asks for WRITE_EXTERNAL_STORAGE. Both the request and the
        // result run on the main thread, and the backpressure buffer holds up to 500 pending
        // results.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onBackpressureBuffer(500)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The runnable runs only when permission is granted. A denial shows a toast
                    // and no share happens.
                    if (aBoolean) {
                        if (runnable != null)
                            runnable.run();
                    } else {
                        ToastToolKit.showShort(R.string.permission_read_store_error);
                    }
                });
    }

    /**
     * The share SDK calls this listener for both the screen and web shares and the chosen-picture
     * share. Every ending result closes the activity.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            PLog.i(TAG, "share-->onStart" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            PLog.i(TAG, "share-->success" + platform);
            // Shares marked "invite" by a builder are reported as invites. Any other type is
            // reported as "share_to_weixin_qq".
            String type = !TextUtils.equals(ShareMedia.getShareMedia().getType(), "invite") ? "share_to_weixin_qq" : "invite";
            shareSuccessReported(type);
            // Success is reported before finishing, using the shareCode taken from getShareInfo,
            // if any.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            PLog.i(TAG, "share-->onError:" + t.getMessage());
            // Errors and cancels are only logged before finishing, and no report is sent.
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PLog.i(TAG, "share-->cancel");
            finish();
        }
    };

    private void showShareDialog() {
        // The dialog is reused if one exists, but its content is rebuilt on every call, so the
        // platform list reflects the current room and family state.
        if (null == shareDialog) {
            shareDialog = new VoiceShareDialog(this);
        }
        shareDialog.changeContentView(getDialogContentView());
        // The dialog's single button is the only way to close it from the user side, because back
        // and outside taps are disabled below.
        shareDialog.setOnlyButtonListener(v -> dismissDialogAndFinish());
        // Cancelling the dialog is blocked, so the user leaves only through the button or through
        // the flows that finish the activity.
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    private void dismissDialogOnly() {
        if (null != shareDialog) {
            shareDialog.dismiss();
        }
    }

    private void dismissDialogAndFinish() {
        // Dismisses first so the dialog is not left attached while the activity finishes.
        dismissDialogOnly();
        finish();
    }

    private void shareSuccessReported(String method) {
        // Reports one successful share with the given method and the server share code.
        ApiManager.DoShareApi(method, 1, shareCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes the result to UMShareAPI, which needs it to complete platform shares.
            // Exceptions there are logged and do not reach the activity.
            UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            PLog.e("error", "error:" + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both event subscriptions are removed before super.onDestroy, so no finish events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(this);

        // Clears the share screen state in ShareBridgeData when the activity is destroyed.
        ShareBridgeData.clearShareScreen();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // finish can be reached several times, from the share listener, both finish events and the
        // button. releaseOnFinish checks each field for null before clearing it.
        releaseOnFinish();
        super.finish();
    }

    private void releaseOnFinish() {
        // Dropping the helper means requestPermission cannot be used after finish.
        if (rxPermissions != null) {
            rxPermissions = null;
        }
        // A dialog still showing is dismissed before the reference is cleared, so it is not left
        // attached to a finishing activity.
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
        // Also called in onDestroy. Unregistering here stops further RxToolKit finish events as
        // soon as finish starts.
        RxToolKit.UnRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConversationEvent event) {
        // Closes the share screen when a conversation finish event is posted.
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.VoiceShareActivityFinishEvent event) {
        // Closes the activity on the EventBus copy of the finish event. initFinishListener handles
        // the RxToolKit copy.
        finish();
    }

    private void initFinishListener() {

        // Registers a finish action for VoiceShareActivityFinishEvent through RxToolKit. It is
        // removed in releaseOnFinish and onDestroy.
        RxToolKit.Build(this, VoiceEvent.VoiceShareActivityFinishEvent.class)
                .action(o -> {
                    finish();
                }).register();

    }

    /**
     * Screen capture read by the room builders from TransportHelper. shareSoftware uses it only
     * for the "screen" style, and only when it is non-null.
     */
    private Bitmap screenCap;

    /*
    * 点击大图后的分享
    *
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent.NotifyChoosePicEvent event) {
        // Events without a URL are ignored.
        if (event == null || TextUtils.isEmpty(event.url)) {
            return;
        }

        //如果是url
        PicassoUtils.getFileImage(this, event.url, file -> {
            UMImage thumb = new UMImage(getApplicationContext(), file);
            // Reads shareBean, which the "pics" branch that opens the picker also needs, so the
            // bean is set by the time a picture is chosen.
            thumb.setTitle(shareBean.getLocaleTitle());
            thumb.setDescription(shareBean.getLocaleContent());
            thumb.setThumb(new UMImage(getApplicationContext(), file));
            thumb.compressStyle = UMImage.CompressStyle.SCALE;
            // Shares to the platform saved by shareSoftware. The same listener finishes the
            // activity on any result.
            new ShareAction(this)
                    .withMedia(thumb)
                    .setPlatform(shareMedia)//传入平台
                    .setCallback(mUmShareListener)//设置分享监听器
                    .share();
        });
    }

}
