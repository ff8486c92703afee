/*
 * Renders ranked VoicePopularBean rows with layout_item_voice_pk_result, each showing name, score
 * and avatar; tapping a row opens that user's personal info page. A row's rank is its adapter
 * position plus one. Ranks 1 to 3 set a medal drawable as ivNumber's background, and higher ranks
 * show the number in an orange circle on tvNumber. Lists given to updateData are sorted by the
 * bean's compareTo and all rows are rebound, while the constructor list keeps its given order.
 */
package cybemex.project.voice.pk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import java.util.Collections

import cybemex.project.MainApplication
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.getDefaultUserHead
import cybemex.project.voice.model.VoicePopularBean

/**
 * showName takes effect only as each holder is created, not on later binds.
 */
class PKRankResultAdapter(private var list: List<VoicePopularBean>, var showName: Boolean = true) : RecyclerView.Adapter<PKRankResultAdapter.VoicePopularViewHolder>() {

    /**
     * Source for both the item count and binding; updateData points it at each new sorted list.
     */
    private var popularBeanList = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoicePopularViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_voice_pk_result, parent, false)
        return VoicePopularViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return popularBeanList.size
    }

    override fun onBindViewHolder(holder: VoicePopularViewHolder, position2: Int) {
        val popularBean = popularBeanList[position2]
        // Example: position2 0 gives rank 1 and the first medal; position2 5 gives rank 6, shown
        // as the text "6".
        val position = position2 + 1
        holder.tvName.text = popularBean.name.toString()
        holder.tvPopularity.text = popularBean.score
        PicassoUtils.loadImageByDefault(MainApplication.getInstance(), popularBean.image, holder.ivHead, getDefaultUserHead(popularBean.sex))
        holder.contentView.setOnClickListener {
            PersonalInfoActivity.Launch(holder.contentView.context, popularBean.user_id)
        }
        // Every branch sets both markers' visibility, because a recycled holder may still show the
        // other marker from the row it last held.
        when (position) {
            1 -> {
                holder.ivNumber.background = holder.contentView.resources.getDrawable(R.mipmap.ic_pk_rank1)
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
            }
            2 -> {
                holder.ivNumber.background = holder.contentView.resources.getDrawable(R.mipmap.ic_pk_rank2)
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
            }
            3 -> {
                holder.ivNumber.background = holder.contentView.resources.getDrawable(R.mipmap.ic_pk_rank3)
                holder.tvNumber.visibility = View.GONE
                holder.ivNumber.visibility = View.VISIBLE
            }
            else -> {
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_orange)
                holder.tvNumber.text = position.toString()
                holder.tvNumber.visibility = View.VISIBLE
                holder.ivNumber.visibility = View.GONE
            }
        }
    }


    /**
     * Collections.sort reorders the passed list itself, so the caller sees the new order, and the
     * beans must be mutually comparable. notifyDataSetChanged then rebinds everything and
     * renumbers all ranks.
     */
    fun updateData(list: List<VoicePopularBean>) {
        this.list = list
        //列表排序
        Collections.sort(this.list)
        popularBeanList = this.list
        notifyDataSetChanged()
    }

    inner class VoicePopularViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView = itemView
        val tvNumber = itemView.findViewById<TextView>(R.id.tv_voice_popular_number)
        val ivNumber = itemView.findViewById<ImageView>(R.id.iv_voice_popular_number)
        val ivLevel = itemView.findViewById<ImageView>(R.id.iv_voice_popular_level)
        val ivHead = itemView.findViewById<ImageView>(R.id.iv_voice_popular_head)
        val tvName = itemView.findViewById<TextView>(R.id.tv_voice_popular_name)
        val tvPopularity = itemView.findViewById<TextView>(R.id.tv_voice_popular_popularity)

        /**
         * Name visibility is set once here; onBindViewHolder never changes it.
         */
        init {
            if (showName) {
                tvName.visibility = View.VISIBLE
            } else {
                tvName.visibility = View.GONE
            }
        }
    }
}
