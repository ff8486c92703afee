/*
 * Binds a picker list of songs that can be added, marking the ones already present in `addedList`.
 * BaseQuickAdapter calls `convert` for each row, and clicks on the add icon are reported through
 * the adapter's child-click listener. Two songs count as the same when their `play_url` values are
 * equal.
 */
package cybemex.project.music.adapter

import android.view.View
import android.widget.ImageView

import com.R
import com.garteria.FileToolKit
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.music.daoentity.MusicInfo

class MusicAddListAdapter (private val addedList: List<MusicInfo>?) : BaseQuickAdapter<MusicInfo, MusicAddListAdapter.MusicOptionViewHolder>(R.layout.item_music_list_add) {
    override fun convert(helper: MusicOptionViewHolder, item: MusicInfo) {
        PicassoUtils.loadImage(mContext, item.img, helper.getView<ImageView>(R.id.iv_music_img), R.mipmap.ico_fm_default_music)
        helper.setText(R.id.tv_music_name, item.song_name)
        helper.setText(R.id.tv_music_size, "${FileToolKit.FormatFileSize(item.filesize)} — ${FileToolKit.FormatTime(item.timelength)}")
        helper.setText(R.id.tv_music_singer, item.author_name)
        helper.addOnClickListener(R.id.music_add_iv)
        // With a null `addedList`, neither view's visibility is set, so the layout defaults apply.
        // The URL list is rebuilt on each bind, so a bind costs time proportional to `addedList`'s
        // size.
        addedList?.let {
            if (it.map { item -> item.play_url }.contains(item.play_url)) {
                helper.setVisible(R.id.already_add_tv, true)
                helper.setVisible(R.id.music_add_iv, false)
            } else {
                helper.setVisible(R.id.already_add_tv, false)
                helper.setVisible(R.id.music_add_iv, true)
            }
        }
    }

    inner class MusicOptionViewHolder(view: View) : BaseViewHolder(view)
}
