/*
 * Binds MusicDataEntity rows to three kinds of list item: the song-stock download list, the
 * ordered-song list and the upload list. Each display method reads musicData.state, lets a private
 * helper set up the progress bar, the action button and its click listener, and then fills in the
 * text and the cover image. Taps that order a song go through orderSong, which checks the menu
 * before anything is sent over the socket. Download taps are handed to MusicManager and upload
 * taps to MusicUploadManager. Long-press deletion removes database rows and files, then posts an
 * event carrying -100 on the default EventBus.
 */
package cybemex.project.music.musiccompany.item

import android.view.View
import com.R
import com.garteria.FileToolKit
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import cybemex.project.MainApplication
import cybemex.project.common.utils.MessageUtils
import cybemex.project.defaultUserHead
import cybemex.project.fmroom.dialog.FMTipsDialog
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.MusicUploadManager
import cybemex.project.music.musiccompany.adapter.MusicStockAdapter
import cybemex.project.music.musiccompany.adapter.MusicUploadAdapter
import cybemex.project.music.musiccompany.api.MusicSocketHelper
import cybemex.project.music.musiccompany.concrete.MusicCompanyDataSource
import cybemex.project.music.musiccompany.concrete.MusicManager
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.config.MusicCompanyConfig
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.voice.utils.TransferClassHelper
import org.greenrobot.eventbus.EventBus

/**
 * Every function lives in the companion object, so adapters call them as ItemDisplayer.x without
 * creating an instance.
 */
