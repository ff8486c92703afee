/*
 * Holds one solo hall message: sender, text and type strings, plus optional room and user details,
 * all nullable and null by default.
 */
package cybemex.project.common.model.action

import com.nornedex.UserVipInfo
import com.mirezo.action.Keepable

import cybemex.project.common.model.UserInfoResult

class ServerActionSoloHall : Keepable {

    companion object {
        val TYPE = "solo_hall"
    }

    var from: String? = null
    var msg: String? = null
    var msg_type: String? = null
    var room_info: RoomInfo? = null
    var user_info: UserInfo? = null


    /**
     * Because UserInfo and RoomInfo are inner classes, each of their instances needs an enclosing
     * ServerActionSoloHall instance.
     */
    inner class UserInfo : Keepable {
        var user_id: String? = null
        var uid: Int? = null
        var name: String? = null
        var name_effect: String? = null
        var image: String? = null
        var avatar_box: UserInfoResult.AvatarBox? = null
        var vip_info: UserVipInfo? = null
    }

    inner class RoomInfo : Keepable {
        var room_id: String? = null
        var upseat_count: Int? = null
        var count: Int? = null
    }
}
