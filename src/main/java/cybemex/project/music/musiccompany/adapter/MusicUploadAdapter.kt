/*
 * Shows music upload rows in a RecyclerView and leaves all per-row rendering to
 * ItemDisplayer.displayUploadItem. That method receives the holder, the entity and its position.
 * The holder only looks up the row views and exposes them. refreshData replaces the backing list
 * in place and redraws every row.
 */
package cybemex.project.music.musiccompany.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.item.ItemDisplayer

class MusicUploadAdapter(
    private var list: ArrayList<MusicDataEntity>,
    private val tag: String? = "TAG"
) : RecyclerView.Adapter<MusicUploadAdapter.MusicListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_music_item_ktv_upload, parent, false)
        return MusicListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MusicListViewHolder, position: Int) {
        // Binding is delegated, so text, progress and button state for the row come from the
        // displayer, not from this adapter.
        ItemDisplayer.displayUploadItem(holder, list[position], position)
    }

    inner class MusicListViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView = itemView
        val ivHead: ImageView = itemView.findViewById(R.id.iv_music_img)
        val tvName: TextView = itemView.findViewById(R.id.tv_music_name)
        val tvSize: TextView = itemView.findViewById(R.id.tv_music_size)
        val tvRoomId: TextView = itemView.findViewById(R.id.tv_music_roomid)

        val btnAction: Button = itemView.findViewById(R.id.btn_action)
        val progress: ProgressBar = itemView.findViewById(R.id.progress_music_upload)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)

        init {
            // Fixes the progress scale at 0 to 100, so a progress value of 45 fills 45 percent of
            // the bar.
            progress.max = 100
        }

    }

    /**
     * Clears and refills the same list instance passed to the constructor, so the caller's list
     * changes too. notifyDataSetChanged rebinds every row because no per-item difference is
     * computed.
     */
    fun refreshData(data: Collection<MusicDataEntity>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

}
