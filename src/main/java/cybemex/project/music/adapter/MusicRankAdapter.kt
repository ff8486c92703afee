/*
 * Shows a ranked list of songs in a RecyclerView, rendering each row in one of two ways depending
 * on whether the play context allows playback. The list is shared between the adapter and its row
 * holders. refreshData swaps in a new list and redraws every row. Each row's delete button resets
 * the song's state and stops the player if that song is playing. It then updates MusicStock and
 * posts an event naming the song and its row.
 */
package cybemex.project.music.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog

import java.util.LinkedList

import cybemex.project.common.engine.context.IMusicPlayContext
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.MusicStock
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.concrete.MusicState

import org.greenrobot.eventbus.EventBus

class MusicRankAdapter(
    private var list: LinkedList<MusicInfo>,
    private var musicplayContext: IMusicPlayContext,
    private val tag: String? = "TAG",
    private val dragable: Boolean? = true) : RecyclerView.Adapter<MusicRankAdapter.MusicRankViewHolder>() {

    private val TAG = "MusicRankAdapter"


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicRankViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_rank_item, parent, false)
        return MusicRankViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Logs on every call, and RecyclerView calls this often during layout and scrolling.
        PLog.e(TAG, "size = ${this.list.size}")
        return this.list.size
    }

    override fun onBindViewHolder(holder: MusicRankViewHolder, position: Int) {
        var musicInfo = list[position]
        // canPlaySong is checked on each bind, so a change in the context only shows in rows once
        // they are bound again.
        if (musicplayContext.canPlaySong()) {
            MusicAdapterItemHelper.displayItem(holder, musicplayContext, musicInfo, position)
        } else {
            MusicAdapterItemHelper.displayItemAudience(holder, musicplayContext, musicInfo, position)
        }
    }

    /**
     * Keeps the caller's list object rather than a copy, so that list and the one getData returns
     * are the same object.
     */
    fun refreshData(data: LinkedList<MusicInfo>) {
        this.list = data
        notifyDataSetChanged()
    }

    fun getData(): LinkedList<MusicInfo> {
        return this.list
    }

    inner class MusicRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHead = itemView.findViewById<ImageView>(R.id.iv_music_img)
        val tvName = itemView.findViewById<TextView>(R.id.tv_music_name)
        val tvSize = itemView.findViewById<TextView>(R.id.tv_music_size)
        val tvAuthor = itemView.findViewById<TextView>(R.id.tv_music_singer)
        val btnAction = itemView.findViewById<ImageView>(R.id.iv_action)
        val btnDelete = itemView.findViewById<ImageView>(R.id.btn_delete)
        val ivDrag = itemView.findViewById<ImageView>(R.id.iv_drag)
        val ivAdd = itemView.findViewById<ImageView>(R.id.iv_add)

        init {
            // dragable is nullable, and only true shows the handle, while both false and null hide
            // it.
            ivDrag.visibility = if (dragable == true) View.VISIBLE else View.GONE
            btnDelete.setOnClickListener {
                // adapterPosition is -1 while the holder is not bound to a valid position, and the
                // list may have shrunk through refreshData, so both bounds are checked before
                // indexing.
                if (adapterPosition < list.size && adapterPosition >= 0) {
                    val musicInfo = list[adapterPosition]
                    musicInfo.state = MusicState.STATE_DOWN_FINISH
                    val musicPlayer = musicplayContext.getMusicPlayer()
                    // TextUtils.equals also counts two nulls as equal, so a song with no id would
                    // stop a player whose playId is null.
                    if (musicPlayer != null && TextUtils.equals(musicInfo.obtainOnlyId(), musicPlayer.playId)) {
                        musicPlayer.stop(false)
                    }
                    MusicStock.refreshMusic(musicInfo)
                    MusicStock.removeRank(musicInfo)
                    // The listener itself neither removes the item from list nor notifies the
                    // adapter.
                    EventBus.getDefault().post(FMEvent.FMDownLoadEvent(musicInfo, adapterPosition, FMEvent.DELETE_RANK));
                }
            }
        }
    }

}
