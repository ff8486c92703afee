/*
 * Builds JSON payloads for voice-room actions and sends each under a fixed event name through one
 * shared enum instance. That instance forwards every request to the application's socket engine
 * helper. Most static methods create a fresh JSONObject, put a few keys, and call
 * INSTANCE.nativeRequestMessage. The short form of that call passes null for both callbacks, so
 * only methods that take callbacks can observe a response. The right toggles read the current
 * update bitmask from VoiceRoomConfig.getRight(), set or clear one bit, and send the whole mask
 * under "change_update_right". Those toggles therefore depend on that config holding the room's
 * latest rights.
 */
package cybemex.project.voice.api;

import cn.sytarex.support.GsonHelper;

import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.engine.task.SocketCallBack;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.pk.bean.PKInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-element enum gives one shared instance without extra locking code. The static helpers
 * all reach the socket layer through INSTANCE rather than through the application object directly.
 */
public enum VoiceSocketHelper {

    INSTANCE;

    /**
     * 请求消息
     * @param event
     * @param data
     */
    public void nativeRequestMessage( String event, JSONObject data ) {
        // Delegates with both callbacks null, so these requests go out with no reply handling in
        // this class.
        nativeRequestMessage( event,data,null,null );
    }

    /**
     * 请求消息
     * @param event
     * @param data
     * @param callBack
     * @param fastCallBack
     */
    public void nativeRequestMessage( String event, JSONObject data, SocketCallBack callBack, SocketCallBack fastCallBack) {
        // Every request in this enum ends here, so any change to how events are sent affects all
        // helpers at once.
        MainApplication.getInstance().getSocketEngineHelper().nativeRequestMessage( event,data,callBack, fastCallBack);
    }

