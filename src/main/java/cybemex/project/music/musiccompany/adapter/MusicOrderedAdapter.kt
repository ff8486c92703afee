/*
 * Shows an ordered list of music entries in the stock item layout. It reuses MusicStockAdapter's
 * view holder and passes each row, its position included, to ItemDisplayer.
 */
package cybemex.project.music.musiccompany.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.item.ItemDisplayer

/**
 * The list is held by reference, so changes to it outside the adapter show up on the next bind.
 */
class MusicOrderedAdapter(private var musicList: ArrayList<MusicDataEntity>) :
    RecyclerView.Adapter<MusicStockAdapter.MusicStockViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicStockAdapter.MusicStockViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_stock, parent, false)
        return MusicStockAdapter.MusicStockViewHolder(view)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }


    override fun onBindViewHolder(holder: MusicStockAdapter.MusicStockViewHolder, position: Int) {
        ItemDisplayer.displayOrderedItem(holder, musicList[position], position)
    }

    /**
     * This only swaps the list reference and sends no notify call. Visible rows keep their old
     * content until the caller notifies the adapter, while getItemCount already reports the new
     * size.
     */
    fun updateStock(musicList: ArrayList<MusicDataEntity>) {
        this.musicList = musicList
    }

}
