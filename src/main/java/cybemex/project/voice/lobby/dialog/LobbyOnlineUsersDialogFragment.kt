/*
 * The same user-list dialog as the voice room's, except that isLobby returns true and the list
 * fragment gets setDataInt.
 */
package cybemex.project.voice.lobby.dialog

import com.garteria.transport.TransportHelper
import cybemex.project.voice.dialog.VoiceOnlineUsersDialogFragment
import cybemex.project.voice.fragment.VoiceOnlineUsersFragment
import cybemex.project.voice.model.VoiceToOnlineBridgeBean

/**
 * The pair room's user list in a dialog.
 */
class LobbyOnlineUsersDialogFragment(themeResId: Int, gravity: Int) : VoiceOnlineUsersDialogFragment(themeResId, gravity) {

    companion object {
        fun newInstance(bean: VoiceToOnlineBridgeBean, themeResId: Int, gravity: Int): LobbyOnlineUsersDialogFragment {
            // Stored under VoiceOnlineUsersFragment.TAG, the key the list reads it from, exactly
            // as the parent's newInstance does.
            TransportHelper.putTransportable(VoiceOnlineUsersFragment.TAG, bean)
            return LobbyOnlineUsersDialogFragment(themeResId, gravity)
        }
    }

    override fun isLobby(): Boolean = true
}
