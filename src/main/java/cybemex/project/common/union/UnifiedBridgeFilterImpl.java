/*
 * Dispatches string-named bridge actions, each with a JSONObject payload, to native Android work.
 * That work includes launching activities and dialogs, posting events on RxToolKit or EventBus,
 * updating shared state such as the family memo or UnityConfig's target id, and starting bridge
 * tasks for uploads. Everything passes through the single filterAction switch, which returns false
 * only for names it doesn't recognise. The activity given to the constructor is the context for
 * every screen launch and share, and destroy clears it. Some actions depend on each other:
 * ACTION_OPEN_PET_HOME stores a target id that ACTION_GET_FRIEND_SORT_PET_HOME_LV later reads
 * back.
 */
package cybemex.project.common.union;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.sytarex.support.AppUtil;
import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.NetworkHelpers;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.HttpToolkit;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.Constant;
import com.norvenex.transport.TransportConfig;
import com.norvenex.transport.URLManager;
import com.safedk.android.utils.Logger;
import com.mirezo.ToolKit;

import java.util.HashMap;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.UserMonitor;
import cybemex.project.chat.LogHelper;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bless.BlessCardActivity;
import cybemex.project.chat.bless.BlessCardInfo;
import cybemex.project.common.NotificationCenter;
import cybemex.project.common.activity.BlackListActivity;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.medal.MedalActivity;
import cybemex.project.common.effect.medal.NMedalListDialog;
import cybemex.project.common.effect.medal.PersonalMedalActivity;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.event.DraftEvent;
import cybemex.project.common.event.FBRewardEvent;
import cybemex.project.common.event.SmallWindowEvent;
import cybemex.project.common.event.WebToNativeHideEvent;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.model.FamilyInfo;
import cybemex.project.common.floatwindow.FloatWindowCommander;
import cybemex.project.common.floatwindow.event.RestoreEvent;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.MyFriendIDsBean;
import cybemex.project.common.model.UpLoadFileModel;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.action.ReactFriendRemarkNameAction;
import cybemex.project.common.model.action.ReactMessageRead;
import cybemex.project.common.recharge.RechargeActivity;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.project.common.service.FamilyServiceHelper;
import cybemex.project.common.service.WereWolfModuleServicesHelper;
import cybemex.project.common.service.record.RecordServiceHelper;
import cybemex.project.common.share.RankShareActivity;
import cybemex.project.common.share.RankSharePayload;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.tool.GsonParser;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.union.model.ReactNativeSocketFilter;
import cybemex.project.common.utils.ImageUtils;
import cybemex.project.common.utils.NotificationUtil;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.web.ServerNotifyWebViewActivity;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.dialog.media.AudioTypeChangeActivity;
import cybemex.project.gdx.event.PetClickEvent;
import cybemex.project.gdx.event.PetRemoveEvent;
import cybemex.project.gdx.event.PetSkinEvent;
import cybemex.project.music.musiccompany.MusicUploadActivity;
import cybemex.project.music.musiccompany.MusicUploadManager;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.model.VoiceDeedShareBean;
import cybemex.unity.UnityActivity;
import cybemex.unity.UnityConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Each case reads only the keys it needs with JSONObject's opt getters, so a missing key yields an
 * empty string, 0 or false rather than an exception.
 */
public class UnifiedBridgeFilterImpl implements UnifiedBridgeFilter {

    private static final String TAG = "UnifiedBridgeFilterImpl";

    /**
     * Context for every launch, dialog and share in the switch; set once by the constructor and
     * set to null by destroy.
     */
    private Activity bindActivity;

    public UnifiedBridgeFilterImpl(Activity bindActivity) {
        this.bindActivity = bindActivity;
    }

