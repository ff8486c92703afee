package cybemex.project.voice.component

/**
 * Told when the room's audio or game socket connects or drops.
 */
interface VoiceRoomConnectListener {
    fun onAudioConnected(connected: Boolean)

    fun onSocketConnected(connected: Boolean)
}
