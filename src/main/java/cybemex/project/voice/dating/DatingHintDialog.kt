/*
 * Shows a hint dialog: initData sets the text, one button dismisses the dialog and a confirm
 * button runs a callback supplied by the caller. The constructor sizes the window and inflates the
 * layout, so the views exist before initData or setOnHintClickedListener is called.
 */
package cybemex.project.voice.dating

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.TextView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog

class DatingHintDialog(private val mContext: Context) : SafeDialog(mContext) {

    private lateinit var ltvTextContent: TextView
    private lateinit var lbConfirm: TextView
    private lateinit var lbBllck: TextView
    private var callback: (() -> Unit)? = null

    init {
        initWindow()
        initView()
    }

    fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hint_dating, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        // The back key dismisses the dialog, and returning true consumes it; all other keys pass
        // through.
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        setContentView(view)
        lbBllck = findViewById(R.id.lb_bllck)
        lbConfirm = findViewById(R.id.lb_confirm)
        ltvTextContent = findViewById(R.id.ltv_text_content)
        listener()

    }

    fun listener() {
        lbBllck.setOnClickListener { dismiss() }
        // Confirm runs the callback but does not dismiss, so the callback must close the dialog if
        // that is wanted.
        lbConfirm.setOnClickListener { callback?.invoke() }
    }


    fun initData(content: String) {
        ltvTextContent.text = content
    }

    fun setOnHintClickedListener(callback: () -> Unit) {
        this.callback = callback
    }

    private fun initWindow() {
        val dialogHeight = ScreenUtils.dip2px(380f)
        val attr = window?.attributes
        // The width is 380dp unless that leaves less than a quarter of the screen. For example, on
        // a 1080px screen where dip2px(380f) gives 1140, 1080 - 1140 is below 270, so the width
        // becomes 95%, which is 1026px.
        if (ScreenUtils.getScreenWidth() - dialogHeight > (ScreenUtils.getScreenWidth() * 0.25f).toInt()) {
            attr?.width = dialogHeight
        } else {
            attr?.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.setAttributes(attr)
    }

    override fun release() {
    }

}
