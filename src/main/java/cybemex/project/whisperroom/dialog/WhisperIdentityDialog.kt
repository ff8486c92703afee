/*
 * Asks the user whether to reveal their profile in the whisper room, with an optional countdown
 * that refuses for them when it reaches zero. Yes and no report the choice to the whisper room
 * context and close the dialog. The runnable decrements mCountDown, rewrites the title with the
 * remaining count and reposts itself until the count hits zero.
 */
package cybemex.project.whisperroom.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.R

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.utils.MessageUtils

class WhisperIdentityDialog(private val mContext: Context, private var mCountDown: Int) : SafeDialog(mContext, R.style.radius_dialog) {

    private lateinit var mTitle: TextView

    private lateinit var mYes: View
    private lateinit var mNo: View

    // Ticks once per second; refuses to show the profile when the countdown runs out
    private val mCountDownRunnable = object : Runnable {
        override fun run() {
            // Starting from 2, the init shows 2, the first tick shows 1 and reposts, and the
            // second tick reaches 0 and refuses.
            mCountDown--
            if (mCountDown <= 0) {
                onCountDownFinish()
            } else {
                updateData(mCountDown)
                runSafely(this, 1000)
            }
        }
    }

    /**
     * Looked up once at construction. When it is null, the buttons and the countdown only dismiss
     * the dialog.
     */
    private val mWhisperContext: IWhisperRoomContext? = ContextHelper.getWhisperRoomContext()

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_whisper_dialog_identity, null)
        setContentView(view)

        mTitle = view.findViewById(R.id.title)
        mYes = view.findViewById(R.id.btn_yes)
        mNo = view.findViewById(R.id.btn_no)

        updateData(mCountDown)
        initListener()

        // A start value of 0 or less leaves the title without a count and never starts the
        // countdown, so only a button press closes the dialog.
        if (mCountDown > 0) {
            runSafely(mCountDownRunnable)
        }

        setCanceledOnTouchOutside(false)
    }

    private fun updateData(count: Int) {
        if (count > 0) {
            mTitle.text = String.format(mContext.resources.getString(R.string.string_whisper_want_open_identity_with_time), count)
        } else {
            mTitle.text = MessageUtils.getString(R.string.string_whisper_want_open_identity)
        }
    }

    private fun initListener() {
        mYes.setOnClickListener {
            mWhisperContext?.agreeShowProfile()
            dismiss()
        }
        mNo.setOnClickListener {
            mWhisperContext?.refuseShowProfile()
            dismiss()
        }
    }

    private fun onCountDownFinish() {
        mWhisperContext?.refuseShowProfile()
        this.dismiss()
    }

    override fun release() {

    }
}
