/*
 * Immutable record tying a userId to a cover type, with _id, __v and update_time.
 */
package cybemex.redpacket.model

import com.mirezo.action.Keepable

data class RedPacketCoverSetBean(
        val __v: Int,
        val _id: String,
        val type: String,
        val update_time: Long,
        val userId: String
) : Keepable
