/*
 * Sends native-side notifications to the React Native layer. Each method packs its arguments into
 * an org.json JSONObject and hands it, with a command string, to
 * UnifiedBridge.Api().SendCommendIntoRN, or to a caller-supplied IUnifiedBridge when replying to a
 * request. Beans from UnifiedBridgeModel are turned into JSON through Gson first, so their field
 * names become the keys RN reads. A JSONException while filling a payload is only printed, and the
 * command still goes out with whatever keys were already set; methods that convert a whole bean
 * instead skip the send when conversion fails. The square-navigation methods also broadcast events
 * on both EventBus and RxToolKit.
 */
package cybemex.project.common.union;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ThreadToolKit;

import java.util.ArrayList;

import cybemex.project.bean.UserBean;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.model.LeanCloudConfig;
import cybemex.project.common.model.UpLoadFileResultParams;
import cybemex.project.common.model.UpLoadFinishItem;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.tool.GsonParser;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedBridgeHelper {

    /**
     * Tells RN to open the square for userId's music album. It then posts FinishConversationEvent
     * on EventBus and GotoSquareEvent on both EventBus and RxToolKit, so listeners on either bus
     * see the switch. Unlike SendGoToSquare, FinishConversationEvent is not emitted through
     * RxToolKit here, so Rx-only subscribers do not get it.
     */
    public static void SendGoToMusicAlbum(String userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("type", "musicAlbum");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnifiedBridge.Api().SendCommendIntoRN("enter_square", object);
        EventBus.getDefault().post(new FinishConversationEvent());
        EventBus.getDefault().post(new ActivityEvent.GotoSquareEvent());
        RxToolKit.Emit(new ActivityEvent.GotoSquareEvent());

    }

    /**
     * Commands with no payload use the one-argument SendCommendIntoRN overload, so only the
     * command string tells RN what happened.
     */
    public static void sendTouristDestroyToRN() {
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_GO_LOGIN");
    }

    public static void SendLeaveAudioRoomAction() {
        UnifiedBridge.Api().SendCommendIntoRN("LEAVE_AUDIO_ROOM");
    }

    public static void SendLeaveFlightChessAction() {
        UnifiedBridge.Api().SendCommendIntoRN("LEAVE_FLIGHT_ROOM");
    }

    //进入房间成功/失败
    public static void enterRoomResult(String roomType, int code) {
        // Reports the outcome of entering a room. The code is passed through unchanged, so RN
        // decides which values mean success.
        JSONObject object = new JSONObject();
        try {
            object.put("roomType", roomType);
            object.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_ENTER_ROOM_RESULT", object);
    }

    /**
     * The id goes under user_id here and in the friend methods, while the square methods use
     * userId; RN reads these exact spellings, so renaming a key breaks the receiver.
     */
    public static void SendBlackListAddAction(String userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnifiedBridge.Api().SendCommendIntoRN("black_list_add", object);
    }

    /**
     * The whole config is serialized with Gson and reparsed into a JSONObject. If either step
     * throws, object stays null and nothing is sent, so RN never receives a half-built config.
     */
    public static void SendLeanCloudServerConfig(LeanCloudConfig.LeanCloudSeverConfig config) {
        JSONObject object = null;
        try {
            object = new JSONObject(GsonHelper.getGson().toJson(config));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            UnifiedBridge.Api().SendCommendIntoRN("ACTION_LEANCLOUD_SERVER_CONFIG", object);
        }
    }

    public static void SendDeleteFriendAction(String userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_DELETE_FRIEND", object);
    }

    public static void SendAddFriendAction(String userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_ADD_FRIEND", object);
    }

    public static void SendQuitFamilyToRn() {
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_QUIT_FAMILY");
    }


    /**
     * Same command as SendGoToMusicAlbum but without the type key. FinishConversationEvent is
     * emitted on RxToolKit as well as posted on EventBus, so subscribers of either bus close the
     * conversation.
     */
    public static void SendGoToSquare(String userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnifiedBridge.Api().SendCommendIntoRN("enter_square", object);
        RxToolKit.Emit(new FinishConversationEvent());
        EventBus.getDefault().post(new FinishConversationEvent());
        EventBus.getDefault().post(new ActivityEvent.GotoSquareEvent());
        RxToolKit.Emit(new ActivityEvent.GotoSquareEvent());
    }


    public static void SendMiniGameReportToRn() {
        UnifiedBridge.Api().SendCommendIntoRN("EVENT_SHARE_MINI_GAME_SUCCESS");
    }

    /**
     * Replies to a pending RN request on the given bridge with code -1 and the localized timeout
     * text. A null bridge makes this a no-op. The trailing false, false, 0 arguments are the same
     * ones every reply in this class passes to the five-argument overload.
     */
    public static void SendTaskTimeOut(IUnifiedBridge bridge, String action) {
        if (bridge != null) {
            bridge.SendCommendIntoRN(action, CreateCommonRequestResultJSON(-1, MessageUtils.getString(R.string.string_action_timeout)), false, false, 0);
        }
    }

    /**
     * Passes code and msg straight through CreateCommonRequestResultJSON, so error replies have
     * the same code/message shape as a timeout.
     */
    public static void SendRequestCommonResultError(IUnifiedBridge bridge, String action, int code, String msg) {
        if (bridge != null) {
            bridge.SendCommendIntoRN(action, CreateCommonRequestResultJSON(code, msg), false, false, 0);
        }
    }


    /**
     * Wraps the finished uploads in UpLoadFileResultParams with code 0 and an empty message, then
     * serializes the bean with Gson and sends it. Any exception during conversion or sending is
     * printed and the reply is dropped, so the RN side gets no answer for that action.
     */
    public static void SendUpLoadSuccessResultToRn(IUnifiedBridge bridge, String action, ArrayList<UpLoadFinishItem> result) {
        if (bridge != null) {
            UpLoadFileResultParams upLoadFileResultParams = new UpLoadFileResultParams();
            upLoadFileResultParams.code = 0;
            upLoadFileResultParams.message = "";
            upLoadFileResultParams.data = result;
            try {
                JSONObject jsonObject = new JSONObject(GsonHelper.getGson().toJson(upLoadFileResultParams));
                bridge.SendCommendIntoRN(action, jsonObject, false, false, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the shared reply shape; for example (-1, "timeout") gives
     * {"code":-1,"message":"timeout"}. With org.json, putting a null msg removes the key, so the
     * object then holds only code.
     */
    public static JSONObject CreateCommonRequestResultJSON(int code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    //////////////////native => RN
    public static void sendShareJumpTypesToRN(PublicShareCase.ShareBean shareBean) {
        // A null shareBean sends nothing. Otherwise its jump_config map is placed under the square
        // field of RNJumpType, and the result is sent with the five-argument overload using true,
        // false, 0.
        if (shareBean != null) {
            UnifiedBridgeModel.RNJumpType types = new UnifiedBridgeModel.RNJumpType();
            types.square = shareBean.jump_config;
            try {
                JSONObject jsonObject = new JSONObject(GsonHelper.createJson(types));
                PLog.e("sendShareJumpTypesToRN", jsonObject.toString());
                UnifiedBridge.Api().SendCommendIntoRN("ACTION_SHARE_JUMP_TYPES", jsonObject, true, false, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress and final status of a local music upload go out as separate commands. Both beans
     * carry local_id, and both sends use the five-argument overload with true, false, 0.
     */
    public static void sendUploadProgressToRN(UnifiedBridgeModel.RNUploadProgress progress) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonHelper.createJson(progress));
            PLog.e("sendLocalRecordListToRN", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_LOCAL_MUSIC_UPLOAD_PROGRESS", jsonObject, true, false, 0);
    }

    public static void sendUploadResultRoRN(UnifiedBridgeModel.RNUploadResult result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonHelper.createJson(result));
            PLog.e("sendUploadResultRoRN", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_LOCAL_MUSIC_UPLOAD_STATUS", jsonObject, true, false, 0);
    }

    public static void sendChangeVoiceTypeToRN(UnifiedBridgeModel.RNChangeVoiceTypeResult result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonHelper.createJson(result));
            PLog.e("sendChangeVoiceTypetoRN", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_CHANGE_VOICE_TYPE", jsonObject);
    }

    //open html
    public static void sendOpenHTMLToRN(UnifiedBridgeModel.RNOpenHtml openHtml) {
        // The object starts empty, so if the createJson output fails to parse, RN still gets the
        // command with an empty payload rather than none.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(GsonHelper.createJson(openHtml));
            PLog.e("sendOpenHTMLToRN", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_OPEN_RN_HTML", jsonObject);
    }

    public static void sendGotoGameListToRN(UnifiedBridgeModel.RNGotoGameList gotoGameList) {
        // Builds a URL from the mini-game list base and hands it to AppGotoManager instead of
        // sending a bridge command. Parameters are joined with '&'. from is added only when
        // non-empty, and child is always added; for example from "home" and child "ludo" give base
        // + "&from=home&child=ludo". The bean's type and needLogin fields are not read here.
        String url = AppGotoManager.Companion.getSGotoMiniGameList();
        if (!TextUtils.isEmpty(gotoGameList.from)) {
            url += "&from=" + gotoGameList.from;
        }
        url += "&child=" + gotoGameList.child;
        PLog.e("sendGotoGameListToRN", url);
        AppGotoManager.Companion.sendAppGotoToReact(url);
    }

    public static void sendSelfRealVolumeToRN(UnifiedBridgeModel.RNSelfRealVolume realVolume) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(GsonHelper.createJson(realVolume));
            PLog.e("sendSelfRealVolumeToRN", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_SELF_VOLUME", jsonObject);
    }

    //list user status
    public static void getFriendIDsFromRN(final UnifiedBridgeModel.RNGetFriendsList getFriendsList) {
        // Serialization and the send run as a task on ThreadToolKit's single pool, so the call
        // returns at once and the command goes out later, off the caller's thread. The bean is
        // captured by reference, so changes made to it before the task runs are what gets sent.
        ThreadToolKit.postIntoSinglePool(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(GsonHelper.createJson(getFriendsList));
                    PLog.e("getFriendIDsFromRN", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnifiedBridge.Api().SendCommendIntoRN("FRIENDLY_USER_REQUEST", jsonObject);
            }
        });
    }

    public static void sendSaveFamilyInfoToRn() {
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_UPDATE_GROUP");
    }

    /**
     * The draft's type goes out as msg_type and its text as message. sendQueryDraftMsgToRn sends
     * the same msg_type and id, without a message, to look the draft up.
     */
    public static void sendDraftUpdateToRn(String orig_type, String id, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", orig_type);
            jsonObject.put("id", id);
            jsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_UPDATE_DRAFT_MESSAGE", jsonObject);
    }

    public static void sendQueryDraftMsgToRn(String orig_type, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", orig_type);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_FIND_DRAFT_MESSAGE", jsonObject);
    }

    public static void sendShareToRn(String channel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_SHARE_SUCCESS", jsonObject);
    }

    /**
     * Forwards a URL to RN as the app_goto command, under the key url.
     */
    public static void LaunchAppGoToRn(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("app_goto", jsonObject);
    }

    /**
     * Unlike the payload-free commands, this and sendLogoutToRn pass an explicit empty object
     * through the two-argument overload.
     */
    public static void sendDeleteSuccessToRn() {
        JSONObject jsonObject = new JSONObject();
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_DELETE_RECORD_SUCCESS", jsonObject);
    }

    public static void sendUpdateUserInfoToRn() {
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_UPDATE_USERINFO");
    }

    public static void sendLogoutToRn() {
        JSONObject jsonObject = new JSONObject();
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_NATIVE_LOGOUT", jsonObject);
    }

    /**
     * When GsonParser.createJSONObject returns null, the method returns without sending.
     * sendUpdateCountryCode uses the same guard.
     */
    public static void sendUpdateProfileToRn(UserBean bean) {
        JSONObject jsonObject = GsonParser.createJSONObject(bean);
        if (jsonObject == null) {
            return;
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_UPDATE_USER", jsonObject);
    }

    public static void sendUpdateCountryCode(UnifiedBridgeModel.RNCountryCode countryCode) {
        JSONObject jsonObject = GsonParser.createJSONObject(countryCode);
        if (jsonObject == null) {
            return;
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_UPDATE_SELECTED_COUNTRY", jsonObject);
    }

    /**
     * @param manifest gift_image 没有完整的http地址，判断本地是否有缓存
     */
    public static void SendGiftManifestToRN(GiftManifest manifest) {
        try {
            UnifiedBridgeModel.UnifiedBridgeGifts unifiedBridgeGifts = new UnifiedBridgeModel.UnifiedBridgeGifts();
            // datas is assigned and aliased in one expression, so adding to mGifts fills the bean
            // that gets serialized.
            ArrayList<UnifiedBridgeModel.UnifiedBridgeGiftsItem> mGifts = (unifiedBridgeGifts.datas = new ArrayList<>());
            for (GiftManifestItem item : manifest.gifts) {
                UnifiedBridgeModel.UnifiedBridgeGiftsItem giftsItem = new UnifiedBridgeModel.UnifiedBridgeGiftsItem();
                giftsItem.type = item.gift_type;
                giftsItem.gift_name = item.getName();
                giftsItem.gift_image = item.image; //可能是本地文件或者服务器地址
                String gift_image_local = EffectsMainFestManager.GetExistImageCacheFilePath(item.image);
                if (!TextUtils.isEmpty(gift_image_local)) {
                    giftsItem.gift_image_local = "file://" + gift_image_local;
                }
                mGifts.add(giftsItem);
            }
            JSONObject object = new JSONObject(GsonHelper.getGson().toJson(unifiedBridgeGifts));
            UnifiedBridge.Api().SendCommendIntoRN("ACTION_APP_SUPPORT_GIFTS", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
