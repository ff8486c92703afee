package cybemex.project.voice.privateroom

/**
 * Sizes (px) that room and chat backgrounds and covers are cropped to before upload.
 */
object PrivateRoomTools {
    val DEFAULT_BACKGROUND_WIDTH = 720
    val DEFAULT_BACKGROUND_HEIGHT = 1280
    val LONG_BACKGROUND_WIDTH = 720
    val LONG_BACKGROUND_HEIGHT = 1560
    val COVER_BACKGROUND_WIDHT = 400
    val COVER_BACKGROUND_HEIGHT = 400
}
