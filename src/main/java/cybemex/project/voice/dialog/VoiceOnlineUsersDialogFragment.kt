package cybemex.project.voice.dialog

import android.view.View
import com.R
import com.garteria.transport.TransportHelper
import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.voice.fragment.VoiceOnlineUsersFragment
import cybemex.project.voice.model.VoiceToOnlineBridgeBean

/**
 * The room's user list in a dialog, for picking a user (a new master, a seat, a proposal) or just
 * looking. The list itself is a VoiceOnlineUsersFragment that reads the bridge bean.
 */
open class VoiceOnlineUsersDialogFragment(themeResId: Int, gravity: Int) : BaseDialogFragment(themeResId, gravity) {

    companion object {
        fun newInstance(bean: VoiceToOnlineBridgeBean, themeResId: Int, gravity: Int): VoiceOnlineUsersDialogFragment {
            TransportHelper.putTransportable(VoiceOnlineUsersFragment.TAG, bean)
            return VoiceOnlineUsersDialogFragment(themeResId, gravity)
        }
    }

    /** The pair (lobby) room shows the list in its own layout. */
    protected open fun isLobby(): Boolean = false

    override fun getLayoutId(): Int = R.layout.layout_dialog_fragment_online_users

    override fun initView(view: View) {
        val fragment = VoiceOnlineUsersFragment.newInstance()
        if (isLobby()) {
            fragment.setDataInt()
        }
        childFragmentManager.beginTransaction().replace(R.id.online_users_container, fragment).commitAllowingStateLoss()
    }

    override fun release() {
        TransportHelper.getTransport<Any>(VoiceOnlineUsersFragment.TAG)
    }
}
