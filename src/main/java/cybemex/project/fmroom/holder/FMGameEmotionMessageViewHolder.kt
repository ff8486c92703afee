/*
 * Shows a game emotion as a static picture from a local resource ID, hiding the progress view. Any
 * exception from the lookup is printed and swallowed.
 */
package cybemex.project.fmroom.holder

import android.view.View
import android.view.ViewGroup

import cybemex.project.common.model.action.ServerActionRoomChat

class FMGameEmotionMessageViewHolder(viewGroup: ViewGroup) : FMPictureMessageViewHolder(viewGroup) {

    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        mProgress.visibility = View.GONE
        try {
            mPicture.setImageResource(serverActionRoomChat.emotion.resourceID)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
