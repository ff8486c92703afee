/*
 * A focusable popup with a transparent background, its width taken from ScreenUtils.dip2px(150F),
 * whose only content is the str_kako string rendered as HTML into its normal text view.
 */
package cybemex.project.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.LayoutInflater
import android.widget.TextView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.hint.SafePopWindow
import cybemex.project.common.utils.MessageUtils

class KakoInfoPopupWindow(context: Context) : SafePopWindow(context) {

    init {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_kako_info, null, false)
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(0))
        this.width = ScreenUtils.dip2px(150F)

        this.contentView.findViewById<TextView>(R.id.normal).text = Html.fromHtml(MessageUtils.getString(R.string.str_kako))
    }

    /**
     * Left empty; the init block registers no listeners that would need clearing.
     */
    override fun release() {
    }
}
