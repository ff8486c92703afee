package cybemex.project.voice.component

/**
 * Told when the local user starts or stops holding the talk button.
 */
interface VoiceTouchSpeakingStatusListener {
    fun onTouchSpeakingStatusChanged(status: Boolean)
}
