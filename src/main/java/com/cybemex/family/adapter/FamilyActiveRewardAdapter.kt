/*
 * Shows one row per family reward, with its total and an icon and background chosen by the
 * reward's status. onCreateViewHolder inflates each row, RewardVH looks up its four views once,
 * and onBindViewHolder sets the text, images and click handling that match the row's status. Rows
 * with ON_GOING or COMPLETE status open a FamilyTaskRewardDialog for the same family id and
 * reward. Only COMPLETE rows register a listener, and it redraws the whole list when the dialog
 * reports a change.
 */
package com.cybemex.family.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cybemex.family.R
import com.cybemex.family.dialog.FamilyTaskRewardDialog

import cybemex.project.common.family.model.FamilyTaskInfo
import cybemex.project.common.utils.setOnClickListenerWithProtector

class FamilyActiveRewardAdapter(
        private val mContext: Context,
        private val mFamilyId: String?,
        private val data: List<FamilyTaskInfo.FamilyReward>)
    : RecyclerView.Adapter<FamilyActiveRewardAdapter.RewardVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.family_active_task_item, parent, false)
        return RewardVH(view)
    }

    override fun onBindViewHolder(holder: RewardVH, position: Int) {
        val item = data[position]
        holder.tvReward.text = item.total.toString()
        // The three status checks are separate ifs that use TextUtils.equals, which treats two
        // nulls as equal and a single null as unequal without throwing, so a null status matches
        // none of them.
        if (TextUtils.equals(item.status, FamilyTaskInfo.ON_GOING)) {
            holder.finish.visibility = View.GONE
            holder.ivReward.setImageResource(R.drawable.family_group_active)
            holder.rewardBg.setImageResource(R.drawable.drawable_family_reward_bg)
            holder.rewardBg.setOnClickListenerWithProtector {
                // This passes false as the last argument, unlike the COMPLETE branch, and sets no
                // change listener, so closing this dialog never refreshes the list.
                FamilyTaskRewardDialog(mContext, mFamilyId, item, false).show()
            }
        }
        if (TextUtils.equals(item.status, FamilyTaskInfo.COMPLETE)) {
            holder.finish.visibility = View.VISIBLE
            holder.ivReward.setImageResource(R.drawable.family_group_active)
            holder.rewardBg.setImageResource(R.drawable.drawable_family_reward_bg)
            // Refresh the list once the dialog reports that the reward state changed
            holder.rewardBg.setOnClickListenerWithProtector {
                val dialog = FamilyTaskRewardDialog(mContext, mFamilyId, item, true)
                dialog.setChangeListener(object : FamilyTaskRewardDialog.RewardChangeListener {
                    override fun changed() {
                        // notifyDataSetChanged rebinds every row rather than just this one, so all
                        // rows pick up any status change in data.
                        notifyDataSetChanged()
                    }
                })
                dialog.show()
            }
        }
        if (TextUtils.equals(item.status, FamilyTaskInfo.FINISH)) {
            holder.finish.visibility = View.GONE
            holder.ivReward.setImageResource(R.drawable.family_group_actived)
            holder.rewardBg.setImageResource(R.drawable.ico_family_task_finish_bg)
            // Row views are recycled, so this clears any click handler left from an earlier
            // ON_GOING or COMPLETE binding; without it a finished row could still open the dialog.
            holder.rewardBg.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The views are found once when a row is inflated, so each bind only sets their contents.
     */
    inner class RewardVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivReward: ImageView = view.findViewById(R.id.iv_reward)
        val rewardBg: ImageView = view.findViewById(R.id.reward_bg)
        val tvReward: TextView = view.findViewById(R.id.tv_reward)
        val finish: TextView = view.findViewById(R.id.reward_finish)
    }

}
