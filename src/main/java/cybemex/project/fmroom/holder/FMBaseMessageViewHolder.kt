/*
 * Renders one row of a room chat list from a shared layout and switches which parts of that layout
 * are shown for each kind of message: system text, action message, lottery message, or a user
 * message with avatar, name, role badge and family icon. bindData stores the message and picks a
 * display mode through the turnInto methods. It fills the shared header views and then calls
 * onBindData, which subclasses override to fill mMsgContainer or the other containers. The role
 * badge and the avatar tap depend on the room context that ContextHelper returns at bind time.
 */
package cybemex.project.fmroom.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.mirezo.action.Destroyable

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.view.VipNameItemAdapterView
import cybemex.project.fmroom.dialog.FMMsgDialog
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.getDefaultUserHead
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus

/**
 * The row is inflated with attachToRoot false because RecyclerView attaches item views itself.
 */
open class FMBaseMessageViewHolder(rootView: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(rootView.context).inflate(R.layout.layout_fm_item_msg_base, rootView, false)), Destroyable {

    var mUserHead: CircleImageView
    var mUserName: VipNameItemAdapterView
    var mUserRole: TextView
    var mMsgContainer: FrameLayout
    var mFamily: View
    var mFamilyIcon: CircleImageView

    var mSysMsg: TextView
    var mActionMsgContainer: FrameLayout
    var mLotteryMsgContainer: FrameLayout

    /**
     * The last message passed to bindData, stored even when it is null; the action, lottery and
     * user branches read it back from here.
     */
    private var mData: ServerActionRoomChat? = null

    init {
        val itemView = itemView
        mUserHead = itemView.findViewById(R.id.user_head)
        mUserName = itemView.findViewById(R.id.user_name)
        mUserRole = itemView.findViewById(R.id.user_role)
        mMsgContainer = itemView.findViewById(R.id.msg_container)

        mFamily = itemView.findViewById(R.id.family_icon_container)
        mFamilyIcon = itemView.findViewById(R.id.family_icon)

        mSysMsg = itemView.findViewById(R.id.system_msg)
        mActionMsgContainer = itemView.findViewById(R.id.action_msg)
        mLotteryMsgContainer = itemView.findViewById(R.id.lottery_msg)
    }

    /**
     * Each turnInto method sets all eight views explicitly, so a holder recycled from another mode
     * never keeps stale visibility.
     */
    private fun turnIntoSys() {
        mSysMsg.visibility = View.VISIBLE
        mUserName.visibility = View.GONE
        mUserHead.visibility = View.GONE
        mMsgContainer.visibility = View.GONE
        mUserRole.visibility = View.GONE
        mActionMsgContainer.visibility = View.GONE
        mLotteryMsgContainer.visibility = View.GONE
        mFamily.visibility = View.GONE
    }

    private fun turnIntoUser() {
        mSysMsg.visibility = View.GONE
        mUserName.visibility = View.VISIBLE
        mUserHead.visibility = View.VISIBLE
        mMsgContainer.visibility = View.VISIBLE
        mUserRole.visibility = View.VISIBLE
        mActionMsgContainer.visibility = View.GONE
        mLotteryMsgContainer.visibility = View.GONE
        mFamily.visibility = View.VISIBLE
    }

    private fun turnIntoActionMsg() {
        mSysMsg.visibility = View.GONE
        mUserName.visibility = View.GONE
        mUserHead.visibility = View.GONE
        mMsgContainer.visibility = View.GONE
        mUserRole.visibility = View.GONE
        mActionMsgContainer.visibility = View.VISIBLE
        mLotteryMsgContainer.visibility = View.GONE
        mFamily.visibility = View.GONE

    }

    /**
     * Lottery rows keep the sender header (avatar, name, role, family) but show the lottery
     * container in place of the normal message container.
     */
    private fun turnIntoLotteryMsg(){
        mSysMsg.visibility = View.GONE
        mUserName.visibility = View.VISIBLE
        mUserHead.visibility = View.VISIBLE
        mMsgContainer.visibility = View.GONE
        mUserRole.visibility = View.VISIBLE
        mActionMsgContainer.visibility = View.GONE
        mLotteryMsgContainer.visibility = View.VISIBLE
        mFamily.visibility = View.VISIBLE
    }

