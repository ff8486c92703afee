/*
 * Room type option holding an icon resource, a title, a type key, a position and a checked flag.
 */
package cybemex.project.voice.model

import com.mirezo.action.Keepable

data class RoomTypeBean(var icResId: Int, var title: String, var type: String, var position: Int, var checked: Boolean) : Keepable
