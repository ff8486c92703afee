/*
 * A bottom-anchored dialog that shows the function box as a four-column grid, which
 * FunctionBoxManager fills. The init block sets the content view, binds the grid, then makes the
 * window full-width and wrap-height. The dialog subscribes itself to FunctionBoxEvent.Dismiss, so
 * any action that emits Dismiss closes it. release removes that subscription.
 */
package cybemex.project.common.functionbox

import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.RxToolKit
import cybemex.project.common.dialog.SafeDialog

class FunctionBottomDialog(val mContext: Context) : SafeDialog(mContext, R.style.radius_dialog_material) {

    init {
        val dialogWindow: Window?
        setContentView(R.layout.layout_room_dialog_function_box)
        initView()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        dialogWindow = window
        // Throws if the dialog has no window.
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
    }

    private fun initView() {
        // The layout manager is set before bindUI, so the grid is ready when the items are
        // attached.
        findViewById<RecyclerView>(R.id.functionRecyclerView).layoutManager = GridLayoutManager(mContext, 4)
        FunctionBoxManager.bindUI(findViewById<RecyclerView>(R.id.functionRecyclerView))
        // The subscription is keyed on this dialog instance, and that is the key release passes to
        // UnRegister.
        RxToolKit.Build(this, FunctionBoxEvent.Dismiss::class.java).action {
            dismiss()
        }.register()
    }

    override fun release() {
        RxToolKit.UnRegister(this)
    }
}
