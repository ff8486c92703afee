/*
 * Hosts a FriendsView as the screen, sets it up from launch extras, and forwards each lifecycle
 * callback to the matching view method after the superclass call. Launch passes no extras, so the
 * view then receives the defaults read in onCreate.
 */
package cybemex.project.voice.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.R

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.Utils

class FriendsActivity : SafeActivity() {

    companion object {
        fun Launch(context: Context) {
            context.startActivity(Intent(context, FriendsActivity::class.java))
        }
    }

    private var friendView: FriendsView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the screen show over the keyguard by dismissing it and switches the display on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        Utils.setWindowStatusBarColor(this, R.color.color_808080)
        friendView = FriendsView(this)

        // Missing extras fall back to trust off and a limit of 100.
        val trustFlag = intent.getBooleanExtra("TRUST_FLAG", false)
        val trustNumber = intent.getIntExtra("TRUST_NUMBER", 100)
        val trustIds = intent.getStringArrayListExtra("TRUST_ADD_IDS")
        friendView?.isTrust = trustFlag
        friendView?.maxAtCount = trustNumber
        // Without the extra, idsAdded keeps whatever value the view starts with.
        if (trustIds != null) {
            friendView?.idsAdded = trustIds
        }

        // The view is attached before its own onCreate runs.
        setContentView(friendView)
        friendView?.onCreate()
    }

    override fun onActivityWindowInitFinish() {

    }

    override fun onStart() {
        super.onStart()
        friendView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        friendView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        friendView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        friendView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        friendView?.onDestroy()
    }
}
