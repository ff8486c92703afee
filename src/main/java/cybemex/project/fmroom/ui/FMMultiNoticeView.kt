/*
 * Binds one room screen's message list, like button, function drawer, clear-messages button and
 * broadcast status to the shared IFMRoomContext. The init block finds the views, attaches an
 * adapter over the context's observable message list, and registers this object with EventBus, the
 * message list, the room observer and the online-members observer; destroy removes the same
 * registrations. Message changes arrive through the MsgObserver callbacks and all go through
 * refreshMsg. The drawer list mDrawerData is shared state that role changes, room-right changes
 * and the lottery config response all edit, and each edit ends with a drawer redraw.
 */
package cybemex.project.fmroom.ui

import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer

import com.R
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.view.ScreenUtils
import com.mirezo.action.Destroyable

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.EmptyRoomMembersObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.helper.MsgObserver
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.event.RoomBroadCastEvent
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.common.functionbox.Updatable
import cybemex.project.common.functionbox.action.FmLotteryAction
import cybemex.project.common.functionbox.action.FmRedPacketAction
import cybemex.project.common.functionbox.action.PKLiveAction
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionLotteryNotification
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionSystemMsg
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.DrawerView
import cybemex.project.dialog.gift.GiftListDialog
import cybemex.project.fmroom.adapter.FmRoomMessageAdapter
import cybemex.project.fmroom.dialog.FMSystemMsgDialog
import cybemex.project.lottery.LotteryActivity
import cybemex.project.lottery.LotteryConfig
import cybemex.project.voice.dialog.VoiceSureDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.view.FlexibleRecycleView
import cybemex.project.voice.view.LikeView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Construction registers this object with several long-lived sources, so destroy has to be called
 * when the view goes away or they keep references to it.
 */
class FMMultiNoticeView(private val contentView: View, private val mFMRoomContext: IFMRoomContext) : Destroyable, MsgObserver {

    private val TAG = "FMMultiNoticeView"
    private val mContentView = contentView
    private var mRecycleView: FlexibleRecycleView
    private val mFmGameIv: AppCompatImageView
    private lateinit var mRecycleViewAdapter: FmRoomMessageAdapter
    private lateinit var likeView: LikeView
    private val btnToBottom: ImageView
    private val ivClearMsg: ImageView
    private var clMsgTips: View
    private var ivMsgTips: View
    private val ivMsgBob: View
    private val mDrawerView: DrawerView
    private val mFmRedPacketAction: FmRedPacketAction
    private var mFmLotteryAction: FmLotteryAction
    /**
     * Entries in drawer order: the red packet action at index 0, then the lottery action at index
     * 1, then the PK live action appended by initPKLiveAction.
     */
    private val mDrawerData: MutableList<BoxAction>
    /**
     * One stored instance, so the Runnable passed to post is the same one removeCallBack can find
     * and cancel.
     */
    private var mMoveToRunnable: Runnable = Runnable { moveToBottom() }
    /**
     * Delay in milliseconds before the delayed scroll-to-bottom runs.
     */
    private val mMoveDelay = 5000L
    /**
     * Defaults until updateLotteryConfig replaces it; launchLottery reads its smash_golden_egg
     * flag.
     */
    private var mLotteryConfig: LotteryConfig = LotteryConfig()

