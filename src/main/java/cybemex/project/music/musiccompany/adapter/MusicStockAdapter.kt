/*
 * Shows stock music entries in a list. This adapter only inflates rows and holds the list, while
 * ItemDisplayer.displayMusicItem fills each holder from its entity and position. updateStock swaps
 * in a new list and redraws everything.
 */
package cybemex.project.music.musiccompany.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog

import cybemex.project.common.view.RoundProgressBar
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.item.ItemDisplayer

class MusicStockAdapter(private var musicList: java.util.ArrayList<MusicDataEntity>) : RecyclerView.Adapter<MusicStockAdapter.MusicStockViewHolder>() {
    private val TAG = "MusicStockAdapter"


    class MusicStockViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val contentView = itemView
        val ivHead = itemView.findViewById<ImageView>(R.id.iv_music_img)
        val tvName = itemView.findViewById<TextView>(R.id.tv_music_name)
        val tvSize = itemView.findViewById<TextView>(R.id.tv_music_size)
        val tvAuthor = itemView.findViewById<TextView>(R.id.tv_music_singer)
        val downloadPlay = itemView.findViewById<ImageView>(R.id.download_and_post)
        val progress = itemView.findViewById<RoundProgressBar>(R.id.progress)

        init {
            // Progress given to this bar is read on a 0 to 100 scale. The max is set once per
            // holder because it does not change between binds.
            progress.max = 100
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicStockViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_stock, parent, false)
        return MusicStockViewHolder(view)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    override fun onBindViewHolder(holder: MusicStockViewHolder, position: Int) {
        PLog.e(TAG, "onBindViewHolder called!")
        ItemDisplayer.displayMusicItem(holder, musicList[position], position)
    }

    /**
     * Replaces the list reference, so later changes to the old list no longer reach the adapter;
     * every row is then redrawn.
     */
    fun updateStock(musicList: java.util.ArrayList<MusicDataEntity>) {
        this.musicList = musicList
        this.notifyDataSetChanged()
    }
}
