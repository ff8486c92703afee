/*
 * Shows a login or register prompt dialog whose confirm button forwards to a listener set with
 * setLoginRegisterListener, while the other button dismisses it. Confirm does not dismiss the
 * dialog itself.
 */
package cybemex.project.common.dialog

import android.content.Context

import com.R
import com.garteria.view.ScreenUtils
import com.cybemex.lib_tools.view.LTextView

class LoginRegisterDialog(private val mContext: Context) : SafeDialog(mContext) {

    private var callback: LoginRegisterListener? = null

    init {
        initView()
        initWindow()
    }

    private fun initView() {
        setContentView(R.layout.dialog_login_register)
        findViewById<LTextView>(R.id.lb_bllck).setOnClickListener {
            dismiss()
        }
        findViewById<LTextView>(R.id.lb_confirm).setOnClickListener {
            // Does nothing if no listener has been set.
            callback?.onConfirm()
        }
    }

    fun setLoginRegisterListener(callback: LoginRegisterListener) {
        this.callback = callback
    }

    private fun initWindow() {
        val maxWidth = ScreenUtils.dip2px(380F)
        val params = window?.attributes
        val maxSpace = (ScreenUtils.getScreenWidth() * 0.25F).toInt()

        // Same width rule as ConfirmDialog but with a 380dp cap and a 95% fallback; e.g. a 2000 px
        // screen where 380dp is 1140 px leaves 860 px, over 500, so the width is 1140 px.
        if (ScreenUtils.getScreenWidth() - maxWidth > maxSpace) {
            params?.width = maxWidth
        } else {
            params?.width = (ScreenUtils.getScreenWidth() * 0.95F).toInt()
        }

        // The transparent background and the reapplied attributes make the computed width take
        // effect on the window.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.setAttributes(params)
    }

    override fun release() {
    }

    interface LoginRegisterListener {
        fun onConfirm()
    }
}
