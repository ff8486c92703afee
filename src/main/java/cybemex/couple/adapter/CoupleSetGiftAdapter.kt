/*
 * Shows a row of wedding-ring gift choices and marks one selected index with an open background.
 * The adapter never changes the selection itself: a tap only reports its position through the
 * callback, and the owner is expected to call setWedding and refresh the list. getWedding then
 * reads back the selected gift identifier.
 */
package cybemex.couple.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.common.effect.EffectsManager

class CoupleSetGiftAdapter(private val gameItems: List<String>) :
    RecyclerView.Adapter<CoupleSetGiftAdapter.VH>() {
    /**
     * Index of the selected item; it starts at 0, so the first item is shown as selected until
     * setWedding is called.
     */
    private var weddingPost = 0
    private var callback: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_wedding_ring, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = gameItems[position]
        when (weddingPost) {
            // Matches when this row's position equals the selected index; every other row gets the
            // closed background.
            position -> {
                holder.viewBg.setBackgroundResource(R.drawable.ic_wedding_ring_open)
            }
            else -> {
                holder.viewBg.setBackgroundResource(R.drawable.ic_wedding_ring_close)
            }
        }
        // Reports the tapped position without updating weddingPost, so the highlight moves only
        // after setWedding and a rebind.
        holder.viewBg.setOnClickListener {
            callback?.invoke(position)
        }
        // The gift identifier string drives both the image and the display name through
        // EffectsManager.
        EffectsManager.FillGiftImageView(item, "", holder.ivWeddingRing)
        holder.tvWeddingRingName.text = EffectsManager.GetSupportTypeName(item, "")
        // The popularity and dim views in the shared item layout are hidden on every bind, so they
        // never show in this list.
        holder.giftPopular.visibility = View.GONE
        holder.ltvDim.visibility = View.GONE
        holder.livDim.visibility = View.GONE
    }

    override fun getItemCount(): Int = gameItems.size


    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val viewBg: View = itemView.findViewById(R.id.view1)
        val ivWeddingRing: ImageView = itemView.findViewById(R.id.iv_wedding_ring)
        val tvWeddingRingName: TextView = itemView.findViewById(R.id.tv_wedding_ring_name)
        val ltvDim: TextView = itemView.findViewById(R.id.ltv_dim)
        val livDim: ImageView = itemView.findViewById(R.id.liv_dim)
        val giftPopular: TextView = itemView.findViewById(R.id.gift_popular)
    }

    /**
     * Does not trigger a redraw; the caller must notify the adapter for the open and closed
     * backgrounds to move.
     */
    fun setWedding(weddingPost: Int) {
        this.weddingPost = weddingPost
    }

    fun getWedding(): String? {
        // Returns null when the selected index is past the end, e.g. with an empty list and the
        // default index 0.
        if (gameItems.size > weddingPost) {
            return gameItems[weddingPost]
        }
        return null
    }

    fun setOnWeddingListener(callbacks: (Int) -> Unit) {
        callback = callbacks
    }


}
