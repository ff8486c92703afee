/*
 * Shows a list of MusicInfo rows in a RecyclerView and opens an action for a row when it is
 * touched. Binding hands each row to MusicAdapterItemHelper.displayItem with a touch listener. On
 * a touch-down, that listener posts a 200 ms delayed action on the shared SafeHandler. The tag
 * then chooses the action: a local option dialog, the add-to-list screen, or a dialog backed by
 * MusicListViewModel. That last dialog appears only after bindViewModel has supplied a view model,
 * and destroy releases the handler that runs these delayed actions.
 */
package cybemex.project.music.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.garteria.ThreadToolKit
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState

import cybemex.project.MainApplication
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.view.RoundProgressBar
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.activity.MusicListAddActivity
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.dialog.MusicOptBottomDialog
import cybemex.project.music.dialog.MusicOptBottomDialog.MusicOptAction
import cybemex.project.music.entity.MusicOptionEntity
import cybemex.project.music.musiccompany.api.MusicApiConstants
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.repository.SongRepository
import cybemex.project.music.viewmodel.MusicListViewModel
import cybemex.project.voice.dialog.TipsDialog

import org.greenrobot.eventbus.EventBus

/**
 * The list passed in is kept as is: refreshData changes it in place and data returns it, so the
 * caller's ArrayList and the adapter share one object. The tag decides what a row touch does. Type
 * defaults to TYPE_OTHER.
 */
