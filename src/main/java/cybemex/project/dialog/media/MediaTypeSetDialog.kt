/*
 * Shows a short tip for the current audio mode, media or call, in a borderless dialog. The dialog
 * is pinned to the top end just below an anchor view, and the optional onDismiss callback runs
 * after each dismissal.
 */
package cybemex.project.dialog.media

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.R
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils

class MediaTypeSetDialog(context: Context, isMedia: Boolean, val anchor: View, val onDismiss: Runnable?) : SafeDialog(context, R.style.radius_dialog_material) {


    override fun release() {

    }

    init {
        setContentView(R.layout.layout_media_type_set_dialog)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
            it.attributes.apply {
                gravity = Gravity.TOP or Gravity.END
                // Places the dialog 4px below the anchor's bottom edge, so the anchor must already
                // be measured or its height counts as zero.
                y = (anchor.y + anchor.measuredHeight + 4).toInt()
            }
        }
        val tvMsg = findViewById<TextView>(R.id.tv_msg)
        val msg = if (isMedia) {
            MessageUtils.getString(R.string.str_set_media_tips)
        } else {
            MessageUtils.getString(R.string.str_set_call_tips)
        }
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMsg.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY))
        } else {
            tvMsg.setText(Html.fromHtml(msg))
        }
    }

    /**
     * The callback runs after the dialog is gone. Dialog.cancel also ends in dismiss, so it runs
     * on cancel too.
     */
    override fun dismiss() {
        super.dismiss()
        onDismiss?.run()
    }

    override fun cancel() {
        super.cancel()
    }


}
