package cybemex.project.spyroom.dialog

import android.content.Context
import cybemex.project.common.dialog.AgreeFriendRequestDialog
import cybemex.project.spyroom.event.SpyRoomEvent
import org.greenrobot.eventbus.EventBus

/**
 * A player's friend request during the game. Once it is answered or closed, the request counts as
 * handled and won't be shown again.
 */
class SpyRoomAddFriendDialog(context: Context, private val userId: String) : AgreeFriendRequestDialog(context, userId) {

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().post(SpyRoomEvent.SpyRoomFriendHandled(userId))
    }
}
