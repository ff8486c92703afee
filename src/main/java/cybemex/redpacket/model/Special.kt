/*
 * Data class pairing a type with an expireTime; defaults let it be built without arguments.
 */
package cybemex.redpacket.model

import com.mirezo.action.Keepable

data class Special(
        var expireTime:Int = 0,
        var type:String = ""
) : Keepable