    /** 谁是卧底 **/
    // 更新游戏配置
    public static void sendSpySettingStart() {
        // The payload is empty; the event name alone tells the server to start the configuration
        // step.
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "uc_start_config", data);
    }

    public static void sendSpySettingStop() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "uc_stop_config", data);
    }

    /**
     * Packs the six configuration switches and the two words into one payload. The server receives
     * the full configuration on each call, not just the changed field.
     */
    public static void sendSpySettingUpdate(boolean moreUndercover, boolean hasGhost,
                                            boolean canCutSpeaker, boolean canGuess,
                                            String first, String second) {
        JSONObject data = new JSONObject();
        try {
            data.put("more_undercover", moreUndercover);
            data.put("has_ghost", hasGhost);
            data.put("can_cut_speaker", canCutSpeaker);
            data.put("can_guess", canGuess);
            data.put("first", first);
            data.put("second", second);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still sent below,
            // carrying only the keys put before the failure. Most helpers in this enum follow the
            // same pattern.
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "uc_update_config", data);
    }

    /**
     * Shares the "uc_get_words" event with sendSpyGetCustomWords; only the "type" value, "system"
     * here, tells the two apart.
     */
    public static void sendSpyGetSystemWords() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "system");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "uc_get_words", data);
    }

    /**
     * Same event as the system-word request, with "type" set to "custom".
     */
    public static void sendSpyGetCustomWords() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "custom");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "uc_get_words",data);
    }

    // 游戏准备
    public static void sendSpyGameStart(SocketCallBack callBack, SocketCallBack fastCallback) {
        // Sends null instead of an empty object as the payload. It is the only undercover-game
        // call here that passes callbacks, so the caller can react to the server's answer.
        INSTANCE.nativeRequestMessage( "start",null, callBack, fastCallback);
    }

    public static void sendSpyGamePrepare() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "prepare", data);
    }

    public static void sendSpyGameUnPrepare() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "unprepare", data);
    }

    /**
     * The position is sent as given; no range check is made against the room's seat count.
     */
    public static void sendSpyGameVote(int position) {
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "vote", data);
    }

    /**
     * The guessed word goes to the server as is.
     */
    public static void sendSpyGuessWord(String word) {
        JSONObject data = new JSONObject();
        try {
            data.put("word", word);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "uc_guess_word", data);
    }

    /**
     * Sends a single boolean approval under the "comment" event.
     */
    public static void sendTopicComment(boolean approve) {
        JSONObject data = new JSONObject();
        try {
            data.put("approve", approve);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "comment", data);
    }

    public static void sendEndSpeech() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "end_speech", data);
    }


    /**
     * The free-mode request carries the seat position. The accept and reject calls below carry no
     * data and rely on the server knowing which request is pending.
     */
    public static void requestFreeMode(int position) {
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage("request_free_mode", data);
    }

    public static void acceptFreeMode() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "accept_free_mode", data);
    }

    public static void rejectFreeMode() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "reject_free_mode", data);
    }

    public static void requestMaster() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "request_master", data);
    }

    public static void purchaseRoom() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "purchase_room", data);
    }

    /**
     * Sends the target user's id under "handover_creator".
     */
    public static void handleOverCreator(String userId) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "handover_creator",data);
    }

    /**
     * The new count goes out under "update_active_count", unchecked here.
     */
    public static void changeSeatNumber(int count) {
        JSONObject data = new JSONObject();
        try {
            data.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "update_active_count", data);
    }

    /**
     * The background url goes out as given.
     */
    public static void updateBackground(String url) {
        JSONObject data = new JSONObject();
        try {
            data.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "update_background", data);
    }


    /**
     * Sends the user id and the numeric audio role together. The callbacks let the caller learn
     * whether the role change took effect.
     */
    public static void setUserStatus(String userId, int audio_role, SocketCallBack callBack, SocketCallBack fastCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("audio_role", audio_role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "update_role", data, callBack, fastCallback);
    }

    /**
     * Shares the "update_upseat_limitation" event with setUpSeatApply, sending only the caller's
     * limitation.
     */
    public static void setUpseatLimiation(int limitation) {
        JSONObject data = new JSONObject();
        try {
            data.put("limitation", limitation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage("update_upseat_limitation", data);
    }

    /**
     * Uses the same event as setUpseatLimiation but with fixed values. It sends limitation 2 plus
     * an extra "sub_upseat_limit" key of 1, which the single-argument call never includes.
     */
    public static void setUpSeatApply() {
        JSONObject data = new JSONObject();
        try {
            data.put("limitation", 2);
            data.put("sub_upseat_limit", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage("update_upseat_limitation", data);
    }

    public static void setRedPacketLimitation(int limitaition) {
        JSONObject data = new JSONObject();
        try {
            // The int parameter is sent under the key "enable", so callers pass the switch state
            // as a number.
            data.put("enable", limitaition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage("enable_red_packet", data);
    }

    public static void sendStartPK(PKInfo info) {
        // A null PKInfo sends nothing. Otherwise the bean is serialized with Gson and reparsed
        // into a JSONObject. Unlike most helpers, a parse failure skips the send entirely instead
        // of sending a partial payload.
        if (info != null) {
            try {
                JSONObject data = new JSONObject(GsonHelper.createJson(info));
                INSTANCE.nativeRequestMessage("start_pk", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Separate events exist for stopping a PK ("stop_pk") and stopping a room PK ("stop_room_pk");
     * both send empty payloads.
     */
    public static void sendStopPK() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage("stop_pk", data);
    }

    public static void sendStopRoomPK() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage("stop_room_pk", data);
    }

    /**
     * Sends both the string user id and the numeric uid. The catch here covers any Exception, not
     * only JSONException.
     */
    public static void sendPkVote(String userId, long uid) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "pk_vote",data);
    }

    /**
     * Reports the local mic volume under the camel-case key "micVolume", unlike the snake-case
     * keys used elsewhere.
     */
    public static void sendGmeStateToServer(int micVolume) {
        JSONObject data = new JSONObject();
        try {
            data.put("micVolume", micVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "current_gme_state",data);
    }

    /**
     * The child type string selects the anonymous mode variant; callbacks report the outcome.
     */
    public static void changeToWhisperMode(String childType, SocketCallBack callBack, SocketCallBack fastCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("child_type", childType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "transfer_to_anonymous",data, callBack, fastCallBack);
    }

    // A set bit in the update flags forbids the change
    public static void canChangeTheme(boolean can) {
        // Works on a local copy of the stored mask. For example, update 5 (binary 101) with
        // can=true clears bit 1 and sends 4; can=false leaves 5 unchanged. The stored right is not
        // modified here, so each toggle starts from whatever getRight().update holds at call time.
        long flag = VoiceRoomConfig.getRight().update;
        if (can) {
            flag &= ~1L;
        } else {
            flag |= 1L;
        }
        // The whole mask is sent, so every other right bit is resent with its current value.
        sendCanChange("change_update_right", flag);
    }

    public static void canChangePSW(boolean can) {
        // Same pattern as the theme toggle, using bit 4.
        long flag = VoiceRoomConfig.getRight().update;
        if (can) {
            flag &= ~4L;
        } else {
            flag |= 4L;
        }
        sendCanChange("change_update_right", flag);
    }

    public static void canChangeSeatCount(boolean can) {
        // Uses bit 0x10. For example, update 0x05 with can=false becomes 0x15.
        long flag = VoiceRoomConfig.getRight().update;
        if (can) {
            flag &= ~0x10L;
        } else {
            flag |= 0x10L;
        }
        sendCanChange("change_update_right", flag);
    }

    public static void canChangeBgAndCover(boolean can) {
        // Uses bit 8 for background and cover changes.
        long flag = VoiceRoomConfig.getRight().update;
        if (can) {
            flag &= ~8L;
        } else {
            flag |= 8L;
        }
        sendCanChange("change_update_right", flag);
    }

    public static void canChangeFunctionSwitch(boolean can) {
        // Uses bit 0x20 for the function switch right.
        long flag = VoiceRoomConfig.getRight().update;
        if (can) {
            flag &= ~0x20L;
        } else {
            flag |= 0x20L;
        }
        sendCanChange("change_update_right", flag);
    }


    public static void requestSmallGameList() {

        // Asks for the small-game list through the general "game_message" event, with the
        // sub-request named in "type".
        JSONObject data = new JSONObject();
        try {
            data.put("type", "get_sig_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "game_message", data);
    }

    /**
     * Shared sender for all right toggles. It wraps the mask under "update" and sends it under
     * whatever event the caller names.
     */
    public static void sendCanChange(String event, long right_update) {
        JSONObject data = new JSONObject();
        try {
            data.put("update", right_update);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( event, data);
    }

    public static void sendOnlyTrustBeMaster(boolean only) {
        // The polarity is the reverse of the canChange helpers: true sets bit 0x100 instead of
        // clearing it. For example, update 0x21 with only=true becomes 0x121.
        long flag = 0x100L;
        long update = VoiceRoomConfig.getRight().update;
        if (only) {
            update |= flag;
        } else {
            update &= ~flag;
        }
        sendCanChange("change_update_right", update);
    }

    public static void sendTrustCanUseAllFunction(boolean can) {
        // Also sets its bit when the argument is true. For example, 0x100 with can=true becomes
        // 0x300.
        long flag = 0x200L;
        long update = VoiceRoomConfig.getRight().update;
        if (can) {
            update |= flag;
        } else {
            update &= ~flag;
        }
        sendCanChange("change_update_right", update);
    }

    public static void sendAddTrustUser(List<String> trustUserList) {
        JSONObject data = new JSONObject();
        try {
            // Ids keep the list's order. An empty list sends an empty "uids" array. A null list
            // throws inside the try, the broad catch absorbs it, and an empty object is sent.
            JSONArray array = new JSONArray();
            for (String id : trustUserList) {
                array.put(id);
            }
            data.put("uids", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "add_trust", data);
    }

    /**
     * Removal takes one uid at a time, while adding takes a list.
     */
    public static void sendRemoveTrustUser(String uid) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "remove_trust", data);
    }

    public static void updateRightDetail(String updateType, int detail) {
        // Overload that sends the same payload with no callbacks.
        updateRightDetail(updateType, detail, null, null);
    }

    public static void updateRightDetail(String updateType, int detail, SocketCallBack callBack, SocketCallBack fastCallBack) {
        // The type string names which right to change, and detail carries its new numeric setting.
        JSONObject data = new JSONObject();
        try {
            data.put("type", updateType);
            data.put("detail", detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "update_right_detail", data, callBack, fastCallBack);
    }

    /**
     * Sends the target user's id; the callbacks report the server's answer.
     */
    public static void secretLove(String userId, SocketCallBack callBack, SocketCallBack fastCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "secret_love", data, callBack, fastCallBack);
    }

    /**
     * The request and the answer use two different events. "request_take_away" sends only the user
     * id, while applyTakeAway adds "accept" under "take_away_result".
     */
    public static void requestTakeAway(String userId, SocketCallBack callBack, SocketCallBack fastCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "request_take_away", data, callBack, fastCallback);
    }

    public static void applyTakeAway(String userId, boolean agree, SocketCallBack callBack, SocketCallBack fastCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("accept", agree);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "take_away_result", data, callBack, fastCallback);
    }

    /**
     * Sends the new anonymous name and role together in one request.
     */
    public static void changeAnonymousRole(String name, String role, SocketCallBack callBack, SocketCallBack fastCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("name", name);
            data.put("role", role);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "change_role", data, callBack, fastCallback);
    }

    /**
     * The state string is sent verbatim under "mini_mode".
     */
    public static void updateMiniModeStatus(String state, SocketCallBack callBack, SocketCallBack fastCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "mini_mode", data, callBack, fastCallback);
    }

    /**
     * The boolean goes under "isMute"; true asks to mute mic and speaker.
     */
    public static void sendSilence(boolean silence) {
        JSONObject data = new JSONObject();
        try {
            data.put("isMute", silence);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "mute_mic_speaker", data);
    }

    /**
     * Applying for a pet call sends id, type and name. The cancel call below sends only id and
     * type.
     */
    public static void sendPetCallApply(String petId, String petType, String petName) {
        JSONObject data = new JSONObject();
        try {
            data.put("pet_id", petId);
            data.put("pet_type", petType);
            data.put("pet_name", petName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "apply_pet",data);
    }

    public static void sendPetCallApplyCancel(String petId, String petType) {
        JSONObject data = new JSONObject();
        try {
            data.put("pet_id", petId);
            data.put("pet_type", petType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "rm_apply_pet",data);
    }

    /**
     * Uses the same "update_right_detail" event and keys as updateRightDetail, without callbacks.
     */
    public static void sendUpdatePetCallAuth(String type, int detail) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "update_right_detail",data);
    }

    /**
     * Answers a pet-call application for the given user, with "accept" carrying the decision.
     */
    public static void sendHandlePetCallApply(String userId, boolean agree) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("accept", agree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "handle_apply_pet",data);
    }

    /**
     * The label parameter is sent under the key "type".
     */
    public static void setUserLabel(String userId, String label, SocketCallBack callBack, SocketCallBack fastCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userId);
            data.put("type", label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "set_audio_user_label",data, callBack, fastCallBack);
    }

    public static void sendDatingLike(int position) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "blind_date");
            data.put("action", "user_select");
            // Looks up the user seated at the given position in the room data source and sends
            // that user's id as "peer".
            data.put("peer", VoiceRoomDataSourceManager.getInstance().findUserByPosition(position).id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passing null callbacks explicitly matches what the two-argument form does.
        INSTANCE.nativeRequestMessage( "game_action",data,null,null);
    }

    /**
     * The action is chosen by the caller. Only a fast callback is attached, so the slower callback
     * path is never used for this event.
     */
    public static void datingNext(String action, SocketCallBack fastCallBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "blind_date");
            data.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage("game_action",data,null,fastCallBack);
    }

    /**
     * Opens the decoration named by the type string. Closing below sends an empty payload, so only
     * one decoration is addressed by the close event.
     */
    public static void updateDecrate(String decrateType, SocketCallBack callBack, SocketCallBack fastCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("room_decor_type", decrateType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        INSTANCE.nativeRequestMessage( "open_room_decor", data, callBack, fastCallback);
    }

    public static void closeDecrate() {
        JSONObject data = new JSONObject();
        INSTANCE.nativeRequestMessage( "close_room_decor", data, null, null);
    }
}
