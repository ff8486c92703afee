/*
 * A generic RecyclerView adapter that inflates one emoji item layout per entry and leaves both
 * rendering and tap handling to the two callbacks its caller supplies. The caller fills in the
 * name and icon views for each item, and taps are reported back with that item.
 */
package cybemex.project.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.common.utils.setOnClickListenerWithProtector

class EmojiAdapter<T> constructor(
    val context: Context,
    val datas: MutableList<T>,
    private val bindListener: OnBindDataListener<T>,
    private val clickListener: OnItemClickListener<T>
) :
    RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

    /**
     * Called on every bind, including when a recycled holder is reused, so implementations must
     * set both views fully each time.
     */
    interface OnBindDataListener<T> {
        fun onItemBind(data: T, name: TextView, icon: ImageView)
    }

    interface OnItemClickListener<T> {
        fun onItemClick(data: T)
    }

    class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.emoji_icon)
        val name: TextView = itemView.findViewById(R.id.emoji_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.layout_emoji_item,
                parent,
                false
            )
        return EmojiViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Reads the caller's mutable list directly, so the caller must notify the adapter after
        // changing it.
        return datas.size
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        val data = datas[position]
        bindListener.onItemBind(data, holder.name, holder.icon)
        // Guard against repeated clicks within 3 seconds
        holder.itemView.setOnClickListenerWithProtector({
            // The item is captured when the row is bound, so the click reports the entry that was
            // at this position at bind time.
            clickListener.onItemClick(data)
        }, 3000L)
    }

}
