/*
 * Gets the already created FM room context from ContextHelper in onCreate, binds it to this
 * activity's context wrapper, gives it the fragment manager, builds the view container and then
 * attaches the context. Each lifecycle callback is forwarded to the context, and resume and stop
 * are also forwarded to the view container. The context is released only in leaveRoom; onDestroy
 * just unbinds it from the wrapper and takes back its fragment manager.
 */
package cybemex.project.fmroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.R
import cybemex.project.common.activity.BaseRoomActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.dialog.VoiceLeaveDialog

/**
 * The FM room. The room is entered before this screen starts (its context is registered under
 * "fm"); the screen shows it through FMRoomViewContainer and its pages, drives the context's
 * lifecycle, and leaves the room when the user confirms leaving.
 */
class FMRoomActivity : BaseRoomActivity() {

    companion object {
        fun launchActivity(context: Context) {
            val intent = Intent(context, FMRoomActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Null until onCreate finds a room, and null again after leaveRoom. Every lifecycle forward
     * uses ?. so it does nothing in those states.
     */
    private var mFMRoomContext: IFMRoomContext? = null
    private var mViewContainer: FMRoomViewContainer? = null
    private var mLeaveDialog: VoiceLeaveDialog? = null

    /** Pages find the room's context through this wrapper. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(FMRoomContextWrapper(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomContext = ContextHelper.getFMRoomContext()
        // With no FM room context the screen closes at once and its fields stay null, so the later
        // callbacks do nothing and back falls through to the default handling.
        if (roomContext == null) {
            finish()
            return
        }
        mFMRoomContext = roomContext
        // Bound before setContentView so that pages created from the layout can look the context
        // up when they attach.
        FMRoomContextWrapper.getFMRoomContextWrapper(this)?.bindContext(roomContext)
        roomContext.setSupportFragmentManager(supportFragmentManager)
        FunctionBoxManager.bindContext(this)
        ContextHelper.decorateRoomWindow(this)
        setContentView(R.layout.activity_fm_room)
        mViewContainer = FMRoomViewContainer(findViewById<ViewGroup>(R.id.fm_room_container), roomContext)
        // Attached last, after the fragment manager and the view container are in place.
        roomContext.attach()
    }

    override fun onStart() {
        super.onStart()
        mFMRoomContext?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mFMRoomContext?.onResume()
        mViewContainer?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mFMRoomContext?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mFMRoomContext?.onStop()
        mViewContainer?.onStop()
    }

    override fun onBackPressed() {
        // Covers the case where onCreate found no room and the case after leaveRoom; back then
        // closes the screen without asking.
        if (mFMRoomContext == null) {
            super.onBackPressed()
            return
        }
        val dialog = VoiceLeaveDialog(this, MessageUtils.getString(R.string.dialog_hint), MessageUtils.getString(R.string.leave_the_room),
                { leaveRoom() }, { mLeaveDialog?.dismiss() }, false)
        dialog.negative(true)
        // Kept so that leaveRoom and onDestroy can dismiss the dialog.
        mLeaveDialog = dialog
        dialog.show()
    }

    /** Sends "leave", releases the room and closes the screen, which no longer drives the released room's lifecycle. */
    fun leaveRoom() {
        mLeaveDialog?.dismiss()
        UnifiedBridgeHelper.SendLeaveAudioRoomAction()
        // The context's fragment manager is taken back before the context is released.
        mFMRoomContext?.setSupportFragmentManager(null)
        mFMRoomContext?.releaseContext()
        // Clearing the field keeps onPause, onStop, onDestroy and back handling away from the
        // released context.
        mFMRoomContext = null
        finish()
    }

    override fun onDestroy() {
        mLeaveDialog?.dismiss()
        mViewContainer?.destroy()
        mViewContainer = null
        FMRoomContextWrapper.getFMRoomContextWrapper(this)?.unbindContext()
        mFMRoomContext?.setSupportFragmentManager(null)
        super.onDestroy()
    }

    override fun onActivityWindowInitFinish() {
    }
}
