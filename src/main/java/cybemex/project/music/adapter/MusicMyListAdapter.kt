/*
 * Binds each MusicListInfo to a song-list row showing its name, a formatted count, a cover, an
 * optional right arrow and a label built from addedNum.
 */
package cybemex.project.music.adapter

import android.view.View

import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.MainApplication
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.common.utils.MessageUtils
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.repository.SongRepository

class MusicMyListAdapter : BaseQuickAdapter<MusicListInfo, MusicMyListAdapter.SongListViewHolder>(R.layout.layout_my_song_item) {

    /**
     * 右侧箭头
     */
    private var showRightArrow = true

    inner class SongListViewHolder(view: View) : BaseViewHolder(view) {

    }

    /**
     * 更新现实右方箭头
     */
    fun updateShowRightArrow(show: Boolean) {
        // Nothing is redrawn here; rows pick up the new value on their next bind, so visible rows
        // need a notify call to change.
        showRightArrow = show
    }

    private var mSongRepository: SongRepository? = null

    fun initSongRepository() {
        val context = MainApplication.getInstance()
        // SongDataBase.getInstance may return null, and then a null dao is passed to
        // SongRepository.getInstance.
        mSongRepository = SongRepository.getInstance(SongDataBase.getInstance(context)?.songDao())
    }

    override fun convert(helper: SongListViewHolder, item: MusicListInfo) {
        helper.setText(R.id.song_list_name_tv, item.name)
        helper.setText(R.id.song_count_tv, MessageUtils.getString(R.string.str_music_list_count, item.count))
        // A plist_id of 1000 always uses the fixed favourite cover, while other lists use their
        // own imageRes.
        if (item.plist_id == 1000) {
            helper.setImageResource(R.id.song_list_cover_iv, R.drawable.ic_my_favorite_music)
        } else {
            helper.setImageResource(R.id.song_list_cover_iv, item.imageRes)
        }
        helper.setVisible(R.id.arrow, showRightArrow)
        // An addedNum of 1 gives the plain added text, and 3 gives str_added_num formatted with 3.
        // Zero or less gives an empty label, which is also hidden.
        val addState = when {
            item.addedNum == 1 -> mContext.getString(R.string.str_added)
            item.addedNum > 1 -> MessageUtils.getString(R.string.str_added_num, item.addedNum)
            else -> ""
        }
        helper.setVisible(R.id.add_state_tv, item.addedNum > 0)
        helper.setText(R.id.add_state_tv, addState)
    }

}
