/*
 * Immutable holder of a default_type string and a list of Special entries.
 */
package cybemex.redpacket.model

import com.mirezo.action.Keepable

data class RedPacketSpecialBean(
        val default_type: String,
        val list: List<Special>
) : Keepable
