package cybemex.project.voice.component

/**
 * Told which page of the room screen is selected.
 */
interface VoiceRoomPagerListener {
    fun onPagerSelected(pager: VoiceRoomViewContext.Pager)
}
