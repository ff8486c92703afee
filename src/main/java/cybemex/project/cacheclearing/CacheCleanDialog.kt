/*
 * Shows a confirmation dialog for one cache-cleaning entry and reports the user's confirm tap to a
 * listener. The constructor stores the entry label and the flag before building the views, because
 * the body text and title depend on them. The window is then sized against the screen width. The
 * dialog does not dismiss itself on confirm, so the listener owner must call dismiss.
 */
package cybemex.project.cacheclearing

import android.content.Context
import com.R
import com.garteria.view.ScreenUtils
import com.cybemex.lib_tools.view.LTextView
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils

class CacheCleanDialog : SafeDialog {

    private var callback: CacheCleanListener? = null
    /**
     * Chooses which of two body texts is shown: res_repair_comment2 when true, res_repair_comment1
     * when false.
     */
    private val isType: Boolean
    private val titleType: String

    /**
     * The fields must be assigned before initView runs, since initView reads both of them.
     */
    constructor(mContext: Context, titleType: String, isType: Boolean) : super(mContext) {
        this.isType = isType
        this.titleType = titleType
        initView()
        initWindow()
    }

    private fun initView() {
        setContentView(R.layout.dialog_login_register)
        findViewById<LTextView>(R.id.lb_bllck).setOnClickListener {
            dismiss()
        }
        val confirm = findViewById<LTextView>(R.id.lb_confirm)
        val ltvTxt = findViewById<LTextView>(R.id.ltv_text_content)
        val ltvTxtTitle = findViewById<LTextView>(R.id.ltv_text_title)
        if (isType) {
            ltvTxt.setText(R.string.res_repair_comment2)
        } else {
            ltvTxt.setText(R.string.res_repair_comment1)
        }
        // The title is the entry label, a space, then the localized repair word.
        ltvTxtTitle.setText(titleType + " " + MessageUtils.getString(R.string.res_repair))
        confirm.setText(R.string.confirm)
        confirm.setOnClickListener {
            // If no listener was registered, the tap does nothing and the dialog stays open.
            callback?.onConfirm()
        }

    }

    fun setCacheCleanListener(callback: CacheCleanListener) {
        this.callback = callback
    }

    override fun release() {
    }

    interface CacheCleanListener {
        fun onConfirm()
    }

    private fun initWindow() {
        val width = ScreenUtils.dip2px(360f)
        val window = this.window
        val params = window?.attributes
        // A quarter of the screen width is the minimum margin that must remain beside the
        // fixed-width dialog.
        val screenWidth = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        // For example, if dip2px(360f) gives 900 on a 1080-wide screen, the margin is 180, which
        // is not over 270, so the width becomes 1026 (95%).
        if (ScreenUtils.getScreenWidth() - width > screenWidth) {
            params?.width = width
        } else {
            params?.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window.attributes = params
    }
}
