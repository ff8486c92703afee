/*
 * Shows a popularity ranking in a RecyclerView, one VoicePopularBean per row in list order,
 * inflated from layout_item_voice_ppular. onBindViewHolder writes the rank, name, score and avatar
 * into the views the holder caches, and tapping a row opens PersonalInfoActivity for the bean's
 * user_id. The rank is position plus one. Ranks 1 to 3 get a red circle behind the number, and
 * later ranks get an orange one.
 */
package cybemex.project.voice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.MainApplication
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.getDefaultUserHead
import cybemex.project.voice.model.VoicePopularBean

class VoicePopularAdapter constructor(
    private var popularBeanList: List<VoicePopularBean>
) : RecyclerView.Adapter<VoicePopularAdapter.VoicePopularViewHolder>() {

    inner class VoicePopularViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val contentView = itemView
        val tvNumber: TextView = itemView.findViewById(R.id.tv_voice_popular_number)
        val ivHead: ImageView = itemView.findViewById(R.id.iv_voice_popular_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_voice_popular_name)
        val tvPopularity: TextView = itemView.findViewById(R.id.tv_voice_popular_popularity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoicePopularViewHolder {
        return VoicePopularViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_item_voice_ppular,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return popularBeanList.size
    }

    override fun onBindViewHolder(holder: VoicePopularViewHolder, position: Int) {
        val bean: VoicePopularBean = popularBeanList[position]

        // Ranks start at 1, so position 0 is shown as rank 1 and position 4 as rank 5.
        val index = position + 1

        holder.tvNumber.text = (index).toString()

        // The name goes through toString() before display, whereas score is assigned to the view
        // directly as text.
        holder.tvName.text = bean.name.toString()

        holder.tvPopularity.text = bean.score

        // The default avatar resource is chosen by getDefaultUserHead from the bean's sex.
        PicassoUtils.loadImageByDefault(
            MainApplication.getInstance(),
            bean.image,
            holder.ivHead,
            getDefaultUserHead(bean.sex)
        )

        // Set again on every bind and replaces the old listener, so a recycled row opens the
        // profile of its current bean.
        holder.contentView.setOnClickListener {
            PersonalInfoActivity.Launch(holder.contentView.context, bean.user_id)
        }

        // Every branch sets a background, so a recycled holder that last had a red top-three
        // circle turns orange again when it is rebound at rank 4 or beyond.
        when (index) {
            1 -> {
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_red)
            }
            2 -> {
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_red)
            }
            3 -> {
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_red)
            }
            else -> {
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_orange)
            }
        }
    }

}
