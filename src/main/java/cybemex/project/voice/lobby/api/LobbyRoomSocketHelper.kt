/*
 * Builds JSON payloads for lobby game invitations, acceptances and leave or pair actions, and
 * hands each one to the application's socket engine helper under a fixed message type string.
 * Every send method goes through the two-argument nativeRequestMessage, which passes null success
 * and failed callbacks, so no result comes back to the caller. The object keeps no state of its
 * own, and each call builds a new JSONObject.
 */
package cybemex.project.voice.lobby.api

import com.garteria.PLog

import cybemex.project.MainApplication
import cybemex.project.common.engine.task.SocketCallBack

import org.json.JSONException
import org.json.JSONObject

object LobbyRoomSocketHelper {

    fun nativeRequestMessage(type: String, payload: JSONObject) {
        nativeRequestMessage(type, payload, null, null)
    }

    /**
     * This is the single point that forwards to MainApplication's socketEngineHelper; the payload
     * and both callbacks may be null and are passed along unchanged.
     */
    fun nativeRequestMessage(type: String, payload: JSONObject?, success: SocketCallBack?, failed: SocketCallBack?) {
        MainApplication.getInstance().socketEngineHelper.nativeRequestMessage(type, payload, success, failed)
    }

    fun sendInviteGame(gameType: String, gameName: String, gameIcon: String, uuid: String) {
        var content = JSONObject()
        try {
            var game = JSONObject()
            game.put("type", gameType)
            game.put("name", gameName)
            game.put("icon", gameIcon)
            game.put("uuid", uuid)
            // The game fields are nested under a "game" key instead of sitting at the top level,
            // unlike the other payloads here.
            content.put("game", game)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage("invite_game", content)
    }

    fun sendAcceptGame(id: String, gameType: String, sendId: String, uuid: String) {
        val json = JSONObject()
        try {
            json.put("invite_id", id)
            json.put("type", gameType)
            json.put("send_id", sendId)
            json.put("uuid", uuid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage("accept_game", json)
    }

    fun sendInvite(gameType: String, duration: Long) {
        val json = JSONObject()
        try {
            // Invites and accepts share the play_mini_game message type, and the inner type field
            // tells them apart: "invite" here and "accept_invite" in sendAccept.
            json.put("type", "invite")
            json.put("game_type", gameType)
            // duration is sent as the wait_timer number exactly as given, with no unit conversion.
            json.put("wait_timer", duration)
        } catch (e: JSONException) {
            PLog.e("sendInvite", "error occur, error is ${e.message}")
            e.printStackTrace()
        }
        nativeRequestMessage("play_mini_game", json)
    }

    fun sendAccept(gameType: String, id: String, uuid: String) {
        val json = JSONObject()
        try {
            json.put("type", "accept_invite")
            json.put("game_type", gameType)
            json.put("invite_user_id", id)
            json.put("uuid", uuid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage("play_mini_game", json)
    }

    fun sendLeave(type: String) {
        val json = JSONObject()
        try {
            json.put("type", type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage("leave", json)
    }

    fun sendLeavePair() {
        val json = JSONObject()
        // The payload is an empty object, so the message type alone carries the request.
        nativeRequestMessage("leave_pair", json)
    }

    fun sendReturnPair() {
        val json = JSONObject()
        nativeRequestMessage("return_pair", json)
    }
}
