package cybemex.project.voice.room

import android.view.View
import com.R
import com.garteria.RxToolKit
import com.garteria.transport.TransportHelper
import cybemex.project.voice.dialog.VoiceOnlineUsersDialogFragment
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.fragment.VoiceOnlineUsersFragment
import cybemex.project.voice.model.VoiceToOnlineBridgeBean

/**
 * The seated users a proposal can go to (the bridge bean is marked as a wedding list); its
 * confirm asks the list for the chosen partner.
 */
class RoomWeddingDailogFragment(themeResId: Int, gravity: Int) : VoiceOnlineUsersDialogFragment(themeResId, gravity) {

    companion object {
        fun newInstance(bean: VoiceToOnlineBridgeBean, themeResId: Int, gravity: Int): RoomWeddingDailogFragment {
            TransportHelper.putTransportable(VoiceOnlineUsersFragment.TAG, bean)
            return RoomWeddingDailogFragment(themeResId, gravity)
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_dialog_fragment_wedding_users

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<View>(R.id.btn_sure).setOnClickListener { RxToolKit.Emit(VoiceEvent.OnWeddingEvent()) }
    }
}
