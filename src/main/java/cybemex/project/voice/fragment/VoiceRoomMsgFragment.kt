/*
 * Shows the room's message page. VoiceRoomMsgView is created only when mRoomViewContext is set;
 * otherwise a room exit event is posted. Any exception while inflating or building the view also
 * posts that event and returns null. Resume, pause and view destruction are forwarded to the
 * message view.
 */
package cybemex.project.voice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.R
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.view.VoiceRoomMsgView
import org.greenrobot.eventbus.EventBus

class VoiceRoomMsgFragment : VoiceRoomFragment() {

    private var mVoiceRoomMsgView: VoiceRoomMsgView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            // A null parent means the layout params of the XML root are not resolved against a
            // container, and the view is not attached here.
            val view = inflater.inflate(R.layout.fragment_voice_msg_pager, null)
            if (mRoomViewContext == null) {
                EventBus.getDefault().post(VoiceEvent.VoiceRoomExitEvent())
            } else {
                mVoiceRoomMsgView = VoiceRoomMsgView(mRoomViewContext, view, this)
            }
            return view
        } catch (e: Exception) {
            // After a failure the fragment returns null and so has no view, while the exit event
            // asks for the room to close.
            EventBus.getDefault().post(VoiceEvent.VoiceRoomExitEvent())
        }
        return null

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mVoiceRoomMsgView?.destroy()
    }

    override fun onResume() {
        super.onResume()
        mVoiceRoomMsgView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mVoiceRoomMsgView?.onPause()
    }


}
