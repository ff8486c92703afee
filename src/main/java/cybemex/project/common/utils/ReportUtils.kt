/*
 * Sends analytics events to the application's reporter and keeps the install's distinct id. Every
 * event method ends in the vararg report, which turns each property into text before handing the
 * map to onEvent. Events whose properties arrive as JSON (fromRnReport, reportUnityEvent) are
 * first flattened into pairs, so they take the same path. The distinct id is read from shared
 * preferences once and then served from memory.
 */
package cybemex.project.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import cn.sytarex.service.SytarexApplication
import org.json.JSONObject
import java.util.UUID

/**
 * The app's analytics events. Each method names one event and its properties; they go to the
 * application's reporter as an event id with a map of text values. distinctId identifies this
 * install (kept across starts), deviceId the device; both also travel in request headers.
 */
object ReportUtils {

    /**
     * These are the private preferences file and the key under which the distinct id persists.
     * Changing either makes existing installs create a new id on their next start.
     */
    private const val PREFERENCES = "report_utils"
    private const val KEY_DISTINCT_ID = "distinct_id"

    private var distinctId: String? = null

    /**
     * Loads (or makes, on the first start) the install's distinct id.
     */
    fun sharedInstance() {
        // Called only for its side effect: the id is loaded into the cache and the return value is
        // dropped.
        getDistinctId()
    }

