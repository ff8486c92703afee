package cybemex.project.voice.component

import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

/**
 * The room data a view context hands to its screens: the signed-in user's seat, read from the
 * room's data source.
 */
class VoiceRoomDataRepository {

    /** The user's seat, -1 when not in one. */
    val selfPosition: Int
        get() = VoiceRoomDataSourceManager.getInstance().selfPosition

    fun selfIsUpSeat(): Boolean = VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()
}
