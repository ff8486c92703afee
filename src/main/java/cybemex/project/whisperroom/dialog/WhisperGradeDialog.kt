/*
 * Shows how long a whisper session lasted and asks the user to rate the other person with a star
 * grade, which the yes button sends to the server. The constructor inflates the layout and wires
 * both buttons to dismiss only. setYesClickListener and setNoClickListener then replace those
 * listeners, so once either is called, that button closes the dialog only if the new callback
 * does.
 */
package cybemex.project.whisperroom.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.view.GradeView
import cybemex.project.whisperroom.WhisperRoomApiManager

class WhisperGradeDialog(private val mContext: Context, private val mRoomId: String, private val mOtherUser: EnterRoomResult.EnterRoomUserItem, private var mTime: String) : SafeDialog(mContext, R.style.radius_dialog) {

    private lateinit var mYes: View
    private lateinit var mNo: View
    private lateinit var mGradeView: GradeView
    private lateinit var mTimeView: TextView

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_whisper_dialog_over, null)
        setContentView(view)

        mTimeView = view.findViewById(R.id.time)
        mGradeView = view.findViewById(R.id.gradeView)
        mYes = view.findViewById(R.id.btn_yes)
        mNo = view.findViewById(R.id.btn_no)

        initData()
        initListener()
        this.setCanceledOnTouchOutside(false)
    }

    private fun initData() {
        // The string resource is a format pattern that takes mTime as its single argument.
        mTimeView.text = String.format(mContext.resources.getString(R.string.string_whisper_time), mTime)
        // The grade starts at 3 before the user touches it.
        mGradeView.setGrade(3f, true, false)
    }

    fun setYesClickListener(onClick: (View) -> Unit) {
        // The grade is truncated to an int, so 4.5 would be sent as 4. The callback runs through
        // runSafely: on success the caller's onClick runs, and on failure the exception message is
        // shown as a toast.
        mYes.setOnClickListener { view ->
            WhisperRoomApiManager.rateStar(mOtherUser.id, mRoomId, mGradeView.grade.toInt()) { _, exception ->
                runSafely {
                    if (exception == null) {
                        ToastToolKit.showShort(R.string.string_grade_star_success)
                        onClick(view)
                    } else {
                        ToastToolKit.showShort(exception.message)
                    }
                }
            }
        }
    }

    fun setNoClickListener(v: (View) -> Unit) {
        mNo.setOnClickListener { view ->
            v(view)
        }
    }

    private fun initListener() {
        // Tapping yes only dismisses until setYesClickListener replaces this listener.
        mYes.setOnClickListener {
            this.dismiss()
        }

        mNo.setOnClickListener {
            this.dismiss()
        }
    }

    override fun release() {

    }
}
