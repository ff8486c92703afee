/*
 * Logs once and calls refreshSongNumber when created. It also exposes an observer that calls
 * refreshSongNumber again whenever a voice socket message reports that a song was booked, started,
 * stopped or removed.
 */
package cybemex.project.music.musiccompany.component

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.garteria.PLog
import com.mirezo.action.Destroyable

import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean

class MusicTitleView(context: Context, contentView: ViewGroup) : Destroyable {

    private val TAG = "MusicTitleView"

    init {
        PLog.e(TAG, "MusicTitleView init")
        refreshSongNumber()
    }

    fun setOnMenuClickListener(onClickListener: View.OnClickListener) {

    }

    fun showSongMenu() {

    }

    fun hideSongMenu() {

    }

    fun refreshSongNumber() {

    }

    override fun destroy() {

    }

    /**
     * This is a public field. Each of its four song handlers ignores the message contents and only
     * triggers the same song-number refresh.
     */
    val observer = object : AbstractSocketMessageHandler() {

        override fun handleBookSong(messageBean: VoiceMessageBean) {
            refreshSongNumber()
        }

        override fun handleStartSing(messageBean: VoiceMessageBean) {
            refreshSongNumber()
        }

        override fun handleStopSing(messageBean: VoiceMessageBean) {
            refreshSongNumber()
        }

        override fun handleRemoveSong(messageBean: VoiceMessageBean) {
            refreshSongNumber()
        }

        override fun destroy() {

        }
    }
}
