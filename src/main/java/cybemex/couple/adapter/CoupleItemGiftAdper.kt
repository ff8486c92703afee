/*
 * Shows a fixed list of challenge awards, each row loading the award image through PicassoUtils
 * with default_head as placeholder and setting its name.
 */
package cybemex.couple.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garteria.PicassoUtils

import cybemex.couple.R
import cybemex.couple.model.CoupleChallengeListResult

class CoupleItemGiftAdper(private val data: List<CoupleChallengeListResult.CoupleChallengeAward>) :
    RecyclerView.Adapter<CoupleItemGiftAdper.ShieldVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShieldVH {
        // Inflating with a null root means the item root's layout_width and layout_height
        // attributes are not applied from the layout file.
        val view = View.inflate(parent.context, R.layout.layout_couple_gift_item, null)
        return ShieldVH(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ShieldVH, position: Int) {
        val item = data[position]
        PicassoUtils.loadImage(
            item.image,
            holder.giftImage,
            R.mipmap.default_head
        )
        holder.giftName.text = item.awardName
    }

    inner class ShieldVH(view: View) : RecyclerView.ViewHolder(view) {
        val giftImage: ImageView = view.findViewById(R.id.award)
        val giftName: TextView = view.findViewById(R.id.award_message)
    }
}