    /**
     * Handles room-right changes, likes and system messages; the unused callbacks keep the base
     * class's empty behaviour.
     */
    private val emptyFMRoomObserver = object : EmptyFMRoomObserver() {
        override fun onRoomRightUpdate(roomRight: EnterRoomResult.RoomRight?) {
            // A null RoomRight counts as having neither right, so both drawer entries go to their
            // disabled state.
            updateRedPacketStatus(roomRight?.canSendRedPacket() ?: false)
            updateLotteryStatus(roomRight?.canLottery() ?: false)
        }

        override fun onReceiveLike(likeConfig: VoiceEvent.LikeConfig) {
            // Plays the like count on the view, then stores it in the context so later reads
            // through getRoomLike see it.
            likeView.receivePraise(likeConfig.likeCount.toInt())
            mFMRoomContext.setRoomLike(likeConfig.likeCount)
            showAnim(likeConfig.ledt)
        }

        override fun onRoomSystemMsg(serverAction: ServerActionSystemMsg) {
            try {
                // Only the types "dialog" and "toast" produce output; any other type is ignored.
                if (TextUtils.equals(serverAction.type, "dialog")) {
                    val dialog = FMSystemMsgDialog(mContentView.context)
                    dialog.setMessage(serverAction.content)
                    dialog.setButtonType(1)
                    val oneMid = dialog.oneMid
                    oneMid.text = MessageUtils.getString(R.string.confirm)
                    oneMid.setOnClickListener { dialog.dismiss() }
                    // The duration is divided by 1000 before it is handed to showDialog.
                    dialog.showDialog(serverAction.duration / 1000)
                } else if (TextUtils.equals(serverAction.type, "toast")) {
                    ToastToolKit.showShort(serverAction.content)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onLotteryMsgAdd(serverAction: ServerActionLotteryNotification?) {

        }
    }

    private val roomMembersObserver = object : EmptyRoomMembersObserver() {
        // The list is redrawn only when the updated member is the current user; role changes of
        // other members leave it untouched.
        override fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem) {
            if (user.id == mFMRoomContext.getSelfUserId()) {
                mRecycleViewAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The order matters: views are found first, the list gets its adapter and jumps to the newest
     * message, and initDrawerView passes the list to the drawer before refreshRole and the status
     * updates edit it.
     */
    init {
        mRecycleView = contentView.findViewById(R.id.room_message)
        mFmGameIv = contentView.findViewById(R.id.fm_game_iv)
        val msgList = mFMRoomContext.getObservableRoomMsgList()
        mRecycleViewAdapter = FmRoomMessageAdapter(msgList)
        likeView = contentView.findViewById(R.id.like_view)
        btnToBottom = contentView.findViewById(R.id.btn_to_bottom)
        ivClearMsg = contentView.findViewById(R.id.iv_clear_msg)
        clMsgTips = contentView.findViewById(R.id.cl_msg_tips)
        ivMsgTips = contentView.findViewById(R.id.iv_msg_tips)
        ivMsgBob = contentView.findViewById(R.id.iv_tip_bob)
        mDrawerView = contentView.findViewById(R.id.drawer_view)
        mFmRedPacketAction = FmRedPacketAction(mContentView.context)
        mFmLotteryAction = FmLotteryAction(mContentView.context)
        mDrawerData = mutableListOf(mFmRedPacketAction, mFmLotteryAction)
        // Matched by unregister in destroy; the @Subscribe methods below receive events only while
        // registered.
        EventBus.getDefault().register(this)
        mRecycleView.adapter = mRecycleViewAdapter
        mRecycleView.layoutManager = WrapContentLinearLayoutManager(contentView.context)
        // Of the scroll callbacks, only the keyboard and slide-end ones have effects.
        mRecycleView.setObserver(object : FlexibleRecycleView.FlexibleRecycleViewObserver {
            override fun onTouched() {
            }

            override fun onEndTouch() {
            }

            override fun onScrolled(dx: Int, dy: Int) {

            }

            override fun onScrollStopped() {

            }

            override fun onSlideToBottom() {
            }

            // When the keyboard opens or closes, the visible area changes size, so the list jumps
            // back to the newest message.
            override fun onKeyBoardShow() {
                moveToBottom()
            }

            override fun onKeyBoardDismiss() {
                moveToBottom()
            }

            // The jump-to-bottom button is shown only while the user has stopped scrolling
            // somewhere above the end of the list.
            override fun onSlideEnd(isBottom: Boolean) {
                if (isBottom) {
                    hideTobottom()
                } else {
                    showTobottom()
                }
            }
        })
        mRecycleViewAdapter.notifyDataSetChanged()
        moveToBottom()
        // Registered after the first scroll, so later add, remove and clear events reach
        // refreshMsg.
        mFMRoomContext.getObservableRoomMsgList().addObserver(this)
        initDrawerView()
        initAction()
        bindData()
        refreshRole()
        subscribeEvent()
        refreshBroadcastButton()
        // Starting states come from whatever rights the context holds now; a missing RoomRight
        // disables both actions until onRoomRightUpdate arrives.
        updateLotteryStatus(mFMRoomContext.getRoomRight()?.canLottery() ?: false)
        updateRedPacketStatus(mFMRoomContext.getRoomRight()?.canSendRedPacket() ?: false)
        // Asynchronous: the lottery icon keeps its current value until the response has been
        // applied.
        updateLotteryConfig()
        // Passes the milliseconds since the last like click, for example 3000 if the user tapped
        // three seconds ago.
        likeView.setStatus(mFMRoomContext, System.currentTimeMillis() - mFMRoomContext.getTempData().lastLikeClickTime)
        updateRedPacketNewStatus(mFMRoomContext.getTempData().newRedPacketStatus)
        refreshClearMsg()
    }


    /**
     * Always appended after the red packet and lottery entries, with state 1 and the context's PK
     * live URL.
     */
    private fun initPKLiveAction() {
        val action = PKLiveAction(mContentView.context, object : Updatable {
            override fun onUpdate(type: Int) {
            }
        })
        action.setPKLiveState(1, mFMRoomContext.getPKLiveUrl())
        mDrawerData.add(action)
    }

    private fun initDrawerView() {
        initPKLiveAction()
        mDrawerView.setNewData(mDrawerData)
    }

    /**
     * Visibility is written only when it changes, so repeated slide-end calls make no extra
     * writes.
     */
    fun showTobottom() {
        if (btnToBottom.visibility != View.VISIBLE) {
            btnToBottom.visibility = View.VISIBLE
        }
    }

    fun hideTobottom() {
        if (btnToBottom.visibility != View.GONE) {
            btnToBottom.visibility = View.GONE
        }
    }

    fun refreshClearMsg() {
        // Only the room master sees the clear-messages button; bindData reruns this when the room
        // master changes.
        ivClearMsg.visibility = if (mFMRoomContext.selfIsRoomMaster()) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadcastBtnDimiss(event: RoomBroadCastEvent.Dismiss?) {
        // Broadcast availability is kept in FunctionBoxManager, not in this view.
        FunctionBoxManager.setBroadcastStatus(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadcastBtnShow(event: RoomBroadCastEvent.Show?) {
        FunctionBoxManager.setBroadcastStatus(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadcastBtnDecCount(event: RoomBroadCastEvent.DecCount?) {
        try {
            val roomMember = mFMRoomContext.getRoomMember(mFMRoomContext.getSelfUserId())
            // The count is only decremented while above zero; for example a count of 1 becomes 0,
            // and the refresh below then hides the broadcast button.
            if ((roomMember?.vipInfo?.broadcast_count ?: 0) > 0) {
                roomMember?.vipInfo?.broadcast_count = roomMember!!.vipInfo.broadcast_count - 1
            }
            refreshBroadcastButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchLottery(event: ActivityEvent.LotteryLaunchEvent) {
        LotteryActivity.Launch(mContentView.context, mFMRoomContext.getRoomId(), mLotteryConfig.smash_golden_egg.open)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadcastBtnUpdate(event: RoomBroadCastEvent.Update?) {
        try {
            val roomMember = mFMRoomContext.getRoomMember(mFMRoomContext.getSelfUserId())
            // A null event sets the count to 0, which hides the button on the following refresh.
            roomMember?.vipInfo?.broadcast_count = event?.getValue() ?: 0
            refreshBroadcastButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls the two event handlers directly with null, since neither reads its argument; a missing
     * member or vipInfo counts as zero broadcasts.
     */
    private fun refreshBroadcastButton() {
        val roomMember = mFMRoomContext.getRoomMember(mFMRoomContext.getSelfUserId())
        if ((roomMember?.vipInfo?.broadcast_count ?: 0) > 0) {
            onBroadcastBtnShow(null)
        } else {
            onBroadcastBtnDimiss(null)
        }
    }

    private fun moveToBottom() {
        // Targets the last adapter position, so it depends on the adapter already knowing the
        // current list size.
        mRecycleView.scrollToPosition(mRecycleViewAdapter.itemCount - 1)
    }

    private fun removeMoveCheck() {
        mFMRoomContext.removeCallBack(mMoveToRunnable)
    }

    private fun startMoveCheck() {
        mFMRoomContext.post(mMoveToRunnable, mMoveDelay)
    }

    private fun initAction() {
        // The game icon does not open anything here; it posts an effect-console event named
        // "show_game_emoticon" for another component to handle.
        mFmGameIv.setOnClickListener {
            EffectsUtils.postRoomEffectConsoleViewEvent("show_game_emoticon")
        }
        btnToBottom.setOnClickListener {
            moveToBottom()
            hideTobottom()
        }
        ivClearMsg.setOnClickListener {
            val voiceSureDialog = VoiceSureDialog(contentView.context)
            voiceSureDialog.setTip(MessageUtils.getString(R.string.str_sure_clear_msg))
            voiceSureDialog.setOnSureListener {
                // The role is checked again at confirm time, because it can change while the
                // dialog is open; only a master sends the request to drop all messages.
                if (mFMRoomContext.selfIsRoomMaster()) {
                    RoomSocketEngineHelper.sendDropMsg("all")
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_whisper_mode_not_master))
                }
            }
            voiceSureDialog.show()
        }
        // Opening the gift message list counts as reading it, so the badge is hidden and the
        // context's new-message flag is cleared.
        clMsgTips.setOnClickListener {
            val giftDialog = GiftListDialog(clMsgTips.context, mFMRoomContext.getGiftMsgContext())
            giftDialog.show()
            ivMsgBob.visibility = View.GONE
            mFMRoomContext.setHasNewMsg(false)
        }
        mFMRoomContext.observe(mFMRoomContext.getRoomLevel(), Observer { level ->
            level?.let {
                EffectsUtils.postUpdateRoomLevel(it)
            }
        })
    }

    private fun bindData() {
        // Shows the stored like count at startup with false as the second argument, unlike the
        // live callback, which uses the one-argument call.
        likeView.receivePraise(mFMRoomContext.getRoomLike().toInt(), false)
        // Seat changes and room-master changes re-run the role and clear-button logic, so both
        // stay current without polling.
        mFMRoomContext.observe(mFMRoomContext.getSelfPositionLiveData(), androidx.lifecycle.Observer {
            refreshRole()
        })
        mFMRoomContext.observe(mFMRoomContext.getRoomMaster(), androidx.lifecycle.Observer {
            refreshClearMsg()
        })
    }

    private fun refreshRole() {
        // Priority is master, then guest, then audience; a user who is both master and guest gets
        // the master layout.
        if (mFMRoomContext.selfIsRoomMaster()) {
            toMaster()
        } else if (mFMRoomContext.selfIsGuest()) {
            toGuest()
        } else {
            toAudience()
        }
        // After each role refresh, the current seat and up-seat state are sent to the effects
        // layer, with 0 as the middle argument.
        EffectsUtils.postUpdateContextData(mFMRoomContext.getSelfPosition(), 0, mFMRoomContext.selfIsUpSeat())
    }

    private fun showAnim(ledt: String) {
        val location = IntArray(2)
        likeView.getLocationOnScreen(location)
        val absX = location[0].toFloat()
        val absY = location[1].toFloat()
        var finalX = absX
        // Bring an x position from a neighbouring screen page back onto the visible screen
        if (finalX > ScreenUtils.getScreenWidth()) {
            finalX -= ScreenUtils.getScreenWidth()
        } else if (finalX < 0) {
            finalX += ScreenUtils.getScreenWidth()
        }
        val startPoint = PointF(finalX, absY)
        // The end point keeps the same x and sets y to 0, so the praise animation travels straight
        // up to the top edge of the screen.
        val endPoint = PointF(startPoint.x, 0f)
        EffectsManager.DispatchPraiseAnimEvent(likeView.context, startPoint, endPoint, likeView.likeWidth, likeView.likeHeight, ledt)
    }

    /**
     * Uses the same wrap-around as showAnim, so callers get the same start point the like
     * animation uses.
     */
    val likeViewPosition: PointF
        get() {
            val location = IntArray(2)
            likeView.getLocationOnScreen(location)
            val absX = location[0].toFloat()
            val absY = location[1].toFloat()
            var finalX = absX
            if (finalX > ScreenUtils.getScreenWidth()) {
                finalX -= ScreenUtils.getScreenWidth()
            } else if (finalX < 0) {
                finalX += ScreenUtils.getScreenWidth()
            }
            return PointF(finalX, absY)
        }

    private fun toMaster() {
        // Every role method puts the red packet back at index 0 if it is missing, so
        // updateLotteryStatus can rely on that slot.
        if (!mDrawerData.contains(mFmRedPacketAction)) {
            mDrawerData.add(0, mFmRedPacketAction)
        }
        mFmGameIv.visibility = View.VISIBLE
        mDrawerView.notifyDataSetChanged()
    }

    private fun toGuest() {
        if (!mDrawerData.contains(mFmRedPacketAction)) {
            mDrawerData.add(0, mFmRedPacketAction)
        }
        mFmGameIv.visibility = View.VISIBLE
        mDrawerView.notifyDataSetChanged()
    }

    private fun toAudience() {
        if (!mDrawerData.contains(mFmRedPacketAction)) {
            mDrawerData.add(0, mFmRedPacketAction)
        }
        // Audience members see the game icon only when their current position is an audience seat.
        if (mFMRoomContext.isAudienceSeat(mFMRoomContext.getSelfPosition())) {
            mFmGameIv.visibility = View.VISIBLE
        } else {
            mFmGameIv.visibility = View.GONE
        }
        mDrawerView.notifyDataSetChanged()
    }

    /**
     * Disabling switches only the icon to the disabled image and keeps the entry in the drawer;
     * enabling restores the icon that matches the new-packet flag.
     */
    private fun updateRedPacketStatus(enable: Boolean) {
        if (enable) {
            updateRedPacketNewStatus(mFMRoomContext.getTempData().newRedPacketStatus)
        } else {
            if (mDrawerData.contains(mFmRedPacketAction)) {
                val indexOf = mDrawerData.indexOf(mFmRedPacketAction)
                mFmRedPacketAction.icon = R.mipmap.ico_fm_bonus_disable
                // Writes back the same instance; the icon change becomes visible only through the
                // notify that follows.
                mDrawerData[indexOf] = mFmRedPacketAction
                mDrawerView.notifyDataSetChanged()
            }
        }
    }

    /**
     * Does nothing if the red packet action is not in the drawer; otherwise it picks the
     * highlighted or plain icon from the flag.
     */
    fun updateRedPacketNewStatus(hasNewRedPacket: Boolean) {
        if (mDrawerData.contains(mFmRedPacketAction)) {
            val indexOf = mDrawerData.indexOf(mFmRedPacketAction)
            if (hasNewRedPacket) {
                mFmRedPacketAction.icon = R.drawable.ic_funcion_redpacket_new
            } else {
                mFmRedPacketAction.icon = R.drawable.ic_funcion_redpacket
            }
            mDrawerData[indexOf] = mFmRedPacketAction
            mDrawerView.notifyDataSetChanged()
        }
    }

    private fun subscribeEvent() {
        // Matched one-to-one by the removals in destroy.
        mFMRoomContext.addObserver(emptyFMRoomObserver)
        mFMRoomContext.getObservableRoomOnlineMembers().addObserver(roomMembersObserver)
    }

    private fun updateLotteryStatus(enable: Boolean) {
        if (enable) {
            if (!mDrawerData.contains(mFmLotteryAction)) {
                // Index 1 puts the lottery right after the red packet entry; the contains check
                // prevents a second copy when rights arrive again.
                mDrawerData.add(1, mFmLotteryAction)
            }
        } else {
            if (mDrawerData.contains(mFmLotteryAction)) {
                mDrawerData.remove(mFmLotteryAction)
            }
        }
        // Redraws even when the list did not change, for example when the lottery was already
        // absent.
        mDrawerView.notifyDataSetChanged()
    }

    override fun destroy() {
        // Undoes every registration made during construction and releases the adapter, like view
        // and drawer.
        EventBus.getDefault().unregister(this)
        mRecycleViewAdapter.destroy()
        likeView.destroy()
        mDrawerView.destroy()
        mFMRoomContext.getObservableRoomMsgList().removeObserver(this)
        mFMRoomContext.removeObserver(emptyFMRoomObserver)
        mFMRoomContext.getObservableRoomOnlineMembers().removeObserver(roomMembersObserver)
    }

    /**
     * Every message-list event leads to the same full redraw, whatever the event type.
     */
    override fun onAdd(msg: ServerActionRoomChat) {
        refreshMsg()
    }

    override fun onRefresh() {
        refreshMsg()
    }

    override fun onRemove(msg: ServerActionRoomChat) {
        refreshMsg()
    }

    override fun onClear() {
        refreshMsg()
    }

    private fun refreshMsg() {
        mRecycleViewAdapter.notifyDataSetChanged()
        // Auto-scrolls only if the list was already at the bottom, so a user reading older
        // messages is not pulled away.
        if (mRecycleView.isSlideToBottom) {
            moveToBottom()
        }
    }

    private fun updateLotteryConfig() {
        // Only a successful response changes anything; on error the current config and icon stay.
        ApiManager.getLotteryConfig(mFMRoomContext.getRoomId()) { response, e ->
            if (e == null) {
                val fromJson = GsonTurnToolKit.turn(response, LotteryConfig::class.java)
                // The config is replaced on the callback thread, and the drawer edits are posted
                // through UIActuator.
                mLotteryConfig = fromJson
                UIActuator.post(Runnable {
                    // A missing smash_golden_egg block counts as closed.
                    mFmLotteryAction.mOpen = mLotteryConfig.smash_golden_egg?.open ?: false
                    // Icon order: an open golden-egg config with an icon URL uses that URL; open
                    // without a URL uses the default icon; otherwise lottery2 is checked the same
                    // way; if neither is open, the default icon is used.
                    if (mLotteryConfig.smash_golden_egg != null && mLotteryConfig.smash_golden_egg.open) {
                        if (!TextUtils.isEmpty(mLotteryConfig.smash_golden_egg.icons.three)) {
                            mFmLotteryAction.url = mLotteryConfig.smash_golden_egg.icons.three
                        } else {
                            mFmLotteryAction.icon = R.drawable.ic_function_lottery
                        }
                    } else {
                        if (mLotteryConfig.lottery2 != null && mLotteryConfig.lottery2.open) {
                            if (!TextUtils.isEmpty(mLotteryConfig.lottery2.icons.three)) {
                                mFmLotteryAction.url = mLotteryConfig.lottery2.icons.three
                            } else {
                                mFmLotteryAction.icon = R.drawable.ic_function_lottery
                            }
                        } else {
                            mFmLotteryAction.icon = R.drawable.ic_function_lottery
                        }
                    }
                    // The drawer is redrawn only if the lottery entry is currently shown;
                    // otherwise the new icon appears when updateLotteryStatus inserts it.
                    if (mDrawerData.contains(mFmLotteryAction)) {
                        val indexOf = mDrawerData.indexOf(mFmLotteryAction)
                        mDrawerData[indexOf] = mFmLotteryAction
                        mDrawerView.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    /**
     * Only turns the tips on: the tip area appears when gift messages exist, and the badge appears
     * only if there are also unread ones; nothing is hidden here when they are absent.
     */
    fun onResume() {
        if (mFMRoomContext.hasGiftMsg()) {
            clMsgTips.visibility = View.VISIBLE
            if (mFMRoomContext.hasNewMsg()) {
                ivMsgBob.visibility = View.VISIBLE
            }
        }
    }
}
