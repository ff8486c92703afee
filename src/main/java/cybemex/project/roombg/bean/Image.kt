/*
 * One image entry with _id, image_id and url, listed in RoomBgApiResultBean.images.
 */
package cybemex.project.roombg.bean

import com.mirezo.action.Keepable

data class Image(val _id: String, val image_id: String, val url: String) : Keepable
