/*
 * Holds one named entry with its condition, cover type and resouces list.
 */
package cybemex.redpacket.model

import com.mirezo.action.Keepable

class Data(
    var condition: String,
    var cover_type: String,
    var name: String,
    var resouces: List<Resouce>) : Keepable
