package cybemex.project.voice.dialog

import android.content.Context
import cybemex.project.spyroom.dialog.SpyRoomGameOverDialog

/**
 * A voice room's spy game result for a player: the same dialog as the spy room's.
 */
class VoiceVictoryOrFailureDialog(context: Context) : SpyRoomGameOverDialog(context)
