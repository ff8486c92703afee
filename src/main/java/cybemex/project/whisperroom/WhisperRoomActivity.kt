/*
 * Hosts the whisper room screen on top of a shared room context taken from ContextHelper. onCreate
 * decorates the window, sets the layout, and leaves at once through destroy if no context exists;
 * otherwise it builds WhisperRoomView, attaches the context and logs a voice chat start. Lifecycle
 * callbacks go to the context and activity results go to the view. destroy tears down the view,
 * releases the context, sends the leave-audio-room action and finishes.
 */
package cybemex.project.whisperroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.R

import cybemex.project.common.activity.RoomSafeActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.ReportUtils

class WhisperRoomActivity : RoomSafeActivity() {
    private var mRoomContext:IWhisperRoomContext? = null

    companion object {
        fun Launch(context: Context) {
            val intent = Intent(context, WhisperRoomActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        var view = View.inflate(this,R.layout.layout_whisper_room,null)
        setContentView(view)
        mRoomContext = ContextHelper.getWhisperRoomContext()
        // With no room context, destroy runs before any view exists, so only the leave action and
        // finish take effect on this path.
        if(mRoomContext == null) {
            destroy()
            return
        }

        // mView is only set after the context check passes, so later calls reach it through
        // null-safe access.
        mView = WhisperRoomView(view,mRoomContext!!)
        mRoomContext?.attach()
        // Logs the start of a voice chat with a fixed match-type label and empty values in the
        // other two arguments.
        ReportUtils.quickVoiceChatStart("","单人匹配","")
    }

    /**
     * Null until onCreate finds a room context; onActivityResult and destroy skip it while null.
     */
    private var mView:WhisperRoomView? = null

    override fun onStart() {
        super.onStart()
        mRoomContext?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mRoomContext?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mRoomContext?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mRoomContext?.onStop()
    }

    // Back press is ignored while in the room
    override fun onBackPressed() {

    }

    private fun initWindow() {
        ContextHelper.decorateRoomWindow(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mView?.onActivityResult(requestCode,resultCode,data)
    }

    /**
     * Order matters: the view is torn down before the context it was built on is released, and
     * finish comes last.
     */
    override fun destroy() {
        mView?.destroy()
        mRoomContext?.releaseContext()
        UnifiedBridgeHelper.SendLeaveAudioRoomAction()
        finish()
    }

    override fun onActivityWindowInitFinish() {

    }
}