    /**
     * Every named case ends by returning true, including the cases whose handler does nothing,
     * while the default branch returns false. Many handlers wrap their work in try/catch and only
     * print the stack trace, so a malformed payload ends that handling quietly but the action
     * still counts as handled.
     */
    @Override
    public boolean filterAction(String action, JSONObject data, UnifiedBridgeModel.UnifiedBridgeModelOption option, IUnifiedBridge bridge) {
        // A switch on a String throws NullPointerException for a null value, so action must be
        // non-null. Each case block closes before its own return, so no case falls into the next;
        // bodies are shared only by the grouped upload labels and the grouped native page names.
        switch (action) {
            case "ACTION_SHOW_USER_INFO": {
                try {
                    // An empty user_id opens nothing, and isFromWeb is false when the key is
                    // absent.
                    String user_id = data.optString("user_id");
                    boolean isFromWeb = data.optBoolean("isFromWeb");
                    if (!TextUtils.isEmpty(user_id)) {
                        PersonalInfoActivity.Launch(bindActivity, user_id, isFromWeb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_SHOW_NATIVE_GIFT": {
                try {
                    String petId = data.optString("petId");
                    // Without petId, the gift exhibition opens for the user described by id, name,
                    // sex and image; with petId, the pet variant opens for that same user with
                    // fixed source tags.
                    if (TextUtils.isEmpty(petId)) {
                        ExhibitionsActivity.startActivityFromOutSide(bindActivity, data.optString("id"),
                                data.optString("name"), data.optInt("sex"), data.optString("image"));
                    } else {
                        ExhibitionsActivity.startActivityFromPetForPerson("", "other", "FROM_MAIN_PAGE", bindActivity, petId
                                , data.optString("id"), data.optString("name"), data.optInt("sex"), data.optString("image"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_MESSAGE_READ": {
                // The whole payload is reparsed into ReactMessageRead; a null result or an empty
                // users list clears nothing, otherwise each listed id clears that conversation's
                // notification.
                ReactMessageRead result = GsonTurnToolKit.turn(data.toString(), ReactMessageRead.class);
                if (result != null && !ToolKit.isEmpty(result.users)) {
                    for (String id : result.users) {
                        GlobalConversationHelper.ClearNotification(bindActivity, id);
                    }
                }
            }
            return true;
            case "ACTION_MESSAGES_READ": {
                // Unlike ACTION_MESSAGE_READ, this clears notifications without naming any
                // conversation.
                GlobalConversationHelper.ClearNotification(bindActivity);
            }
            return true;
            case "ACTION_LOGIN_OUT": {
                // Notifies RxToolKit subscribers of the logout and resets the global flag
                // recording whether React Native data has been initialised.
                RxToolKit.Emit(new ActivityEvent.ReactNativeLogOutEvent());
                GlobalUserState.getGlobalState().setReactiveNativeDataInit(false);
            }
            return true;
            case "ACTION_LAUNCH_APP": {
                try {
                    String appPackageName = data.optString("package_id");
                    String code = data.optString("code");
                    // The target activity is taken to be the package's LauncherActivity, so
                    // package_id a.b gives the component a.b.LauncherActivity; code travels as an
                    // intent extra.
                    String activityName = appPackageName + ".LauncherActivity";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("code", code);
                    // Three outcomes: if the app is installed, its launcher activity is targeted
                    // directly; if the store app is installed, the market details page opens in
                    // it; otherwise the market URI is left for any app that can handle it.
                    if (AppUtil.hasInstallApp(bindActivity, appPackageName)) {
                        intent.setComponent(new ComponentName(appPackageName, activityName));
                    } else if (AppUtil.hasInstallApp(bindActivity, "com.android.vending")) {
                        //应用市场
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        intent.setData(uri);
                        // Setting the package restricts resolution to the store app instead of
                        // letting any matching app take the URI.
                        intent.setPackage("com.android.vending");
                    } else {
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        intent.setData(uri);
                    }
                    // resolveActivity returns null when nothing can handle the intent, so such an
                    // intent is dropped silently; exceptions thrown while building or starting it
                    // show the market failure toast instead.
                    if (intent.resolveActivity(bindActivity.getPackageManager()) != null) {
                        safedk_Activity_startActivity(bindActivity, intent);
                    }
                } catch (Exception e) {
                    ToastToolKit.showShort(R.string.string_market_other_failed);
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_GET_APP_SUPPORT_GIFTS": {
                // The manifest lookup runs on the worker pool. Nothing is sent while the gift
                // effects manager is still checking or when no manifest is loaded, so a manifest
                // is sent only once one is available.
                ThreadToolKit.postIntoWorkerPool(() -> {
                    if (!EffectsManager.INSTANCE.getGiftsEffectsManager().isChecking()) {
                        GiftManifest manifest = EffectsMainFestManager.aManager.getGiftManifest();
                        if (manifest != null) {
                            UnifiedBridgeHelper.SendGiftManifestToRN(manifest);
                        }
                    }
                });
            }
            return true;
            case "ACTION_START_CHAT": {
                // The peer's where, id, name, sex and image and the self_ fields for the current
                // user are passed positionally, and runSafely wraps the launch.
                Utils.runSafely(() -> {
                    GlobalConversationHelper.LaunchP2PConversation(bindActivity,
                            data.optString("where"),
                            data.optString("id"),
                            data.optString("name"),
                            data.optInt("sex"),
                            data.optString("image"),
                            data.optString("self_id"),
                            data.optString("self_name"),
                            data.optInt("self_sex"),
                            data.optString("self_image"));
                });
            }
            return true;
            case "ACTION_SHOW_FAMILY_INFO": {
                try {
                    String groupId = data.optString("group_id");
                    FamilyServiceHelper.Companion.launchFamilyInfo(bindActivity, groupId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_ENTER_FAMILY_CONVERSATION": {
                try {
                    // The payload is logged first for tracing; only gid decides the launch, and an
                    // empty gid opens nothing.
                    LogHelper.printLog("enter_family_conversation:" + data);
                    String group_id = data.optString("gid");
                    String draft_message = data.optString("draft_message");
                    if (!TextUtils.isEmpty(group_id)) {
                        GlobalConversationHelper.LaunchGroupConversation(bindActivity, group_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_FIND_DRAFT_MESSAGE_REQUEST": {
                // Forwards the draft lookup as a DraftEvent carrying id, message and msg_type,
                // with absent keys as empty strings.
                RxToolKit.Emit(new DraftEvent(data.optString("id"), data.optString("message"), data.optString("msg_type")));
            }
            return true;
            case "ACTION_FAMILY_INFO_INIT": {
                try {
                    JSONObject result = data.optJSONObject("group");
                    // A payload without a group object is treated as no family: the memo is
                    // cleared and the method returns true early.
                    if (result == null) {
                        FamilyMemo.ClearFamilyMemo();
                        return true;
                    }
                    FamilyInfo card = GsonHelper.getGson().fromJson(result.toString(), FamilyInfo.class);
                    // A group that parses to null also clears the memo; only an exception during
                    // parsing leaves the memo as it was.
                    if (card != null) {
                        FamilyMemo.UpdateMemo(card);
                    } else {
                        FamilyMemo.ClearFamilyMemo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_UP_LOAD_SQUARE":
            case "ACTION_UP_LOAD_PHOTOS":
            case "ACTION_UP_LOAD_USER_HEAD":
            case "ACTION_UP_LOAD_FAMILY_HEAD": {
                try {
                    // The four upload actions share this handler and are keyed by the action name,
                    // so a new task is created only when findTask finds none for that name. For
                    // example, a second ACTION_UP_LOAD_PHOTOS start while the first task is still
                    // found is ignored, and a cancel stops whichever task findTask returns for
                    // that name.
                    UpLoadFileModel model = GsonHelper.getGson().fromJson(data.toString(), UpLoadFileModel.class);
                    if (model.cancel) {
                        //取消操作
                        UnifiedBridgeTask task = UnifiedBridgeTaskManager.getInstance().findTask(action);
                        if (task != null) {
                            task.cancel();
                        }
                    } else {
                        //检查是否已经存在
                        UnifiedBridgeTask oldTask = UnifiedBridgeTaskManager.getInstance().findTask(action);
                        if (oldTask == null) {
                            //startTask
                            UnifiedBridgeTaskManager.CreateAndExecuteQiNiuUpLoadFileTask(action, model.path, option, bridge);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            case "ACTION_CREATE_FAMILY_CONVERSATION": {
                // As with uploads, option and bridge are handed to a task, which carries out the
                // family conversation creation outside this switch.
                UnifiedBridgeTaskManager.CreateAndExecuteFamilyConversationTask(action, option, bridge);
            }
            return true;
            case "ACTION_REPORT": {
                try {
                    ReportEventUtils.reportType(data.optString("key"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "LAUNCH_WEREWOLF_BACKGROUND_MUSIC": {
                WereWolfModuleServicesHelper.launchJudgeSound(bindActivity);
            }
            return true;
            case "ACTION_GIVE_UP_PET": {
                // Both pid and type must be present. pid is read as a long and sent as its decimal
                // string, so 42 becomes "42"; without either key nothing is sent, and both paths
                // return true.
                if (data.has("pid") && data.has("type")) {
                    VoiceSocketHelper.sendPetCallApplyCancel(String.valueOf(data.optLong("pid")), data.optString("type"));
                    return true;
                }
            }
            return true;
            // These names are acknowledged with true but trigger no native work here.
            case "ACTION_UPDATE_JUDGE_SOUND": {
            }
            return true;
            case "setAudioChildType": {
            }
            return true;
            case "token_invalid": {
                // token_invalid and logout both post the EventBus logout event; only token_invalid
                // also shows the expiry toast.
                EventBus.getDefault().post(new RNNativeEvent.LogOutEvent());
                ToastToolKit.showShort("token expired");
            }
            return true;
            case "logout": {
                EventBus.getDefault().post(new RNNativeEvent.LogOutEvent());
            }
            return true;
            case "black_list": {
                try {
                    BlackListActivity.Start(bindActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "hig_rocket_home":
            case "solo_sing_home":
            case "OPEN_REPAIR_TOOL": {
                // The action name itself becomes the page name, so the RNShowPageEvent subscriber
                // decides which of the three native pages appears.
                UnifiedBridgeModel.RNShowNativePage page = new UnifiedBridgeModel.RNShowNativePage();
                page.pageName = action;
                EventBus.getDefault().post(new RNNativeEvent.RNShowPageEvent(page));
            }
            return true;
            case "ACTION_HIDDEN_LOADING": {
                EventBus.getDefault().post(new WebToNativeHideEvent());
            }
            return true;
            case "ACTION_NATIVE_SHARE": {
                String shareType = data.optString("share_type");
                // The share always goes through the werewolf-type provider, tagged
                // share_from_setting with the current user name; the payload's share_type is
                // stored as the data type.
                ShareBridgeData shareData = new ShareBridgeData("share_from_setting", GlobalUserState.getGlobalState().getUserName());
                shareData.rnShareDataType = shareType;
                SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onSettingShare(bindActivity, shareData);
            }
            return true;
            case "REENTER_ROOM": {
                // The floating room window is restored only when it is open; otherwise the request
                // has no effect.
                if (FloatWindowCommander.IsFloatWindowOpen()) {
                    RxToolKit.Emit(new RestoreEvent());
                }
            }
            return true;
            case "ACTION_CHANGE_VOICE_TYPE": {
                int type = data.optInt("type");
                // changeVoiceType signals success with 0, and any other code becomes
                // success=false. The result, with the requested type, goes back only when the
                // caller asked for a callback.
                boolean result = OrbitEngineManager.INSTANCE.changeVoiceType(type) == 0;
                if (option.needcallback) {
                    UnifiedBridgeModel.RNChangeVoiceTypeResult changeVoiceTypeResult = new UnifiedBridgeModel.RNChangeVoiceTypeResult();
                    changeVoiceTypeResult.success = result;
                    changeVoiceTypeResult.type = type;
                    UnifiedBridgeHelper.sendChangeVoiceTypeToRN(changeVoiceTypeResult);
                }
            }
            return true;
            case "UPLOAD_USER_LOGS": {
                // Triggers both log uploads, then shows a plain toast.
                MainApplication.getInstance().uploadLog();
                MainApplication.getInstance().uploadGmeLog();
                ToastToolKit.showShort("upload");
            }
            return true;
            case "ACTION_UMENG_REPORT_DUR": {
                // dur is 0 when absent, and a missing type skips the report entirely.
                int dur = data.optInt("dur");
                String type = data.optString("type");
                if (!TextUtils.isEmpty(type)) {
                    ReportEventUtils.reportTypeDur(type, dur);
                }
            }
            return true;
            // Acknowledged without native work.
            case "ACTION_PAGE_PLAY_PTT": {

            }
            return true;
            case "ACTION_PAGE_RECORD_PTT": {
                RecordServiceHelper.INSTANCE.startRecord(bindActivity);
            }
            return true;
            case "ACTION_OPEN_GROUPREQ": {
                FamilyServiceHelper.Companion.launchFamilyApproveList(bindActivity);
                return true;
            }
            case "ACTION_TO_SETTINGS": {

                NotificationUtil.Companion.toNotificationSetting(bindActivity);
            }
            return true;
            case "ACTION_MEDAL_DRESS": {

                PersonalMedalActivity.Companion.Launch(bindActivity);
            }
            return true;
            case "ACTION_ACHIEVEMENT_SHOW": {

                WereWolfModuleServicesHelper.launchAchievementList(bindActivity);
            }
            return true;
            case "ACTION_NATIVE_SETTINGS": {

                AudioTypeChangeActivity.Companion.Launch(bindActivity);
            }
            return true;
            case "ACTION_PROPS_BADGE_DIRECTIONS": {

                try {
                    String type = data.optString("type");
                    // The dialog is built with the payload's type string; failures creating or
                    // showing it are printed and ignored.
                    NMedalListDialog dialog = new NMedalListDialog(bindActivity, type);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_EDIT_PROPS_BADGE": {
                MedalActivity.Companion.launch(bindActivity);
            }
            return true;
            case "ACTION_SHARE_H5": {
                PLog.e("UnifiedBridgeFilterImpl", "ACTION_SHARE_H5");
                try {
                    ReportEventUtils.reportShareChangeFace("dress");
                    // The report is sent first. The share then runs inside runSafely as an
                    // image-only share of the img URL through the werewolf provider.
                    Utils.runSafely(() -> {
                        ShareBridgeData shareData = new ShareBridgeData("share_only_image");
                        shareData.url = data.optString("img");
                        PLog.e("UnifiedBridgeFilterImpl", "url = " + shareData.url);
                        SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onImageShare(bindActivity, shareData);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_ENTER_CP_DETAIL": {

                String couple_info_id = data.optString("couple_info_id");
                String user_id = data.optString("user_id");
                String couple_user_id = data.optString("couple_user_id");
                // Without couple_info_id, the couple screen opens with empty ids; otherwise it
                // opens with the user, partner and couple-info ids. The last argument is a fixed
                // source label.
                if (TextUtils.isEmpty(couple_info_id)) {
                    CoupleServiceHelper.handleLaunchCouple(bindActivity, "", "", "", "我的");
                } else {
                    CoupleServiceHelper.handleLaunchCouple(bindActivity, user_id, couple_user_id, couple_info_id, "我的");
                }
            }
            return true;
            case "ACTION_LAUNCH_COUPLE": {
                String couple_info_id = data.optString("couple_info_id");
                String user_id = data.optString("user_id");
                String couple_user_id = data.optString("couple_user_id");
                // Same rule as ACTION_ENTER_CP_DETAIL, so both actions open the couple screen the
                // same way.
                if (TextUtils.isEmpty(couple_info_id)) {
                    CoupleServiceHelper.handleLaunchCouple(bindActivity, "", "", "", "我的");
                } else {
                    CoupleServiceHelper.handleLaunchCouple(bindActivity, user_id, couple_user_id, couple_info_id, "我的");
                }
            }
            return true;
            case "ACTION_USER_LOGIN_OUT": {
                ContextHelper.Companion.releaseAllAppResource(bindActivity);
            }
            return true;
            case "ACTION_RN_FILTER_LOBAL_MESSAGE": {
                try {
                    // The parsed filter replaces the bridge implementation's socket message
                    // filter; an exception during parsing leaves the previous filter in place.
                    ReactNativeSocketFilter reactNativeSocketFilter = GsonTurnToolKit.turn(data.toString(), ReactNativeSocketFilter.class);
                    UnifiedBridge.Impl().setReactFilter(reactNativeSocketFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_ONCLICK_PET": {
                String petId = data.optString("petId");
                String containerId = data.optString("containerId");
                // Forwards the click with its pet and container ids to RxToolKit subscribers.
                RxToolKit.Emit(new PetClickEvent(petId, containerId));
            }
            return true;
            case "ACTION_REMOVE_PET": {
                String petId = data.optString("petId");
                String containerId = data.optString("containerId");
                // Same shape as the click case, emitted as a removal event instead.
                RxToolKit.Emit(new PetRemoveEvent(petId, containerId));
            }
            return true;
            case "ACTION_PET_TRY_SKIN": {
                // The payload is mapped directly onto PetSkinEvent, and its type is set to 1
                // before it is emitted.
                PetSkinEvent petSkinEvent = GsonTurnToolKit.turn(data.toString(), PetSkinEvent.class);
                petSkinEvent.setType(1);
                RxToolKit.Emit(petSkinEvent);
            }
            return true;
            case "ACTION_PERSON_INFO_RESUME": {
                String containerId = data.optString("containerId");
                int type = data.optInt("status");
            }
            return true;
            case "ACTION_OPEN_PET_HOME": {
                // Returns early, still with true, when userInfo is absent or parses without an id.
                if (!data.has("userInfo")) return true;
                UserInfoResult userInfoResult = GsonHelper.getGson().fromJson(data.optString("userInfo"), UserInfoResult.class);
                if (userInfoResult == null || TextUtils.isEmpty(userInfoResult.id)) return true;
                if (UserMonitor.INSTANCE.isInRoom()) {
                    //房间内无法开启宠物心情主页
                    ToastToolKit.showShort(R.string.mini_game_enter_error);
                } else {
                    try {
                        // The target id has to be stored before the requests go out: the
                        // ACTION_GET_FRIEND_SORT_PET_HOME_LV case reads it back with getTargetId
                        // when it launches the Unity screen, so reversing these steps would launch
                        // with the previous target. The second command asks for page 1 with a
                        // limit of 500.
                        UnityConfig.INSTANCE.updateTargetId(userInfoResult.id);
                        UnifiedBridge.Api().SendCommendIntoRN("ACTION_SYNC_PET_HOME_LV");
                        UnifiedBridge.Api().SendCommendIntoRN("ACTION_GET_FRIEND_SORT_PET_HOME_LV", new JSONObject().put("page", 1).put("limit", 500), true, true, 0L);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            return true;
            case "ACTION_GET_FRIEND_SORT_PET_HOME_LV": {
                // Launches the Unity activity with the server URL, the session token, the current
                // user's id, name and icon, the target id stored by ACTION_OPEN_PET_HOME and the
                // whole payload as a JSON string, then calls the farm notification.
                UnityActivity.Launch(bindActivity, Constant.HTTP_URL, GlobalUserState.getGlobalState().getToken(),
                        GlobalUserState.getGlobalState().getUserId(), UnityConfig.INSTANCE.getTargetId(),
                        GlobalUserState.getGlobalState().getUserName(), GlobalUserState.getGlobalState().getUserIcon(),
                        data.toString());
                NotificationCenter.notifyFarm();
            }
            return true;
            case "ACTION_RESUM_ROOM_NATIVE": {
                // With a live lobby socket, the room window is restored in place. Without one, the
                // small window is torn down and, if the network is available, a fresh room launch
                // is posted to the UI thread.
                if (UserMonitor.INSTANCE.isLobbySocketExist()) {
                    RxToolKit.Emit(new RestoreEvent());
                } else {
                    RxToolKit.Emit(new SmallWindowEvent.NotifyDesTorySW());
                    if (NetworkHelpers.isNetworkAvailable(MainApplication.getInstance())) {
                        UIActuator.postSafely(() -> {

                            // The payload has an empty room id and password and the fixed game
                            // type pair; the identity fields come from global user state.
                            EnterRoomPayload payload = new EnterRoomPayload();
                            payload.roomId = "";
                            payload.password = "";
                            payload.gameType = "pair";
                            payload.userName = GlobalUserState.getGlobalState().getUserName();
                            payload.userId = GlobalUserState.getGlobalState().getUserId();
                            payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                            payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                            payload.token = GlobalUserState.getGlobalState().getToken();
                            RoomLaunchActivity.LaunchForRoom(bindActivity, "TYPE_ENTER_ROOM_FROM_RN", payload);
                        });
                    }
                }

            }
            return true;
            case "enterRoom": {
                try {
                    String roomId = data.optString("room_id");
                    String password = data.optString("room_password");
                    String roomType = data.optString("room_type");
                    String where = data.optString("where");
                    // active_count is 0 and the string fields are empty when absent. Room fields
                    // come from the payload and identity fields from global user state, the same
                    // split used by enterAudioRoom and the resume case.
                    int activeCount = data.optInt("active_count");
                    EnterRoomPayload payload = new EnterRoomPayload();
                    payload.password = password;
                    payload.gameType = roomType;
                    payload.roomId = roomId;
                    payload.active_count = activeCount;
                    payload.where = where;
                    payload.child_type = data.optString("child_type");
                    payload.userName = GlobalUserState.getGlobalState().getUserName();
                    payload.userId = GlobalUserState.getGlobalState().getUserId();
                    payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                    payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                    payload.token = GlobalUserState.getGlobalState().getToken();
                    RoomLaunchActivity.LaunchForRoom(bindActivity, "TYPE_ENTER_ROOM_FROM_RN", payload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "enterAudioRoom": {
                try {
                    // Audio rooms read camelCase keys roomId and roomPassword, unlike the
                    // snake_case keys of enterRoom, and always use game type audio.
                    String roomId = data.optString("roomId");
                    String password = data.optString("roomPassword");
                    EnterRoomPayload payload = new EnterRoomPayload();
                    payload.password = password;
                    payload.gameType = "audio";
                    payload.roomId = roomId;
                    payload.userName = GlobalUserState.getGlobalState().getUserName();
                    payload.userId = GlobalUserState.getGlobalState().getUserId();
                    payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                    payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                    payload.token = GlobalUserState.getGlobalState().getToken();
                    RoomLaunchActivity.LaunchForRoom(bindActivity, "TYPE_ENTER_ROOM_FROM_RN", payload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_BIRTHDAY_CARD_DETAIL": {
                // Builds a card message marked fromRnSend=false from flat user fields, including
                // action_type and words; the attrs map carries the user's icon, name and id.
                BlessCardInfo.UserInfo userInfo = GsonParser.parseToBean(data.toString(), BlessCardInfo.UserInfo.class);
                if (userInfo != null) {
                    ConversationMsg.Data mdata = new ConversationMsg.Data();
                    mdata.fromRnSend = false;
                    ConversationMsg.Data.Params params = new ConversationMsg.Data.Params();
                    params.theme_type = userInfo.theme_type;
                    params.event_id = userInfo.event_id;
                    params.birthday_time = userInfo.birthday_time;
                    params.birthday_str = userInfo.birthday_str;
                    params.valid_send_times = userInfo.valid_send_times;
                    mdata.params = params;
                    mdata.action_type = userInfo.action_type;
                    mdata.words = userInfo.words;
                    HashMap<String, String> attrs = new HashMap<>();
                    attrs.put("USER_ICON", userInfo.image);
                    attrs.put("USER_NAME", userInfo.name);
                    attrs.put("USER_ID", userInfo.user_id);
                    mdata.attrs = attrs;
                    BlessCardActivity.Companion.launch(bindActivity, mdata);
                }
            }
            return true;

            case "ACTION_SET_BLESS_CONFIG": {
                BlessCardInfo cardInfo = GsonParser.parseToBean(data.toString(), BlessCardInfo.class);
                // Requires both user and bless_config. The theme comes from bless_config.type, the
                // message is marked fromRnSend=true, and action_type and words stay unset, unlike
                // the birthday detail case.
                if (cardInfo != null && cardInfo.user != null && cardInfo.bless_config != null) {
                    ConversationMsg.Data mdata = new ConversationMsg.Data();
                    mdata.fromRnSend = true;
                    ConversationMsg.Data.Params params = new ConversationMsg.Data.Params();
                    params.theme_type = cardInfo.bless_config.type;
                    params.event_id = cardInfo.user.event_id;
                    params.birthday_time = cardInfo.user.birthday_time;
                    params.birthday_str = cardInfo.user.birthday_str;
                    params.valid_send_times = cardInfo.user.valid_send_times;
                    mdata.params = params;
                    HashMap<String, String> attrs = new HashMap<>();
                    attrs.put("USER_ICON", cardInfo.user.image);
                    attrs.put("USER_NAME", cardInfo.user.name);
                    attrs.put("USER_ID", cardInfo.user.user_id);
                    mdata.attrs = attrs;
                    BlessCardActivity.Companion.launch(bindActivity, mdata);
                }
            }
            return true;

            case "ACTION_CANCEL_HUAWEI_AUTHORIZATION": {
            }
            return true;

            case "ACTION_INIT_UMENG_SDK": {
                MainApplication.getInstance().initUmengSDK();
            }
            return true;
            case "ACTION_SAVE_IMAGE": {
                try {
                    ReportEventUtils.reportSaveChangeFace("dress");
                    String url = data.optString("img");
                    Observable.just(url)
                            .map(u -> {
                                // The map step runs on a new thread: a cached file yields an empty
                                // array, otherwise the image is downloaded with HttpToolkit.doGet.
                                byte[] fileCache = FileToolKit.loadFile(url);
                                if (fileCache != null) {
                                    return new byte[0];
                                } else {
                                    return HttpToolkit.doGet(url);
                                }
                            })
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(streams -> {
                                // A non-empty array is decoded, watermarked with the configured
                                // mark and QR flag, re-encoded, and written both to the cache file
                                // and as a JPG; an empty array means the file was cached, so that
                                // work is skipped. Either way the success toast is posted to the
                                // UI thread, and a null result posts the failure toast.
                                if (streams != null) {
                                    if (streams.length > 0) {
                                        Bitmap realBitmap = BitmapFactory.decodeByteArray(streams, 0, streams.length);
                                        Bitmap watermarkBitmap = ImageUtils.decorateBitmapByWatermark(realBitmap,
                                                ProjectConfig.WATER_MARK,
                                                ProjectConfig.QR_CODE_SHOW);
                                        byte[] bitmapBytes = ImageUtils.bitmapToByteArray(watermarkBitmap);
                                        FileToolKit.saveFile(url, bitmapBytes);
                                        FileToolKit.saveFileToJpg(url, bitmapBytes);
                                    }
                                    UIActuator.postSafely(() -> ToastToolKit.showShort(R.string.string_save_success));
                                } else {
                                    UIActuator.postSafely(() -> ToastToolKit.showShort("save failed"));
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_INVITE_FRIENDS_MINI_GAME": {
                //邀请好友入场
                WereWolfModuleServicesHelper.launchWereWolfSytarexFriendDialog(bindActivity, "ACTION_REQUEST_FRIENDS_LIST_MINI_GAME");
            }
            return true;
            case "SHARE_HOUSE_DEEDS": {
                try {
                    Utils.runSafely(() -> {
                        String roomName = data.optString("name");
                        // uid is read as an int and apply_time as a long. The bean is built from
                        // name, uid, image and room_level with an empty first argument, then the
                        // room id and time are set before sharing.
                        int uid = data.optInt("uid");
                        long applyTime = data.optLong("apply_time");
                        String roomId = data.optString("room_id");
                        String iconUrl = data.optString("image");
                        String roomType = data.optString("room_level");
                        VoiceDeedShareBean bean = new VoiceDeedShareBean("", roomName, uid, iconUrl, roomType);
                        bean.roomId = roomId;
                        bean.time = applyTime;
                        // bindActivity is null after destroy, and the share is skipped in that
                        // case.
                        if (bindActivity != null) {
                            SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onDeedShare(bindActivity, bean);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_SHOW_NATIVE_TOAST": {
                String message = data.optString("message");
                // Empty or absent messages show no toast.
                if (!TextUtils.isEmpty(message)) {
                    ToastToolKit.showLong(message);
                }
            }
            return true;
            case "SHOW_FBREWARDEDVIDEOAD": {
                // SHOW posts an event built with true, while INIT posts one carrying currency and
                // amount; both go out on EventBus.
                EventBus.getDefault().post(new FBRewardEvent(true));
            }
            return true;
            case "INIT_FBREWARDEDVIDEOAD": {
                String currency = data.optString("currency");
                // amount is 0 and currency empty when absent.
                int amount = data.optInt("amount");
                EventBus.getDefault().post(new FBRewardEvent(currency, amount));
            }
            return true;
            case "FRIENDS_REMARK_NAME_LIST": {
                // Parsing runs on the worker pool, and the result is handed to
                // AppLifecycleDataStore inside UIActuator.post, so the remark list is updated on
                // the UI thread.
                ThreadToolKit.postIntoWorkerPool(() -> {
                    ReactFriendRemarkNameAction remarkNameAction = GsonTurnToolKit.turn(data.toString(), ReactFriendRemarkNameAction.class);
                    UIActuator.post(() -> {
                        AppLifecycleDataStore.INSTANCE.RefreshFriendsRemarkNameList(remarkNameAction);
                    });
                });
            }
            return true;
            case "SHOW_QUICK_RECHARGE": {
                RechargeActivity.Launch(bindActivity);
            }
            return true;
            case "FRIENDLY_USER_REQUEST": {
                ThreadToolKit.postIntoSinglePool(() -> {
                    try {
                        // The parsed MyFriendIDsBean itself is posted on EventBus, so subscribers
                        // match on that type; a parse failure is printed and nothing is posted.
                        MyFriendIDsBean myIDS = GsonTurnToolKit.turn(data.toString(), MyFriendIDsBean.class);
                        EventBus.getDefault().post(myIDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            return true;
            case "ACTION_OPEN_WEBVIEW": {
                String url = data.optString("url");
                String type = data.optString("webType");
                boolean url_flag = data.optBoolean("needToken");
                boolean title_flag = data.optBoolean("noTitleBar");
                if (!TextUtils.isEmpty(url)) {
                    Utils.runSafely(() -> {
                        // The separator is & when the URL already has a query and ? otherwise. For
                        // a/b the token is appended as a/b?access_token= followed by the token,
                        // for a/b?x=1 as a/b?x=1&access_token= followed by the token, and in both
                        // cases TransportConfig.getUrlAttrs1() follows.
                        String separator = "?";
                        if (url.indexOf("?") != -1) {
                            separator = "&";
                        }
                        // needToken decides whether the token and the extra attributes are
                        // appended. webType transparent opens ServerNotifyWebViewActivity and
                        // ignores noTitleBar; otherwise noTitleBar picks the transparent-title
                        // variant, and the boolean passed to WebViewActivity matches needToken.
                        if (url_flag) {
                            if (TextUtils.equals(type, "transparent")) {
                                ServerNotifyWebViewActivity.load(bindActivity, url + separator + "access_token=" + GlobalUserState.getGlobalState().getToken() +
                                        TransportConfig.getUrlAttrs1());
                            } else {
                                if (title_flag) {
                                    WebViewActivity.loadWithTransparentTitleWithOutRight(bindActivity, url + separator + "access_token=" + GlobalUserState.getGlobalState().getToken() +
                                            TransportConfig.getUrlAttrs1(), true);
                                } else {
                                    WebViewActivity.load(bindActivity, url + separator + "access_token=" + GlobalUserState.getGlobalState().getToken() +
                                            TransportConfig.getUrlAttrs1(), true);
                                }

                            }
                        } else {
                            if (TextUtils.equals(type, "transparent")) {
                                ServerNotifyWebViewActivity.load(bindActivity, url);
                            } else {
                                if (title_flag) {
                                    WebViewActivity.loadWithTransparentTitleWithOutRight(bindActivity, url, false);
                                } else {
                                    WebViewActivity.load(bindActivity, url, false);
                                }
                            }
                        }
                    });
                }
            }
            return true;
            case "FRUIT_SHOW": {
                try {
                    // The whole payload becomes a RankSharePayload for the rank share screen;
                    // parse or launch failures are printed.
                    RankSharePayload rankSharePayload = GsonHelper.getGson().fromJson(data.toString(), RankSharePayload.class);
                    RankShareActivity.Launch(bindActivity, rankSharePayload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "standings": {
                try {
                    // The standings page URL is the default base URL followed by a path built from
                    // the current token.
                    WebViewActivity.load(bindActivity,
                            URLManager.GetDefaultURL() + URLManager.GetStandingsURL(GlobalUserState.getGlobalState().getToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            //埋点
            case "ACTION_REPORT_EVENT": {
                // Both event and properties must be present before anything is tried. properties
                // arrives as a string holding a JSON object; text that doesn't parse throws
                // JSONException, which is printed, and no report is made.
                if (data.has("event") && data.has("properties")) {
                    try {
                        String eventKey = data.optString("event");
                        String params = data.optString("properties");
                        JSONObject jsonObject = new JSONObject(params);
                        if (!TextUtils.isEmpty(eventKey) && !TextUtils.isEmpty(params)) {
                            ReportUtils.INSTANCE.fromRnReport(eventKey, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
            case "ACTION_REPORT_FIREBASE": {
                try {
                    String eventName = data.optString("event");
                    // The event name is forwarded on EventBus as given, even when it is empty.
                    EventBus.getDefault().post(new RNNativeEvent.RNReportFireBaseEvent(eventName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            case "ACTION_UPLOAD_LOCAL_MUSIC": {
                MusicUploadActivity.Companion.Launch(bindActivity);

            }
            return true;
            case "ACTION_CHANGE_MUSIC_STATE": {
                String musicId = data.optString("music_id");
                // option is passed unchanged with music_id to MusicUploadManager and is 0 when
                // absent.
                int musicOption = data.optInt("option");
                MusicUploadManager.getInstance().changeMusicState(musicId, musicOption);
            }
            return true;
            case "openShareModal": {
                PLog.e("UnifiedBridgeFilterImpl", "ACTION_OPEN_SHARE_MODAL:" + data);
                try {
                    // The share data is filled from the raw payload and sent through the werewolf
                    // provider as a share that came from script. The null check covers calls after
                    // destroy, and errors are logged with their message as well as printed.
                    ShareBridgeData shareData = new ShareBridgeData("share_from_js");
                    shareData.inflateDataFromJS(data);
                    if (bindActivity != null) {
                        SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onJsCallShare(bindActivity, shareData);
                    }
                } catch (Exception e) {
                    PLog.e("UnifiedBridgeFilterImpl", "error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
            return true;
            default:
                // Unrecognised action names return false, signalling that this filter did not
                // handle them.
                return false;
        }
    }

    @Override
    public void destroy() {
        // Drops the activity reference, so later calls pass null to every launch; only the
        // deed-share and share-modal cases check for it.
        bindActivity = null;
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
