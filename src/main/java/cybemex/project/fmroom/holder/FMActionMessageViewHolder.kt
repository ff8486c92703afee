/*
 * Shows a server action message inside a room chat row as an invite card, a follow card or an
 * already-followed card. Binding keeps the message in mData, then picks a mode from its type and
 * the room context's followed flag. Each mode rewrites the text, icon, background, avatar and
 * click listener of a layout inflated once into the base holder's container. A follow click sends
 * a follow request for the room master. On success it marks the context as followed, redraws the
 * row, emits a followed event and reports the adapter position through onFollow.
 */
package cybemex.project.fmroom.holder

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.UIActuator

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.defaultUserHead
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.action.ServerActionMsg
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.voice.dialog.VoiceInviteFriendDialog
import cybemex.thirdparty.leancloud.chatkit.event.FMRoomFollowedEvent

/**
 * onFollow receives the row's adapter position after a follow request succeeds, and only while the
 * holder is still attached to the adapter.
 */
class FMActionMessageViewHolder(rootView: ViewGroup, private val onFollow: (position: Int) -> Unit) :
        FMBaseMessageViewHolder(rootView) {

    /**
     * Holds the last bound message. Each mode method does nothing while it is null, and the follow
     * callback compares its type to detect a rebind.
     */
    var mData: ServerActionMsg? = null
    val TAG = "FMActionMessage"

    /**
     * Inflated with a null parent, so the root layout's params from XML are not applied until the
     * view is added to the container below.
     */
    val contentView: View = LayoutInflater.from(rootView.context)
            .inflate(R.layout.layout_msg_invite_and_follow, null, false)
    private val ivIcon: ImageView = contentView.findViewById(R.id.action_msg_icon)
    private val tvTag: TextView = contentView.findViewById(R.id.action_msg_text)
    private val tvContent: TextView = contentView.findViewById(R.id.action_msg_content)
    private val llBg: FrameLayout = contentView.findViewById(R.id.frameLayout)
    private val mHead: CircleImageView = contentView.findViewById(R.id.action_msg_head)

    init {
        // Added once per holder; later binds on a recycled holder only change this view's content.
        mActionMsgContainer.addView(contentView)
    }

    /**
     * Anything that is not a ServerActionMsg is only logged, and the row keeps whatever the
     * previous bind drew.
     */
    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        if (serverActionRoomChat is ServerActionMsg) {
            mData = serverActionRoomChat
            when (serverActionRoomChat?.type) {
                "invite_friend" -> {
                    toInvite()
                }
                "follow_users" -> {
                    // With no room context, neither mode runs, so a recycled row keeps its old
                    // content and listener.
                    val roomContext = ContextHelper.getFMRoomContext()
                    roomContext?.let {
                        if (it.isFollowedMaster()) {
                            toFollowed()
                        } else {
                            toFollow()
                        }
                    }

                }
                else -> {
                    // An unknown type is only logged. mData is already replaced, but the views
                    // still show the earlier message.
                    Log.e(TAG, "handle ServerActionMsg has no matched type, current type is ${mData?.type}")
                }
            }
        } else {
            Log.e(TAG, "error, you handle msg in a incorrect style")
        }
    }

    private fun toInvite() {
        mData?.let { msg ->
            contentView.setOnClickListener {
                VoiceInviteFriendDialog(itemView.context).show()
            }
            tvTag.setText(R.string.title_share)
            tvContent.setText(R.string.str_room_invite_comment)
            ivIcon.setImageResource(R.mipmap.ic_voice_action_msg_invite)
            llBg.setBackgroundResource(R.mipmap.ic_bg_voice_action_msg)
            mHead.visibility = View.GONE
        }
    }

    private fun toFollow() {
        mData?.let { msg ->
            tvTag.setText(R.string.string_follow_title)
            tvContent.setText(R.string.str_room_follow_comment)
            ivIcon.setImageResource(R.mipmap.ic_voice_action_msg_follow)
            llBg.setBackgroundResource(R.mipmap.ic_bg_fm_action_msg)
            mHead.visibility = View.VISIBLE
            val fmContext = ContextHelper.getFMRoomContext()
            // url is null when there is no room context or when target_id is not found among the
            // room members.
            val url = fmContext?.let {
                val id = it.getRoomMember(msg.target_id)?.avatar
                id
            }
            PicassoUtils.loadImage(null, url, mHead, 150, 150, defaultUserHead)
            contentView.setOnClickListener {
                ContextHelper.getFMRoomContext()?.let { roomContext ->
                    val master = roomContext.getRoomMaster().value
                    master?.let {
                        // blocks repeated clicks while the follow request is running
                        contentView.isClickable = false
                        ApiManager.followUser(it.id) { re, err ->
                            UIActuator.post {
                                if (err != null) {
                                    ToastToolKit.showShort(err.message)
                                    // Re-enabled only on error so the user can retry. On success,
                                    // toFollowed's setOnClickListener makes the view clickable
                                    // again with a listener that does nothing.
                                    contentView.isClickable = true
                                } else {
                                    ToastToolKit.showShort(re)
                                    // The context flag is updated first so later binds choose
                                    // toFollowed. If the holder still shows a follow message, the
                                    // row is then redrawn; the event is emitted, and the adapter is
                                    // told the position while the holder is in the list.
                                    roomContext.refreshFollowedMasrer(true)
                                    // If the holder was rebound to an invite message during the
                                    // request, the types differ and it is not redrawn. A rebind to
                                    // another follow message still redraws.
                                    if (mData?.type == msg.type) {
                                        toFollowed()
                                    }
                                    RxToolKit.Emit(FMRoomFollowedEvent())
                                    val position = adapterPosition
                                    // adapterPosition is negative when the holder is no longer
                                    // bound to an adapter position, so the callback is skipped.
                                    if (position >= 0) {
                                        onFollow(position)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The avatar uses a different placeholder than toFollow, and clicks here only log.
     */
    private fun toFollowed() {
        mData?.let { msg ->
            tvTag.setText(R.string.string_has_follow_title)
            ivIcon.setImageResource(R.mipmap.ic_voice_action_msg_followed)
            tvContent.setText(R.string.str_room_followed)
            llBg.setBackgroundResource(R.mipmap.ic_bg_fm_action_msg_followed)
            mHead.visibility = View.VISIBLE
            val fmContext = ContextHelper.getFMRoomContext()
            val url = fmContext?.let {
                val id = it.getRoomMember(msg.target_id)?.avatar
                id
            }
            PicassoUtils.loadImage(null, url, mHead, 150, 150, R.mipmap.default_head)
            contentView.setOnClickListener {
                Log.e(TAG, "hell, you can't click this message!")
            }
        }
    }


    /**
     * No cleanup is done here. A pending follow callback can still run after this is called.
     */
    override fun destroy() {

    }
}
