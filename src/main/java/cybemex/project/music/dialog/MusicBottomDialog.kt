/*
 * Shows a bottom-anchored dialog that controls music playback for an IMusicPlayContext. When
 * canPlaySong is true it lists the MusicStock rank list with a seek bar and a play-mode toggle;
 * otherwise it shows a short panel with one entry built from the context's current song. A daemon
 * Timer polls the player every 300 ms to move the seek bar and time label, skipping updates while
 * the volatile isSeek flag marks a user drag. FMEvent events from EventBus refresh the list,
 * redraw items and restart or stop the polling loop. Registration happens in init, and release
 * unregisters and stops polling from cancel, dismiss and hide.
 */
package cybemex.project.music.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.garteria.view.ScreenUtils
import com.cybemex.lib_tools.network.SP

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.LinkedList
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.IMusicPlayContext
import cybemex.project.common.engine.gme.IMusicPlayer
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.view.RecycleViewDivider
import cybemex.project.fmroom.dialog.FMMusicControlWindow
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.MusicStock
import cybemex.project.music.activity.MusicActivity
import cybemex.project.music.adapter.MusicRankAdapter
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.concrete.MusicState

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * canPlaySong is read once in init to pick the layout, and again in each event handler to decide
 * on list reloads and scrolling.
 */
class MusicBottomDialog(val mContext: Context, private val mIMusicPlayContext: IMusicPlayContext) : SafeDialog(mContext, R.style.radius_dialog) {


    private val TAG = "MusicBottomDialog"

    private val contentView: View = View.inflate(mContext, R.layout.layout_music_dialog_player, null)
    private val ivRank: ImageView = contentView.findViewById<ImageView>(R.id.iv_rank)
    private val recyclerView: RecyclerView = contentView.findViewById<RecyclerView>(R.id.list_music)
    private val progressContainer: View = contentView.findViewById<View>(R.id.ll_progress_container)
    private val tvCurrent: TextView = contentView.findViewById<TextView>(R.id.tv_current_progress)
    private val tvMax: TextView = contentView.findViewById<TextView>(R.id.tv_max_progress)
    private val seekProgress: SeekBar = contentView.findViewById<SeekBar>(R.id.seek_music_player_progress)
    private val ivAdjust: ImageView = contentView.findViewById<ImageView>(R.id.iv_adjust)
    /**
     * Drag reordering swaps entries in this list directly, and refreshData reloads from MusicStock
     * rather than from this field.
     */
    private val musicList: LinkedList<MusicInfo> = MusicStock.getRankMicList()
    /**
     * A var because the reduced-mode branch of init replaces it with a one-entry adapter before it
     * is attached to the RecyclerView.
     */
    private var adapter = MusicRankAdapter(musicList, mIMusicPlayContext, "MusicBottomDialog", true)
    /**
     * Holds the running Timer, or null when no loop runs; startLoop creates a fresh one on each
     * call, and quitLoop cancels and clears it.
     */
    private var timerTask: Timer? = null
    /**
     * Every use goes through a safe call, so without a player nothing seeks, no initial state is
     * shown and no loop starts.
     */
    private val gmeManager: IMusicPlayer? = mIMusicPlayContext.getMusicPlayer()
    /**
     * Polling period of the progress loop in milliseconds.
     */
    private val timeInterval: Long = 300
    private val tvPlayMode: TextView = contentView.findViewById<TextView>(R.id.play_mode)

    // Play mode is persisted: 0 = in order, 1 = random, 2 = single
    private var playMode: Int = 0
        get() {
            // Rereads storage on every access, so the backing field only caches the last read;
            // without SP the mode falls back to 0.
            field = SP.get()?.getInt(PlayModeKey) ?: 0
            return field
        }
        set(value) {
            SP.get()?.store(PlayModeKey, value)
            field = value
        }

