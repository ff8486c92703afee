/*
 * Caches what is known about a friend's pet: the friend's id, the pet, whether it was liked or its
 * room entered, and chat data. The chat data is kept both as raw JSON and as a ServerActionChat
 * parsed from that JSON on first read.
 */
package cybemex.project.gdx.model

import com.mirezo.action.Keepable

import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.tool.GsonTurnToolKit

import org.json.JSONObject

class GuestPetCacheEntity : Keepable {
    //离开后朋友的id
    var targetUserId = ""
        @JvmName("setTargetUserId")
        set
    //宠物的基本信息
    var pet: PetInfoEntity? = null
        get() = field ?: PetInfoEntity()
    //是否点过赞
    var hasThumbed = false
        @JvmName("setHasThumbed")
        set
    //是否已经进入房间
    var hasEntered = false
        @JvmName("setHasEntered")
        set
    /**
     * The getter never returns null. When unset, it returns a new empty JSONObject that is not
     * stored, so writes to it are lost.
     */
    var chatInfo: JSONObject? = null
        get() = field ?: JSONObject()
    private var jsonChatInfo: ServerActionChat? = null

    fun setJsonChatInfo(jsonChatInfo: ServerActionChat?) {
        this.jsonChatInfo = jsonChatInfo
    }

    fun getJsonChatInfo(): ServerActionChat? {
        if (jsonChatInfo == null) {
            // Parses once and keeps the result, so later chatInfo changes are not seen until
            // setJsonChatInfo(null). An unset chatInfo parses as "{}".
            jsonChatInfo = GsonTurnToolKit.turn(chatInfo.toString(), ServerActionChat::class.java)
        }
        return jsonChatInfo
    }

    override fun toString(): String {
        return "GuestPetCacheEntity(targetUserId='$targetUserId'.........pertId is ${pet?._id})"
    }


}
