package cybemex.project.voice.dialog

import android.content.Context
import cybemex.project.common.utils.CountDownView
import cybemex.project.spyroom.dialog.SpyRoomVoteResultDialog

/**
 * A vote round's outcome in a voice room's spy game: the same dialog as the spy room's.
 */
class VoiceSpySystemMsgDialog(context: Context) : SpyRoomVoteResultDialog(context) {

    fun startCount(seconds: Int, finish: CountDownView.CountDownFinish) {
        startCount(seconds) { finish.onFinish() }
    }
}
