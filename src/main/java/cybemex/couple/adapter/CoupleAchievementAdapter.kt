/*
 * Shows couple achievements in a RecyclerView, one item per entry, with an icon and a name in the
 * user's script. onCreateViewHolder inflates the item layout. onBindViewHolder picks the icon
 * background by whether the level is above zero and loads the picture for that level. It then
 * either sets a click handler that opens CoupleAchievementDialog or clears it. The self flag goes
 * into the dialog and also lets the viewer open achievements whose level is still zero.
 */
package cybemex.couple.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garteria.picture.ImageLoader
import com.mirezo.ToolKit

import cybemex.couple.R
import cybemex.couple.dialog.CoupleAchievementDialog
import cybemex.couple.model.CoupleAchievement
import cybemex.project.common.utils.setOnClickListenerWithProtector

class CoupleAchievementAdapter(
    var mContext: Context?,
    private val achievement: List<CoupleAchievement.Achievement>,
    private val self: Boolean
) : RecyclerView.Adapter<CoupleAchievementAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_couple_achievement_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The local shadows the list property of the same name, so from here on achievement is the
        // single entry at this position.
        val achievement = achievement[position]
        if (achievement.lv > 0) {
            holder.image.setBackgroundResource(R.drawable.ico_couple_achievement)
        } else {
            holder.image.setBackgroundResource(R.drawable.ico_couple_no_achievement)
        }
        // Clears any picture left by a recycled holder before the load starts, so a missing URL
        // never shows another item's image over the background.
        holder.image.setImageDrawable(null)
        // The picture is looked up using the level value itself as the key. If info, urls or the
        // looked-up entry is null, nothing is loaded and only the background drawable shows.
        achievement.info?.urls?.get(achievement.lv)?.let {
            ImageLoader.load(
                holder.image.getContext(),
                it,
                holder.image
            )
        }
        // Uses name when ToolKit.isSimplified() is true, otherwise name_tw. A null info sets null
        // text, which shows as empty.
        if (ToolKit.isSimplified()) {
            holder.name.text = achievement.info?.name
        } else {
            holder.name.text = achievement.info?.name_tw
        }
        // Only someone else's achievement at level 0 stays unclickable. The listener is cleared
        // explicitly in that case so a recycled holder does not keep the previous item's dialog
        // handler.
        if (self || achievement.lv>0) {
            holder.image.setOnClickListenerWithProtector {
                CoupleAchievementDialog(
                    holder.image.getContext(),
                    achievement,
                    self
                ).show()
            }
        } else {
            holder.image.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return achievement.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView
        val name: TextView

        init {
            image = itemView.findViewById(R.id.achievement)
            name = itemView.findViewById(R.id.achievement_name)
        }
    }
}
