/*
 * Shows a popularity ranking in a RecyclerView with layout layout_item_voice_popular_new, one
 * VoicePopularBean per row in list order. Each bind fills the rank, name, score and avatar from
 * the bean at that position, and a tap opens PersonalInfoActivity for the bean's user_id. The rank
 * is position plus one. Ranks 1 to 3 hide the numeric label and show a medal image instead, and
 * later ranks show the number and hide the image.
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

class VoicePopularAdapterNew constructor(
    private var popularBeanList: List<VoicePopularBean>
) : RecyclerView.Adapter<VoicePopularAdapterNew.VoicePopularViewHolder>() {

    inner class VoicePopularViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val contentView = itemView
        /**
         * tvNumber and ivNumber fill the same rank slot; onBindViewHolder makes exactly one of
         * them visible for each row.
         */
        val tvNumber: TextView = itemView.findViewById(R.id.tv_voice_popular_number)
        val ivNumber: ImageView = itemView.findViewById(R.id.iv_voice_popular_number)
        val ivHead: ImageView = itemView.findViewById(R.id.iv_voice_popular_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_voice_popular_name)
        val tvPopularity: TextView = itemView.findViewById(R.id.tv_voice_popular_popularity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoicePopularViewHolder {
        return VoicePopularViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_item_voice_popular_new,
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

        // Ranks start at 1: position 0 gives rank 1 and the contribute_one medal, while position 3
        // gives rank 4 and the text "4".
        val index = position + 1

        holder.tvNumber.text = (index).toString()

        holder.tvName.text = bean.name.toString()

        // score is assigned directly as the view's text, while name goes through toString() first.
        holder.tvPopularity.text = bean.score

        // The default avatar resource is chosen by getDefaultUserHead from the bean's sex.
        PicassoUtils.loadImageByDefault(
            MainApplication.getInstance(),
            bean.image,
            holder.ivHead,
            getDefaultUserHead(bean.sex)
        )

        // The listener is replaced on each bind, so a recycled row opens the profile of the bean
        // it currently shows rather than an earlier one.
        holder.contentView.setOnClickListener {
            PersonalInfoActivity.Launch(holder.contentView.context, bean.user_id)
        }

        // Both visibilities are set in every branch because holders are reused. Without the else
        // branch, a row first bound at rank 2 and later rebound at rank 7 would still show the
        // medal and hide the number.
        when (index) {
            1 -> {
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
                holder.ivNumber.setImageResource(R.mipmap.contribute_one)
            }
            2 -> {
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
                holder.ivNumber.setImageResource(R.mipmap.contribute_two)
            }
            3 -> {
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
                holder.ivNumber.setImageResource(R.mipmap.contribute_three)
            }
            else -> {
                holder.tvNumber.visibility = View.VISIBLE
                holder.ivNumber.visibility = View.GONE
            }
        }
    }

}
