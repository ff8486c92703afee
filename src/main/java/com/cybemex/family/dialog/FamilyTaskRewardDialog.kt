/*
 * Shows a family task's reward gifts in a full-width dialog with a transparent background and a
 * single button whose role depends on mCanFinish. Construction runs initWindow and then initView,
 * so the window is set up before the content is attached. When the reward can be claimed, the
 * button calls FamilyApiManager.getFamilyTaskReward and, on success, marks mData finished and
 * notifies the listener registered through setChangeListener. Otherwise the button only closes the
 * dialog. release drops that listener.
 */
package com.cybemex.family.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.garteria.ToastToolKit
import com.cybemex.family.R
import com.cybemex.family.adapter.FamilyTaskRewardAdapter
import com.mirezo.ToolKit
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.family.model.FamilyTaskInfo
import cybemex.project.common.manager.FamilyApiManager
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.union.UnifiedBridgeHelper

/**
 * mData is changed in place when a claim succeeds, so a caller holding the same FamilyReward sees
 * its status become FamilyTaskInfo.FINISH.
 */
class FamilyTaskRewardDialog(private val mContext: Context, private val mFamilyId: String?, private val mData: FamilyTaskInfo.FamilyReward,
                             private val mCanFinish: Boolean) : SafeDialog(mContext) {

    private var mReward: RecyclerView? = null
    private var mBtnConfirm: Button? = null
    private var mAdapter: FamilyTaskRewardAdapter? = null
    private var mChangeListener: RewardChangeListener? = null

    init {
        initWindow()
        initView()
    }

    public fun initView() {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_family_task_reward, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        this.setContentView(view)
        mBtnConfirm = view.findViewById(R.id.confirm)
        mReward = view.findViewById(R.id.reward)

        if (mCanFinish) {
            mBtnConfirm?.setText(R.string.fox_rank_season_get_award)
            mBtnConfirm?.setOnClickListener {
                // The dialog is dismissed after every response, success or failure. The listener
                // and the user-info update run only when ok is true, and an error message is
                // toasted whenever e is set.
                FamilyApiManager.getFamilyTaskReward(mFamilyId, mData.type) { ok, e ->
                    runSafely {
                        if (ok) {
                            mData.status = FamilyTaskInfo.FINISH
                            // Only a listener set before the click receives changed(); with none
                            // set, the status change still happens.
                            mChangeListener?.changed()
                            UnifiedBridgeHelper.sendUpdateUserInfoToRn()
                        }
                        if (e != null) {
                            ToastToolKit.showShort(e.message)
                        }
                        this@FamilyTaskRewardDialog.dismiss()
                    }
                }
            }
        } else {
            mBtnConfirm?.setText(R.string.button_ok)
            mBtnConfirm?.setOnClickListener {
                this@FamilyTaskRewardDialog.dismiss()
            }
        }

        if (!ToolKit.isEmpty(mData.gift)) {
            // Each gift gets its own column, so all gifts sit in one row; for example, three gifts
            // give a three-column grid. column cannot be zero here, because an empty gift list
            // takes the else branch.
            var column = mData.gift.size
            mReward?.layoutManager = WrapContentGridLayoutManager(mContext, column)
            mAdapter = FamilyTaskRewardAdapter(mData.gift)
            mReward?.adapter = mAdapter
        } else {
            // With no gifts there is nothing to show, so the dialog closes as soon as it is shown.
            view.post { this@FamilyTaskRewardDialog.dismiss() }
        }
    }

    public fun setChangeListener(listener: RewardChangeListener) {
        mChangeListener = listener
    }

    override fun release() {
        mChangeListener = null
    }

    private fun initWindow() {
        window?.decorView?.setPadding(0, 0, 0, 0)
        // The attributes object is modified and then assigned back at the end; that assignment is
        // what applies the MATCH_PARENT width to the window.
        var params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.attributes = params
    }

    public interface RewardChangeListener {
        fun changed()
    }
}
