/*
 * Shows a room's chat messages in a scrolling list for one pager tab, keeping incoming messages
 * according to the "type" argument. The message list and the view can arrive in either order, and
 * whichever of setData or onInit comes second calls bindData. bindData wraps the RoomMessageList
 * in an adapter and registers msgObserver on the room context's observable message list. That
 * observer adds, removes or clears entries and keeps the list pinned to the bottom unless the user
 * has scrolled away. onDestroyView unregisters both observers and drops the view and the message
 * observer.
 */
package cybemex.project.fmroom

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.R
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.EmptyRoomMembersObserver
import cybemex.project.common.engine.context.helper.IObservableRoomMessageList
import cybemex.project.common.engine.context.helper.MsgObserver
import cybemex.project.common.engine.context.helper.RoomMessageList
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.fmroom.adapter.FmRoomMessageAdapter
import cybemex.project.voice.dialog.VoiceSureDialog
import cybemex.project.voice.view.FlexibleRecycleView

/**
 * FM Room
 * 聊天信息 pager childView
 */
class FMRoomMessageChildFragment : FMRoomBaseFragment() {
    private lateinit var data: RoomMessageList
    /**
     * A value of 0 keeps every chat message, and 2 keeps only gift messages. Any other value adds
     * nothing. bindData and addMsgByType reload it from the arguments, defaulting to 0, so the
     * arguments win over a restored value.
     */
    var type = 0

    private val TAG = "FMRoomMessageChildFragment"

    override fun getLayoutId(): Int = R.layout.fragment_fm_message_child_pager

    private var mAdapter: FmRoomMessageAdapter? = null

    private var mMessageView: FlexibleRecycleView? = null
    private var mButtonBottom: ImageView? = null
    private var ivClearMsg: ImageView? = null

    /**
     * Set by onSlideEnd. While true, new messages and the keyboard opening scroll to the last
     * item.
     */
    private var shouldStayAtBottom = true

