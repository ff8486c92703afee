/*
 * Pairs an image_id with its url, and is held as RoomBgApiResultBean.cover.
 */
package cybemex.project.roombg.bean

import com.mirezo.action.Keepable

data class Cover(val image_id: String, val url: String) : Keepable
