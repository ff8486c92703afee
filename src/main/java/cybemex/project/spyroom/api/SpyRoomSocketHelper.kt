/*
 * Builds the JSON payloads for each undercover-game action and sends them as typed socket
 * requests. Each sender creates a new JSONObject, fills in the fields its request type needs under
 * keys from SpyRoomConstants, and passes it to the two-argument nativeRequestMessage. That
 * overload forwards it with no callbacks to the four-argument overload, which hands it to the
 * application's socket engine helper. A put that throws JSONException is printed and swallowed, so
 * the request still goes out with whatever fields were set before the failure. The object holds no
 * state, so on this side calls need no particular order.
 */
package cybemex.project.spyroom.api

import cybemex.project.MainApplication
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.spyroom.data.SpyRoomConstants

import org.json.JSONException
import org.json.JSONObject

/*
 * 谁是卧底 Socket 调用统一管理
 */
object SpyRoomSocketHelper {
    /**
     * Sends the request with both success and failure callbacks set to null, so the caller cannot
     * see any reply through this call.
     */
    fun nativeRequestMessage(type: String, payload: JSONObject) {
        nativeRequestMessage(type, payload, null, null)
    }

    /**
     * Every request in this object leaves through here. Payload and callbacks may be null and are
     * passed on unchanged to the socket engine helper, which is fetched from MainApplication on
     * each call.
     */
    fun nativeRequestMessage(type: String, payload: JSONObject?, success: SocketCallBack?, failed: SocketCallBack?) {
        MainApplication.getInstance().getSocketEngineHelper().nativeRequestMessage(type, payload, success, failed)
    }

    /**
     * 给游戏配置，开始游戏
     */
    fun sendSpySettingStart() {
        // Start and stop both send an empty object, so only the request type tells them apart.
        val json = JSONObject()
        nativeRequestMessage(SpyRoomConstants.SPY_START_CONFIG, json)
    }

    /**
     * 去掉所有的游戏配置，关闭游戏
     */
    fun sendSpySettingStop() {
        val json = JSONObject()
        nativeRequestMessage(SpyRoomConstants.SPY_STOP_CONFIG, json)
    }

