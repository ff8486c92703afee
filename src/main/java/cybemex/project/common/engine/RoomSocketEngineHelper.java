/*
 * Builds outgoing room and game protocol messages and hands them to the application's socket
 * engine. Most static helpers pack their arguments into an org.json JSONObject, either directly or
 * by Gson-serializing a small model. They then call nativeRequestMessage on the single enum
 * instance, which forwards the type string, the payload and the optional success and error
 * callbacks to MainApplication's socket engine helper. A few helpers take other routes:
 * sendEmotion uses the engine's nativeSendMessageWithResponse, sendLikeRoomForPet uses
 * ServerSocketHelperGlobal, and sendEventToRn, postMessageIntoDebug and createUpdateMasterInner
 * only post or build local events. No mutable state is kept here, so calls need no particular
 * order, and a few small readers pull fields out of incoming payloads.
 */
package cybemex.project.common.engine;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.ServerSocketHelperGlobal;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.event.SocketEvent;
import cybemex.project.common.model.CupidSelectData;
import cybemex.project.common.model.GameEvent;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.StartResult;
import cybemex.project.common.model.action.ClientActionRoleMove;
import cybemex.project.common.model.action.ClientActionSendCustomSelect;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.dialog.graffiti.locationBean;
import cybemex.project.emotion.model.EmotionPackage;
import cybemex.project.emotion.model.SendEmotionInRoom;
import cybemex.project.flutter.WritableMap;
import cybemex.project.voice.config.VoiceRoomConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 狼人杀协议发送全局处理
 */
public enum RoomSocketEngineHelper {
    /**
     * The only enum constant, used as a singleton; it has no fields, so its job is to carry the
     * instance methods that the static helpers route through.
     */
    INSTANCE;

    /**
     * Log tag, used only by the debug line in createUpdateMasterInner.
     */
    private static final String TAG = "RoomSocketEngineHelper";

    public long getServerTime() {
        // Asks the application's socket engine helper for the server clock on every call; nothing
        // is cached here, so the result is whatever the engine reports at that moment.
        return MainApplication.getInstance().getSocketEngineHelper().getServerTime();
    }

    /**
     * 发送协议
     * @param defaultType 协议类型
     * @param data 协议内容
     */
    public void nativeRequestMessage(String defaultType, JSONObject data) {
        // Convenience form that passes null for both callbacks, so what happens to any reply is
        // left entirely to the engine.
        nativeRequestMessage(defaultType, data, null, null);
    }

    public void nativeRequestMessage(String defaultType, JSONObject data, SocketCallBack success, SocketCallBack error) {
        // The single forwarding point that nearly every helper in this class ends in; the type
        // string names the protocol command and data is passed through unchanged.
        MainApplication.getInstance().getSocketEngineHelper().nativeRequestMessage(defaultType, data, success, error);
    }

    public static void sendGameStart(SocketCallBack sucess, SocketCallBack failure) {
        // Sends "start" with a null payload rather than an empty object; sendEmptyType is the
        // variant that sends {}.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("start", null, sucess, failure);
    }

    //获取服务器当前时间戳
    public static long serverTime() {
        // Static shortcut over INSTANCE.getServerTime for callers that do not hold the enum.
        return RoomSocketEngineHelper.INSTANCE.getServerTime();
    }

    //玩家现场语音发言
    public static void startSpeak() {
        // Sends "speak" with a null payload and no callbacks.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("speak", null);
        // The analytics event is recorded as soon as the send call returns, whatever the server
        // later answers, because no callback is passed.
        ApplicationReporter.trackEvent("hxdafq");
    }

    //玩家结束现场语音发言
    public static void endSpeak() {
        // Counterpart of startSpeak, also with a null payload; no analytics event is recorded
        // here.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("unspeak", null);
    }

    //发送狼刀信息
    public static void sendKill(int position) {
        // The position is treated as one-based and is shifted down by one inside
        // sendPositionMessage.
        sendPositionMessage("kill", position);
    }

    //发送女巫救人信息
    public static void savePeople(int position) {
        sendPositionMessage("save", position);
    }

    //发送只有类型的空协议
    public static void sendEmptyType(String type) {
        // An empty JSON object is sent instead of null, so the server receives {} under the given
        // type.
        JSONObject data = new JSONObject();
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage(type, data);
    }

    //票选驱逐
    public static void sendWereWolfKickOutMessage(String type, int position, String ID, boolean joinTimeFlag, boolean block, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            // The seat is converted from one-based to zero-based, so seat 5 goes out as 4.
            data.put("position", position - 1);
            data.put("id", ID);
            // joinTimeLimit and block are added only when their flag is true; with both flags
            // false the payload carries just position and id.
            if (joinTimeFlag) {
                data.put("joinTimeLimit", 1);
            }
            if (block) {
                data.put("block", 1);
            }
        } catch (JSONException e) {
            // On a JSONException the message is still sent below, carrying only the fields put
            // before the failure.
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage(type, data, success, error);
    }