class MusicListAdapter(private var list: ArrayList<MusicInfo>, private var tag: String? = "",
                       private val type: MusicApiConstants.Companion.MusicType = MusicApiConstants.Companion.MusicType.TYPE_OTHER)
    : RecyclerView.Adapter<MusicListAdapter.MusicListViewHolderNew>() {

    /**
     * Runs the delayed touch actions and is also handed to displayItem for each row. It is
     * released in destroy.
     */
    private var mHandler = SafeHandler()
    /**
     * Set once in the init block from the app-wide song database. Only the delete confirmation in
     * showCommonMusicOptionDialog uses it.
     */
    private val mSongRepository: SongRepository?
    private var mLifecycleOwner: LifecycleOwner? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicListViewHolderNew {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_info, parent, false)
        return MusicListViewHolderNew(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MusicListViewHolderNew, position: Int) {
        try {
            val info = list[position]
            // liked songs keep their own type, other lists use the list type unless it is unknown
            var merge_type = if (type == MusicApiConstants.Companion.MusicType.TYPE_LIKE) info.song_type else type.type
            // A list type of -1 falls back to the song's own type.
            if (merge_type == -1) {
                merge_type = info.song_type
            }
            // Writes the resolved type back into the shared MusicInfo. For example, a list type of
            // 3 with song_type -1 sets song_type to 3. If both are -1, it stays -1.
            if (info.song_type == -1) {
                info.song_type = merge_type
            }
            MusicAdapterItemHelper.displayItem(holder, info, position, tag, { _, event ->
                if (MotionEvent.ACTION_DOWN == event?.action) {
                    // The action runs 200 ms after the touch-down, not on release.
                    mHandler.postDelayed({
                        // A null or empty tag uses the view-model dialog. The tag
                        // "MusicListInfoFragment" uses the local option dialog. Any other tag
                        // opens the add-to-list screen directly.
                        if (!TextUtils.isEmpty(tag)) {
                            if (TextUtils.equals(tag, "MusicListInfoFragment")) {
                                showCommonMusicOptionDialog(holder, info)
                            } else {
                                MusicListAddActivity.Launch(holder.contentView.context, info)
                            }
                        } else {
                            // Without bindViewModel, the touch does nothing. isLoadEnd becomes the
                            // saveEnable flag of the dialog.
                            mMusicListViewModel?.let {
                                val loadEnd = it.isLoadEnd()
                                showMusicListDialog(holder, loadEnd, info)
                            }
                        }
                    }, 200)
                }
                // Returns false so the touch is not consumed and the view keeps its own handling.
                false
            }, mHandler)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private var mMusicListViewModel: MusicListViewModel? = null

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun bindViewModel(viewModel: MusicListViewModel?, lifecycleOwner: LifecycleOwner?) {
        mMusicListViewModel = viewModel
        mLifecycleOwner = lifecycleOwner
    }

    /**
     * Replaces the contents of the shared list object and redraws every row rather than reporting
     * single changes.
     */
    fun refreshData(data: List<MusicInfo>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
        PLog.e("MusicListAdapterNew", "refresh data: ${data.size}")
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it are not reported to the
     * RecyclerView.
     */
    val data: ArrayList<MusicInfo> get() {
        return list
    }

    /**
     * Offers two options: save to a playlist, and delete. Delete is refused with a toast while the
     * song is playing, paused or in STATE_DOWN_RANKED. Otherwise a confirm dialog removes it
     * through MusicAdapterItemHelper.delete and then resets its stored state.
     */
    private fun showCommonMusicOptionDialog(holder: MusicListViewHolderNew, musicInfo: MusicInfo) {
        val context = holder.contentView.context
        val musicOptDialog = MusicOptBottomDialog(context)
        val actionAdd = MusicOptAction(R.drawable.ico_music_dialog_add, R.string.str_save_music_list, View.OnClickListener {
            MusicListAddActivity.Launch(holder.contentView.context, musicInfo)
            musicOptDialog.dismiss()
        })
        val actionDelete = MusicOptAction(R.drawable.ico_music_dialog_delete, R.string.str_delete_music, View.OnClickListener {
            if (musicInfo.state == MusicState.STATE_PLAY_ING
                    || musicInfo.state == MusicState.STATE_PLAY_PAUSE
                    || musicInfo.state == MusicState.STATE_DOWN_RANKED) {
                ToastToolKit.showShort(R.string.str_delete_music_err)
            } else {
                val tipsDialog = TipsDialog(holder.contentView.context)
                tipsDialog.setTitles(R.string.delete)
                        .setTips(MessageUtils.getString(R.string.str_delete_music_sure, 1))
                        .setConfirm(R.string.confirm) {
                            MusicAdapterItemHelper.delete(musicInfo)
                            tipsDialog.dismiss()
                            mSongRepository?.let {
                                // The database update runs on a worker thread: for the current
                                // user it sets the state to STATE_DOWN_NON with 0. Its result is
                                // only logged.
                                ThreadToolKit.postIntoWorkerPool {
                                    var res = it.updateSongStateByMusicId(GlobalUserState.INSTANCE.userId,
                                            musicInfo.music_id, MusicState.STATE_DOWN_NON, 0)
                                    PLog.i("app_log", "updateSongStateByMusicId $res ...........")
                                }
                            }
                        }.setCancel(R.string.str_cancel) {
                            tipsDialog.dismiss()
                        }.show()
            }
            // The option sheet closes after a delete tap whether the delete was refused or a
            // confirm dialog opened.
            musicOptDialog.dismiss()
        })
        musicOptDialog.initOptions(arrayListOf(actionAdd, actionDelete))
        musicOptDialog.show()
    }

    /**
     * saveEnable comes from isLoadEnd. While it is false, the "_nor" icons are shown, taps on both
     * options do nothing and the sheet stays open.
     */
    private fun showMusicListDialog(holder: MusicListViewHolderNew, saveEnable: Boolean, musicInfo: MusicInfo) {
        val context = holder.contentView.context
        val musicOptDialog = MusicOptBottomDialog(context)
        val attionIcon = if (saveEnable) R.drawable.ico_music_dialog_add else R.drawable.ico_music_dialog_add_nor
        val deleteIcon = if (saveEnable) R.drawable.ico_music_dialog_delete else R.drawable.ico_music_dialog_delete_nor

        val actionAdd = MusicOptAction(attionIcon, R.string.str_save_music_list, View.OnClickListener {
            if (saveEnable) {
                // With no view model or list info, the playlist id falls back to 0.
                MusicListAddActivity.Launch(holder.contentView.context, listOf(musicInfo), mMusicListViewModel?.mListInfo?.value?.plist_id
                        ?: 0)
                musicOptDialog.dismiss()
            }
        })
        val actionDelete = MusicOptAction(deleteIcon, R.string.str_delete_music, View.OnClickListener {
            if (saveEnable) {
                val tipsDialog = TipsDialog(holder.contentView.context)
                tipsDialog.setTitles(R.string.delete)
                        .setTips(MessageUtils.getString(R.string.str_delete_music_sure, 1))
                        .setConfirm(R.string.confirm) {
                            // The delete runs only when both the lifecycle owner and the view
                            // model are set. Otherwise confirming just closes the dialog.
                            mLifecycleOwner?.let { lifecycleOwner ->
                                mMusicListViewModel?.let {
                                    val plistId = it.mListInfo?.value?.plist_id
                                            ?: 0
                                    // Deletes one song, passing its t_id, song_id and music_id
                                    // each as a single-element list.
                                    val data = it.deleteMusicFromList(plistId, arrayListOf(musicInfo.t_id),
                                            arrayListOf(musicInfo.song_id), arrayListOf(musicInfo.music_id), arrayListOf(musicInfo))
                                    // The observer is tied to the lifecycle owner. Only a
                                    // non-null, successful result posts MusicCountUpdate with the
                                    // new count and update time. A failure posts nothing.
                                    data?.observe(lifecycleOwner, Observer<MusicOptionEntity?> {
                                        it?.let {
                                            if (it.success) {
                                                EventBus.getDefault().post(FMEvent.MusicCountUpdate(it.count, it.update_time))
                                            }
                                        }
                                    })
                                }
                            }
                            tipsDialog.dismiss()
                        }.setCancel(R.string.str_cancel) {
                            tipsDialog.dismiss()
                        }.show()
                musicOptDialog.dismiss()
            }
        })
        musicOptDialog.initOptions(arrayListOf(actionAdd, actionDelete))
        musicOptDialog.show()
    }

    /**
     * Call this when the host is torn down, because the delayed touch actions are posted to this
     * handler.
     */
    fun destroy() {
        mHandler.release()
    }

    /**
     * Gets the repository through the application instance, so it does not depend on any view
     * context.
     */
    init {
        val context: Context = MainApplication.getInstance() as Context
        val db = SongDataBase.getInstance(context)
        mSongRepository = SongRepository.getInstance(db?.songDao())
    }

    /**
     * Looks up each row's views once, when the row is inflated, and keeps them for rebinding.
     */
    inner class MusicListViewHolderNew(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: View = itemView
        val ivHead: ImageView = itemView.findViewById(R.id.iv_music_img)
        val tvName: TextView = itemView.findViewById(R.id.tv_music_name)
        val tvSize: TextView = itemView.findViewById(R.id.tv_music_size)
        val tvAuthor: TextView = itemView.findViewById(R.id.tv_music_singer)
        val firstAction: ImageView = itemView.findViewById(R.id.download_and_post)
        val secondAction: ImageView = itemView.findViewById(R.id.add_and_setting)
        val progress: RoundProgressBar = itemView.findViewById(R.id.progress)
        val ivEllipsis: ImageView = itemView.findViewById(R.id.iv_song_ellipsis)
        val ivStatusTag: TextView = itemView.findViewById(R.id.song_status_tag)

        init {
            // The row's progress bar runs on a 0 to 100 scale.
            progress.max = 100
        }
    }
}