    /**
     * The kinds are tested in a fixed order: system, then action, then lottery, then user. A
     * message flagged as more than one kind is shown as the first that matches. Null input is
     * stored and then returns without changing any view.
     */
    fun bindData(serverActionRoomChat: ServerActionRoomChat?) {
        this.mData = serverActionRoomChat
        if (serverActionRoomChat == null) {
            return
        }
        if (serverActionRoomChat.isSysMsg()) {
            turnIntoSys()
            val sysMsg = serverActionRoomChat.message ?: ""
            mSysMsg.text = sysMsg
            // System text that ends with the str_voice_like string gets color_55C7CA; all other
            // system text, including empty text, gets color_DFD6E9. The color is set on every bind
            // because recycled views keep their last color.
            if (!TextUtils.isEmpty(sysMsg) && sysMsg.endsWith(mSysMsg.context.getString(R.string.str_voice_like))) {
                mSysMsg.setTextColor(ContextCompat.getColor(mSysMsg.context, R.color.color_55C7CA))
            } else {
                mSysMsg.setTextColor(ContextCompat.getColor(mSysMsg.context, R.color.color_DFD6E9))
            }
        } else if (this.mData != null && this.mData!!.isActionMsg()) {
            val data = this.mData!!
            turnIntoActionMsg()
            onBindData(data)
        } else if (this.mData != null && this.mData!!.isLotteryMsg()){
            val data = this.mData!!
            turnIntoLotteryMsg()
            onBindData(data)
        } else {
            // A user message with no msgUser returns before turnIntoUser, so the display mode is
            // not changed and onBindData is not called.
            val curUser = serverActionRoomChat.msgUser ?: return
            turnIntoUser()
            PicassoUtils.loadImageByDefaultBySize(mUserHead.context, curUser.avatar, mUserHead, 150, 150, getDefaultUserHead())
            AppLifecycleDataStore.DecorateUserName(mUserName.textView, curUser.id, curUser.name)
            mUserName.handleVipInfo(curUser.vipInfo, -1)
            //family
            if (!TextUtils.isEmpty(this.mData?.group_image)) {
                mFamily.visibility = View.VISIBLE
                PicassoUtils.loadImageByDefault(mFamilyIcon.context, this.mData?.group_image, mFamilyIcon, R.mipmap.ico_family_default)
            } else {
                mFamily.visibility = View.GONE
            }

            val context = ContextHelper.getFMRoomContext()
            if (context != null) {
                // The sender is looked up by id among current room members; a sender who is not a
                // member gets no role badge but still gets a head-click handler.
                val roomMember = context.getRoomMember(curUser.id)
                if (roomMember == null) {
                    mUserRole.visibility = View.GONE
                    setHeadClick(context, curUser)
                } else {
                    updateUserInfo(context, roomMember)
                }
            }
            // onBindData runs after the shared header is filled, so subclass code can depend on
            // it; mData is non-null here because it was just set from a non-null argument.
            onBindData(this.mData!!)
        }
    }


    /**
     * The master check comes first, so a room master who also sits in a guest position shows only
     * the master badge. The method also refreshes the avatar click handler.
     */
    fun updateUserInfo(context: IFMRoomContext, curUser: EnterRoomResult.EnterRoomUserItem) {
        if (context.isRoomMaster(curUser.id)) {
            //房主
            mUserRole.setText(R.string.str_fm_room_master)
            mUserRole.setBackgroundResource(R.drawable.drawable_common_ff5252_15dp)
            mUserRole.visibility = View.VISIBLE
        } else if (context.isGuest(curUser.position)) {
            //嘉宾
            mUserRole.setText(R.string.room_guest)
            mUserRole.visibility = View.VISIBLE
            mUserRole.setBackgroundResource(R.drawable.drawable_common_ffaf50_15dp)
        } else {
            mUserRole.visibility = View.GONE
        }
        setHeadClick(context, curUser)
    }


    private fun setHeadClick(context: IFMRoomContext, curUser: EnterRoomResult.EnterRoomUserItem) {
        // Only a room master or an admin can open FMMsgDialog directly, and only for someone who
        // is neither themselves nor the master by position. Every other case posts
        // ShowMemberDialog on the default EventBus for whichever subscriber handles it. The
        // listener is replaced on each bind, so a recycled row never acts on an earlier user.
        if (context.selfIsRoomMaster() || PositionHelper.isAdmin()) {
            //房主或管理员
            //应该不是自己
            if (!context.isSelfPosition(curUser.position) && !context.isRoomMaster(curUser.position)) {
                mUserHead.setOnClickListener {
                    FMMsgDialog(mUserHead.context, curUser, curUser.id).show()
                }
            } else {
                mUserHead.setOnClickListener {
                    EventBus.getDefault().post(FMEvent.ShowMemberDialog(curUser, curUser.id))
                }
            }
        } else {
            //没权限
            mUserHead.setOnClickListener {
                EventBus.getDefault().post(FMEvent.ShowMemberDialog(curUser, curUser.id))
            }

        }
    }


    //override this method
    open fun onBindData(serverActionRoomChat: ServerActionRoomChat) {

    }

    /**
     * Does nothing here; subclasses that hold resources override it.
     */
    override fun destroy() {

    }
}
