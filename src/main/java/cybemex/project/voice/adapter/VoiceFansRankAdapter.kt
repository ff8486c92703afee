/*
 * Shows a fan ranking from the list given at construction: each row gets a 1-based rank, the
 * user's name, score and avatar. Ranks 1 to 3 get the red badge and all others the orange one, and
 * tapping a row opens that user's personal info page. Views come from layout_item_voice_fans and
 * are looked up once per holder.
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

class VoiceFansRankAdapter(list: List<VoiceFansRankBean>) : RecyclerView.Adapter<VoiceFansRankAdapter.VoiceFansRankViewHolder>() {

    /**
     * The list is held by reference, not copied, so the caller's changes show only after a notify
     * call.
     */
    private val popularBeanList: List<VoiceFansRankBean> = list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceFansRankViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_voice_fans, parent, false)
        return VoiceFansRankViewHolder(view)
    }

    override fun getItemCount(): Int {
        return popularBeanList.size
    }

    override fun onBindViewHolder(holder: VoiceFansRankViewHolder, position: Int) {
        val rankBean = popularBeanList[position]
        // The rank comes from the position: position 0 shows "1", and position 3 shows "4" with
        // the orange badge.
        val number = position + 1
        holder.tvNumber.text = number.toString()
        holder.tvName.text = rankBean.ui.name
        holder.tvLike.text = rankBean.score.toString()
        PicassoUtils.loadImageByDefault(MainApplication.getInstance(), rankBean.ui.image, holder.ivHead, R.mipmap.default_head)
        // The listener is set again on each bind so a recycled row opens the user bound now,
        // chosen by user_id rather than ui.
        holder.contentView.setOnClickListener { PersonalInfoActivity.Launch(holder.contentView.context, rankBean.user_id) }
        // Every branch sets a background, so a recycled row never keeps a stale badge.
        when (number) {
            1-> {
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_red)
            }
            2->{
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_red)
            }
            3->{
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_red)
            }
            else->{
                holder.tvNumber.setBackgroundResource(R.drawable.bg_rank_circle_orange)
            }
        }
    }


    inner class VoiceFansRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: View = itemView
        val tvNumber: TextView = itemView.findViewById<View>(R.id.tv_voice_popular_number) as TextView
        val ivHead: ImageView = itemView.findViewById<View>(R.id.iv_voice_popular_head) as ImageView
        val tvName: TextView = itemView.findViewById<View>(R.id.tv_voice_popular_name) as TextView
        val tvLike: TextView = itemView.findViewById<View>(R.id.tv_voice_like) as TextView

    }

}
