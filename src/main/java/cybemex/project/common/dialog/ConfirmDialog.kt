/*
 * Shows a titled confirm dialog with confirm and cancel buttons, built by chaining setTitle,
 * setContent and addConfirmAction after construction. The width is fixed once in init from the
 * screen width.
 */
package cybemex.project.common.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.R
import com.garteria.view.ScreenUtils

class ConfirmDialog(context: Context) : SafeDialog(context, R.style.DarkDialog) {

    private val dialogMaxWidth = ScreenUtils.dip2px(355F)

    init {
        setContentView(R.layout.layout_dialog_common)
        val dialogWindow = window
        if (dialogWindow != null) {
            // If a 355dp dialog would leave more than a quarter of the screen free, it is capped
            // at 355dp; otherwise it takes 80%. E.g. a 1080 px screen where 355dp is 1065 px
            // leaves 15 px, below 270, so the width is 864 px.
            val maxSpace = (ScreenUtils.getScreenWidth() * 0.25F).toInt()
            if (ScreenUtils.getScreenWidth() - dialogMaxWidth > maxSpace) {
                dialogWindow.attributes.width = dialogMaxWidth
            } else {
                dialogWindow.attributes.width = (ScreenUtils.getScreenWidth() * 0.8F).toInt()
            }
        }
        findViewById<TextView>(R.id.dialog_cancel).setOnClickListener {
            dismiss()
        }

    }

    override fun release() {
    }

    fun setContent(content: String): ConfirmDialog {
        findViewById<TextView>(R.id.dialog_content).text = content
        return this
    }

    fun setTitle(title: String): ConfirmDialog {
        findViewById<TextView>(R.id.dialog_title).text = title
        return this
    }

    /**
     * The listener runs before dismiss; calling this again replaces the earlier listener.
     */
    fun addConfirmAction(listener: View.OnClickListener): ConfirmDialog {
        findViewById<TextView>(R.id.dialog_confirm).setOnClickListener {
            listener.onClick(it)
            dismiss()
        }
        return this
    }
}
