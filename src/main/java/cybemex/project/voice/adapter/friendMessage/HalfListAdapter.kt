/*
 * Shows room pendant covers in a RecyclerView. The item whose position equals aBoolean gets the
 * badge cover layout, and every other item gets the plain cover layout. A tap stores the tapped
 * position in aBoolean, rebinds the whole list so that view types are worked out again, and then
 * reports the position through onItemClick.
 */
package cybemex.project.voice.adapter.friendMessage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.picture.ImageLoader

import cybemex.project.common.effect.room.RoomPendantBean

// aBoolean holds the position of the selected item
class HalfListAdapter(val medals: List<RoomPendantBean.RoomItem>,var aBoolean: Int,val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<HalfListAdapter.VH>() {
    inner class VH(view: View): RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.cover_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return if(viewType == 1) {
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_title_bage_cover, parent, false))
        } else {
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_title_cover, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returns 1 only for the selected position, and onCreateViewHolder turns 1 into the badge
        // layout. If aBoolean is outside 0 until medals.size, no item is marked.
        return if (position == aBoolean) 1 else 2
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        ImageLoader.loadTopCorner(holder.ivIcon.context, medals[position].pic_url,holder.ivIcon)
        holder.itemView.setOnClickListener{
            aBoolean = position
            // A full refresh is needed because two rows change view type: the one that was
            // selected before and the one just tapped.
            notifyDataSetChanged()
            onItemClick.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return medals.size
    }
}
