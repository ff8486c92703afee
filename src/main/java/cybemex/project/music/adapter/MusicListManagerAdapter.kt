/*
 * Binds each MusicInfo to a manager-list row. The cover loads through PicassoUtils with a default
 * mipmap, size and duration share one line joined by a dash, and the check icon follows
 * item.checked.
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

class MusicListManagerAdapter : BaseQuickAdapter<MusicInfo, MusicListManagerAdapter.MusicListManagerViewHolder>(R.layout.item_music_list_manager) {


    inner class MusicListManagerViewHolder(view: View) : BaseViewHolder(view) {

    }


    override fun convert(helper: MusicListManagerViewHolder, item: MusicInfo) {

        PicassoUtils.loadImage(mContext, item.img, helper.getView<ImageView>(R.id.iv_music_img), R.mipmap.ico_fm_default_music)
        helper.setText(R.id.tv_music_name, item.song_name)
        helper.setText(R.id.tv_music_size, FileToolKit.FormatFileSize(item.filesize) + " — " + FileToolKit.FormatTime(item.timelength))
        helper.setText(R.id.tv_music_singer, item.author_name)
        helper.setImageResource(R.id.music_check_iv, if (item.checked) R.drawable.ic_music_sel else R.drawable.ic_music_nor)
        // This only registers the icon as a child click target. Toggling checked and rebinding the
        // row are left to whoever handles the adapter's child clicks.
        helper.addOnClickListener(R.id.music_check_iv)

    }

}
