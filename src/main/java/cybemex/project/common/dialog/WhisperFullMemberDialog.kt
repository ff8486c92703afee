/*
 * Shows a non-cancelable dark dialog from a fixed layout and sends its three clickable views to
 * two nullable caller actions. The listeners never dismiss the dialog, so closing it is left to
 * those actions.
 */
package cybemex.project.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.R
import com.mirezo.action.Action

class WhisperFullMemberDialog(context: Context, private var mGoBackAction: Action<String>?, private var mCloseAction: Action<String>?) : SafeDialog(context, R.style.DarkDialog) {

    private lateinit var mClose: ImageView
    private lateinit var mWaiting: View
    private lateinit var mGoBack: View

    init {
        val localView = LayoutInflater.from(context).inflate(R.layout.layout_common_dialog_whisper_mode_full_member, null)
        setContentView(localView)
        mClose = localView.findViewById(R.id.close)

        mWaiting = localView.findViewById(R.id.btn_no)

        mGoBack = localView.findViewById(R.id.btn_yes)
        initListener()
        initListener()

        // With cancel off, back presses and outside touches do not close the dialog.
        setCancelable(false)
    }

    override fun release() {
    }

    /**
     * The close icon and btn_no both fire the close action and btn_yes fires the go-back action,
     * each with an empty string.
     */
    private fun initListener() {
        mClose.setOnClickListener {
            mCloseAction?.func("")
        }
        mWaiting.setOnClickListener {
            mCloseAction?.func("")
        }
        mGoBack.setOnClickListener {
            mGoBackAction?.func("")
        }
    }
}
