/*
 * Shows a family's weekly activity points, reward tiers and task list. setFamilyId must be called
 * before the fragment resumes, and initView binds the views first. Each onResume then requests the
 * data from FamilyApiManager.getFamilyTask, posts the result, and updateInfo fills the text views
 * and replaces both adapters.
 */
package com.cybemex.family.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garteria.ToastToolKit
import com.cybemex.family.R
import com.cybemex.family.adapter.FamilyActiveRewardAdapter
import com.cybemex.family.adapter.FamilyTaskAdapter
import com.mirezo.ToolKit

import cybemex.project.common.base.BaseFragment
import cybemex.project.common.family.model.FamilyTaskInfo
import cybemex.project.common.manager.FamilyApiManager
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils

class FamilyTaskFragment : BaseFragment() {


    private var familyId: String? = null
    private var activeRewardRefresh: TextView?=null
    private var currentWeekActive: TextView? = null
    private var activeRewardRecycler: RecyclerView? = null
    private var activeRewardAdapter: FamilyActiveRewardAdapter? = null

    private var taskRecycler: RecyclerView? = null
    private var taskAdapter: FamilyTaskAdapter? = null



    override fun getLayoutId(): Int {
        return R.layout.layout_family_task_fragment
    }

    override fun initView(view: View) {
        this.activeRewardRefresh = view.findViewById(R.id.current_week_active_refresh)
        this.currentWeekActive = view.findViewById(R.id.current_week_active)
        this.activeRewardRecycler = view.findViewById(R.id.active_reward)
        this.taskRecycler = view.findViewById(R.id.task_reward)
    }

     /**
      * The id is read on every onResume, and a null or empty id skips the request, so nothing is
      * loaded.
      */
     fun setFamilyId(familyID: String?) {
        this.familyId = familyID
    }

    private fun updateInfo(data: FamilyTaskInfo) {

        this.activeRewardRefresh?.text = data.refresh_tip

        currentWeekActive?.text = MessageUtils.getString(
            R.string.string_family_week_active_count, data.current_week_point)

        // If rewards are empty, the current layout manager and adapter stay as they are, so
        // earlier content may remain on screen.
        if(!ToolKit.isEmpty(data.rewards)) {

            // The span count equals the number of rewards, so every reward shares one row: for
            // example, 4 rewards gives 4 columns.
            activeRewardRecycler?.layoutManager = WrapContentGridLayoutManager(activity,data.rewards.size)
            // `context!!` throws when the fragment is detached; the isAdded check in onResume
            // guards this path.
            this.activeRewardAdapter = FamilyActiveRewardAdapter(context!!,familyId,data.rewards)
            activeRewardRecycler?.adapter = this.activeRewardAdapter
        }

        if(!ToolKit.isEmpty(data.tasks)) {

            this.taskRecycler?.layoutManager = WrapContentLinearLayoutManager(activity)
            this.taskAdapter = FamilyTaskAdapter(context!!,data.tasks)
            this.taskRecycler?.adapter = this.taskAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        if(!TextUtils.isEmpty(familyId)){
            // The callback handles data and error separately, so a response that carries both
            // updates the screen and also shows a toast.
            FamilyApiManager.getFamilyTask(familyId) { taskInfo, e ->
                taskInfo?.let {
                    // Posting defers the update, and isAdded skips it if the fragment was removed
                    // while the request was pending.
                    post {
                        if(isAdded) {
                            updateInfo(taskInfo)
                        }
                    }
                }
                e?.let {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }


}