    @Synchronized
    fun getDistinctId(): String {
        // Once the id is loaded, later calls return it without touching preferences.
        distinctId?.let { return it }
        val preferences = SytarexApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        var id = preferences.getString(KEY_DISTINCT_ID, null)
        // A missing or empty stored value counts as a first start, and a random UUID is made.
        // apply writes in the background, so it is the in-memory copy that gives later calls in
        // this process the same id.
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            preferences.edit().putString(KEY_DISTINCT_ID, id).apply()
        }
        distinctId = id
        return id
    }

    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        // Settings.Secure.getString may return null, so the elvis hands callers an empty string
        // instead.
        return Settings.Secure.getString(SytarexApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    private fun report(event: String, vararg properties: Pair<String, Any?>) {
        // Every value goes through toString, and null becomes an empty string. For example,
        // ("seat_num" to 4, "is_locked" to null) becomes {seat_num="4", is_locked=""}. A key given
        // twice keeps its last value, and the HashMap keeps no order, so argument order does not
        // matter.
        val map = HashMap<String, String>()
        properties.forEach { (key, value) -> map[key] = value?.toString() ?: "" }
        // The ?. calls mean that nothing is sent, and no error is raised, when the application
        // instance or its reporter is null.
        SytarexApplication.getInstance()?.reporter?.onEvent(event, map)
    }

    private fun report(event: String, properties: JSONObject?) {
        val pairs = ArrayList<Pair<String, Any?>>()
        // For an explicit JSON null, opt returns JSONObject.NULL, whose toString gives the text
        // "null" in the map. A null properties object sends the event with no properties.
        properties?.keys()?.forEach { pairs.add(it to properties.opt(it)) }
        report(event, *pairs.toTypedArray())
    }

    /**
     * The event name comes from the caller unchanged, so the caller decides the event id.
     */
    fun fromRnReport(event: String, properties: JSONObject?) = report(event, properties)

    /**
     * track becomes the event id and data its properties, as with fromRnReport.
     */
    fun reportUnityEvent(track: String, data: JSONObject?) = report(track, data)

    /**
     * An event without properties still goes out, with an empty map.
     */
    fun reportRegisterView() = report("register_view")

    fun enterFamily(familyId: Any?) = report("enter_family", "family_id" to familyId)

    fun openCpHome(isSelf: Any?, from: Any?) = report("open_cp_home", "is_self" to isSelf, "from" to from)

    fun friendRequestSend(from: Any?, roomId: Any?, roomType: Any?, userId: Any?) =
            report("friend_request_send", "from" to from, "room_id" to roomId, "room_type" to roomType, "user_id" to userId)

    fun friendRequestDealWith(userId: Any?, result: Any?) =
            report("friend_request_deal_with", "user_id" to userId, "result" to result)

    fun toRegister(source: Any?, page: Any?, gameType: Any?, roomId: Any?) =
            report("to_register", "source" to source, "page" to page, "game_type" to gameType, "room_id" to roomId)

    fun visitorsTo(source: Any?, page: Any?, gameType: Any?, roomId: Any?) =
            report("visitors_to", "source" to source, "page" to page, "game_type" to gameType, "room_id" to roomId)

    fun rechargeFail(productId: Any?, payType: Any?, amount: Any?, payReason: Any?, reason: Any?) =
            report("recharge_fail", "product_id" to productId, "pay_type" to payType, "amount" to amount, "pay_reason" to payReason, "reason" to reason)

    /**
     * Takes the same properties as rechargeFail under its own event id, so the two kinds of
     * failure are counted apart.
     */
    fun rechargeHuaWeiFail(productId: Any?, payType: Any?, amount: Any?, payReason: Any?, reason: Any?) =
            report("recharge_huawei_fail", "product_id" to productId, "pay_type" to payType, "amount" to amount, "pay_reason" to payReason, "reason" to reason)

    fun giftSend(giftType: Any?, tab: Any?, place: Any?, buyWay: Any?, currency: Any?, roomId: Any?, roomType: Any?, toUserId: Any?) =
            report("gift_send", "gift_type" to giftType, "tab" to tab, "place" to place, "buy_way" to buyWay,
                    "currency" to currency, "room_id" to roomId, "room_type" to roomType, "to_user_id" to toUserId)

    fun billboardSend(roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, seatNum: Any?) =
            report("billboard_send", "room_id" to roomId, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked, "seat_num" to seatNum)

    fun applyForDeed(roomId: Any?, roomType: Any?, from: Any?) =
            report("apply_for_deed", "room_id" to roomId, "room_type" to roomType, "from" to from)

    fun transferDeed(roomId: Any?, roomType: Any?, from: Any?, toUserId: Any?) =
            report("transfer_deed", "room_id" to roomId, "room_type" to roomType, "from" to from, "to_user_id" to toUserId)

    /**
     * The function name and the event id differ: this one sends draw_to_decide.
     */
    fun drawToDecideGame(roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, result: Any?, seatNum: Any?) =
            report("draw_to_decide", "room_id" to roomId, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked, "result" to result, "seat_num" to seatNum)

    fun coinTossing(roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, result: Any?, seatNum: Any?) =
            report("coin_tossing", "room_id" to roomId, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked, "result" to result, "seat_num" to seatNum)

    /**
     * This one likewise sends entertainment_use; name says which entertainment was used.
     */
    fun otherEntertainmentUse(roomId: Any?, name: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, seatNum: Any?) =
            report("entertainment_use", "room_id" to roomId, "name" to name, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked, "seat_num" to seatNum)

    fun openRoomBgm(engineType: Any?) = report("open_room_bgm", "engine_type" to engineType)

    fun ktvSongPick(roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, position: Any?, seatNum: Any?, songId: Any?, order: Any?) =
            report("ktv_song_pick", "room_id" to roomId, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked,
                    "position" to position, "seat_num" to seatNum, "song_id" to songId, "order" to order)

    fun ktvSongSing(roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, position: Any?, seatNum: Any?, songId: Any?, score: Any?) =
            report("ktv_song_sing", "room_id" to roomId, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked,
                    "position" to position, "seat_num" to seatNum, "song_id" to songId, "score" to score)

    fun ktvSongSave(roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, position: Any?, seatNum: Any?, songId: Any?, score: Any?, saveWay: Any?) =
            report("ktv_song_save", "room_id" to roomId, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked,
                    "position" to position, "seat_num" to seatNum, "song_id" to songId, "score" to score, "save_way" to saveWay)

    fun enterChatRoom(roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, ownerId: Any?, seatNum: Any?) =
            report("enter_chat_room", "room_id" to roomId, "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked, "owner_id" to ownerId, "seat_num" to seatNum)

    /**
     * duration and position arrive at the reporter as text, like every other value sent from here.
     */
    fun leaveChatRoom(roomId: Any?, reason: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, ownerId: Any?, seatNum: Any?, position: Any?, duration: Any?) =
            report("leave_chat_room", "room_id" to roomId, "reason" to reason, "room_type" to roomType, "room_theme" to roomTheme,
                    "is_locked" to isLocked, "owner_id" to ownerId, "seat_num" to seatNum, "position" to position, "duration" to duration)

    fun chatRoomLeaveSeat(roomId: Any?, reason: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, ownerId: Any?, seatNum: Any?, position: Any?, duration: Any?) =
            report("chat_room_leave_seat", "room_id" to roomId, "reason" to reason, "room_type" to roomType, "room_theme" to roomTheme,
                    "is_locked" to isLocked, "owner_id" to ownerId, "seat_num" to seatNum, "position" to position, "duration" to duration)

    fun roomOwnerHandOver(roomId: Any?, toUserId: Any?, position: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, seatNum: Any?) =
            report("room_owner_hand_over", "room_id" to roomId, "to_user_id" to toUserId, "position" to position, "room_type" to roomType,
                    "room_theme" to roomTheme, "is_locked" to isLocked, "seat_num" to seatNum)

    /**
     * Has no properties, so the reporter gets an empty map.
     */
    fun hallEnter() = report("hall_enter")

    fun enterRoomSpy(roomId: Any?) = report("enter_room_spy", "room_id" to roomId)

    fun quickVoiceChatStart(roomId: Any?, childType: Any?, role: Any?) =
            report("quick_voice_chat_start", "room_id" to roomId, "child_type" to childType, "role" to role)

    /**
     * diamond and num are passed as given, with no checks on range or sign.
     */
    fun redPacketSend(type: Any?, diamond: Any?, num: Any?, coverId: Any?, roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, gameType: Any?) =
            report("red_packet_send", "type" to type, "diamond" to diamond, "num" to num, "cover_id" to coverId, "room_id" to roomId,
                    "room_type" to roomType, "room_theme" to roomTheme, "is_locked" to isLocked, "game_type" to gameType)

    /**
     * with_word is sent as whatever the caller passes, turned into text like the other properties.
     */
    fun redPacketGrab(withWord: Any?, diamond: Any?, roomId: Any?, roomType: Any?, roomTheme: Any?, isLocked: Any?, gameType: Any?) =
            report("red_packet_grab", "with_word" to withWord, "diamond" to diamond, "room_id" to roomId, "room_type" to roomType,
                    "room_theme" to roomTheme, "is_locked" to isLocked, "game_type" to gameType)
}
