/*
 * Hosts the editor for one family field, chosen by the type extra, and forwards lifecycle and
 * activity-result calls to FamilyInfoEditView. It does not save anything itself. In onStop it
 * posts a FamilyEditInfoEvent over EventBus that carries the type and the current text of the edit
 * box. A subscriber elsewhere therefore receives the edited value each time this screen stops.
 */
package com.cybemex.family

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.cybemex.family.event.FamilyEditInfoEvent
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.Utils
import org.greenrobot.eventbus.EventBus

class FamilyInfoEditActivity : SafeActivity() {

    companion object {
        fun Launch(context: Context, type: Int,content:String) {
            val intent = Intent(context, FamilyInfoEditActivity::class.java)
            intent.putExtra("FAMILY_EDIT_TYPE",type)
            intent.putExtra("FAMILY_EDIT_CONTENT",content)
            context.startActivity(intent)
        }
    }

    private var contentView: FamilyInfoEditView? = null

    private var type: Int = 0

    private var content: String = ""

    override fun onActivityWindowInitFinish() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing type falls back to 0 and missing content falls back to the empty string, so
        // the view always gets non-null text.
        type = intent.getIntExtra("FAMILY_EDIT_TYPE", 0)
        content = intent.getStringExtra("FAMILY_EDIT_CONTENT")?:""
        contentView = FamilyInfoEditView(this, type, content)
        setContentView(contentView)
        contentView?.onCreate()
        init()
    }

    private fun init() {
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
        // This is posted on every stop, not only when the screen is closed, so one visit can send
        // the event more than once.
        EventBus.getDefault().post(FamilyEditInfoEvent(type, contentView?.getEditText()?.text.toString()))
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
