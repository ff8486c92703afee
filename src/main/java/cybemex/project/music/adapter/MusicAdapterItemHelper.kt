/*
 * Binds music rows for two list kinds, the rank list (play, pause, resume) and the download list
 * (download, rank, upload status), and deletes songs. Each `displayItem` overload resets a reused
 * holder's shared views, then picks a private `toX` helper from `music.state`. Each helper sets
 * that row's icon and listeners. Taps change `music.state`, call `MusicStock`, then post an
 * `FMEvent.FMDownLoadEvent` on the default EventBus so lists can rebind. All the state lives in
 * the `MusicInfo` objects, `MusicStock` and the player; the helper keeps only the DAO reference.
 */
package cybemex.project.music.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.R
import com.garteria.FileToolKit
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit

import cybemex.project.MainApplication
import cybemex.project.common.db.MusicInfoDaoHelper
import cybemex.project.common.engine.context.IMusicPlayContext
import cybemex.project.common.engine.gme.IMusicPlayer
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.fmroom.FMReport
import cybemex.project.fmroom.dialog.FMChangeSongStateDialog
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.FMMusicDownLoader
import cybemex.project.music.MusicStock
import cybemex.project.music.activity.MusicListAddActivity
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.fragment.MusicStockFragment
import cybemex.project.music.fragment.second.MusicSecondAlbumFragment
import cybemex.project.music.fragment.second.MusicSecondShareMusicFragment
import cybemex.project.music.fragment.second.MusicSecondSquareVoiceFragment
import cybemex.project.music.fragment.second.MusicSecondUploadFragment
import cybemex.project.music.musiccompany.concrete.MusicState

import org.greenrobot.eventbus.EventBus

class MusicAdapterItemHelper {

