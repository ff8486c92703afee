/*
 * Lets the user report another user in a whisper room by picking a reason type and writing a
 * description. Report types are fetched asynchronously after construction, and each becomes a
 * radio button in a plain LinearLayout. Because of that, single selection is kept by hand:
 * per-button listeners uncheck the others and record the chosen type in mType. The yes button
 * checks the typed text, sends mId, mType and the text as a tip-off, then shows the outcome in a
 * toast and closes. Until the types arrive, or if fetching them fails, mType keeps its default and
 * no buttons are shown.
 */
package cybemex.project.whisperroom.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.whisperroom.ReportInfo
import cybemex.project.whisperroom.WhisperRoomApiManager

class WhisperReportDialog(mContext: Context, private var mWhisperContext: IWhisperRoomContext, private val mId: String?) : SafeDialog(mContext, R.style.radius_dialog) {

    private lateinit var mReportReasonContainer: LinearLayout
    private lateinit var mReportReasons: EditText
    private lateinit var mYes: View
    private lateinit var mNo: View

    /**
     * Holds the buttons in the same order as mReports, so a button's index is also the index of
     * its report type.
     */
    private val mRadioButtons = ArrayList<RadioButton>()
    private var mReports: List<ReportInfo.ReportType>? = null

    /**
     * Holds the report type sent with the tip-off. It is replaced by the first fetched type and
     * then by whichever button is checked.
     */
    private var mType: String = "others"

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_whisper_dialog_report, null)
        setContentView(view)
        mReportReasonContainer = view.findViewById(R.id.report_reason_container)
        mReportReasons = view.findViewById(R.id.report_reasons)
        mYes = view.findViewById(R.id.btn_yes)
        mNo = view.findViewById(R.id.btn_no)

        initData()
        initListener()
    }

    private fun initData() {
        WhisperRoomApiManager.getReportInfo(mWhisperContext.getSelfUserId(), mWhisperContext.getRoomId()) { reportInfo, exception ->
            runSafely {
                // On an error or a missing list, nothing is added and the default type remains.
                if (exception == null && reportInfo != null && reportInfo.report_types != null) {
                    // Stored before the loop because addReportType reads its last index to place
                    // dividers.
                    mReports = reportInfo.report_types
                    reportInfo.report_types?.let { reports ->
                        val max = reports.size
                        for (i in 0 until max) {
                            addReportType(i, reports[i])
                        }
                        initReport()
                    }
                }
            }
        }
    }

    private fun addReportType(index: Int, reportType: ReportInfo.ReportType) {
        var radioBtn = layoutInflater.inflate(R.layout.layout_whisper_radio_btn, null) as RadioButton
        radioBtn.layoutParams = ViewGroup.LayoutParams(ScreenUtils.dip2px(300f), ScreenUtils.dip2px(45f))
        radioBtn.text = reportType.content

        mRadioButtons.add(radioBtn)
        mReportReasonContainer.addView(radioBtn)

        // The first entry starts checked, and its type is recorded here because initReport has not
        // yet attached the change listeners.
        if (index == 0) {
            radioBtn.isChecked = true
            mType = reportType.type
        }

        // Divider between entries, none after the last one
        if (index != mReports!!.lastIndex) {
            // With three types, dividers go after entries 0 and 1 only.
            val line = View(context)
            line.layoutParams = ViewGroup.LayoutParams(ScreenUtils.dip2px(300f), ScreenUtils.dip2px(1f))
            line.setBackgroundColor(Color.parseColor("#ededf3"))
            mReportReasonContainer.addView(line)
        }
    }

    private fun initListener() {
        mYes.setOnClickListener {
            // Spaces are stripped before counting, so "a b c" counts as 3 characters and fails the
            // 15-character minimum. The stripped text is also what gets sent.
            val reason = mReportReasons.text.toString().replace(" ", "")
            if (reason.length < 15) {
                ToastToolKit.showShort(R.string.string_whisper_report_hint)
            } else {
                ApiManager.TipOff(mId, mType, reason) { _, ex ->
                    runSafely {
                        if (ex == null) {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.game_report_success))
                        } else {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.game_report_fail))
                        }
                        // Dismisses once the request finishes, whether it succeeded or failed.
                        dismiss()

                    }
                }
            }
        }
        mNo.setOnClickListener { dismiss() }
    }

    private fun initReport() {
        mReports?.let { reports ->
            val max = mRadioButtons.size
            for (i in 0 until max) {
                val radioButton = mRadioButtons[i]
                // Unchecking in updateReportState also fires these listeners with isChecked false,
                // and they ignore it.
                radioButton.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        updateReportState(i)
                        reports.indices.contains(i)
                        mType = reports[i].type
                    }
                }
            }
        }
    }

    private fun updateReportState(index: Int) {
        val max = mRadioButtons.size
        for (i in 0 until max) {
            val button = mRadioButtons[i]
            // Only the button at index stays checked, which keeps the single choice that a
            // RadioGroup would otherwise enforce.
            button.isChecked = index == i
        }
    }

    override fun release() {

    }
}
