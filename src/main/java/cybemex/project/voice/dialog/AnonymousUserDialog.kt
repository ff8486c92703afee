/*
 * Shows a dialog card for another user in an anonymous voice room, with actions for managing that
 * user and for social interactions. The constructor builds the view tree and binds every field,
 * then calls initData to decide which controls are visible and fill in the avatar and name. After
 * that, initListener wires each button to an API, socket or activity call. Visibility is settled
 * by a chain of checks on room state, where later checks can hide what earlier ones showed. Every
 * button dismisses the dialog once its action has been sent.
 */
package cybemex.project.voice.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.decorateDialog
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.ReportUtils
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.component.AnonymousSender
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

/**
 * mUser may be null, so each click handler checks it before acting, and the name and avatar chains
 * fall back to null.
 */
class AnonymousUserDialog(context: Context, private val mSender: AnonymousSender, private val mUser: EnterRoomResult.EnterRoomUserItem?) : SafeDialog(context, R.style.DarkDialog) {

    private val mBackground: ImageView
    private val mHeadView: CircleImageView
    private val mUserName: TextView

    /**
     * This container holds the kick-out and set-side buttons, so hiding it removes both master
     * actions together.
     */
    private val mMasterCtrl: View
    private val mKickOut: TextView
    private val mSetSide: TextView

    private val mSendGift: View
    private val mAddFriend: View
    private val mLove: View
    private val mEloping: View

    //踢出该房间
    private val mTicketOut: TextView


    /**
     * Every view field must be bound before initData and initListener run, because both of them
     * read those fields.
     */
    init {
        val context: Context = context
        val root = LayoutInflater.from(context).inflate(R.layout.layout_anonymous_dialog_user, null)
        root.isFocusable = true
        root.isFocusableInTouchMode = true
        setContentView(root)

        mBackground = root.findViewById(R.id.background)

        mHeadView = root.findViewById(R.id.user_head_view)
        mUserName = root.findViewById(R.id.user_name)

        mMasterCtrl = root.findViewById(R.id.ctrl_layout)
        mKickOut = root.findViewById(R.id.kick_out)
        mSetSide = root.findViewById(R.id.set_side)

        mSendGift = root.findViewById(R.id.send_gift)
        mAddFriend = root.findViewById(R.id.add_friend)
        mLove = root.findViewById(R.id.anonymous_love)
        mEloping = root.findViewById(R.id.eloping)

        //提出该房间view
        mTicketOut = root.findViewById(R.id.ticket_out)

        initData()
        initListener()
        decorateDialog(window)
    }

    private fun initData() {
        // In a pure anonymous room, the add-friend button is shown without any lookup. Otherwise
        // the friendship state is fetched asynchronously, and the button keeps its layout default
        // until the result arrives or if the call fails.
        if (VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom) {
            mMasterCtrl.visibility = View.INVISIBLE
            mTicketOut.visibility = View.VISIBLE
            mAddFriend.visibility = View.VISIBLE
        } else {
            mMasterCtrl.visibility = View.VISIBLE
            mTicketOut.visibility = View.GONE
            ApiManager.GetUserInfoApi("dialog", mUser?.id) { result: UserInfoResult?, exception: Exception? ->
                if (result != null && exception == null) {
                    runSafely {
                        // The button is hidden when the users are already friends or when the card
                        // shows your own profile.
                        if (result.is_friend || GlobalUserState.INSTANCE.isSelf(mUser?.id)) {
                            mAddFriend.visibility = View.GONE
                        } else {
                            mAddFriend.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // These checks run after the room-type branch and can override it. For example, in a
        // normal room the controls are first set to VISIBLE, but they end up INVISIBLE for anyone
        // who isn't the master.
        if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            mMasterCtrl.visibility = View.INVISIBLE
        }

        // Secret love and eloping are only offered while you are on a seat, and the click handlers
        // check this again.
        if (!VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
            mLove.visibility = View.GONE
            mEloping.visibility = View.GONE
        }

        // Viewing your own card hides the master controls and the seat-based actions.
        if (TextUtils.equals(mUser?.id, GlobalUserState.INSTANCE.userId)) {
            mMasterCtrl.visibility = View.INVISIBLE
            mLove.visibility = View.GONE
            mEloping.visibility = View.GONE
        }

        val anonymousDialogBg = VoiceRoomDataSourceManager.getInstance().anonymousDialogBg
        PicassoUtils.loadImage(context, anonymousDialogBg, mBackground, ScreenUtils.dip2px(300f), ScreenUtils.dip2px(180f))
        // Your own card shows your account avatar and name. For others, the avatar is the role
        // avatar if present, else the account avatar. The name is the display name, then the role
        // name, then the account name. For example, with no display name but role name "X", the
        // card shows "X".
        if (GlobalUserState.INSTANCE.isSelf(mUser?.id)) {
            PicassoUtils.loadImage(48, mUser?.avatar, 150, 150, mHeadView)
            mUserName.text = if (mUser?.name != null) mUser.name else null
        } else {
            PicassoUtils.loadImage(48, if (mUser?.display?.role?.avatar != null) mUser.display?.role?.avatar else mUser?.avatar, 150, 150, mHeadView)
            mUserName.text = if (mUser?.display?.name != null) mUser.display?.name else if (mUser?.display?.role?.name != null) mUser.display?.role?.name else if (mUser?.name != null) mUser.name else null
        }
    }

    private fun initListener() {
        mKickOut.setOnClickListener {
            // Master status is checked again at click time, since it may have changed while the
            // dialog was open. A non-master sees a toast instead.
            if (null != mUser) {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    mSender.kickOut(mUser.position)
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            }
            dismiss()
        }

        mTicketOut.setOnClickListener {
            if (null != mUser) {
                // This path sends the position and id through the room socket engine and makes no
                // master check here.
                RoomSocketEngineHelper.sendRequestKickOut(mUser.position, mUser.id)
            }
            dismiss()
        }

        mSetSide.setOnClickListener {
            if (!VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
            } else if (null != mUser) {
                mSender.downSeat(mUser.position, null, null)
            }
            dismiss()
        }

        mSendGift.setOnClickListener {
            if (null != mUser) {
                ExhibitionsActivity.startActivityFromGameType("anonymous", context, mUser.id, mUser.name, mUser.sex, mUser.avatar, mUser.position)
            }
            dismiss()
        }

        mAddFriend.setOnClickListener {
            if (null != mUser) {
                ApiManager.AddFriendApi(
                        mUser.id,
                        null,
                        null,
                        null
                )
                ReportUtils.friendRequestSend("场景房", VoiceRoomConfig.getRoomId(), "场景房", mUser.id)
            }
            dismiss()
        }

        mLove.setOnClickListener {
            // Both seat-based requests show the message returned in the callback as a toast.
            if (null != mUser && VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
                VoiceSocketHelper.secretLove(mUser.id, null, { _, message -> ToastToolKit.showShort(message) })
            }
            dismiss()
        }

        mEloping.setOnClickListener {
            if (null != mUser && VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
                VoiceSocketHelper.requestTakeAway(mUser.id, null, { _, message -> ToastToolKit.showShort(message) })
            }
            dismiss()
        }
    }

    /**
     * destroy only forwards to release, which is empty in this class.
     */
    fun destroy() {
        release()
    }

    override fun release() {}
}
