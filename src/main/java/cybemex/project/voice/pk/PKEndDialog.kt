/*
 * Confirmation dialog for ending a PK. Cancel, back or a touch outside only closes it, while
 * confirm sends the stop request through VoiceSocketHelper and then closes it.
 */
package cybemex.project.voice.pk

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.R

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.voice.api.VoiceSocketHelper

class PKEndDialog(context: Context) : SafeDialog(context, R.style.radius_dialog_material) {

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.layout_dialog_end_pk)
        // Full screen width, with height fitted to the layout.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.btn_ok).setOnClickListener {
            VoiceSocketHelper.sendStopRoomPK()//并且发送 挂断 请求
            dismiss()
        }
    }

    override fun release() {}

}
