/*
 * Shows a bottom-anchored dialog with a confirm button, a cancel button and a countdown that
 * dismisses the dialog when it runs out. init builds the view and timer first, then sizes the
 * window, then installs default button handlers that only dismiss. accept and refuse replace those
 * handlers. show starts the countdown and dismiss cancels it, so the timer runs only while the
 * dialog is showing.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.CountDownView

class FMAcceptDialog(context: Context, private val duration: Int) : SafeDialog(context, R.style.DarkDialog) {

    private var mContext: Context? = context
    private var tvSeconds: TextView? = null
    private var countDownView: CountDownView? = null
    private var btnSure: View? = null
    private var btnCancel: View? = null

    private val TAG = "FMAcceptDialog"

    init {
        initView()
        initWindow()
        initListener()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_receive_guest, null).apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }
        setContentView(view)

        btnSure = view.findViewById(R.id.btn_sure)
        btnCancel = view.findViewById(R.id.btn_cancel)

        // Dialog.findViewById works only after setContentView, which is why this lookup follows
        // it.
        tvSeconds = findViewById(R.id.tv_seconds)
        // When the countdown of duration finishes, it calls dismiss. Through the override below,
        // that also cancels the countdown.
        countDownView = CountDownView(tvSeconds!!, duration) {
            dismiss()
        }.apply {
            setCountDownRule(R.string.room_timer_second)
        }
    }

    /**
     * Uses 360dp as the width only if more than a quarter of the screen width would be left over;
     * otherwise it uses 95% of the screen. Example: with a 1080px screen where 360dp converts to
     * 1080px, the leftover is 0, which is not above 270, so the width is 1026px.
     */
    private fun initWindow() {
        val d400 = ScreenUtils.dip2px(360f)
        val params = window!!.attributes
        if (ScreenUtils.getScreenWidth() - d400 > (ScreenUtils.getScreenWidth() * 0.25f).toInt()) {
            params.width = d400
        } else {
            params.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        params.gravity = Gravity.BOTTOM
        // With BOTTOM gravity, y lifts the dialog 80dp above the bottom edge.
        params.y = ScreenUtils.dip2px(80f)
        window!!.attributes = params
    }

    private fun initListener() {
        btnSure?.setOnClickListener {
            dismiss()
        }
        btnCancel?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Replaces the default listener that dismissed, so tapping confirm no longer closes the dialog
     * unless accept itself does.
     */
    fun accept(accept: Runnable) {
        btnSure?.setOnClickListener {
            accept.run()
        }
    }

    fun refuse(refuse: Runnable) {
        btnCancel?.setOnClickListener {
            refuse.run()
        }
    }

    override fun show() {
        super.show()
        // countDownView is always set in initView, which the init block runs before show can be
        // called.
        countDownView!!.start()
    }

    override fun dismiss() {
        super.dismiss()
        countDownView?.cancel()
    }

    /**
     * Drops only the context reference. The countdown is stopped by dismiss, not here.
     */
    override fun release() {
        mContext = null
    }
}
