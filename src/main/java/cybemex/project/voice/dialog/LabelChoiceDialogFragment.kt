/*
 * Bottom-sheet dialog that lets the user pick at most one label for a given user and send it over
 * the voice socket. newInstance stores the user id and current label as arguments, and initView
 * reads them back. initView then shows a time-limit hint from the current topic, wires the confirm
 * button and fills a three-column grid. mLabel holds the selected label type: it starts from the
 * passed label and item clicks update it. Confirm sends mUserId and mLabel, dismisses on success
 * and toasts the message on failure.
 */
package cybemex.project.voice.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.label.LabelEffect
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.adapter.LabelChoiceAdapter
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.manager.VoiceTopicManager

/**
 * 设置标签dialog
 */

class LabelChoiceDialogFragment : BaseDialogFragment(R.style.BottomSheetDialog, Gravity.BOTTOM) {

    companion object {
        const val TAG = "LabelChoiceDialogFragment"
        const val USER_ID = "userId"
        const val LABEL = "label"
        /**
         * The USER_ID and LABEL keys written here are the ones initView reads, so both sides must
         * use the same constants.
         */
        fun newInstance(userId: String, label: String): LabelChoiceDialogFragment {
            val bundle = Bundle()
            bundle.putString(USER_ID, userId)
            bundle.putString(LABEL, label)
            val fragment = LabelChoiceDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mLabelInfo: TextView? = null
    private var mLabelRv: RecyclerView? = null
    private var mConfirmBtn: AppCompatButton? = null
    private val mAdapter: LabelChoiceAdapter by lazy { LabelChoiceAdapter() }
    private var mLabelList: List<LabelEffect> = ArrayList()
    private var mLabel: String = ""

    private var mUserId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_label_choice
    }

    override fun release() {

    }


    override fun initView(view: View) {
        mLabelInfo = view.findViewById(R.id.label_info)
        mLabelRv = view.findViewById(R.id.label_rv)
        mConfirmBtn = view.findViewById(R.id.confirm_btn)
        // Missing arguments become empty strings, so mLabel and mUserId are never null.
        mLabel = arguments?.getString(LABEL) ?: ""
        mUserId = arguments?.getString(USER_ID) ?: ""
        val topic = VoiceTopicManager.getInstance().getTopic()
        // The hint text is replaced only when the topic exists and its limit is positive;
        // otherwise the layout's own text stays.
        if (topic != null && topic.audio_label_time_limit > 0)
            mLabelInfo?.text = MessageUtils.getString(R.string.label_set_info, topic.audio_label_time_limit)

        initListener()
        initLabelRv()
    }

    private fun initListener() {
        mConfirmBtn?.setOnClickListener {
            // Sends whatever mLabel holds at click time, including the cleared value left after a
            // label is deselected.
            VoiceSocketHelper.setUserLabel(mUserId, mLabel,
                    { code, msg ->
                        runSafely {
                            dismiss()
                        }
                    }, { code, msg ->
                ToastToolKit.showShort(msg)
            })
        }
    }

    private fun initLabelRv() {
        mLabelRv?.layoutManager = GridLayoutManager(mContext, 3)
        mLabelRv?.adapter = mAdapter
        val mLabelEffects = EffectsManager.INSTANCE.labelEffectsManager.mLabelEffects
        // If the effects or their labels are null, the grid stays empty and mLabel keeps the
        // passed-in value.
        if (mLabelEffects != null) {
            mLabelEffects.labels?.apply {
                // mLabelList is the same list object as the manager's labels, so the check flags
                // set here change the items EffectsManager holds.
                mLabelList = this
                val size = mLabelList.size
                for (i in 0 until size) {
                    // Marks as checked only the items whose type equals the passed label.
                    mLabelList[i].check = TextUtils.equals(mLabelList[i].type, mLabel)
                }
                mAdapter.setNewData(mLabelList)
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    val listSize = mLabelList.size
                    // Works like a radio group. Tapping an unchecked item checks it, sets mLabel
                    // to its type and unchecks every other item. Tapping it again unchecks it and
                    // clears mLabel.
                    for (j in 0 until listSize) {
                        if (j == position) {
                            mLabelList[j].check = !mLabelList[j].check
                            mLabel = if (mLabelList[j].check) mLabelList[j].type else ""
                        } else {
                            mLabelList[j].check = false
                        }
                    }
                    // Refreshes the whole list because any item's check flag may have changed.
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