    /**
     *谁是卧底设置强有 更新 Socket 调用
     */
    fun sendSpySettingUpdate(addSpy: Boolean, setSpyToGhost: Boolean, canInsertMic: Boolean, canGuessWord: Boolean, firstWord: String, secondWord: String) {
        val json = JSONObject()
        // If one put throws, the later keys are skipped, but the partly filled object is still
        // sent as a config update.
        try {
            json.put(SpyRoomConstants.SPY_MORE_UNDERCOVER, addSpy)
            json.put(SpyRoomConstants.SPY_HAS_GHOST, setSpyToGhost)
            json.put(SpyRoomConstants.SPY_CAN_CUT_SPEAKER, canInsertMic)
            json.put(SpyRoomConstants.SPY_CAN_GUESS, canGuessWord)
            json.put(SpyRoomConstants.SPY_FIRST_WORD, firstWord)
            json.put(SpyRoomConstants.SPY_SECOND_WORD, secondWord)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage(SpyRoomConstants.SPY_UPDATE_CONFIG, json)
    }

    /**
     * 请求系统预设猜词词库
     */
    fun sendSpyGetSystemWords() {
        val json = JSONObject()
        try {
            // System and custom word banks use the same SPY_GET_WORDS request type, and only the
            // TYPE field set here separates them.
            json.put(SpyRoomConstants.TYPE, SpyRoomConstants.SPY_SYSTEM_WORDS)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage(SpyRoomConstants.SPY_GET_WORDS, json)
    }

    /**
     * 请求全民自建词库
     */
    fun sendSpyGetCustomWords() {
        val json = JSONObject()
        try {
            json.put(SpyRoomConstants.TYPE, SpyRoomConstants.SPY_CUSTOM_WORDS)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage(SpyRoomConstants.SPY_GET_WORDS, json)
    }

    /**
     * 游戏开始
     */
    fun sendSpyGameStart(successCallback: SocketCallBack, failedCallback: SocketCallBack) {
        // This is the only sender in the object that passes callbacks, and the only one that sends
        // a null payload instead of an empty object, so the caller can react to the answer through
        // the two callbacks.
        nativeRequestMessage(SpyRoomConstants.SPY_GAME_START, null, successCallback, failedCallback)
    }

    /**
     * 准备完毕
     */
    fun sendSpyGamePrepare() {
        val json = JSONObject()
        nativeRequestMessage(SpyRoomConstants.SPY_GAME_PREPARE, json)
    }

    /**
     * 取消准备
     */
    fun sendSpyGameUnPrepare() {
        val json = JSONObject()
        nativeRequestMessage(SpyRoomConstants.SPY_GAME_UNPREPARE, json)
    }

    /**
     * 投票
     */
    fun sendSpyGameVote(position: Int) {
        val json = JSONObject()
        try {
            // The seat position is sent as given, with no range check here.
            json.put(SpyRoomConstants.POSITION, position)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        nativeRequestMessage(SpyRoomConstants.SPY_GAME_VOTE, json)
    }

    /**
     * 卧底猜词
     */
    fun sendSpyGuessWord(word: String) {
        val json = JSONObject()
        try {
            json.put(SpyRoomConstants.SPY_GAME_WORD, word)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        nativeRequestMessage(SpyRoomConstants.SPY_GAME_GUESS_WORD, json)
    }


    /**
     * 发送游戏内话题点赞或者点踩功能，话题：isGoodTopic = true点赞
     */
    fun sendTopicComment(isGoodTopic: Boolean) {
        val json = JSONObject()
        try {
            // The method's own description gives true as a like; false therefore marks a dislike.
            json.put(SpyRoomConstants.SPY_GAME_TOPIC_ATTITUDE, isGoodTopic)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        nativeRequestMessage(SpyRoomConstants.SPY_GAME_TOPIC_COMMENT, json)
    }

    /**
     * 某玩家结束游戏发言
     */
    fun sendEndSpeech() {
        val json = JSONObject()
        nativeRequestMessage(SpyRoomConstants.SPY_GAME_END_SPEECH, json)
    }

    /**
     * 从座位下座去观战
     */
    fun sendToObserve(position: Int) {
        val json = JSONObject()
        try {
            json.put("position", position)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This method and sendGameUpSeat use literal strings for the key and request type, where
        // the other senders use SpyRoomConstants.
        nativeRequestMessage("down_seat", json)
    }

    /**
     * 上座
     */
    fun sendGameUpSeat() {
        // Taking a seat sends no position, only an empty payload.
        nativeRequestMessage("up_seat", JSONObject())
    }

    /**
     * Sends the new seat count under COUNT with the UPDATE_SEAT_COUNT type, and the value is not
     * checked here.
     */
    fun changeSeatNumber(count: Int) {
        val json = JSONObject()
        try {
            json.put(SpyRoomConstants.COUNT, count)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage(SpyRoomConstants.UPDATE_SEAT_COUNT, json)
    }

    /**
     * Uses the same SPY_UPDATE_CONFIG type as the six-argument overload but sends only three
     * fields, including the spy count, and none of the word or ghost settings.
     */
    fun sendSpySettingUpdate(addSpy: Boolean, spyNum: Int, canGuessWord: Boolean) {
        val json = JSONObject()
        try {
            json.put(SpyRoomConstants.SPY_MORE_UNDERCOVER, addSpy)
            json.put(SpyRoomConstants.SPY_CAN_GUESS, canGuessWord)
            json.put(SpyRoomConstants.SPY_COUNT, spyNum)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        nativeRequestMessage(SpyRoomConstants.SPY_UPDATE_CONFIG, json)
    }


}
