/*
 * Hosts the family broadcast editor. Launch passes the current broadcast text as an extra, and
 * onCreate builds a FamilyBroadCastEditView from it. Each lifecycle and activity-result callback
 * runs the superclass first and then forwards to that view.
 */
package com.cybemex.family

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.Utils

class FamilyBroadCastEditActivity: SafeActivity() {

    companion object {
        fun Launch(context: Context,content:String) {
            val intent = Intent(context, FamilyBroadCastEditActivity::class.java)
            intent.putExtra("FAMILY_EDIT_BROADCAST",content)
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the
            // application context, start this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private var contentView: FamilyBroadCastEditView? = null

    override fun onActivityWindowInitFinish() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra may be absent, so the view receives a nullable string. A null content leaves
        // the edit box empty.
        contentView = FamilyBroadCastEditView(this,intent.getStringExtra("FAMILY_EDIT_BROADCAST"))
        setContentView(contentView)
        contentView?.onCreate()
        init()
    }

    private fun init() {
        // Shows the editor over the lock screen and wakes the display when it opens.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        Utils.setWindowStatusBarColor(this,com.R.color.color_C283FF)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        contentView?.onActivityResult(requestCode,resultCode,data)
    }
}
