/*
 * Drives a collapsible online-members panel. Tapping the root view toggles between two states.
 * When open, the list is shown and filled; when closed, it is hidden and emptied. While open, the
 * panel is registered as a light-weight data-source observer and redraws the Adapter on join,
 * leave, kick-out, seat and restore events. The list is filled by a RoomUsersManager observer when
 * isNewUserList is set, or otherwise once from the manager's onLineUsers snapshot. destroy drops
 * both registrations and empties the adapter.
 */
package cybemex.project.voice.component

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.RedPacketResult
import cybemex.project.common.model.RestoreResult
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionDownSeat
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionKickOut
import cybemex.project.common.model.action.ServerActionLeave
import cybemex.project.common.model.action.ServerActionUpSeat
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.voice.manager.RoomUsersManager
import cybemex.project.voice.manager.datamanager.LightWeightDataSourceObserverAdapter
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class AnonymousOnlineMembersViewImpl(
    private val mRootView: View,
    mSender: AnonymousSender
) : LightWeightDataSourceObserverAdapter(), AnonymousOnlineMembersView {
    private var mRecyclerView: RecyclerView
    private var mIcon: ImageView
    private var mAdapter: Adapter? = null
    /**
     * Decides which state the root-view click switches to. open and close set it only after the UI
     * and observer changes.
     */
    private var mIsOpen = false
    private var mUserInfoObserver: RoomUsersManager.UserInfoObserver? = null

    init {
        mRecyclerView =
            mRootView.findViewById<View>(R.id.online_members_recyclerview) as RecyclerView
        mIcon = mRootView.findViewById<View>(R.id.online_members_icon) as ImageView
        mRecyclerView.setLayoutManager(
            WrapContentLinearLayoutManager(
                mRootView.context
            )
        )
        mAdapter = Adapter(mRootView.context, mSender)
        mRecyclerView.setAdapter(mAdapter)
        mRootView.setOnClickListener {
            if (mIsOpen) {
                close()
            } else {
                open()
            }
        }
        // A successful addition appends the reported users to the list. A failed addition replaces
        // the list with the given users.
        mUserInfoObserver = object : RoomUsersManager.UserInfoObserver {
            override fun onUsersAddSuccess(users: List<EnterRoomResult.EnterRoomUserItem>) {
                mAdapter?.init(users, false)
            }

            override fun onUsersAddFailed(users: List<EnterRoomResult.EnterRoomUserItem>) {
                mAdapter?.init(users, true)
            }
        }
    }

    override fun open() {
        turnIntoOpenUI()
        // Registered only while open, so server events redraw only a list that is on screen. close
        // removes the registration again.
        VoiceRoomDataSourceManager.getInstance().addLightWeightDataSourceObserver(this)
        mIsOpen = true
    }

    override fun close() {
        turnIntoCloseUI()
        VoiceRoomDataSourceManager.getInstance().removeLightWeightDataSourceObserver(this)
        mIsOpen = false
    }

    override fun destroy() {
        // Uses the same isNewUserList check as turnIntoOpenUI, which is where this observer gets
        // registered.
        if (VoiceRoomDataSourceManager.getInstance().isNewUserList) {
            VoiceRoomDataSourceManager.getInstance().roomUsersManager
                .unRegisterUserInfo(mUserInfoObserver)
        }
        mUserInfoObserver = null
        VoiceRoomDataSourceManager.getInstance().removeLightWeightDataSourceObserver(this)
        mAdapter?.destroy()
    }

    private fun turnIntoOpenUI() {
        mIcon.setImageResource(R.drawable.ico_anonymous_online_members_close)
        mRecyclerView.setVisibility(View.VISIBLE)
        // Emptying the adapter first means a reopened panel starts from a blank list instead of
        // appending to the old members.
        if (mAdapter != null) {
            mAdapter?.destroy()
        }
        // In this branch nothing is loaded right away. The list fills when the observer reports
        // users.
        if (VoiceRoomDataSourceManager.getInstance().isNewUserList) {
            VoiceRoomDataSourceManager.getInstance().roomUsersManager
                .registerUserInfo(mUserInfoObserver, false)
        } else {
            if (mAdapter != null) {
                // Without the new user list, the current snapshot is loaded once. Later joins only
                // redraw, because Adapter.notifyAdd adds no members.
                val onLineUsers: List<EnterRoomResult.EnterRoomUserItem> =
                    VoiceRoomDataSourceManager.getInstance().onLineUsers
                mAdapter?.init(onLineUsers, false)
            }
        }
    }

    private fun turnIntoCloseUI() {
        mIcon.setImageResource(R.drawable.ico_anonymous_online_members_open)
        mRecyclerView.setVisibility(View.GONE)
        // Closing empties the adapter, so members are loaded again on every open.
        mAdapter?.destroy()
    }

    /**
     * Each server callback ignores a null action and only redraws the adapter. Membership data is
     * not changed here.
     */
    override fun onServerActionJoin(serverActionJoin: ServerActionJoin?) {
        if (serverActionJoin != null) {
            mAdapter?.notifyAdd()
        }
    }

    override fun onServerActionLeave(serverActionLeave: ServerActionLeave?) {
        if (serverActionLeave != null) {
            mAdapter?.notifyRemove()
        }
    }

    override fun onServerActionKickOut(serverActionKickOut: ServerActionKickOut?) {
        if (serverActionKickOut != null) {
            mAdapter?.notifyRemove()
        }
    }

    override fun onServerActionUpSeat(serverActionUpSeat: ServerActionUpSeat?) {
        if (serverActionUpSeat != null) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onServerActionDownSeat(serverActionDownSeat: ServerActionDownSeat?) {
        if (serverActionDownSeat != null) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onServerActionRestoreRoom(serverActionRestoreRoom: RestoreResult?) {
        if (serverActionRestoreRoom != null) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun setVisibility(visibility: Int) {
        mRootView.setVisibility(visibility)
    }

    /**
     * Gift, packet and config events do not touch the member list, so these handlers are empty.
     */
    override fun onServerActionSendGift(gift: ServerActionChat.ServerActionChatGift?, msg_id: Long) {}
    override fun onServerActionSendPacket(packetResult: RedPacketResult?) {}
    override fun onServerActionUpdateConfig() {}
}
