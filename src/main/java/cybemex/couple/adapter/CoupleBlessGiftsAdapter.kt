/*
 * Lists gifts identified by string keys in a RecyclerView. For each key, EffectsManager fills both
 * the gift picture and the display name, with an empty second argument in both calls.
 */
package cybemex.couple.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cybemex.couple.R
import cybemex.project.common.effect.EffectsManager

class CoupleBlessGiftsAdapter(val data: MutableList<String>): RecyclerView.Adapter<CoupleBlessGiftsAdapter.ShieldVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShieldVH {
        // Inflated with no parent, so the item root's layout_ attributes are not applied and
        // RecyclerView gives the item default layout params.
        val view = View.inflate(parent.context, R.layout.layout_couple_bless_gift_item, null)
        return ShieldVH(view)
    }

    override fun onBindViewHolder(holder: ShieldVH, position: Int) {
        val t = data[position]
        t?.let {
            // The same key t drives both the image and the name, so they always describe the same
            // gift.
            EffectsManager.FillGiftImageView(t,"",holder.giftImage)
            holder.giftName.setText(EffectsManager.GetSupportTypeName(t,""))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ShieldVH(view: View): RecyclerView.ViewHolder(view){
        val giftImage = view.findViewById<ImageView>(R.id.gift_image)
        val giftName = view.findViewById<TextView>(R.id.gift_name)
    }
}
