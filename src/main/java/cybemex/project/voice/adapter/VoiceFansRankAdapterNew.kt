/*
 * Binds a fan ranking into RecyclerView rows, one VoiceFansRankBean per row in list order.
 * onCreateViewHolder inflates layout_item_voice_fans_new, the holder looks up its child views
 * once, and onBindViewHolder fills them from the bean at the given position. A row's rank is its
 * position plus one: ranks 1 to 3 replace the number with a medal image, and later ranks show the
 * number itself. Tapping a row opens PersonalInfoActivity for that bean's user_id.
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
import cybemex.project.voice.model.VoiceFansRankBean

class VoiceFansRankAdapterNew constructor(
    private var popularBeanList: List<VoiceFansRankBean>
) : RecyclerView.Adapter<VoiceFansRankAdapterNew.VoiceFansRankViewHolder>() {

    /**
     * Finds each child view once per inflated row, so later binds of a recycled row reuse these
     * references instead of searching the layout again.
     */
    inner class VoiceFansRankViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val contentView = itemView
        val tvNumber: TextView = itemView.findViewById(R.id.tv_voice_popular_number)
        val ivNumber: ImageView = itemView.findViewById(R.id.iv_voice_popular_number)
        val ivHead: ImageView = itemView.findViewById(R.id.iv_voice_popular_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_voice_popular_name)
        val tvLike: TextView = itemView.findViewById(R.id.tv_voice_like)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceFansRankViewHolder {
        return VoiceFansRankViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_item_voice_fans_new,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return popularBeanList.size
    }

    override fun onBindViewHolder(holder: VoiceFansRankViewHolder, position: Int) {
        val bean: VoiceFansRankBean = popularBeanList[position]

        // Ranks start at 1, so position 0 is shown as rank 1 and position 9 as rank 10.
        val index = position + 1

        holder.tvNumber.text = (index).toString()

        holder.tvName.text = bean.ui.name

        holder.tvLike.text = bean.score.toString()

        // The avatar comes from bean.ui.image, with R.mipmap.default_head passed as the default
        // resource.
        PicassoUtils.loadImageByDefault(
            MainApplication.getInstance(),
            bean.ui.image,
            holder.ivHead,
            R.mipmap.default_head
        )

        // The listener is set again on every bind and replaces the old one, so a recycled row
        // opens the profile of the bean it now shows.
        holder.contentView.setOnClickListener {
            PersonalInfoActivity.Launch(holder.contentView.context, bean.user_id)
        }

        // Every branch sets the visibility of both tvNumber and ivNumber because holders are
        // recycled. A row that last showed a medal must show its number again when it is rebound
        // at rank 4 or beyond.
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