    companion object {

        val TAG = "MusicAdapterItemHelper"
        /**
         * Read once, when the companion is first used, so `MainApplication.getInstance()` must
         * already return the running application by then; if it gives null, `delete` does nothing
         * at all.
         */
        private var daoHelper: MusicInfoDaoHelper? = MainApplication.getInstance().getMusicInfoDaoHelper();

        /**
         * Rank row binding: the name colour is reset to white and the delete, drag and add views
         * are set on every bind because holders are reused and `toPlaying` or the audience variant
         * may have changed them.
         */
        fun displayItem(holder: MusicRankAdapter.MusicRankViewHolder, musicPlayContext: IMusicPlayContext, music: MusicInfo, position: Int) {
            val musicPlayer = musicPlayContext.getMusicPlayer()
            holder.tvName.text = music.song_name
            holder.tvName.setTextColor(Color.WHITE)
            holder.tvSize.text = "${music.getSizeDes()} — ${music.getFormatTime()}"
            holder.tvAuthor.text = music.author_name
            PicassoUtils.loadImage(holder.ivHead.context, music.img, holder.ivHead, R.mipmap.ico_fm_default_music)
            holder.btnDelete.visibility = View.VISIBLE
            holder.ivDrag.visibility = View.VISIBLE
            holder.ivAdd.visibility = View.GONE
            // Only playing and paused get their own buttons; every other state, including ranked
            // or stopped, shows a play button through `toNormal`.
            when (music.state) {
                MusicState.STATE_PLAY_ING -> {
                    toPlaying(holder, musicPlayer, music)
                }
                MusicState.STATE_PLAY_PAUSE -> {
                    toPause(holder, musicPlayer, music)
                }
                else -> {
                    toNormal(holder, musicPlayer, music, position)
                }
            }

        }

        /**
         * Download-list row binding; `tag` is the owning fragment's TAG and decides the author
         * text, the second-action icon and whether the upload status views appear.
         */
        fun displayItem(holder: MusicListAdapter.MusicListViewHolderNew, music: MusicInfo, position: Int, tag: String? = TAG, touchListener: View.OnTouchListener, handler: SafeHandler) {
            holder.tvName.text = music.song_name  //歌曲名称
            holder.tvSize.text = "${music.getSizeDes()} - ${music.getFormatTime()}" // 歌曲大小
            // Example: in the share fragment with user name "A" the row shows the upload string
            // with "A"; with an empty user name it falls to the next branch, which also matches
            // the share tag, and shows the upload string with the author name.
            if (MusicSecondShareMusicFragment.TAG == tag && !TextUtils.isEmpty(music.getUser_name())) {
                holder.tvAuthor.text = MessageUtils.getString(R.string.str_upload_name, music.getUser_name())
            } else if (needShowUpload(tag)) {
                holder.tvAuthor.text = MessageUtils.getString(R.string.str_upload_name, music.getAuthor_name())
            } else {
                holder.tvAuthor.text = music.getAuthor_name() // 歌手
            }

            holder.progress.progress = music.progress //歌曲下载进度
            PicassoUtils.loadImage(holder.ivHead.context, music.img, holder.ivHead, R.mipmap.ico_fm_default_music) //歌曲头像加载
            // The five fragment tags in `notDelete` get the add icon; any other tag gets the more
            // icon. Touch handling is left to the caller's listener.
            if (notDelete(tag)) {
                holder.secondAction.setImageResource(R.drawable.ico_music_add)
            } else {
                holder.secondAction.setImageResource(R.drawable.ico_music_more)
            }
            holder.secondAction.setOnTouchListener(touchListener)

            // A state with no branch here leaves the progress and first-action views as the
            // previous bind left them.
            when (music.state) {
                MusicState.STATE_DOWN_NON -> {
                    //1.未下载
                    toDownNon(holder, handler, music, position, tag)
                }
                MusicState.STATE_DOWN_WAIT -> {
                    //2.等待下载
                    toDowning(holder)
                }
                MusicState.STATE_DOWN_ING -> {
                    //3.下载中，此组件现在解释为进度圈
                    toDowning(holder)
                }
                MusicState.STATE_DOWN_FINISH -> {
                    //4.下载完成,待上榜
                    toNoRank(holder, handler, music, position)
                }
                MusicState.STATE_DOWN_RANKED -> {
                    //4.已上榜
                    toRanked(holder)
                }
                MusicState.STATE_PLAY_ING -> {
                    //5.已上榜并正在播放
                    toRanked(holder)
                }
                MusicState.STATE_PLAY_PAUSE -> {
                    //6.已上榜并暂停
                    toRanked(holder)
                }

                MusicState.STATE_PLAY_STOP -> {
                    //7.已上榜并停止
                    toRanked(holder)
                }
            }

            // Only the upload fragment shows the ellipsis and public/private label; the others
            // hide them again because holders are reused. The label is set only when `share` is
            // non-null.
            if (MusicSecondUploadFragment.TAG == tag) {
                holder.ivEllipsis.visibility = View.VISIBLE
                holder.ivStatusTag.visibility = View.VISIBLE
                holder.ivEllipsis.setOnClickListener { FMChangeSongStateDialog(holder.contentView.context, music, position, MusicSecondUploadFragment.TAG).show() }
                music.share?.let {
                    if (it.status) {
                        holder.ivStatusTag.setBackgroundResource(R.drawable.drawable_music_public)
                        holder.ivStatusTag.setText(R.string.str_fm_change_song_public)
                    } else {
                        holder.ivStatusTag.setBackgroundResource(R.drawable.drawable_music_private)
                        holder.ivStatusTag.setText(R.string.str_fm_change_song_private)
                    }
                }
            } else {
                holder.ivEllipsis.visibility = View.GONE
                holder.ivStatusTag.visibility = View.INVISIBLE
            }
        }

        /**
         * 加载状态item
         */
        private fun toDowning(holder: MusicListAdapter.MusicListViewHolderNew) {
            holder.progress.visibility = View.VISIBLE
            holder.firstAction.visibility = View.INVISIBLE
        }

        /**
         * 未下载状态，需要先下载
         */
        private fun toDownNon(holder: MusicListAdapter.MusicListViewHolderNew, handler: SafeHandler, info: MusicInfo, position: Int, tag: String?) {
            holder.progress.visibility = View.GONE
            holder.firstAction.visibility = View.VISIBLE
            holder.firstAction.setImageResource(R.drawable.ico_music_download)
            holder.firstAction.isClickable = true
            // The view is made clickable first so its own touch handling takes the DOWN event;
            // otherwise, with this listener returning false, the UP that starts the download would
            // never arrive. The work is posted 200 ms later on the handler.
            holder.firstAction.setOnTouchListener { v, event ->
                when (event?.action) {
                    MotionEvent.ACTION_UP -> {
                        handler.postDelayed({
                            // If the downloader refuses, a toast tells the user the download limit
                            // is reached and nothing changes.
                            if (FMMusicDownLoader.canDownLoad()) {
                                PLog.e(TAG, "click download: ${info.getSong_name()}")
                                FMMusicDownLoader.download(info, position, tag)
                                FMReport.report(FMReport.FM_ACTION_DOWNLOAD_UPLOAD_MUSIC)
                                holder.firstAction.setOnClickListener {
                                    PLog.e(TAG, "downloading... fuck:${info.getSong_name()}")
                                }
                            } else {
                                ToastToolKit.showShort(R.string.str_fm_down_max_8)
                            }
                        }, 200)
                    }
                }
                return@setOnTouchListener false
            }
        }

        /**
         * 停留在下载完成，准备上榜
         */
        private fun toNoRank(holder: MusicListAdapter.MusicListViewHolderNew, handler: SafeHandler, info: MusicInfo, position: Int) {
            holder.progress.visibility = View.GONE
            holder.firstAction.visibility = View.VISIBLE
            holder.firstAction.setImageResource(R.drawable.ico_music_post)
            holder.firstAction.isClickable = true
            // Tap flow for a finished download: after 200 ms, if `MusicStock.canRank()` is true
            // the song becomes STATE_DOWN_RANKED, is refreshed and added to the rank, and a RANK
            // event is posted with this position; otherwise a limit toast shows.
            holder.firstAction.setOnTouchListener { v, event ->
                when (event?.action) {
                    MotionEvent.ACTION_UP -> {
                        handler.postDelayed({
                            if (MusicStock.canRank()) {
                                info.state = MusicState.STATE_DOWN_RANKED
                                MusicStock.refreshMusic(info)
                                MusicStock.addRank(info)
                                EventBus.getDefault().post(FMEvent.FMDownLoadEvent(info, position, FMEvent.RANK))
                            } else {
                                ToastToolKit.showShort(R.string.str_fm_tips_max_30)
                            }

                        }, 200)
                    }
                }
                return@setOnTouchListener false
            }
        }

        /**
         * 已经上榜
         */
        private fun toRanked(holder: MusicListAdapter.MusicListViewHolderNew) {
            holder.progress.visibility = View.GONE
            holder.firstAction.visibility = View.VISIBLE
            holder.firstAction.setImageResource(R.drawable.ico_music_posted)
            // Both listeners are cleared so a holder recycled from a download or rank row does not
            // keep firing those actions on a ranked song.
            holder.firstAction.setOnClickListener(null)
            holder.firstAction.setOnTouchListener(null)
        }

        /**
         * 未播放状态，点击开始播放
         */
        private fun toNormal(holder: MusicRankAdapter.MusicRankViewHolder, player: IMusicPlayer?, music: MusicInfo, position: Int) {
            holder.btnAction.setImageResource(R.mipmap.ico_fm_play)
            // If another song is playing or paused, its rank entry is found by the player's id,
            // set back to STATE_DOWN_RANKED and announced with STOP before the player stops. Then
            // this song plays, and it is marked playing in the callback passed to `playGmeMusic`.
            holder.btnAction.setOnClickListener {
                if (player != null) {
                    if (player.isPlay() || player.isPause()) {
                        val info = MusicStock.getRankMusic(player.getPlayId())
                        if (info != null) {
                            info.state = MusicState.STATE_DOWN_RANKED
                            EventBus.getDefault().post(FMEvent.FMDownLoadEvent(info, position, FMEvent.STOP))
                        }
                        player.stop(false)
                    }
                    player.playGmeMusic(music) {
                        music.state = MusicState.STATE_PLAY_ING
                        MusicStock.refreshMusic(music)
                        EventBus.getDefault().post(FMEvent.FMDownLoadEvent(music, position, FMEvent.PLAYING))
                    }
                }
                // Runs on every tap, even when there is no player.
                MusicStock.resetRandomPool()
            }
        }

        /**
         * 播放中状态
         */
        private fun toPlaying(holder: MusicRankAdapter.MusicRankViewHolder, player: IMusicPlayer?, music: MusicInfo) {
            holder.tvName.setTextColor(ContextCompat.getColor(holder.tvName.context, R.color.color_9D84FF))
            holder.btnAction.setImageResource(R.mipmap.ico_fm_pause)
            holder.btnAction.setOnClickListener {
                if (player != null) {
                    // State and event change only when `pause()` returns true; the event carries
                    // position -1, so listeners cannot use it to find the row.
                    if (player.pause()) {
                        music.state = MusicState.STATE_PLAY_PAUSE
                        MusicStock.refreshMusic(music)
                        EventBus.getDefault().post(FMEvent.FMDownLoadEvent(music, -1, FMEvent.PAUSE))
                    }
                }
            }
        }

        /**
         * 暂停播放状态
         */
        private fun toPause(holder: MusicRankAdapter.MusicRankViewHolder, player: IMusicPlayer?, music: MusicInfo) {
            holder.btnAction.setImageResource(R.mipmap.ico_fm_play)
            holder.btnAction.setOnClickListener {
                if (player != null) {
                    // Mirrors `toPlaying`: only a true `resume()` sets STATE_PLAY_ING and posts
                    // PLAYING with position -1.
                    if (player.resume()) {
                        music.state = MusicState.STATE_PLAY_ING
                        MusicStock.refreshMusic(music)
                        EventBus.getDefault().post(FMEvent.FMDownLoadEvent(music, -1, FMEvent.PLAYING))
                    }
                }
            }
        }

        private fun needShowUpload(tag: String?): Boolean {
            return TextUtils.equals(tag, MusicSecondShareMusicFragment.TAG)
                    || TextUtils.equals(tag, MusicSecondSquareVoiceFragment.TAG)
                    || TextUtils.equals(tag, MusicSecondAlbumFragment.TAG)
        }

        private fun notDelete(tag: String?): Boolean {
            return TextUtils.equals(tag, MusicSecondShareMusicFragment.TAG)
                    || TextUtils.equals(tag, MusicSecondSquareVoiceFragment.TAG)
                    || TextUtils.equals(tag, MusicSecondAlbumFragment.TAG)
                    || TextUtils.equals(tag, MusicStockFragment.TAG)
                    || TextUtils.equals(tag, MusicSecondUploadFragment.TAG)
        }

        /**
         * Audience view of a rank row: play, size, delete and drag are hidden, the name is always
         * highlighted, and the add icon opens `MusicListAddActivity` for this song.
         */
        fun displayItemAudience(holder: MusicRankAdapter.MusicRankViewHolder, musicPlayContext: IMusicPlayContext, music: MusicInfo, position: Int) {
            holder.btnAction.visibility = View.GONE
            holder.tvName.text = music.song_name
            holder.tvName.setTextColor(ContextCompat.getColor(holder.tvName.context, R.color.color_9D84FF))
            holder.tvSize.visibility = View.GONE
            holder.tvAuthor.text = music.author_name
            PicassoUtils.loadImage(holder.ivHead.context, music.img, holder.ivHead, R.mipmap.ico_fm_default_music)
            holder.btnDelete.visibility = View.GONE
            holder.ivDrag.visibility = View.GONE
            holder.ivAdd.visibility = View.VISIBLE
            holder.ivAdd.setOnClickListener { MusicListAddActivity.Launch(holder.ivAdd.context, music) }
        }

        /**
         * Songs that are ranked, playing or paused are refused with a toast so a listed song is
         * never removed. Otherwise the DB row, FM file, data entity, KTV file and stock entry are
         * removed in that order, and then a DELETE event is posted.
         */
        fun delete(music: MusicInfo) {
            val state: Int? = music.state
            if (state == MusicState.STATE_PLAY_ING || state == MusicState.STATE_PLAY_PAUSE || state == MusicState.STATE_DOWN_RANKED) {
                //上榜中
                ToastToolKit.showShort(R.string.str_delete_music_err)
                return
            }
            daoHelper?.let {
                it.delete(music)
                FileToolKit.deleteFMFile(music.play_url)
                MainApplication.getInstance().getMusicDataEntityDaoHelper().delete(music.obtainOnlyId())
                FileToolKit.deleteKTVFile(music.play_url)
                MusicStock.deleteMusic(music)
                EventBus.getDefault().post(FMEvent.FMDownLoadEvent(FMEvent.DELETE))
                PLog.e(TAG, "delete music ${music.song_name} successfully")
            }
        }
    }
}
