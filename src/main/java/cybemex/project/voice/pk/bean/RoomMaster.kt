/*
 * Room owner's identity and avatar, with every field fixed at construction.
 */
package cybemex.project.voice.pk.bean

import com.mirezo.action.Keepable

data class RoomMaster(
    val id: String,
    val name: String,
    val avatar: String,
    val uid: String
) : Keepable
