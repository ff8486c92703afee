/*
 * Declares paired audio operations: entering and exiting the audio room, and opening and closing
 * the recorder and speaker.
 */
package cybemex.project.common.engine.context

/**
 * 音频相关
 */
interface IAudioContext {

    fun enterAudioRoom()

    fun exitAudioRoom()

    fun openRecorder()

    fun closeRecorder()

    fun openSpeaker()

    fun closeSpeaker()
}
