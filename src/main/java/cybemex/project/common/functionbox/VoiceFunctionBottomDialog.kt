/*
 * The voice-room version of the function dialog. It hides the layout's RecyclerView grid and lets
 * FunctionBoxManager fill a ViewPager2 paired with an OvalNavigationView instead. Window setup
 * matches FunctionBottomDialog: anchored to the bottom, full width, wrap height. Like that dialog,
 * it closes when FunctionBoxEvent.Dismiss is emitted, and release unregisters it.
 */
package cybemex.project.common.functionbox

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.R
import com.garteria.RxToolKit
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.view.OvalNavigationView

class VoiceFunctionBottomDialog(val mContext: Context) : SafeDialog(mContext, R.style.ActionSheetDialogStyle) {

    init {
        val dialogWindow: Window?
        setContentView(R.layout.layout_voice_room_dialog_function_box)
        initView()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        dialogWindow = window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
    }

    private fun initView() {
        //隐藏原有gridview
        findViewById<RecyclerView>(R.id.functionRecyclerView).visibility = View.GONE
        FunctionBoxManager.bindVoiceVpUI(
            findViewById<ViewPager2>(R.id.vp_function_box),
            findViewById<OvalNavigationView>(R.id.rnv_bottom)
        )

        // Lets entries such as the photo or pet action close this dialog after they start their
        // own work.
        RxToolKit.Build(this, FunctionBoxEvent.Dismiss::class.java).action {
            dismiss()
        }.register()
    }

    /**
     * Without this call, the Dismiss subscription stays registered after the dialog is released.
     */
    override fun release() {
        RxToolKit.UnRegister(this)
    }
}
