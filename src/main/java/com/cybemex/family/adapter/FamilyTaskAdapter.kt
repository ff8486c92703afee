/*
 * Lists family tasks, one row per task, with a title, an introduction, a progress count and an
 * image. Rows are inflated in onCreateViewHolder, their views are looked up once in RewardVH, and
 * onBindViewHolder fills them from data by position.
 */
package com.cybemex.family.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garteria.PicassoUtils
import com.cybemex.family.R

import cybemex.project.common.family.model.FamilyTaskInfo
import cybemex.project.common.utils.MessageUtils

class FamilyTaskAdapter(
        private val mContext: Context,
        private val data: List<FamilyTaskInfo.FamilyTask>)
    : RecyclerView.Adapter<FamilyTaskAdapter.RewardVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_family_task_item, parent, false)
        return RewardVH(view)
    }

    override fun onBindViewHolder(holder: RewardVH, position: Int) {
        val item = data[position]
        holder.itemName.text = item.title
        holder.itemContent.text = item.introduce
        // The format arguments go in as current and then total, so a task at 2 of 5 fills the
        // string resource with 2 and then 5.
        holder.itemCount.text = MessageUtils.getString(R.string.string_family_task_count, item.current, item.total)
        // The image load uses the adapter's mContext rather than the row's own context and passes
        // family_group_task as its last argument.
        PicassoUtils.loadImage(mContext, item.image, holder.item, R.drawable.family_group_task)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Despite the name it holds task views, not reward views, and it finds them once per inflated
     * row.
     */
    inner class RewardVH(view: View) : RecyclerView.ViewHolder(view) {
        val item: ImageView = view.findViewById(R.id.item)
        val itemName: TextView = view.findViewById(R.id.item_name)
        val itemContent: TextView = view.findViewById(R.id.item_content)
        val itemCount: TextView = view.findViewById(R.id.item_count)
    }

}
