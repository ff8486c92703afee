/*
 * Shows a list of Gift items as wedding-ring cards, drawing one selected index with the open
 * background and all others closed. Each card shows the gift's image, name and price, plus a
 * signed popularity tag. Taps are only reported to the listener set through setOnWedingdListener,
 * which decides what to do with them. setWedding only stores the index, so rows change look only
 * when they are bound again. getWedding reads the gift at the stored index.
 */
package cybemex.project.voice.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.R

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.exhibition.IExhibition
import cybemex.project.common.exhibition.gift.Gift

class RoomWeddingRingAdapter(private val gameItems: List<Gift>) : androidx.recyclerview.widget.RecyclerView.Adapter<RoomWeddingRingAdapter.VH>() {

    private var callback:((Int)->Unit)? = null
    /**
     * Selected index. It starts at 0, so the first item is drawn open until setWedding changes it.
     */
    private var weddingPostt = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wedding_ring, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int =gameItems .size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val gf = gameItems[position]
        // With weddingPostt = 2, row 2 gets the open background and every other row the closed
        // one.
        if(weddingPostt ==position){
            holder.viewBg.setBackgroundResource(R.drawable.ic_wedding_ring_open)
        }else{
            holder.viewBg.setBackgroundResource(R.drawable.ic_wedding_ring_close)
        }
        EffectsManager.FillGiftImageView(gf.realType,holder.ivWeddingRing)
        holder.tvWeddingRingName.text = gf.exhibitionName
        holder.ltvDim.text= gf.exhibitionPrice.toString()

        // The lambda captures the position from this bind, and tapping does not change the
        // selection itself.
        holder.viewBg.setOnClickListener {
            callback?.invoke(position)
        }
        // A value of 5 shows "+5", and -3 shows "-3" because the minus comes with the number. Zero
        // uses INVISIBLE, so the tag keeps its space in the layout.
        if(gf.popularValue!=0){
            holder.giftPopular.visibility = View.VISIBLE
            if(gf.popularValue>0){
                holder.giftPopular.text= "+${gf.popularValue}"
            }else{
                holder.giftPopular.text= "${gf.popularValue}"
            }
        }else{
            holder.giftPopular.visibility = View.INVISIBLE
        }

    }

    /**
     * No notify call is made here, so the caller must refresh the rows.
     */
    fun setWedding(wtt:Int){
        weddingPostt =wtt
    }

    /**
     * With three gifts and an index of 3 or more, this returns null instead of reading past the
     * end.
     */
    fun getWedding() :IExhibition?{
        if(gameItems.size> weddingPostt){
            return gameItems[weddingPostt]
        }
        return null
    }

    fun setOnWedingdListener(callbacks: (Int) -> Unit ){
        callback =callbacks
    }

    class VH(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val viewBg: View = itemView.findViewById(R.id.view1)
        val ivWeddingRing: ImageView = itemView.findViewById(R.id.iv_wedding_ring)
        val tvWeddingRingName: TextView = itemView.findViewById(R.id.tv_wedding_ring_name)
        val ltvDim: TextView = itemView.findViewById(R.id.ltv_dim)
        val giftPopular: TextView = itemView.findViewById(R.id.gift_popular)
    }
}
