/*
 * Shows a centered dialog over a transparent, undimmed background with HTML-formatted text
 * inviting the user to open VIP. The text comes from mTextResourceId when it holds a positive id
 * and from a default string otherwise. Confirm opens the store page, closes the dialog and emits a
 * show-case event with value 2, as the recharge dialog does. Cancel only closes the dialog.
 */
package cybemex.project.common.exhibition

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.R
import com.garteria.RxToolKit

import cybemex.project.decorateDialog
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.web.WebViewActivity

/**
 * 提示开通Vip界面
 */
class ExhibitionsVipHintFragment : DialogFragment(), View.OnClickListener {

    /**
     * Must be set before onCreateView runs to have any effect. Any value of 0 or below, including
     * the default -1, selects the default hint string.
     */
    var mTextResourceId: Int = -1

    override fun onStart() {
        super.onStart()
        // With no dialog or no window there is nothing to style, so the method returns early.
        if (dialog == null) return
        val window = dialog!!.window ?: return
        val params = window.attributes
        params.gravity = Gravity.CENTER
        decorateDialog(params)
        params.dimAmount = 0f
        // The changed attributes are assigned back so that the gravity and the zero dim apply.
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView = View.inflate(context, R.layout.fragment_viphint_dialog, null)
        dialogView.findViewById<Button>(R.id.confirm).setOnClickListener(this)
        dialogView.findViewById<Button>(R.id.cancel).setOnClickListener(this)
        val contentView = dialogView.findViewById<TextView>(R.id.id_vip_hint)
        if (mTextResourceId <= 0) {
            // The fromHtml overload that takes a mode needs API 24 (N). Older releases fall back
            // to the one-argument form, whose behavior FROM_HTML_MODE_LEGACY matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.text = Html.fromHtml(MessageUtils.getString(R.string.string_exhibition_vip_hint), Html.FROM_HTML_MODE_LEGACY)
            } else {
                contentView.text = Html.fromHtml(MessageUtils.getString(R.string.string_exhibition_vip_hint))
            }
        } else {
            // The same version split applies to the caller-supplied string resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.text = Html.fromHtml(MessageUtils.getString(mTextResourceId), Html.FROM_HTML_MODE_LEGACY)
            } else {
                contentView.text = Html.fromHtml(MessageUtils.getString(mTextResourceId))
            }
        }
        return dialogView
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.confirm -> {
                // A failure to open the store is only logged, so the dialog still closes and the
                // event is still emitted.
                try {
                    WebViewActivity.loadStore(activity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
                RxToolKit.Emit(ExhibitionsEvent.ExhibitionsShowCaseEvent(2))
            }
            R.id.cancel -> {
                dismiss()
            }
        }
    }
}
