package cybemex.project.hig.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cybemex.project.hig.view.HIGView
import cybemex.project.voice.fragment.VoiceRoomFragment

/**
 * The voice room's game page: the room's HIG game view fills it while the page exists.
 */
class VoiceRoomHIGFragment : VoiceRoomFragment() {

    private var mHIGView: HIGView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(inflater.context)
        mHIGView = HIGView(root, mRoomViewContext)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHIGView?.destroy()
        mHIGView = null
    }
}
