/*
 * Hosts a HostPermissionView as the whole screen and forwards each lifecycle callback and activity
 * result to it, always after the super call. The window is set to dismiss the keyguard, turn the
 * screen on and style the status bar. Launch opens the screen from any Context.
 */
package cybemex.project.voice.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.R

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.Utils

class HostPermissionActivity: SafeActivity() {

    private var contentView: HostPermissionView? = null

    /**
     * The view is built, set as content and given its onCreate before the window flags and status
     * bar are applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentView = HostPermissionView(this)
        setContentView(contentView)
        contentView?.onCreate()
        init()
    }

    /**
     * Left empty, so nothing runs when SafeActivity reports that window setup has finished.
     */
    override fun onActivityWindowInitFinish() {}

    private fun init(){
        // These flags let the screen appear over the lock screen and wake the display.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        Utils.setWindowStatusBarTheme(this, true)
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF)
    }



    override fun onStart() {
        super.onStart()
        contentView?.onStart()

    }

    override fun onResume() {
        super.onResume()
        contentView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        contentView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        contentView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentView?.onDestroy()
    }

    /**
     * Results reach the view unchanged, after the base class has seen them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        contentView?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The Intent carries no extras.
         */
        fun Launch(context: Context) {
            val intent = Intent(context, HostPermissionActivity::class.java)
            context.startActivity(intent)
        }
    }

}
