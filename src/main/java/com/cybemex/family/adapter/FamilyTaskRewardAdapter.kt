/*
 * Shows a list of reward items, each as a name and a picture in a row inflated from
 * family_dialog_reward_item, with views found once in VH and filled in onBindViewHolder.
 */
package com.cybemex.family.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garteria.PicassoUtils
import com.cybemex.family.R

import cybemex.project.common.family.model.FamilyTaskInfo

class FamilyTaskRewardAdapter(
        private val mData: List<FamilyTaskInfo.FamilyRewardItem>)
    : RecyclerView.Adapter<FamilyTaskRewardAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.family_dialog_reward_item, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = mData[position]
        holder.tvReward.text = item.name
        // The context for the image load comes from the image view itself, so this adapter needs
        // no Context constructor parameter.
        PicassoUtils.loadImage(holder.ivReward.context, item.img, holder.ivReward)
    }

    /**
     * This is a nested class rather than an inner one, and it reads its views through itemView,
     * which is the same view passed to the constructor.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivReward: ImageView = itemView.findViewById(R.id.iv_reward)
        val tvReward: TextView = itemView.findViewById(R.id.tv_reward)
    }
}
