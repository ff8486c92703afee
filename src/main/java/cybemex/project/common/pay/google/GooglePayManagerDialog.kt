/*
 * Shows a list of pending payment orders in a modal dialog and reports the user's choice to an
 * observer. The constructor inflates the layout, wires both buttons and fills a RecyclerView
 * through OrderAdapter. Each button notifies the observer before dismissing.
 */
package cybemex.project.common.pay.google

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.R
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.tool.WrapContentLinearLayoutManager

class GooglePayManagerDialog(context: Context, private val data: List<GooglePayManager.PayOrderHolder>, private var observer: GooglePayManagerDialogObserver?) : SafeDialog(context, R.style.DarkDialog) {

    private lateinit var mYes: View
    private lateinit var mNo: View
    private lateinit var mRecyclerView: RecyclerView

    init {
        this.setContentView(R.layout.dialog_google_pay_manager)

        mYes = findViewById(R.id.btn_yes)
        mYes.setOnClickListener {
            observer?.onPayManagerDialogConfirm(data)
            dismiss()
        }

        mNo = findViewById(R.id.btn_no)
        mNo.setOnClickListener {
            observer?.onPayManagerDialogCancel()
            dismiss()
        }

        mRecyclerView = findViewById(R.id.recyclerview)
        mRecyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        mRecyclerView.adapter = OrderAdapter(data)

        // Back presses and outside touches do not close it, so one of the two buttons must be
        // pressed.
        this.setCancelable(false)
    }

    override fun release() {
        observer = null
    }
}
