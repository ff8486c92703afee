/*
 * Shows a song-count tag inside a frame. init inflates the tag layout, keeps its text view, then
 * adds the layout, so refreshSongNumber works right after construction.
 */
package cybemex.project.music.musiccompany.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.R
import cybemex.project.common.utils.MessageUtils

class SongMenuViewTag : FrameLayout {
    private lateinit var tvSongNumber: TextView

    constructor (context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    private fun init(context: Context) {
        val contentView = View.inflate(context, R.layout.layout_music_view_menu_tag, null)
        initView(contentView)
        addView(contentView)
    }

    private fun initView(contentView: View) {
        tvSongNumber = contentView.findViewById(R.id.tv_music_song_menu) as TextView
    }

    fun refreshSongNumber(number: Int) {
        // Zero or negative counts show the menu label string; positive counts show a multiplier,
        // so 3 becomes "x3".
        tvSongNumber.setText(if (number <= 0) MessageUtils.getString(R.string.str_music_song_menu) else "x$number")
    }

}
