/*
 * Mutable record of one resource's image, local, resouce_type, condition, cover_type and name,
 * plus the canUse flag.
 */
package cybemex.redpacket.model

import com.mirezo.action.Keepable

class Resouce(var image:String,
var local: String,
var resouce_type: String,
var condition : String,
var cover_type : String,
var name : String,
var canUse : Boolean//是否可以目前使用
) : Keepable