class ItemDisplayer {
    companion object {

        val TAG = "ItemDisplayer"

        /**
         * Converts the entity to an order-song object and sends the order only when
         * MusicCompanyDataSource does not already list it. A repeat order gets a toast instead.
         */
        fun orderSong(musicData: MusicDataEntity) {
            val song = TransferClassHelper.MusicDataEntity2MusicOrderSong(musicData)
            if (MusicCompanyDataSource.hasAddToMenu(song)) {
                ToastToolKit.showShort(R.string.str_music_song_has_ordered)
                if (MusicCompanyConfig.currentSong != null) {
                    // This runs only when the chosen song is already ordered. It tests
                    // MusicCompanyConfig.currentSong, not the chosen song, and can add a second
                    // toast after the first.
                    if (MusicCompanyDataSource.hasAddToMenu(MusicCompanyConfig.currentSong)) {
                        ToastToolKit.showShort(R.string.str_music_song_is_singing)
                    }
                }
            } else {
                MusicSocketHelper.sendOrderSong(song)
            }
        }

        /**
         * Used for rows that are not downloaded or whose download failed. It shows the download
         * icon, and the first tap asks MusicManager to order the song at this list position.
         */
        private fun toOrder(itemView: MusicStockAdapter.MusicStockViewHolder, musicData: MusicDataEntity, pos: Int) {
            itemView.progress.visibility = View.GONE
            itemView.downloadPlay.visibility = View.VISIBLE
            itemView.downloadPlay.setImageResource(R.drawable.ico_music_download)
            itemView.downloadPlay.setOnClickListener {
                // ignore further clicks once the order has been sent
                itemView.downloadPlay.setOnClickListener { }
                MusicManager.getInstance().orderSong(musicData, pos)
            }
        }

        /**
         * This and toContinue and toWait set the same views: the progress bar is shown and the
         * button is hidden. No listener is changed, so a hidden button keeps whatever listener it
         * had.
         */
        private fun toPause(itemView: MusicStockAdapter.MusicStockViewHolder) {
            itemView.progress.visibility = View.VISIBLE
            itemView.downloadPlay.visibility = View.GONE

        }

        private fun toContinue(itemView: MusicStockAdapter.MusicStockViewHolder) {
            itemView.progress.visibility = View.VISIBLE
            itemView.downloadPlay.visibility = View.GONE
        }


        /**
         * Used for downloaded or ranked rows. A tap goes through orderSong, so a song already on
         * the menu only shows a toast.
         */
        private fun toPlay(itemView: MusicStockAdapter.MusicStockViewHolder, musicData: MusicDataEntity) {
            itemView.progress.visibility = View.GONE
            itemView.downloadPlay.visibility = View.VISIBLE
            itemView.downloadPlay.setImageResource(R.drawable.ico_music_sing)
            itemView.downloadPlay.setOnClickListener {
                ItemDisplayer.orderSong(musicData)
            }
        }


        private fun toWait(itemView: MusicStockAdapter.MusicStockViewHolder) {
            itemView.progress.visibility = View.VISIBLE
            itemView.downloadPlay.visibility = View.GONE
        }


        /**
         * States that match none of the branches set no button or progress visibility. The row
         * then keeps whatever the holder's previous binding left.
         */
        fun displayMusicItem(itemView: MusicStockAdapter.MusicStockViewHolder, musicData: MusicDataEntity, pos: Int) {
            val dstate = musicData.state
            if (dstate == MusicState.STATE_DOWN_ING) {
                toPause(itemView)
            } else if (dstate == MusicState.STATE_DOWN_PAUSE) {
                toContinue(itemView)
            } else if (dstate == MusicState.STATE_DOWN_FINISH) {
                toPlay(itemView, musicData)
            } else if (dstate == MusicState.STATE_DOWN_RANKED) {
                toPlay(itemView, musicData)
            } else if (dstate == MusicState.STATE_DOWN_NON) {
                toOrder(itemView, musicData, pos)
            } else if (dstate == MusicState.STATE_DOWN_FAILED) {
                toOrder(itemView, musicData, pos)
            } else if (dstate == MusicState.STATE_DOWN_WAIT) {
                toWait(itemView)
            }
            itemView.tvName.setText(musicData.song_name)
            itemView.tvSize.setText(musicData.sizeDes())
            itemView.tvAuthor.setText(musicData.author_name)
            // Progress is written on every bind, even when the bar is hidden, so it is current
            // once a download state shows the bar.
            itemView.progress.progress = musicData.progress
            PicassoUtils.loadImage(itemView.ivHead.context, musicData.img, itemView.ivHead, R.mipmap.ico_fm_default_music)
        }

        /**
         * Ordered rows always show the sing button, whatever their state. Only the long-press
         * handler looks at the state.
         */
        fun displayOrderedItem(itemView: MusicStockAdapter.MusicStockViewHolder, musicData: MusicDataEntity, pos: Int) {
            itemView.tvName.setText(musicData.song_name)
            itemView.tvSize.setText(musicData.sizeDes())
            itemView.tvAuthor.setText(musicData.author_name)
            PicassoUtils.loadImageByDefault(MainApplication.getInstance(), musicData.img, itemView.ivHead, defaultUserHead)
            itemView.progress.visibility = View.GONE
            itemView.downloadPlay.visibility = View.VISIBLE
            itemView.downloadPlay.setImageResource(R.drawable.ico_music_sing)
            itemView.downloadPlay.setOnClickListener {
                ItemDisplayer.orderSong(musicData)
            }
            itemView.contentView.setOnLongClickListener {
                // Deletion is refused while the song is playing, paused or ranked. Any other state
                // opens the confirm dialog.
                if (musicData.state == MusicState.STATE_PLAY_ING || musicData.state == MusicState.STATE_PLAY_PAUSE || musicData.state == MusicState.STATE_DOWN_RANKED) {
                    ToastToolKit.showShort(R.string.str_delete_music_err)
                } else {
                    val dialog = FMTipsDialog(itemView.contentView.context, "", MessageUtils.getString(R.string.str_fm_delete_song))
                    dialog.setConfirmClickListener {
                        // On confirm, the entity row is removed by _mid and the info row by id,
                        // and both the KTV and FM copies found from play_url are deleted. The
                        // state is then reset to STATE_DOWN_NON before the event is posted, so
                        // listeners receive the entity already in its not-downloaded state.
                        MainApplication.getInstance().musicDataEntityDaoHelper.delete(musicData._mid)
                        FileToolKit.deleteKTVFile(musicData.play_url)
                        MainApplication.getInstance().musicInfoDaoHelper.delete(musicData.id)
                        FileToolKit.deleteFMFile(musicData.play_url)
                        musicData.state = MusicState.STATE_DOWN_NON
                        EventBus.getDefault().post(MusicEvent.MusicDownLoadEvent(musicData, -100))
                        dialog.dismiss()
                    }
                    dialog.negative(true)
                    dialog.show()
                }
                // Returning true marks the long press as handled.
                true
            }
        }


        /**
         * Shown for any upload state not covered by the other helpers. A tap passes the entity,
         * its position, the value 5 and false to MusicUploadManager.doUpload.
         */
        private fun toUploadNon(holder: MusicUploadAdapter.MusicListViewHolder, musicData: MusicDataEntity, pos: Int) {
            holder.btnAction.run {
                text = MessageUtils.getString(R.string.str_music_upload_btn)
                setBackgroundResource(R.drawable.drawable_common_ba57f6_4dp)
                setOnClickListener {
                    MusicUploadManager.getInstance().doUpload(MusicUploadManager.UpLoadBean(musicData, pos, 5), false)
                }
            }

        }

        /**
         * The empty listener replaces any upload listener an earlier binding set, so a waiting row
         * cannot start a second upload.
         */
        private fun toUploadWait(holder: MusicUploadAdapter.MusicListViewHolder) {
            holder.btnAction.run {
                text = MessageUtils.getString(R.string.str_music_upload_wait)
                setBackgroundResource(R.drawable.drawable_common_ba57f6_4dp)
                setOnClickListener { }
            }

        }

        /**
         * The button text is the raw progress value with a percent sign, for example progress 42
         * gives "42%". Each rebind refreshes the number.
         */
        private fun toUploadIng(holder: MusicUploadAdapter.MusicListViewHolder, musicData: MusicDataEntity) {
            holder.btnAction.run {
                text = musicData.progress.toString() + "%"
                setBackgroundResource(R.drawable.drawable_common_ba57f6_4dp)
                setOnClickListener { }
            }

        }

        /**
         * Finished uploads get the grey background and a no-op listener.
         */
        private fun toUploaded(holder: MusicUploadAdapter.MusicListViewHolder) {
            holder.btnAction.run {
                text = MessageUtils.getString(R.string.str_music_uploaded)
                setBackgroundResource(R.drawable.drawable_common_d3d3d3_8dp)
                setOnClickListener { }
            }
        }

        /**
         * Only uploading, waiting and finished have their own branch. Every other state, including
         * download states, falls through to the upload button.
         */
        fun displayUploadItem(holder: MusicUploadAdapter.MusicListViewHolder, musicData: MusicDataEntity, pos: Int) {
            val uploadState = musicData.state
            if (uploadState == MusicState.STATE_UPLOAD_ING) {//上传中
                toUploadIng(holder, musicData)
            } else if (uploadState == MusicState.STATE_UPLOAD_WAIT) {//等待中
                toUploadWait(holder)
            } else if (uploadState == MusicState.STATE_UPLOAD_FINISH) {//已上传
                toUploaded(holder)
            } else {
                toUploadNon(holder, musicData, pos)
            }
            holder.tvName.setText(musicData.song_name)
            // Joins the size text and the duration, with timelength cut to Int before FileToolKit
            // formats it.
            holder.tvSize.setText(musicData.sizeDes() + " " + FileToolKit.FormatTime(musicData.timelength.toInt()))
            holder.tvRoomId.setText(MessageUtils.getString(R.string.str_music_record_room, musicData.roomId))
            holder.tvTime.setText(FileToolKit.FormatTimeYMDHM(musicData.time))
            holder.progress.progress = musicData.progress
            PicassoUtils.loadImageByDefault(MainApplication.getInstance(), musicData.img, holder.ivHead, defaultUserHead)
            holder.contentView.setOnLongClickListener {
                val dialog = FMTipsDialog(holder.contentView.context, "", MessageUtils.getString(R.string.str_fm_delete_song))
                dialog.setConfirmClickListener {
                    // Unlike the ordered-list delete, this one removes the file at localPath
                    // instead of the KTV file. It also leaves musicData.state unchanged before
                    // posting the upload event with -100.
                    MainApplication.getInstance().musicDataEntityDaoHelper.delete(musicData._mid)
                    FileToolKit.deleteFile(musicData.localPath)
                    MainApplication.getInstance().musicInfoDaoHelper.delete(musicData.id)
                    FileToolKit.deleteFMFile(musicData.play_url)
                    EventBus.getDefault().post(MusicEvent.MusicUpLoadEvent(-100, musicData))
                    dialog.dismiss()
                }
                dialog.negative(true)
                dialog.show()
                // Returning true marks the long press as handled, as in displayOrderedItem.
                true
            }
        }
    }

}
