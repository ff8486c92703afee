/*
 * Pairs the opponent room and the own room for a room PK.
 */
package cybemex.project.voice.pk.bean

import com.mirezo.action.Keepable

data class ServerActionRoomPK(var opponent: RoomPkBean, var own: RoomPkBean) : Keepable
