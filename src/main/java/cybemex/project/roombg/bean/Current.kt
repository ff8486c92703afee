/*
 * Bundles bg_type, type, image_id and url with Left, Center and Right entries, and is held as
 * RoomBgApiResultBean.current.
 */
package cybemex.project.roombg.bean

import com.mirezo.action.Keepable

data class Current(val bg_type: Int,
                   val center: Center,
                   val image_id: String,
                   val left: Left,
                   val right: Right,
                   val type: String,
                   val url: String) : Keepable
