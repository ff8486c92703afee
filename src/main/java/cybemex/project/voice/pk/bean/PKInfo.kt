/*
 * PK state for a room, kept as a Serializable bean. It holds the PK type, timing, participants,
 * and the uids that were voted for. An optional RoomPK carries a separate room-against-room
 * contest with its own requests, opponent and mic-link state. Helper methods answer whether a user
 * takes part, whether this is a vote PK, and whether a uid was voted for.
 */
package cybemex.project.voice.pk.bean

import android.text.TextUtils

import com.mirezo.action.Keepable

import java.io.Serializable

import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult
import cybemex.project.voice.pk.roompk.bean.PKRoomBean

class PKInfo : Keepable, Serializable {
    var pk_type: String = "pk_popular"
    var duration: Long = 0

    var participants = arrayListOf<PKMemberBean>()
    var start_time: Long = 0
    /**
     * This copies duration when the object is built, which is 0 at that point. It does not track
     * later assignments to duration.
     */
    var left_time: Long = duration
    //是否正在进行PK
    var pking = false
    //voted 所给的,这里传递的是uid
    var voted_info = arrayListOf<Int>()

    //房的pk信息
    var room_pk: RoomPK? = null

    /**
     * Matches id against each participant's user_id. A null id never equals a String user_id, so
     * it returns false.
     */
    fun isParticipants(id: String?): Boolean {
        return participants.any {
            TextUtils.equals(id, it.user_id)
        }
    }

    /**
     * Returns true only when pk_type is exactly "pk_ticket". The default value "pk_popular" gives
     * false.
     */
    fun isVotePK(): Boolean {
        return TextUtils.equals("pk_ticket", pk_type)
    }

    /**
     * Looks up a uid in voted_info. A null id cannot be present in this Int list, so it gives
     * false.
     */
    fun isVotedToHe(id: Int?): Boolean {
        return voted_info.contains(id)
    }

    override fun toString(): String {
        return "PKInfo(pk_type='$pk_type', duration=$duration, participants=$participants, start_time=$start_time, left_time=$left_time, pking=$pking, voted_info=$voted_info, room_pk=$room_pk)"
    }

    class RoomPK : Keepable {
        var got_requests: Map<String, PKRoomApplyResult> = hashMapOf()
        var duration: Long = 0
        var participants = arrayListOf<PKRoomBean>()
        var start_time: Long = 0
        var left_time: Long = duration
        var pk_request: PKRoomApplyResult? = null
        var can_conn_mic: Boolean = false
        var conn_mic_status: Int = 0
        var opponent: RoomPkBean? = null
        //房间pk状态
        var pking = false

        override fun toString(): String {
            // Only the keys of got_requests are printed, not the request objects.
            return "room_pk(got_requests='${got_requests.keys}', duration=$duration, participants=$participants, left_time=$left_time)"
        }
    }
}
