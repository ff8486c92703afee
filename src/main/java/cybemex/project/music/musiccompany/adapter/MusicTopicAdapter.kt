/*
 * Displays music topics in a RecyclerView, one row per topic with an image, a title, an optional
 * post count and an optional short description. Each bind reads from the public topics list, so a
 * caller that replaces topics must also notify the adapter. Row clicks go through the view holder,
 * which passes the current adapter position to onItemClickListener when one is set.
 */
package cybemex.project.music.musiccompany.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.MainApplication
import cybemex.project.common.utils.MessageUtils
import cybemex.project.music.musiccompany.model.MusicTopicBean

class MusicTopicAdapter(var topics: List<MusicTopicBean.MusicTopic>) : RecyclerView.Adapter<MusicTopicAdapter.MusicTopicViewHolder>() {

    /**
     * Receives the adapter position of the tapped row. While null, clicks are ignored.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicTopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_topic, parent, false)
        return MusicTopicViewHolder(view)
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun onBindViewHolder(holder: MusicTopicViewHolder, position: Int) {
        val topic = topics[position]
        holder.tvTitle.text = topic.name

        // The count line is hidden when posts is null and when its count is zero or less. For
        // example, a count of 3 shows the formatted string and a count of 0 hides it, so a
        // recycled row never keeps a stale count.
        topic.posts?.let {
            if (it.count > 0) {
                holder.tvDynamic.visibility = View.VISIBLE
                holder.tvDynamic.text = MessageUtils.getString(R.string.str_item_feeds, it.count)
            } else {
                holder.tvDynamic.visibility = View.GONE
            }

        } ?: run { holder.tvDynamic.visibility = View.GONE }
        // Visibility is set in both branches because view holders are reused across positions and
        // would otherwise keep the previous row's state.
        if (!TextUtils.isEmpty(topic.desc_short)) {
            holder.tvDescription.visibility = View.VISIBLE
            holder.tvDescription.text = topic.desc_short
        } else {
            holder.tvDescription.visibility = View.GONE
        }
        // Loads img1_url into a 128 by 128 target using the application context. The default topic
        // mipmap is the fallback.
        PicassoUtils.loadImageByDefaultBySize(
            MainApplication.getInstance() as Context,
            topic.img1_url, holder.ivImage, 128, 128, R.mipmap.ic_default_tipic
        )
    }

    inner class MusicTopicViewHolder(var contentView: View) : RecyclerView.ViewHolder(contentView) {
        var ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        var tvDynamic: TextView = itemView.findViewById(R.id.tv_dynamic)
        var tvDescription: TextView = itemView.findViewById(R.id.tv_description)

        /**
         * The listener is read at click time, not when the holder is created, so setting
         * onItemClickListener after holders exist still takes effect. While a row is being
         * removed, adapterPosition is RecyclerView.NO_POSITION, and that value is passed on
         * unchanged.
         */
        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(adapterPosition)
            }
        }
    }
}
