/*
 * Binds stock music rows through BaseQuickAdapter, choosing each row's control from the item's
 * download state. Downloading, paused or waiting items show a progress ring. Items not yet
 * downloaded or whose download failed show a download icon, and finished or ranked items show a
 * sing icon. Download taps go to MusicManager.orderSong with the row position, sing taps go to
 * ItemDisplayer.orderSong, and updateStock swaps the backing data and redraws.
 */
package cybemex.project.music.musiccompany.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.view.RoundProgressBar
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.concrete.MusicManager
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.item.ItemDisplayer

class MusicStockAdapterKt : BaseQuickAdapter<MusicDataEntity, MusicStockAdapterKt.MusicOrderedViewHolder>(R.layout.layout_music_item_stock) {
    /**
     * A null item leaves the recycled row untouched. A state that matches no branch below runs no
     * bind method, so the ring, icon and listener keep whatever the row had before.
     */
    override fun convert(helper: MusicOrderedViewHolder, item: MusicDataEntity?) {
        if (item != null) {
            val ivHead = helper.getView<ImageView>(R.id.iv_music_img)
            val progress = helper.getView<RoundProgressBar>(R.id.progress)
            progress.max = 100
            val ivDownloadPlay = helper.getView<ImageView>(R.id.download_and_post)
            val tvName = helper.getView<TextView>(R.id.tv_music_name)
            val tvSize = helper.getView<TextView>(R.id.tv_music_size)
            val tvAuthor = helper.getView<TextView>(R.id.tv_music_singer)
            val state = item.state
            if (state == MusicState.STATE_DOWN_ING) {
                bindPause(progress, ivDownloadPlay)
            } else if (state == MusicState.STATE_DOWN_PAUSE) {
                bindContinue(progress, ivDownloadPlay)
            } else if (state == MusicState.STATE_DOWN_FINISH) {
                bindPlay(progress, ivDownloadPlay, item)
            } else if (state == MusicState.STATE_DOWN_RANKED) {
                bindPlay(progress, ivDownloadPlay, item)
            } else if (state == MusicState.STATE_DOWN_NON) {
                bindOrder(progress, ivDownloadPlay, item, helper)
            } else if (state == MusicState.STATE_DOWN_FAILED) {
                bindOrder(progress, ivDownloadPlay, item, helper)
            } else if (state == MusicState.STATE_DOWN_WAIT) {
                bindWait(progress, ivDownloadPlay)
            }
            tvName.text = item.song_name
            tvSize.text = item.sizeDes()
            tvAuthor.text = item.author_name
            // Progress is written for every state, even when the branch above has hidden the ring.
            progress.setProgress(item.progress)
            PicassoUtils.loadImage(ivHead.context, item.img, ivHead, R.mipmap.ico_fm_default_music)
        }
    }

    /**
     * The click passes holder.adapterPosition as read at tap time, not at bind time, so it follows
     * the row if items moved after binding.
     */
    private fun bindOrder(bar: RoundProgressBar, view: ImageView, entity: MusicDataEntity, holder: MusicOrderedViewHolder) {
        bar.visibility = View.GONE
        view.visibility = View.VISIBLE
        view.setImageResource(R.drawable.ico_music_download)
        view.setOnClickListener {
            // Ignore further clicks until the item is rebound
            view.setOnClickListener { }
            MusicManager.getInstance().orderSong(entity, holder.adapterPosition)
        }
    }

    /**
     * Downloading, paused and waiting look the same: the ring is shown and the icon hidden, so no
     * tap is possible until the state changes and the row is rebound.
     */
    private fun bindPause(bar: RoundProgressBar, view: ImageView) {
        bar.visibility = View.VISIBLE
        view.visibility = View.GONE
    }

    private fun bindContinue(bar: RoundProgressBar, view: ImageView) {
        bar.visibility = View.VISIBLE
        view.visibility = View.GONE
    }

    /**
     * Unlike bindOrder, this listener stays in place, so every tap calls ItemDisplayer.orderSong.
     */
    private fun bindPlay(bar: RoundProgressBar, view: ImageView, entity: MusicDataEntity) {
        bar.visibility = View.GONE
        view.visibility = View.VISIBLE
        view.setImageResource(R.drawable.ico_music_sing)
        view.setOnClickListener {
            ItemDisplayer.orderSong(entity)
        }
    }

    private fun bindWait(bar: RoundProgressBar, view: ImageView) {
        bar.visibility = View.VISIBLE
        view.visibility = View.GONE

    }

    inner class MusicOrderedViewHolder(view: View) : BaseViewHolder(view)

    fun updateStock(musicList: List<MusicDataEntity>) {
        /**
         * Assigns the caller's list to BaseQuickAdapter's mData directly, so the adapter reads
         * from that list afterward, then redraws all rows.
         */
        mData = musicList
        this.notifyDataSetChanged()
    }
}
