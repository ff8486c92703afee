/*
 * Binds one room-member row in a RecyclerView. bindUser fills in the avatar and name, then reads
 * the local user's role from VoiceRoomDataSourceManager to decide which management buttons are
 * visible: kick, move off seat, and block. Each button forwards to the AnonymousSender passed in
 * at construction, which carries out the request. Every bind of a non-null user sets the
 * visibility of all three buttons, because a recycled row keeps whatever the previous member left.
 */
package cybemex.project.voice.component

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.VipNameView
import cybemex.project.getDefaultUserHead
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.AnonymousSceneUserDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class ViewHolder(val contentView: View, val mSender: AnonymousSender) : RecyclerView.ViewHolder(contentView) {

    private var mHead: ImageView = contentView.findViewById(R.id.member_icon)
    private var mName: VipNameView = contentView.findViewById(R.id.member_name)
    private var mSetSide: TextView = contentView.findViewById(R.id.member_action)
    private var mKick: TextView = contentView.findViewById(R.id.member_kickout)
    private var mBlock: TextView = contentView.findViewById(R.id.member_block)

    /**
     * Kept for the dialog opened by a row click. A null user only resets this field and leaves the
     * row's views and listeners as the previous bind set them.
     */
    private var mUser: EnterRoomResult.EnterRoomUserItem? = null
    fun bindUser(user: EnterRoomResult.EnterRoomUserItem?) {
        mUser = user
        if (user == null) {
            return
        }
        PicassoUtils.loadImage(mHead.context, user.avatar, mHead, 150, 150, getDefaultUserHead(user.sex))
        mName.setText(user.name)
        mName.handleVipInfo(user.vipInfo);
        mName.setNameEffect(user.name_effect)

        // The row opens the user dialog only outside pure anonymous rooms; in a pure anonymous
        // room this bind attaches no click listener.
        if (!VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) {
            contentView.setOnClickListener {
                AnonymousSceneUserDialog(this.contentView.context, this.mSender, this.mUser, user.id).show()
            }
        }

        // Room master view: every member except the one at the master position can be kicked. The
        // seat state then picks between moving that member off the seat and blocking them.
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster() && !VoiceRoomDataSourceManager.getInstance().isMaster(user.position)) {
            mKick.visibility = View.VISIBLE
            mKick.setOnClickListener {
                // Kicking is refused with a toast only when the target is the room owner and the
                // room is purchased. Both must hold, so in an unpurchased room the owner's id can
                // be kicked.
                if (TextUtils.equals(user.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
                } else {
                    this.mSender.kickOut(user.position)
                }
            }
            // A seated member gets the off-seat action, with both extra downSeat arguments null,
            // and no block button. An unseated member gets the block button and no off-seat
            // action.
            if (VoiceRoomDataSourceManager.getInstance().isUpSeat(user.position)) {
                mSetSide.visibility = View.VISIBLE
                mSetSide.setOnClickListener {
                    this.mSender.downSeat(user.position, null, null)
                }
                mBlock.visibility = View.GONE
            } else {
                mBlock.visibility = View.VISIBLE
                mBlock.setOnClickListener {
                    // Uses the same owner-and-purchased check as kicking and shows the same
                    // message.
                    if (TextUtils.equals(user.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
                    } else {
                        this.mSender.addBlack(user.id)
                    }
                }
                mSetSide.visibility = View.GONE
            }
            return
        } else if (VoiceRoomDataSourceManager.getInstance().selfIsAdmin() && !VoiceRoomDataSourceManager.getInstance().isMaster(user.position) && !VoiceRoomDataSourceManager.getInstance().isSelfPosition(user.position)) {
            mKick.visibility = View.VISIBLE
            mKick.setOnClickListener {
                if (TextUtils.equals(user.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
                } else {
                    this.mSender.kickOut(user.position)
                }
            }
            if (VoiceRoomDataSourceManager.getInstance().isUpSeat(user.position)) {
                mSetSide.visibility = View.VISIBLE
                mSetSide.setOnClickListener {
                    this.mSender.downSeat(user.position, null, null)
                }
                mBlock.visibility = View.GONE
            } else {
                mBlock.visibility = View.GONE
                mSetSide.visibility = View.GONE
            }
            return
        } else {
            // Ordinary members, and admins viewing the master or themselves, get no actions.
            mBlock.visibility = View.GONE
            mSetSide.visibility = View.GONE
            mKick.visibility = View.GONE
            return
        }
    }
}
