/*
 * Mutable holder of a list of Data entries together with an integer version.
 */
package cybemex.redpacket.model

import com.mirezo.action.Keepable

class RedPacketSpecialConfigBean(var data: List<Data>,var version: Int) : Keepable
