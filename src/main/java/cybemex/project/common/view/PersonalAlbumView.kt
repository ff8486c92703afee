/*
 * Wraps an already inflated view and fills it from a UserInfoResult: a label chosen by isSelf,
 * plus the description, song name and cover image of the first audio in the first recent feed.
 * show and hide switch only the root view's visibility.
 */
package cybemex.project.common.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.MainApplication
import cybemex.project.common.model.UserInfoResult
import cybemex.project.defaultUserHead

class PersonalAlbumView(
         private val contentView: View
) {

    private val tvAlias: TextView = contentView.findViewById(R.id.tv_alias)
    private val ivAlbum: ImageView = contentView.findViewById(R.id.iv_album)
    private val tvSongName: TextView = contentView.findViewById(R.id.tv_song_name)
    private val tvSongDes: TextView = contentView.findViewById(R.id.tv_song_des)
    private val ivPlay: ImageView = contentView.findViewById(R.id.iv_play)

    fun getRootView(): View {
        return this.contentView
    }

    fun inflateData(info: UserInfoResult) {
        if (info.isSelf) {
            tvAlias.setText(R.string.string_personal_album_self)
        } else {
            tvAlias.setText(R.string.string_personal_album)
        }

        // Any exception, such as an empty feeds or audios list, is caught and printed. Views set
        // before the failure keep their new values, and later ones keep their old values, e.g.
        // with no audios the description updates but the song name and cover do not.
        try {
            val userFeed = info.last_audio_feeds.feeds[0]
            tvSongDes.text = userFeed.text
            tvSongName.text = userFeed.audios[0].song_name
            PicassoUtils.loadImageByDefault(MainApplication.getInstance(),
                    userFeed.audios[0].default_img,
                    ivAlbum,
                    defaultUserHead)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun show() {
        contentView.visibility = View.VISIBLE
    }

    fun hide() {
        contentView.visibility = View.GONE
    }
}