    init {
        setContentView(contentView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val window = window
        window!!.let {
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (mIMusicPlayContext.canPlaySong()) {
                params.height = ScreenUtils.dip2px(400f)
                progressContainer.visibility = View.VISIBLE
                updatePlayMode()
                recyclerView.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, ScreenUtils.dip2px(0.5f), Color.parseColor("#1CF1F1F1")))
            } else {
                params.height = ScreenUtils.dip2px(140f)
                progressContainer.visibility = View.GONE
                ivRank.visibility = View.GONE
                currentPlay()
                val musicInfo = MusicInfo()
                musicInfo.song_name = mIMusicPlayContext.getSongName()
                musicInfo.author_name = mIMusicPlayContext.getSongAuthor()
                musicInfo.img = mIMusicPlayContext.getSongImg()
                musicInfo.song_type = mIMusicPlayContext.getSongType()
                musicInfo.song_id = mIMusicPlayContext.getSongId()
                musicInfo.music_id = mIMusicPlayContext.getWheatMusicId()
                musicInfo.hash = mIMusicPlayContext.getHash()
                musicInfo.play_url = mIMusicPlayContext.getPlayUrl()
                val linkedList = LinkedList<MusicInfo>()
                linkedList.add(musicInfo)
                adapter = MusicRankAdapter(linkedList, mIMusicPlayContext, "MusicBottomDialog", true)
            }
            window.attributes = params
        }
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // All four drag directions with swipe flags of 0, so items can only be reordered and
        // onSwiped is never triggered.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Moves the item by adjacent swaps so the others keep their order; from 1 to 3 it
                // swaps (1,2) then (2,3), and the old items 2 and 3 end at 1 and 2.
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(musicList, i, i + 1)
                    }
                } else {
                    // From 3 to 1 it swaps (3,2) then (2,1), shifting the old items 1 and 2 down
                    // to 2 and 3.
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(musicList, i, i - 1)
                    }
                }
                // Reports only the move, so the list animates the one item without rebinding the
                // rest.
                adapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        // Pairs with unregister in release; all three handlers run on the main thread, as their
        // Subscribe modes require.
        EventBus.getDefault().register(this)
        ivRank.setOnClickListener {
            MusicActivity.Launch(context)
            dismiss()
        }
        seekProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Only user touches update this, so progress set by the timer loop never becomes a seek
            // target.
            var position: Long = 0


            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                PLog.e(TAG, "onProgressChanged, is fromUser ${fromUser}")
                if (fromUser) {
                    position = progress.toLong()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                PLog.e(TAG, "onStartTrackingTouch")
                // Starting from the current progress means a touch without movement seeks to where
                // the thumb already is.
                position = seekBar.progress.toLong()
                // While set, the timer task skips its update so the thumb is not pulled back
                // during the drag.
                isSeek = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                PLog.e(TAG, "onStopTrackingTouch")
                // position uses the same units as currentPosition, which getFormatTime formats as
                // milliseconds.
                gmeManager?.seek(position)
                isSeek = false
            }
        })
        // Swallow touches while no track length is known
        seekProgress.setOnTouchListener { _, _ -> seekProgress.max <= 0 }

        ivAdjust.setOnClickListener {
            // The popup is placed 130 dp left of and 60 dp above the icon's window location; at
            // density 3 an icon at (900, 1500) px gives (510, 1320).
            val window = FMMusicControlWindow(context, mIMusicPlayContext)
            val location = IntArray(2)
            ivAdjust.getLocationInWindow(location)
            val x = location[0] - ScreenUtils.dip2px(130f)
            val y = location[1] - ScreenUtils.dip2px(60f)
            window.showAtLocation(ivAdjust, Gravity.NO_GRAVITY, x, y)
        }
        // Only a player that is already playing or paused shows its state and starts polling at
        // once; otherwise polling waits for a play event.
        gmeManager?.let {
            if (it.isPlay || it.isPause) {
                tvCurrent.text = getFormatTime(it.currentPosition)
                tvMax.text = getFormatTime(it.musicMaxLength)
                // Length and position are truncated to Int for the SeekBar.
                seekProgress.max = it.musicMaxLength.toInt()
                seekProgress.progress = it.currentPosition.toInt()
                startLoop()
            }
        }
    }

    /**
     * Written on the main thread by the seek listener and read on the Timer thread, so volatile
     * keeps the latest value visible to the task.
     */
    @Volatile
    private var isSeek = false

    private fun startLoop() {
        gmeManager?.let { thisApply ->
            try {
                val task = object : TimerTask() {
                    override fun run() {
                        runSafely {
                            if (!isSeek) {
                                val currentPosition = thisApply.currentPosition
                                PLog.e(TAG, "looping, current progress = ${currentPosition}")
                                seekProgress.progress = currentPosition.toInt()
                                tvCurrent.text = getFormatTime(currentPosition)
                            } else {
                                PLog.e(TAG, "looping, but is seeking, so ignore")
                            }
                        }
                    }
                }
                // A daemon Timer does not keep the process alive; a delay of 0 gives the first
                // update at once, then one every timeInterval.
                timerTask = Timer(true)
                timerTask?.let {
                    it.schedule(task, 0, timeInterval)
                }
            } catch (e: Exception) {
                PLog.e(TAG, "error loop ${e.message}")
            }
        }
    }

    /**
     * Besides stopping the timer, it zeros both labels and the bar; max 0 makes the touch listener
     * swallow touches until a new length is set.
     */
    private fun quitLoop() {
        try {
            tvCurrent.text = "00:00"
            tvMax.text = "00:00"
            seekProgress.progress = 0
            seekProgress.max = 0
            // Cancel stops future runs, and a run already executing may still finish.
            timerTask?.cancel()
            timerTask = null
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e(TAG, "error is: ${e.message}")
        }
    }


    /**
     * A null track leaves the display unchanged; timelength serves both as the bar's max and as
     * the formatted length.
     */
    private fun resetState(music: MusicInfo?) {
        music?.run {
            tvCurrent.text = "00:00"
            tvMax.text = getFormatTime(music.timelength.toLong())
            seekProgress.max = music.timelength
            seekProgress.progress = 0
        }
        PLog.e(TAG, "music = $music")
    }

    /**
     * Replaces the adapter's content with a single entry built from the context's current song
     * getters, the same snapshot init builds in reduced mode.
     */
    fun updateAudienceData() {
        val musicInfo = MusicInfo()
        musicInfo.song_name = mIMusicPlayContext.getSongName()
        musicInfo.author_name = mIMusicPlayContext.getSongAuthor()
        musicInfo.img = mIMusicPlayContext.getSongImg()
        musicInfo.song_type = mIMusicPlayContext.getSongType()
        musicInfo.song_id = mIMusicPlayContext.getSongId()
        musicInfo.music_id = mIMusicPlayContext.getWheatMusicId()
        musicInfo.hash = mIMusicPlayContext.getHash()
        musicInfo.play_url = mIMusicPlayContext.getPlayUrl()
        val linkedList = LinkedList<MusicInfo>()
        linkedList.add(musicInfo)
        adapter.refreshData(linkedList)
    }

    /**
     * Calls MusicStock again so the adapter gets the stock's current rank list.
     */
    private fun refreshData() {
        adapter.refreshData(MusicStock.getRankMicList())
    }

    /**
     * Stops event delivery first, so no play event can restart the loop after quitLoop.
     */
    override fun release() {
        EventBus.getDefault().unregister(this)
        quitLoop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fmEvent: FMEvent.FMDownLoadEvent) {

        // In the full player, any change to the rank list reloads it from MusicStock.
        if (mIMusicPlayContext.canPlaySong() && (fmEvent.rank() || fmEvent.deleteRank() || fmEvent.delete() || fmEvent.rankAll())) {
            refreshData()
        }
        // With a position of 0 or more only that item is rebound, with data as payload; a negative
        // position rebinds all; null data does nothing.
        if (fmEvent.pause() || fmEvent.play()) {
            val data = fmEvent.data
            data?.let {
                if (fmEvent.position >= 0) {
                    adapter.notifyItemChanged(fmEvent.position, data)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // Clears the progress and rebinds every item so none still shows the stopped state.
        if (fmEvent.stop()) {
            quitLoop()
            adapter.notifyDataSetChanged()
        }
        if (fmEvent.like() || fmEvent.unlike()) {
            val data = fmEvent.data
            data?.let {
                adapter.notifyDataSetChanged()
            }
        }
        // After any event in full mode, the list scrolls to the entry that is playing.
        if (mIMusicPlayContext.canPlaySong()) {
            smoothScrollToPlayIng()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMMusicEvent) {
        // Quitting first keeps a single Timer alive, and resetState sets the new track's length
        // before polling resumes.
        if (event.isPlay()) {
            quitLoop()
            resetState(event.musicInfo)
            startLoop()
        }
        if (event.isStop()) {
            quitLoop()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: FMEvent.MusicCloseEvent) {
        dismiss()
    }

    /**
     * Each way of closing or hiding the dialog ends in release.
     */
    override fun cancel() {
        super.cancel()
        release()
    }

    override fun dismiss() {
        super.dismiss()
        release()
    }

    override fun hide() {
        super.hide()
        release()
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 125000 gives "02:05"; mm is minute of the
     * hour, so 3725000 (62 min 5 s) also gives "02:05".
     */
    private fun getFormatTime(duration: Long): String {
        val format = "mm:ss"
        // A new formatter is built on every call, so no formatter instance is shared between the
        // timer thread and the main thread.
        val sdf = SimpleDateFormat(format)
        // Durations are not wall-clock times; keep the device zone offset out
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(duration)
    }

    /**
     * Each branch sets the label and icon, then a click listener that stores the next mode and
     * redraws, cycling 0 to 1 to 2 and back to 0; other values leave the view unchanged.
     */
    private fun updatePlayMode() {
        when (playMode) {
            0 -> {
                tvPlayMode.setText(MessageUtils.getString(R.string.str_music_play_order))
                val drawable = ResourcesCompat.getDrawable(tvPlayMode.resources, R.drawable.ico_music_order, null)
                drawable?.let {
                    // setCompoundDrawables uses the bounds as given, so they must be set or the
                    // icon will not show at its size.
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    tvPlayMode.setCompoundDrawables(it, null, null, null)
                }
                tvPlayMode.setOnClickListenerWithProtector {
                    playMode = 1
                    updatePlayMode()
                }
            }
            1 -> {
                tvPlayMode.text = MessageUtils.getString(R.string.str_music_play_random)
                val drawable = ResourcesCompat.getDrawable(tvPlayMode.resources, R.drawable.ico_music_random, null)
                drawable?.let {
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    tvPlayMode.setCompoundDrawables(it, null, null, null)
                }
                tvPlayMode.setOnClickListenerWithProtector {
                    playMode = 2
                    updatePlayMode()
                }
            }
            2 -> {
                tvPlayMode.text = MessageUtils.getString(R.string.str_music_play_single)
                val drawable = ResourcesCompat.getDrawable(tvPlayMode.resources, R.drawable.ico_music_single, null)
                drawable?.let {
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    tvPlayMode.setCompoundDrawables(it, null, null, null)
                }
                tvPlayMode.setOnClickListenerWithProtector {
                    playMode = 0
                    updatePlayMode()
                }
            }
        }
        // Runs after every redraw, including the first one from init and any mode outside 0 to 2.
        MusicStock.resetRandomPool()
    }

    /**
     * Sets only the label and icon with no click listener, so the play mode cannot be changed in
     * the reduced dialog.
     */
    private fun currentPlay() {
        tvPlayMode.text = MessageUtils.getString(R.string.str_music_play_current)
        val drawable = ResourcesCompat.getDrawable(tvPlayMode.resources, R.drawable.ico_music_current, null)
        drawable?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            tvPlayMode.setCompoundDrawables(it, null, null, null)
        }

    }

    /**
     * Scrolls to the first entry in the playing state; if none is playing, the list does not move.
     */
    private fun smoothScrollToPlayIng() {
        val data = adapter.getData()
        for (i in data.indices) {
            if (data[i].state == MusicState.STATE_PLAY_ING) {
                recyclerView.smoothScrollToPosition(i)
                break
            }
        }
    }

    companion object {
        /**
         * Storage key holding the play mode shared by every instance of this dialog.
         */
        private const val PlayModeKey: String = "PLAY_MODE"
    }

}
