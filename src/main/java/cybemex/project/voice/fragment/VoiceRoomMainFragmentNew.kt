/*
 * Hosts the room's main view. It creates VoiceRoomMainViewNew only when mRoomViewContext is set;
 * otherwise it posts a room exit event but still returns the inflated layout. It registers the
 * view's main component as an observer of this fragment's lifecycle and removes it again in
 * onDestroyView. Pause, resume and activity results are forwarded to the view.
 */
package cybemex.project.voice.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import com.R
import com.garteria.CodeTimeRecord
import cybemex.project.voice.component.VoiceRoomMainViewNew
import cybemex.project.voice.event.VoiceEvent
import org.greenrobot.eventbus.EventBus

class VoiceRoomMainFragmentNew : VoiceRoomFragment() {

    /**
     * Stays null when no room context exists, so every forward below uses ?. and does nothing in
     * that case.
     */
    private var mVoiceRoomView: VoiceRoomMainViewNew? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The start and end calls use the same key string, so the recorded time covers inflation
        // alone.
        CodeTimeRecord.iRecord.startRecord("VoiceRoomMainFragmentNew inflate")
        val view = inflater.inflate(R.layout.fragment_voice_room_main_pager_new, container, false)
        CodeTimeRecord.iRecord.endRecord("VoiceRoomMainFragmentNew inflate")
        if (mRoomViewContext == null) {
            EventBus.getDefault().post(VoiceEvent.VoiceRoomExitEvent())
        } else {
            mVoiceRoomView = VoiceRoomMainViewNew(view, mRoomViewContext, activity as Activity)
        }

        mVoiceRoomView?.mMainViewComponent?.let {
            // The cast throws ClassCastException if the component does not implement
            // LifecycleObserver.
            lifecycle.addObserver(it as LifecycleObserver)
        }

        initGdxController(view)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mVoiceRoomView?.onActivityResult(requestCode, resultCode, data)
    }

    private fun initGdxController(view: View) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mVoiceRoomView?.mMainViewComponent?.let {
            // Detaches the component added in onCreateView before the view is destroyed.
            lifecycle.removeObserver(it as LifecycleObserver)
        }
        mVoiceRoomView?.destroy()

    }

    override fun onPause() {
        super.onPause()
        mVoiceRoomView?.onPause()
    }

    override fun onResume() {
        // The view is resumed before super.onResume, while onPause calls super first.
        mVoiceRoomView?.onResume()
        super.onResume()
    }

    /**
     * Lets the host ask the view to recompute its bottom padding; nothing happens when the view
     * was never created.
     */
    fun initRoomViewBottomPadding() {
        mVoiceRoomView?.initRoomViewBottomPadding()
    }
}
