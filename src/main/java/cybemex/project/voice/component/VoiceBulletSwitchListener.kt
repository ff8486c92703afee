package cybemex.project.voice.component

/**
 * Told when bullet (barrage) messages are switched on or off.
 */
interface VoiceBulletSwitchListener {
    fun onBulletSwitchChanged(status: Boolean)
}
