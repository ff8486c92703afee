package cybemex.project.voice.room

import com.garteria.transport.TransportHelper
import cybemex.project.voice.dialog.VoiceOnlineUsersDialogFragment
import cybemex.project.voice.fragment.VoiceOnlineUsersFragment
import cybemex.project.voice.model.VoiceToOnlineBridgeBean

/**
 * The seated users a proposal can go to (the bridge bean is marked as a wedding list).
 */
class RoomWeddingDailogFragment(themeResId: Int, gravity: Int) : VoiceOnlineUsersDialogFragment(themeResId, gravity) {

    companion object {
        fun newInstance(bean: VoiceToOnlineBridgeBean, themeResId: Int, gravity: Int): RoomWeddingDailogFragment {
            TransportHelper.putTransportable(VoiceOnlineUsersFragment.TAG, bean)
            return RoomWeddingDailogFragment(themeResId, gravity)
        }
    }
}
