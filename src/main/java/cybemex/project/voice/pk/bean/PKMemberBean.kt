/*
 * Participant of a PK, with identity, seat position, PK flag, and the tickets won in this round.
 * Members sort by position.
 */
package cybemex.project.voice.pk.bean

import android.text.TextUtils

import com.mirezo.action.Keepable

import java.io.Serializable

import cybemex.project.common.model.EnterRoomResult

class PKMemberBean : Serializable, Keepable, Comparable<PKMemberBean> {
    /**
     * Orders members by position ascending, so entries left at the default -1 sort before any
     * seated member.
     */
    override fun compareTo(other: PKMemberBean): Int {
        try {
            return this.position.compareTo(other.position)
        } catch (e: Exception) {

        }
        return -1
    }

    var user_id: String = ""
    var name: String = ""
    var avatar: String = ""
    var uid: Int = 0
    var position: Int = -1
    var isPK: Boolean = false
    //本场得票
    var tickets: Long = 0

    /**
     * 继承成员实体
     */
    fun inflate(user: EnterRoomResult.EnterRoomUserItem?) {
        if (user != null) {
            this.user_id = user.id
            this.name = user.name
            // An empty or null avatar is stored as "", so avatar is never null.
            this.avatar = if (TextUtils.isEmpty(user.avatar)) "" else user.avatar
            this.isPK = user.isPK
        }
    }

    override fun toString(): String {
        return "PKMemberBean(user_id='$user_id', name='$name', avatar='$avatar', uid=$uid, position=$position, isPK=$isPK, tickets=$tickets)"
    }
}
