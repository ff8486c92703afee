/*
 * Feeds a banner with one page per achievement level, showing "LV" plus the number, a status label
 * and left and right arrows. onBindView chooses finished or unfinished drawables by data.finish.
 * It labels the finished page whose level equals mCurrent as current, hides the left arrow on
 * level 1 and the right arrow where isLast is set. The right arrow uses the finished style only
 * when both this level and the next are finished. mCurrent is only set in the constructor, so
 * showing a different current level needs a new adapter.
 */
package cybemex.couple.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter

import cybemex.couple.R
import cybemex.couple.model.CoupleAchievement

class CoupleAchievementLevelAdapter(
    private var mContext: Context?,
    mData: List<CoupleAchievement.AchievementLevel>,
    private var mCurrent: Int
) : BannerAdapter<CoupleAchievement.AchievementLevel, CoupleAchievementLevelAdapter.BannerViewHolder>(mData) {

    companion object {
        const val TAG = "CoupleAchievementLevelAdapter"
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_couple_achievement_level_item, parent, false)
        // Width and height match the parent, so every page fills the banner.
        view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return BannerViewHolder(view)
    }

    override fun onBindView(
        holder: BannerViewHolder,
        data: CoupleAchievement.AchievementLevel?,
        position: Int,
        size: Int
    ) {
        // A missing context or null page data skips binding entirely, so the holder keeps whatever
        // it showed last.
        if (mContext == null || data == null) {
            return
        }
        // For example, level 3 shows "LV3".
        holder.mLv.text = "LV" + data.level
        if (data.finish) {
            holder.mLv.setBackgroundResource(R.drawable.ico_couple_achievement_lvl)
            // Only a finished level can be marked current. A finished level other than mCurrent
            // gets the finished label.
            if (data.level == mCurrent) {
                holder.mLvName.setText(R.string.couple_cp_achievement_current)
            } else {
                holder.mLvName.setText(R.string.couple_cp_achievement_finish)
            }
            // Level 1 is treated as the first page and has no left arrow. INVISIBLE keeps the
            // arrow's space, so the other views do not shift between pages.
            if (data.level > 1) {
                holder.mArrowLeft.setVisibility(View.VISIBLE)
                holder.mArrowLeft.setImageResource(R.drawable.ico_couple_achievement_lvl_arrow_left)
            } else {
                holder.mArrowLeft.setVisibility(View.INVISIBLE)
            }
            if (data.isLast) {
                holder.mArrowRight.setVisibility(View.INVISIBLE)
            } else {
                holder.mArrowRight.setVisibility(View.VISIBLE)
                // For example, if level 2 is finished and level 3 is not, level 2's right arrow
                // uses the unfinished drawable.
                if (data.nextFinish) {
                    holder.mArrowRight.setImageResource(R.drawable.ico_couple_achievement_lvl_arrow_right)
                } else {
                    holder.mArrowRight.setImageResource(R.drawable.ico_couple_no_achievement_lvl_arrow_right)
                }
            }
        } else {
            // On an unfinished level, both arrows use the unfinished drawables whatever nextFinish
            // says.
            holder.mLv.setBackgroundResource(R.drawable.ico_couple_no_achievement_lvl)
            holder.mLvName.setText(R.string.couple_cp_achievement_no)
            if (data.level > 1) {
                holder.mArrowLeft.setVisibility(View.VISIBLE)
                holder.mArrowLeft.setImageResource(R.drawable.ico_couple_no_achievement_lvl_arrow_left)
            } else {
                holder.mArrowLeft.setVisibility(View.INVISIBLE)
            }
            if (data.isLast) {
                holder.mArrowRight.setVisibility(View.INVISIBLE)
            } else {
                holder.mArrowRight.setVisibility(View.VISIBLE)
                holder.mArrowRight.setImageResource(R.drawable.ico_couple_no_achievement_lvl_arrow_right)
            }
        }
    }

    /**
     * The four views are found once when the holder is created and reused on every bind.
     */
    inner class BannerViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val mLv: TextView = view.findViewById(R.id.achievement_lvl)
        val mLvName: TextView = view.findViewById(R.id.achievement_lvl_name)
        val mArrowLeft: ImageView = view.findViewById(R.id.achievement_lvl_arrow_left)
        val mArrowRight: ImageView = view.findViewById(R.id.achievement_lvl_arrow_right)
    }

}
