package cybemex.project.voice.component

/**
 * Per-screen data of a voice room view context; it holds nothing yet.
 */
class VoiceRoomDataRepository
