/*
 * Supplies default register, unregister and broadcast logic for touch-to-speak status listeners,
 * while implementers provide the list itself.
 */
package cybemex.project.voice.component

interface VoiceRoomSlide {

    var mTouchSpeakingStatusListeners: MutableList<VoiceTouchSpeakingStatusListener>

    fun registerTouchSpeakingStatusListener(listener: VoiceTouchSpeakingStatusListener?) {
        // A null listener is ignored. Nothing checks for duplicates, so a listener added twice is
        // notified twice.
        listener ?: return
        mTouchSpeakingStatusListeners.add(listener)
    }

    fun unregisterTouchSpeakingStatusListener(listener: VoiceTouchSpeakingStatusListener?) {
        listener ?: return
        mTouchSpeakingStatusListeners.remove(listener)
    }

    fun updateTouchSpeakingStatus(status: Boolean) {
        for (listener in mTouchSpeakingStatusListeners) {
            listener.onTouchSpeakingStatusChanged(status)
        }
    }
}
