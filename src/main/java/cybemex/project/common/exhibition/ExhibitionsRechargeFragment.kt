/*
 * Shows a centered dialog over a transparent, undimmed background that prompts the user to
 * recharge. onCreateView inflates the layout and sends clicks on the recharge button and the
 * outside area to onClick. Recharge opens the store page, closes the dialog and emits a show-case
 * event with value 2, while the outside area only closes it. Dismiss and cancel both end in
 * destroy, which does nothing here.
 */
package cybemex.project.common.exhibition

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.R
import com.garteria.RxToolKit
import com.mirezo.action.Destroyable

import cybemex.project.decorateDialog
import cybemex.project.common.web.WebViewActivity

/**
 * 提示充值界面
 */

class ExhibitionsRechargeFragment : DialogFragment(), Destroyable, View.OnClickListener {

    override fun onStart() {
        super.onStart()
        // With no dialog or no window there is nothing to style, so the method returns early.
        if (dialog == null) return
        val window = dialog!!.window ?: return
        val params = window.attributes
        params.gravity = Gravity.CENTER
        decorateDialog(window, -1, -1)
        params.dimAmount = 0f
        // The changed attributes are assigned back to the window so that the center gravity and
        // the zero dim take effect.
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView = View.inflate(context, R.layout.fragment_not_enough_money, null)
        dialogView.findViewById<Button>(R.id.recharge).setOnClickListener(this)
        dialogView.findViewById<View>(R.id.outside).setOnClickListener(this)
        return dialogView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        destroy()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        destroy()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.recharge -> {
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
            R.id.outside -> {
                dismiss()
            }
        }
    }

    /**
     * Left empty, so the calls from onDismiss and onCancel have no effect.
     */
    override fun destroy() {
    }
}
