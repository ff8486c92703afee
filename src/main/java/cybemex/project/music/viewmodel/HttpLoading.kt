package cybemex.project.music.viewmodel

import android.os.Handler
import android.os.Looper
import com.cybemex.lib_tools.view.LoadingDialog
import cybemex.project.MainApplication

/**
 * The loading wheel over the screen in front while a song list request runs. The flows call it
 * from any thread, so the dialog is shown and closed on the main thread.
 */
object HttpLoading {

    private var dialog: LoadingDialog? = null

    fun loading() {
        Handler(Looper.getMainLooper()).post {
            dialog?.dismiss()
            dialog = MainApplication.getInstance().topActivity?.let {
                LoadingDialog.Builder(it).setCancelable(false).setShowMessage(false).create()
            }
            dialog?.show()
        }
    }

    fun dismiss() {
        Handler(Looper.getMainLooper()).post {
            dialog?.dismiss()
            dialog = null
        }
    }
}