    //发送下标位
    public static void sendPositionMessage(String type, int position) {
        JSONObject data = new JSONObject();
        try {
            // Shared by sendKill and savePeople: seat 1 becomes 0, and a caller passing 0 would
            // send -1, since no range is checked.
            data.put("position", position - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage(type, data);
    }

    /**
     * 修改房密码
     */
    public static void sendChangePassword(String password) {
        JSONObject data = new JSONObject();
        try{
            // On Android, putting a null value removes the key, so a null password produces an
            // empty payload instead of an error.
            data.put("password",password);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("change_password", data);
    }

    // 发送文字聊天
    public static void sendChatMessage(String message, boolean barrage, SocketCallBack success, SocketCallBack failed) {
        JSONObject data = new JSONObject();

        try {
            // The message text and the barrage flag go out as a string and a JSON boolean; both
            // callbacks are handed straight to the engine.
            data.put("message", message);
            data.put("barrage", barrage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("chat", data, success, failed);
    }

    //礼物聊天
    public static void sendGiftChatMessage(String message, int from, int to, String type, String ticket) {
        JSONObject data = new JSONObject();
        try {
            data.put("message", message);
            // Gift details sit in a nested "gift" object beside the message text and share the
            // "chat" command with plain chat; no callbacks are passed.
            JSONObject gift = new JSONObject();
            gift.put("from", from);
            gift.put("to", to);
            gift.put("type", type);
            gift.put("ticket", ticket);
            data.put("gift", gift);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("chat", data);
    }

    public static void sendGiftChatMessageByType(String message, int from, int to, String type, String ticket, String DisplayType) {
        JSONObject data = new JSONObject();
        try {
            data.put("message", message);
            JSONObject gift = new JSONObject();
            gift.put("from", from);
            gift.put("to", to);
            gift.put("type", type);
            gift.put("ticket", ticket);
            // The only difference from sendGiftChatMessage is this extra display_type inside the
            // gift object.
            gift.put("display_type", DisplayType);
            data.put("gift", gift);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("chat", data);
    }

    //解析时长（秒）
    public static int getOptDurTime(JSONObject payLoad) {
        // Reads "duration" as milliseconds and truncates to whole seconds: 2500 gives 2 and 999
        // gives 0, and a missing or non-numeric value gives 0 through optInt.
        return payLoad.optInt("duration") / 1000;
    }

    //正常结束的退出
    public static boolean getLeaveByNormal(JSONObject payLoad) {
        // optBoolean returns false when "remove" is absent, so a payload without the key reads as
        // not a normal exit.
        return payLoad.optBoolean("remove");
    }

    //离开是否死亡
    public static boolean getLeaveByDeath(JSONObject payLoad) {
        // The same default applies: no "dead" key means false.
        return payLoad.optBoolean("dead");
    }

    public static int getPositionFromJSON(JSONObject payLoad) {
        // Returns the raw position, or 0 when the key is absent; no one-based adjustment is
        // applied, unlike sendPositionMessage.
        return payLoad.optInt("position");
    }

    //发送组对信息
    public static void sendCoupleMessage(int fp, int sp) {
        // These two positions are sent as given, without the minus-one shift that
        // sendPositionMessage applies.
        List<Integer> data = new ArrayList<>();
        data.add(fp);
        data.add(sp);
        CupidSelectData cupidSelectData = new CupidSelectData();
        cupidSelectData.positions = data;
        try {
            // The model is turned into JSON text by Gson and parsed back into a JSONObject, so the
            // payload's field names come from CupidSelectData.
            JSONObject jsonObject = new JSONObject(GsonHelper.getGson().toJson(cupidSelectData));
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("link", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isCupid(String role) {
        // TextUtils.equals is null-safe, so a null role returns false instead of throwing.
        return TextUtils.equals(role, "cupid");
    }

    //发送上警信息
    public static void sendElection(boolean flag) {
        JSONObject data = new JSONObject();
        try {
            // True applies and false withdraws; both use the same "apply" command and differ only
            // in this value.
            data.put("apply", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("apply", data);
    }

    public static int getPositionJSONFrom(JSONObject payLoad) {
        // Like getPositionFromJSON, these two readers return 0 when their key is missing.
        return payLoad.optInt("from");
    }

    public static int getPositionJSONTo(JSONObject payLoad) {
        return payLoad.optInt("to");
    }

    //向rn发送类型
    public static void sendEventToRn(String event, WritableMap map) {
        // Posts to the default EventBus; nothing goes over the socket, and delivery depends on
        // subscribers to RNNativeEvent.SendEvent.
        EventBus.getDefault().post(new RNNativeEvent.SendEvent(event, map));
    }

    /**
     * 重置房主
     */
    public static void resetMaster() {
        // Sends "reset_master" with a null payload and no callbacks.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("reset_master", null);
    }

    /**
     * 发送信息到debug
     */
    public static void postMessageIntoDebug(String message) {
        // Emits through RxToolKit instead of the socket, so only subscribers of
        // GameEvent.SendMessageEvent see the text.
        RxToolKit.Emit(new GameEvent.SendMessageEvent(message));
    }

    /**
     * 构造更改房主的内部消息
     */
    public static ServerMessageEvent createUpdateMasterInner(int position) {
        // Builds a local message shaped like a server push:
        // {"type":"update_master","payload":{"position":p}}.
        JSONObject messageData = new JSONObject();
        JSONObject payLoadData = new JSONObject();
        try {
            messageData.put("type", "update_master");
            payLoadData.put("position", position);
            messageData.put("payload", payLoadData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PLog.d(TAG, "createUpdateMasterInner: " + messageData.toString());
        // The message is wrapped in a ServerMessageEvent tagged "werewolf" and returned for the
        // caller to dispatch; this method sends nothing, and the position is stored unshifted.
        return new ServerMessageEvent("werewolf", messageData);
    }

    /**
     * 判断是否存在女巫
     */
    public static boolean hasWitch(JSONObject jsonObject) {
        boolean result = false;
        try {
            // The payload is serialized to text and parsed into StartResult with Gson; a parse
            // failure, or a null jsonObject whose toString throws inside the try, reaches the
            // catch and leaves the result false.
            StartResult startResult = GsonHelper.getGson().fromJson(jsonObject.toString(), StartResult.class);
            // True only when role_map exists and contains the "witch" key; the value stored under
            // that key is not inspected.
            if (startResult.role_map != null && startResult.role_map.containsKey("witch")) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 判断是否存在预言家
     */
    public static boolean hasSeer(JSONObject jsonObject) {
        boolean result = false;
        try {
            // Same procedure as hasWitch keyed on "seer"; each call parses the payload again, so
            // checking both roles parses it twice.
            StartResult startResult = GsonHelper.getGson().fromJson(jsonObject.toString(), StartResult.class);
            if (startResult.role_map != null && startResult.role_map.containsKey("seer")) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 抢夺角色
     */
    public static void robCardApplyRole(String myRole) {
        JSONObject data = new JSONObject();
        try {
            // Only the role name is sent, with no position.
            data.put("role", myRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("apply_role", data);
    }

    //游戏内添加好友
    public static void sendRequestFriendInGame(String user_id, int position) {
        JSONObject data = new JSONObject();
        try {
            // putOpt skips null values, so a null user_id leaves the key out instead of failing;
            // the int position is always added.
            data.putOpt("user_id", user_id);
            data.putOpt("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("add_friend", data);
    }

    /**
     * 发送新的title
     */
    public static void sendUpdateTitle(String title, String type) {
        // Overload with no callbacks, delegating to the four-argument form.
        sendUpdateTitle(title, type, null, null);
    }

    public static void sendUpdateTitle(String title, String type, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            // Both title and type are put even when empty; no validation happens here.
            data.put("title", title);
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_title", data, success, error);
    }

    //设置话题状态
    public static void setSubject(String activity_id) {
        JSONObject data = new JSONObject();
        try {
            // The activity_id argument is sent under the key "subject".
            data.put("subject", activity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_subject", data);
    }

    //强制上麦
    public static void sendForceSeat(String peer_id, int type, int dest_position) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", peer_id);
            // The int parameter named type is what goes out as "position"; dest_position is the
            // target seat, and neither value is shifted.
            data.put("position", type);
            data.put("dest_position", dest_position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("force_seat", data);
    }

    /**
     * 上麦
     *
     * @param position 目标麦位
     */
    public static void sendUpSeat(int position, SocketCallBack successFul, SocketCallBack failure) {
        JSONObject data = new JSONObject();
        try {
            // The target seat goes under "dest_position", while sendDownSeat uses "position";
            // neither value is shifted.
            data.put("dest_position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("up_seat", data, successFul, failure);
    }

    public static void sendDownSeat(int position) {
        JSONObject data = new JSONObject();
        try {
            // This payload and command are the same as those built by sendToObserve.
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("down_seat", data);
    }

    //发送导出扣费
    public static void sendExportMsg(String title, String type) {
        // Sends without callbacks; sendExportMsgWithCallBack builds the identical payload and
        // passes callbacks too.
        JSONObject data = new JSONObject();
        try {
            data.put("title", title);
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("export_pay", data);
    }

    public static void sendExportMsgWithCallBack(String title, String type, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            data.put("title", title);
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("export_pay", data, success, error);
    }

    public static void sendHandOverRoomOwner(int position) {
        JSONObject data = new JSONObject();
        try {
            // Short form of the handover; the three-argument overload further down adds user_id
            // and leave under the same command.
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("handover_master", data);
    }

    public static void sendSpeechDirection(String direction) {
        JSONObject data = new JSONObject();
        try {
            // The direction string is passed through unchecked.
            data.put("direction", direction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("speech_direction", data);
    }

    public static void updateConfig(int level) {
        JSONObject data = new JSONObject();
        try {
            // Only the level integer is sent, under the "update_config" command.
            data.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_config", data);
    }

    //回复是否允许重置房主

    public static void ResetMasterAllowed(boolean allow) {
        JSONObject data = new JSONObject();
        try {
            // The boolean answer goes under "allow" with the "reset_master_result" command.
            data.put("allow", allow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("reset_master_result", data);
    }

    //发送喜欢房间
    public static void sendLikeRoom() {
        // Sends {} under "like_room" with no callbacks.
        JSONObject data = new JSONObject();
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("like_room", data);
    }

    public static void sendLikeRoomForPet(String action, String roomId) {
        JSONObject data = new JSONObject();
        try {
            // The roomId goes in as given, and the action argument is the value stored under
            // "petId".
            data.put("roomId", roomId);
            data.put("petId", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through ServerSocketHelperGlobal on the "pet-message" channel with sub-type
        // "likeRoom", not through the socket engine used by the other helpers.
        ServerSocketHelperGlobal.sendMessageToRoomSocket("pet-message", "likeRoom", data);
    }

    public static void sendChangeUserState(String state, int position) {
        // Shared by the four mic helpers below: the state string selects the mode and the position
        // is sent unshifted.
        JSONObject data = new JSONObject();
        try {
            data.put("state", state);
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("change_user_state", data);
    }

    public static void sendBanMic(int position) {
        // Sends the state "limit"; sendFreeStyle uses "free".
        sendChangeUserState("limit", position);
    }

    public static void sendUnBanMic(int position) {
        // Sends an empty state string; sendUnFreeStyle sends the same, so both undo helpers
        // produce an identical message.
        sendChangeUserState("", position);
    }

    public static void sendFreeStyle(int position) {
        sendChangeUserState("free", position);
    }

    public static void sendUnFreeStyle(int position) {
        sendChangeUserState("", position);
    }

    //发送表情符号
    public static void sendEmotion(String type, String url, int position, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("url", url);
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes to the engine's nativeSendMessageWithResponse directly instead of
        // nativeRequestMessage.
        MainApplication.getInstance().getSocketEngineHelper().nativeSendMessageWithResponse("show_emoticon", data, success, error);
    }

    //发送游戏表情符号
    public static void sendGameEmotion(String mark, int position, int res) {
        JSONObject data = new JSONObject();
        try {
            data.put("mark", mark);
            data.put("position", position);
            // The nested "data" object is attached only when res is zero or more, so passing -1
            // sends just mark and position.
            if (res >= 0) {
                JSONObject extra = new JSONObject();
                extra.put("res", res);
                data.put("data", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("show_game_emoticon", data);
    }

    public static void sendHigEmotion(String mark) {
        JSONObject data = new JSONObject();
        try {
            data.put("mark", mark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the mark string is sent, under "hig_emotion".
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("hig_emotion", data);
    }

    //发送新的游戏行为
    public static void sendGameAction(String action, String source) {
        JSONObject data = new JSONObject();
        try {
            // The action argument is stored under "type" and the source argument under "action".
            data.put("type", action);
            data.put("action", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("game_action", data);
    }

    //剔出房间
    public static void kickOut(String uid, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            // Kick-out carries only the uid; addVoiceBlack reuses the same "kick_out" command and
            // adds "block":1.
            data.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("kick_out", data, success, error);
    }

    //电台获取语音黑名单
    public static void getVoiceBlackList() {
        JSONObject data = new JSONObject();
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("block_user_list", data);
    }

    //电台ADD语音黑名单
    public static void addVoiceBlack(String uid, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            // The block flag is what separates a voice-blacklist add from a plain kick-out, since
            // both use "kick_out".
            data.put("block", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("kick_out", data, success, error);
    }

    //电台移除语音黑名单
    public static void removeVoiceBlack(String uid, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            // The unblock request names the user "userId", unlike the "uid" key used when adding.
            data.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("unblock_user", data, success, error);
    }

    public static void SendGiftMessageEvent(SocketEvent.SocketSendGiftEvent socketSendGiftEvent, SocketCallBack successCallback, SocketCallBack failureCallback) {
        // isAllSeat picks between a multi-target and a single-target command; the all-seat payload
        // carries every peer id but no display_type or send_count.
        if (socketSendGiftEvent.isAllSeat()) {
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            // getPeer_ids is used without a null check in both branches, so it must be non-null.
            for (String peer : socketSendGiftEvent.getPeer_ids()) {
                array.put(peer);
            }
            try {
                data.put("peer_ids", array);
                data.put("gift_type", socketSendGiftEvent.getGift_type());
                data.put("open_lock", socketSendGiftEvent.getOpenLock());
                data.put("main_type", socketSendGiftEvent.getMainType());
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the simpler helpers, a JSON failure returns early, so nothing is sent and
                // neither callback reaches the engine.
                return;
            }
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_gift_to_all_seat", data, successCallback, failureCallback);
        } else {
            JSONObject data = new JSONObject();
            try {
                // getFirstElement returns "" for an empty list, so the message then carries an
                // empty peer_id instead of failing.
                data.put("peer_id", getFirstElement(socketSendGiftEvent.getPeer_ids()));
                data.put("gift_type", socketSendGiftEvent.getGift_type());
                data.put("open_lock", socketSendGiftEvent.getOpenLock());
                data.put("main_type", socketSendGiftEvent.getMainType());
                // display_type is added only when it is non-empty.
                if (!TextUtils.isEmpty(socketSendGiftEvent.getDisplayType())) {
                    data.put("display_type", socketSendGiftEvent.getDisplayType());
                }
                // send_count is added only above 1: a count of 3 sends 3, while a count of 1 sends
                // no key at all.
                if (socketSendGiftEvent.getSendCount() > 1) {
                    data.put("send_count", socketSendGiftEvent.getSendCount());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_gift_v1", data, successCallback, failureCallback);
        }
    }

    public static void SendCardMessageEvent(SocketEvent.SocketSendCardEvent socketSendGiftEvent, SocketCallBack successCallback, SocketCallBack failureCallback) {
        // Mirrors SendGiftMessageEvent with card commands; the all-seat payload names the type
        // "gift_type" while the single-target payload uses "card_type".
        if (socketSendGiftEvent.isAllSeat()) {
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            for (String peer : socketSendGiftEvent.getPeer_ids()) {
                array.put(peer);
            }
            try {
                data.put("peer_ids", array);
                data.put("gift_type", socketSendGiftEvent.getGift_type());
                data.put("open_lock", socketSendGiftEvent.getOpenLock());
                data.put("main_type", socketSendGiftEvent.getMainType());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_card_to_all_seat", data, successCallback, failureCallback);
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("peer_id", getFirstElement(socketSendGiftEvent.getPeer_ids()));
                // In this branch the gift type value goes under "card_type", not "gift_type".
                data.put("card_type", socketSendGiftEvent.getGift_type());
                data.put("open_lock", socketSendGiftEvent.getOpenLock());
                data.put("main_type", socketSendGiftEvent.getMainType());
                if (!TextUtils.isEmpty(socketSendGiftEvent.getDisplayType())) {
                    data.put("display_type", socketSendGiftEvent.getDisplayType());
                }
                if (socketSendGiftEvent.getSendCount() > 1) {
                    data.put("send_count", socketSendGiftEvent.getSendCount());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_card", data, successCallback, failureCallback);
        }
    }

    public static void SendSouvenirMessageEvent(SocketEvent.SocketSendSouvenirEvent socketSendGiftEvent, SocketCallBack successCallback, SocketCallBack failureCallback) {
        // The same structure again, with the gift-card command names; both branches here use
        // "gift_type".
        if (socketSendGiftEvent.isAllSeat()) {
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            for (String peer : socketSendGiftEvent.getPeer_ids()) {
                array.put(peer);
            }
            try {
                data.put("peer_ids", array);
                data.put("gift_type", socketSendGiftEvent.getGift_type());
                data.put("open_lock", socketSendGiftEvent.getOpenLock());
                data.put("main_type", socketSendGiftEvent.getMainType());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_gift_card_to_all_seat", data, successCallback, failureCallback);
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("peer_id", getFirstElement(socketSendGiftEvent.getPeer_ids()));
                data.put("gift_type", socketSendGiftEvent.getGift_type());
                data.put("open_lock", socketSendGiftEvent.getOpenLock());
                data.put("main_type", socketSendGiftEvent.getMainType());
                if (!TextUtils.isEmpty(socketSendGiftEvent.getDisplayType())) {
                    data.put("display_type", socketSendGiftEvent.getDisplayType());
                }
                if (socketSendGiftEvent.getSendCount() > 1) {
                    data.put("send_count", socketSendGiftEvent.getSendCount());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_gift_card_v1", data, successCallback, failureCallback);
        }
    }

    public static void sendToObserve(int position) {
        JSONObject data = new JSONObject();
        try {
            // Same command and payload as sendDownSeat.
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("down_seat", data);
    }

    public static void sendGameUpSeat() {
        JSONObject data = new JSONObject();
        // Sends {} under "up_seat" with no dest_position and no callbacks, unlike sendUpSeat.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("up_seat", data);
    }

    public static void sendToObserveAndKick(int position) {
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
            // is_kicked true is the only difference from sendToObserve.
            data.put("is_kicked", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("down_seat", data);
    }


    public static void sendUpdateBackGround(String url, String type, String imageId, String cover_url, String cover_image_id) {
        JSONObject data = new JSONObject();
        try {
            data.put("url", url);
            data.put("type", type);
            data.put("image_id", imageId);
            JSONObject cover = new JSONObject();
            cover.put("url", cover_url);
            cover.put("image_id", cover_image_id);
            // The cover URL and image id are nested under "cover" beside the main background
            // fields.
            data.put("cover", cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_background", data);
    }

    public static void sendRoomUpdateBackGround(int bg_type, String url, String type, String imageId, JSONObject left, JSONObject center, JSONObject right, JSONObject cover){
        JSONObject data = new JSONObject();
        try {
            data.put("bg_type", bg_type);
            data.put("url", url);
            data.put("type", type);
            data.put("image_id", imageId);
            // left, center, right and cover are nested as the caller built them; on Android a null
            // value removes the key, so missing parts are left out.
            data.put("left",left);
            data.put("center",center);
            data.put("right",right);
            data.put("cover", cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_background", data);
    }

    public static void sendUpdateBackGround(String type) {
        JSONObject data = new JSONObject();
        try {
            // Only the background type is sent, under "update_background".
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_background", data);
    }

    public static void sendImageChatMessage(String imageId, String url, long expire_time) {
        JSONObject data = new JSONObject();
        JSONObject image = new JSONObject();
        try {
            image.put("image_id", imageId);
            image.put("url", url);
            image.put("expire_time", expire_time);
            // The "type":"image" marker and the nested image object let image messages share the
            // "chat" command with text and gift chat.
            data.put("type", "image");
            data.put("image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("chat", data);
    }

    public static void sendImageChatMessage(String imageId, String url, long expire_time, SocketCallBack success, SocketCallBack failed) {
        JSONObject data = new JSONObject();
        JSONObject image = new JSONObject();
        try {
            image.put("image_id", imageId);
            image.put("url", url);
            image.put("expire_time", expire_time);
            data.put("type", "image");
            data.put("image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same payload as the three-argument overload, with callbacks passed to the engine.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("chat", data, success, failed);
    }

    //发送全服广播
    public static void sendGlobalPropaganda(String content, SocketCallBack success, SocketCallBack error) {
        // Null or empty content returns before anything is built, so neither callback is ever
        // called.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("world_broadcast", data, success, error);

    }

    //移交房主
    public static void sendHandOverRoomOwner(int position, String userId, boolean leave) {
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
            data.put("user_id", userId);
            // Extended handover using the same "handover_master" command as the one-argument
            // overload.
            data.put("leave", leave);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("handover_master", data);
    }

    public static void sendBroadcastMessage(String message_type, String message_content) {
        // Nothing is sent when message_content is null or empty.
        if (!TextUtils.isEmpty(message_content)) {
            JSONObject data = new JSONObject();
            try {
                data.put("type", message_type);
                data.put("message", message_content);
                // A fixed "sv" string is included in every broadcast sent by this method.
                data.put("sv", "135");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("broadcast_system_msg", data);
        }
    }

    public static void sendEmotionInRoom(EmotionPackage.EmotionPackageItem emotionByFight) {
        // A null item, or one missing child_name or child_type, ends the call without sending.
        if (emotionByFight == null) {
            return;
        }
        if (TextUtils.isEmpty(emotionByFight.child_name) || TextUtils.isEmpty(emotionByFight.child_type)) {
            return;
        }
        SendEmotionInRoom sendEmotionInRoom = new SendEmotionInRoom();
        sendEmotionInRoom.emotionByFight = emotionByFight;
        try {
            // The item is wrapped in SendEmotionInRoom and serialized with Gson, so the chat
            // payload's shape follows that model's fields.
            JSONObject jsonObject = new JSONObject(GsonHelper.getGson().toJson(sendEmotionInRoom));
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("chat", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //角色相关
    public static void sendCustomSelectPosition(String type, List<Integer> positions) {
        // An empty type ends the call, since the type is used as the command name.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        List<Integer> data = new ArrayList<>();
        // positions must be non-null with no null entries; each is shifted down by one, so [1, 4]
        // is sent as [0, 3].
        for (Integer position : positions) {
            data.add(position - 1);
        }
        ClientActionSendCustomSelect sendCustomSelect = new ClientActionSendCustomSelect();
        sendCustomSelect.positions = data;
        try {
            JSONObject jsonObject = new JSONObject(GsonHelper.getGson().toJson(sendCustomSelect));
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage(type, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendMoveState(int state, float x, float y) {
        ClientActionRoleMove roleMove = new ClientActionRoleMove();
        roleMove.state = state;
        roleMove.x = x;
        roleMove.y = y;
        try {
            // state, x and y go out unchanged through Gson serialization of ClientActionRoleMove.
            JSONObject jsonObject = new JSONObject(GsonHelper.getGson().toJson(roleMove));
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("role_move", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void sendRequestKickOut(int position, String userId) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends user_id and the unshifted position under "request_kick_out".
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("request_kick_out", data);
    }

    public static void sendDropMsg(String type) {
        JSONObject data = new JSONObject();
        try {
            // The type argument is sent under "child_type".
            data.put("child_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("drop_msg", data);
    }

    public static void sendRedPackage(long amount, long count, String title, String specialType, SocketCallBack successCallBack, SocketCallBack failCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("count", count);
            // The amount is sent under the key spelled "ammount", together with count, title and
            // special_type.
            data.put("ammount", amount);
            data.put("title", title);
            data.put("special_type", specialType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_packet", data, successCallBack, failCallBack);
    }

    public static void sendWordRedPackage(long amount, long count, String msgKey, String specialType, SocketCallBack successCallBack, SocketCallBack failCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("count", count);
            data.put("ammount", amount);
            // packet_type is fixed to "msgkey" and msgKey takes the place of the title used by
            // sendRedPackage; both go to "send_packet".
            data.put("packet_type", "msgkey");
            data.put("msgkey", msgKey);
            data.put("special_type", specialType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_packet", data, successCallBack, failCallBack);
    }

    public static void updateRoomType(String type, String child_type, SocketCallBack successCallBack, SocketCallBack failCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("child_type", child_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // type and child_type are sent together with the callbacks under "update_room_type".
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_room_type", data, successCallBack, failCallBack);
    }

    public static void setProposeResult(boolean result) {
        JSONObject data = new JSONObject();
        try {
            data.put("accept", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // VoiceRoomConfig.getNewPropose chooses the protocol: the new flow sends
        // "propose_result_v2" with an error callback that toasts the server message, while the old
        // flow sends "propose_result" with no callbacks.
        if (VoiceRoomConfig.getNewPropose()) {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("propose_result_v2", data, null, (throwable, message) -> {
                ToastToolKit.showShort(message);
            });
        } else {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("propose_result", data);
        }
    }

    public static void iDo() {
        JSONObject data = new JSONObject();
        // Same flag-driven choice of command; the payload is {} in both cases.
        if (VoiceRoomConfig.getNewPropose()) {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("wedding_I_do_v2", data);
        } else {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("I_do", data);
        }
    }

    public static void beWitness(SocketCallBack callBack, SocketCallBack fail) {
        JSONObject data = new JSONObject();
        // Both branches pass the same callbacks; only the command name depends on the flag.
        if (VoiceRoomConfig.getNewPropose()) {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("wedding_be_witness_v2", data, callBack, fail);
        } else {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("be_witness", data, callBack, fail);
        }
    }

    public static void endWedding() {
        JSONObject data = new JSONObject();
        // Sends {} under either the v2 or the older command, depending on the same flag.
        if (VoiceRoomConfig.getNewPropose()) {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("end_wedding_v2", data);
        } else {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("end_wedding", data);
        }
    }

    public static void proposeReceived() {
        JSONObject data = new JSONObject();
        // Only the older flow sends this acknowledgement; in the new flow the method does nothing.
        if (!VoiceRoomConfig.getNewPropose()) {
            RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("propose_received", data);
        }
    }

    public static void sendUpSeatApply(int dest_position, String peerId, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            data.put("dest_position", dest_position);
            // Application and cancellation share this payload shape and differ only in the command
            // name.
            data.put("user_id", peerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("apply_seat", data, success, error);
    }

    public static void sendUpSeatApplyCancel(int dest_position, String peerId, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            data.put("dest_position", dest_position);
            data.put("user_id", peerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("rm_apply_seat", data, success, error);
    }

    public static void handleSeatApply(int handleState, List<String> userIds, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            // userIds must not be null; the ids are appended in list order.
            for (String uid : userIds) {
                ids.put(uid);
            }

            data.put("userIds", ids);
            // handleState is an int passed unchanged.
            data.put("handleState", handleState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("handle_apply_seat", data, success, error);
    }

    public static void sendBillboard(String boardString,String imageId,String imageUrl,int operate,SocketCallBack success, SocketCallBack error){
        JSONObject data = new JSONObject();
        try {
            data.put("content", boardString);
            data.put("img_id", imageId);
            data.put("img_url", imageUrl);
            // The operate argument is sent as "oper_mode" alongside the notice text and image
            // fields.
            data.put("oper_mode", operate);
        }catch (JSONException e){
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("pub_notice", data, success, error);
    }

    private static String getFirstElement(List<String> list) {
        // Returns "" for an empty list so callers always have a value to put; a null list throws
        // here.
        if (list.size() > 0) {
            return list.get(0);
        }
        return "";
    }

    //取消准备
    public static void sendUnPrepare(boolean isRestart) {
        JSONObject data = new JSONObject();
        try {
            // The isRestart argument is sent under "is_record".
            data.put("is_record", isRestart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("unprepare", data);
    }

    //request room pk
    public static void requestRoomPKInvite(String roomId, long duration, SocketCallBack successCallback, SocketCallBack errorCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("room_id", roomId);
            // The duration is sent unchanged as a long, with no unit conversion here.
            data.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("request_room_pk", data, successCallback, errorCallback);
    }

    public static void cancelRoomPKInvite(String roomId, SocketCallBack successCallback, SocketCallBack errorCallback) {
        JSONObject data = new JSONObject();
        try {
            // Only the room id is needed to cancel an invite.
            data.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("cancel_room_pk", data, successCallback, errorCallback);

    }

    public static void answerRoomPKInvite(String roomId, boolean agree, SocketCallBack successCallback, SocketCallBack errorCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("room_id", roomId);
            // The answer goes under "accept" together with the inviting room id.
            data.put("accept", agree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("answer_room_pk", data, successCallback, errorCallback);
    }

    public static void fireFoxRankLoadOver(int position) {
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the unshifted position under "rocket_finish_load".
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("rocket_finish_load", data);
    }

    public static void SendGraffitiMessageEvent(int sendCount, String peerId, String giftType, ArrayList<ArrayList<locationBean>> graffiti, String mainType) {
        JSONObject data = new JSONObject();
        // The nested point lists are turned into one JSON string by fastjson and stored as a
        // string value, so the receiver gets text under "graffiti", not a nested array.
        String locationData = com.alibaba.fastjson.JSON.toJSONString(graffiti);
        try {
            data.put("peer_id", peerId);
            data.put("gift_type", giftType);
            data.put("send_count", sendCount);
            data.put("graffiti", locationData);
            data.put("main_type", mainType);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure returns before sending.
            return;
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_graffiti_gift", data);
    }

    public static void SendGraffitiblockMessageEvent(int sendCount, String peerId, String giftType, ArrayList<ArrayList<locationBean>> graffiti, String mainType, SocketCallBack success, SocketCallBack error) {
        JSONObject data = new JSONObject();
        String locationData = com.alibaba.fastjson.JSON.toJSONString(graffiti);
        try {
            data.put("peer_id", peerId);
            data.put("gift_type", giftType);
            data.put("send_count", sendCount);
            data.put("graffiti", locationData);
            data.put("main_type", mainType);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Same payload as SendGraffitiMessageEvent, but with the card command and callbacks.
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("send_graffiti_gift_card", data, success, error);
    }

    public static void userLeaveFromWeb(){}


    public static void userLeaveReportRN(){
    }


    /**
     * 切换房间子类型
     */
    public static void sendChangeRoomChildType(String type,SocketCallBack successCallback,SocketCallBack errorCallback){

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("child_type",type);
        }catch(JSONException e){
            e.printStackTrace();

        }

        // The type argument is sent as "child_type" under "update_child_type".
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("update_child_type",jsonObject,successCallback,errorCallback);
    }

    /**
     * 发送求婚 v2
     */
    public static void setProposeV2Result(String peerId, String giftType) {
        JSONObject data = new JSONObject();
        try {
            // These keys are camelCase, peerId and giftType, unlike the snake_case peer_id used by
            // the gift helpers.
            data.put("peerId", peerId);
            data.put("giftType", giftType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("propose_v2", data, new SocketCallBack() {
            @Override
            public void invoke(int sessionId, String data) {
                // Only a first argument equal to 1000 shows the waiting toast; any other value on
                // success shows nothing.
                if (sessionId == 1000) {
                    ToastToolKit.showShort(R.string.str_wedding_wait_application);
                }
            }
        }, (throwable, message) -> {
            // An error value of 1039 also emits WeddingPurchaseNotEnoughMoney; the server message
            // is toasted for every error.
            if (throwable == 1039) {
                RxToolKit.Emit(new ActivityEvent.WeddingPurchaseNotEnoughMoney());
            }
            ToastToolKit.showShort(message);
        });
    }


}