    //是否需要将view滑动到底部
    private var needToBottomAfterSendMessage = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Without a saved bundle the current type is kept. A bundle lacking the key yields 0.
        type = savedInstanceState?.getInt("type") ?: type
    }

    override fun onInit(view: View) {
        mMessageView = view.findViewById(R.id.fm_message_view)
        mMessageView?.layoutManager = WrapContentLinearLayoutManager(context);
        mButtonBottom = view.findViewById(R.id.btn_to_bottom)
        ivClearMsg = view.findViewById(R.id.iv_clear_msg)
        initListener()
        // setData may not have run yet. In that case setData performs the binding later.
        if (::data.isInitialized) {
            bindData()
        }
    }

    fun setData(data: RoomMessageList) {
        this.data = data
        // Before onInit has found the view, binding is left to onInit.
        if (null != (mMessageView)) {
            bindData()
        }
    }

    private fun bindData() {
        // Each call builds a fresh adapter over the same list and adds msgObserver to the
        // context's message list.
        mAdapter = FmRoomMessageAdapter((data as IObservableRoomMessageList))
        mMessageView?.adapter = mAdapter
        type = arguments?.getInt("type") ?: 0
        val observer = msgObserver
        // msgObserver is set to null in onDestroyView, so nothing is registered after the view is
        // gone.
        if (null != observer) {
            getMFmRoomContext()?.getObservableRoomMsgList()?.addObserver(observer)
        }
    }

    fun refreshClearMsg(isMaster: Boolean) {
        // The clear button appears only for the room master on the type 0 tab.
        ivClearMsg?.visibility = if (isMaster && type == 0) View.VISIBLE else View.GONE
    }

    fun initListener() {
        mButtonBottom?.setOnClickListener {
            toBottom()
            hideToBottom()
        }
        ivClearMsg?.setOnClickListener {
            val dialog = VoiceSureDialog(requireContext())
            dialog.setTip(MessageUtils.getString(R.string.str_sure_clear_msg))
            dialog.setOnSureListener {
                // Master status is checked again when the user confirms, because it can change
                // while the dialog is open. The drop request is sent with "all".
                if (getMFmRoomContext()?.selfIsRoomMaster() == true) {
                    RoomSocketEngineHelper.sendDropMsg("all")
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_whisper_mode_not_master))
                }
            }
            dialog.show()
        }
        // Recomputes the clear button's visibility each time the room master value changes.
        getMFmRoomContext()?.observe(getMFmRoomContext()?.getRoomMaster()) {
            refreshClearMsg(getMFmRoomContext()?.selfIsRoomMaster() == true)
        }
        mMessageView?.setObserver(object : FlexibleRecycleView.FlexibleRecycleViewObserver {
            override fun onTouched() {

            }

            override fun onSlideToBottom() {
            }

            override fun onSlideEnd(isBottom: Boolean) {
                if (isBottom) {
                    hideToBottom()
                } else {
                    showToBottom()
                }
                shouldStayAtBottom = isBottom
            }

            override fun onScrolled(x: Int, y: Int) {
            }

            override fun onScrollStopped() {
            }

            override fun onEndTouch() {
            }

            // Opening the keyboard cancels any pending scroll for the user's own message. It
            // scrolls after 50 ms only if the list was already at the bottom.
            override fun onKeyBoardShow() {
                needToBottomAfterSendMessage = false
                if (shouldStayAtBottom) {
                    post({
                        toBottom()
                    }, 50)
                }
            }

            // Scrolls only if a message from this user arrived after the keyboard was shown.
            override fun onKeyBoardDismiss() {
                if (needToBottomAfterSendMessage) {
                    post({
                        toBottom()
                    }, 50)
                }
            }

        })
        getMFmRoomContext()?.getObservableRoomOnlineMembers()?.addObserver(roomMembersObserver)
    }

    private val roomMembersObserver = object : EmptyRoomMembersObserver() {
        override fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem) {
            // Only a role change of the current user redraws the whole list.
            if (user.id == getMFmRoomContext()?.getSelfUserId()) {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun toBottom() {
        try {
            // With an empty adapter this is position -1. With no adapter it is 0. Any exception is
            // printed, not thrown.
            mMessageView?.scrollToPosition(mAdapter?.itemCount?.minus(1) ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showToBottom() {
        mButtonBottom?.visibility = View.VISIBLE
    }

    fun hideToBottom() {
        mButtonBottom?.visibility = View.GONE
    }

    private fun addMsgByType(msg: ServerActionRoomChat) {
        // Reads the tab type again from the arguments for every message.
        type = arguments?.getInt("type") ?: 0
        when (type) {
            0 -> {
                data.addMsg(msg, false)
            }
            2 -> {
                if (msg.isGiftMsg()) {
                    data.addMsg(msg, false)
                }
            }
        }
    }

    /**
     * 聊天信息变化Observer
     */
    private var msgObserver: MsgObserver? = object : MsgObserver {
        override fun onRefresh() {
            mAdapter?.notifyDataSetChanged()
        }

        override fun onAdd(msg: ServerActionRoomChat) {
            // Marks that the keyboard's dismissal should scroll when the sender is the current
            // global user. A missing sender is compared as "".
            needToBottomAfterSendMessage = TextUtils.equals(msg.msgUser?.id ?: "", GlobalUserState.getGlobalState().getUserId())
            // The counts around the add choose the notification. If the count goes from 10 to 11,
            // position 10 is inserted. A smaller count refreshes everything. An equal count, such
            // as a non-gift message on type 2, notifies nothing.
            val countBefore = mAdapter?.itemCount ?: 0
            addMsgByType(msg)
            val countAfter = mAdapter?.itemCount ?: 0
            if (mAdapter != null && countAfter > countBefore) {
                mAdapter?.notifyItemInserted(countAfter - 1)
            } else if (countAfter < countBefore) {
                mAdapter?.notifyDataSetChanged()
            }
            if (shouldStayAtBottom) {
                toBottom()
            }
        }

        override fun onRemove(msg: ServerActionRoomChat) {
            // Removal and clearing change the data first and then refresh the whole adapter.
            data.removeMsg(msg)
            mAdapter?.notifyDataSetChanged()
        }

        override fun onClear() {
            data.clearMsg()
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering both observers stops the room context from calling into this fragment
        // after its view is destroyed.
        val observer = msgObserver
        if (null != observer) {
            getMFmRoomContext()?.getObservableRoomMsgList()?.removeObserver(observer)
        }
        getMFmRoomContext()?.getObservableRoomOnlineMembers()?.removeObserver(roomMembersObserver)
        mMessageView = null
        msgObserver = null
    }

    /**
     * Nothing is released here. Cleanup happens in onDestroyView.
     */
    override fun destroy() {
    }
}
