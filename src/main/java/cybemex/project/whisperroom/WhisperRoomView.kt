/*
 * Runs the screen of a two-seat whisper room: two seat views, a chat list, a session timer, the
 * microphone toggle, gift and emotion effects, and picture upload and sending. The room context
 * supplies all data as observables and callbacks; this view subscribes to them in initData and
 * initAudio and turns them into UI changes. User actions are checked first (another user present,
 * identity opened) and then forwarded to the context, the socket helpers or the image picker.
 * Leaving goes through back(), which destroys the hosting activity. destroy() undoes every
 * subscription, timer and effect set up during construction.
 */
package cybemex.project.whisperroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.InputFilter
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.GarteRia
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.safe.GlideApp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable

import java.security.MessageDigest

import cybemex.project.chat.utils.BluetoothPermissionUtil
import cybemex.project.common.dialog.MsgDialog
import cybemex.project.common.dialog.ReportDialog
import cybemex.project.common.effect.AnimationViewGroup
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.effect.SecondAnimationViewGroup
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.event.RoomEmotionEffectsRecordEvent
import cybemex.project.common.effect.event.RoomEmotionNewStatusEvent
import cybemex.project.common.engine.GlobalSocketEngine.INSTANCE as GlobalSocketEngine
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.EmptyVoiceRoomObserver
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.engine.context.helper.MsgObserver
import cybemex.project.common.engine.context.helper.RoomMembersObserver
import cybemex.project.common.event.ServerEvent
import cybemex.project.common.event.SocketEvent
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.exhibition.gift.giftboard.GiftBoardEvent
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.RoomMember
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionMiniGameInvitedSuccess
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.minigame.MiniGameItem
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.service.IMiniGameCommonService
import cybemex.project.common.service.MiniGameModuleServicesHelper
import cybemex.project.common.tool.DialogManager
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.voice.activity.VoiceRoomBackGroundActivity
import cybemex.project.voice.dialog.VoiceFriendDialog
import cybemex.project.voice.dialog.VoiceLeaveDialog
import cybemex.project.voice.privateroom.PrivateRoomTools
import cybemex.project.voice.view.FlexibleRecycleView
import cybemex.project.whisperroom.dialog.WhisperGradeDialog
import cybemex.project.whisperroom.dialog.WhisperIdentityDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host must forward onActivityResult here so picked images reach the picker, and must call
 * destroy when the room closes. As RoomMembersObserver and MsgObserver it is attached to the
 * context's member and message lists in initData and detached in destroy.
 */
class WhisperRoomView(var contentView: View, var mContext: IWhisperRoomContext) :
        Destroyable, RoomMembersObserver, MsgObserver, WrapImagePicker.ImagePickerObserver {

    /**
     * Keys under which mDialogManager tracks dialogs, so a dialog can later be dismissed by key
     * alone. For example, REQUEST_OPEN_PROFILE_DIALOG is closed once the identity is opened.
     */
    companion object {
        const val USER_EXIT_DIALOG = "exit_dialog"
        const val ADD_FRIEND_DIALOG = "add_friend_dialog"
        const val MSG_DIALOG = "msg_dialog"
        const val GRADE_DIALOG = "grade_dialog"
        const val REPORT_DIALOG = "whisper_report_dialog"
        const val REQUEST_OPEN_PROFILE_DIALOG = "request_open_profile_dialog"
    }

    /**
     * The game picked in the mini-game popup. onServerActionMiniGameInvitedSuccess compares it
     * with the server's answer, so it must be set before that answer arrives.
     */
    private var mMiniGameItem: MiniGameItem? = null

    //base
    private val mBack = contentView.findViewById<View>(R.id.back)
    private val mReport = contentView.findViewById<View>(R.id.report)
    private val mBackGround = contentView.findViewById<ImageView>(R.id.background)
    /**
     * Holds the two seat views, put under keys 0 and 1 by initMembers. Every lookup elsewhere uses
     * a seat position from the context or from a server action as the key, and a missing key
     * yields null.
     */
    private val mMembersView = SparseArray<WhisperRoomMember>(2)
    private val mTimeRecord = contentView.findViewById<TextView>(R.id.time_record)
    private val mOpenIdentity = contentView.findViewById<View>(R.id.open_identity)
    /**
     * Created only when reconnection fails; both of its buttons dismiss it and leave the room.
     */
    internal var mDisconnectDialog: VoiceLeaveDialog? = null
    //msg
    private val mRecyclerView = contentView.findViewById<FlexibleRecycleView>(R.id.msg_recycler_view)
    /**
     * Reads the same observable message list that this view observes, so the MsgObserver callbacks
     * only need to notify the adapter.
     */
    private val mRecyclerAdapter = WhisperRoomMsgAdapter(mContext.getObservableRoomMsgList())
    private val mSendPicture = contentView.findViewById<View>(R.id.send_picture)
    private val mUpdateBackGround = contentView.findViewById<View>(R.id.update_background)
    private val mSendGift = contentView.findViewById<View>(R.id.send_gift)
    //audio
    private val mMic = contentView.findViewById<View>(R.id.mic)
    //output
    private val mGiftEffectsView = contentView.findViewById<AnimationViewGroup>(R.id.giftAnimationView)
    private val mGiftEffectsSupportView = contentView.findViewById<SecondAnimationViewGroup>(R.id.secondGiftAnimation)

    /**
     * Resumed at the end of init and released in destroy; gift animations and graffiti effects are
     * posted through it, so they stop after destroy.
     */
    private val mSafeHandler = SafeHandler()
    private val mImagePicker = WrapImagePicker()
    private val mMiniGame = contentView.findViewById<View>(R.id.mini_game)
    private val mChatTheme = contentView.findViewById<View>(R.id.chat_theme)
    private val mEditText = contentView.findViewById<EditText>(R.id.send_msg)
    private val mSendMsg = contentView.findViewById<View>(R.id.send_msg_btn)
    private val mSendEmotion = contentView.findViewById<View>(R.id.send_emotion)
    /**
     * Closed as a whole in destroy, which dismisses any dialog still registered under the keys
     * above.
     */
    internal val mDialogManager = DialogManager()
    /**
     * Seconds counted by mCountTime since the timer last started from zero. It is reset to 0 only
     * by resetRecord; pausing or restarting keeps the count.
     */
    private var mTimeSec: Int = 0
    /**
     * Threshold in seconds taken from the score-delay observable. needStarStore compares mTimeSec
     * with it to decide whether the rating dialog is shown on exit.
     */
    private var mNeedScoreTime: Int = 0
    private var mMiniGamesListPopWindow: IMiniGameCommonService.IMiniGamePopWindow? = null

    /**
     * Order matters: initMembers creates the seat views that initMembersView and the observers in
     * initData look up. EventBus registration lets onServerActionMiniGameInvitedSuccess receive
     * events, and the handler is resumed last so posted gift effects can run.
     */
    init {
        initBaseView()
        initMembers()
        initMembersView()
        initListener()
        updateBackGround()
        initData()
        initAudio()
        EventBus.getDefault().register(this)
        mSafeHandler.resume()
    }

    /**
     * Self-repeating tick. Each run adds one second, shows the formatted duration and schedules
     * itself again one second later, so a single chain keeps counting until removeCallbacks is
     * called.
     */
    private val mCountTime = object : Runnable {
        override fun run() {
            mTimeSec += 1
            mTimeRecord.text = GarteRia.getDisplayDuration(mTimeSec)
            mTimeRecord.postDelayed(this, 1000)
        }
    }

    private fun initBaseView() {
        // Leaving asks for confirmation first. On confirm, needStarStore decides whether a rating
        // dialog comes in between; both of its buttons still leave, so rating never blocks exit.
        // Cancel only dismisses the confirmation dialog.
        mBack.setOnClickListener {
            val cancelDialog = VoiceLeaveDialog(contentView.context,
                    MessageUtils.getString(R.string.dialog_hint), MessageUtils.getString(R.string.leave_the_room), View.OnClickListener {
                if (needStarStore()) {
                    // needStarStore returns true only when another user is present, which the !!
                    // on getOtherUser relies on. The current timer text is passed along as the
                    // session length.
                    val dialog = WhisperGradeDialog(contentView.context, mContext.getRoomId(), mContext.getOtherUser()!!, mTimeRecord.text?.toString()
                            ?: "")
                    dialog.setYesClickListener {
                        back()
                    }
                    dialog.setNoClickListener {
                        back()
                    }
                    mDialogManager.putAndShow(GRADE_DIALOG, dialog)
                } else {
                    back()
                }
            }, View.OnClickListener {
                //cancel
                mDialogManager.removeAndDismiss(USER_EXIT_DIALOG)
            }, false)
            cancelDialog.negative(true)
            mDialogManager.putAndShow(USER_EXIT_DIALOG, cancelDialog)
        }
        // With nobody in the other seat there is no one to report, so only a toast is shown.
        // Otherwise a report dialog opens for the other user's id and name.
        mReport.setOnClickListener {
            if (mContext.getOtherUser() == null) {
                ToastToolKit.showShort(R.string.string_whisper_report_nobody)
            } else {
                val reportDialog = ReportDialog(contentView.context, mContext.getOtherUser()?.id, mContext.getOtherUser()?.name)
                mDialogManager.putAndShow(REPORT_DIALOG, reportDialog)
            }
        }
        // The field's text is sent without checking whether it is empty, and the field is cleared
        // right after the call. The callback's second argument is only shown as a toast.
        mSendMsg.setOnClickListener {
            if (mEditText.text != null) {
                mContext.sendChatMessage(mEditText.text.toString(), false, null) { _, msg ->
                    ToastToolKit.showShort(msg)
                }
                mEditText.setText("")
            }
        }
        // Only posts an event asking an effects console to show the emoticon panel; this view does
        // not open that panel itself.
        mSendEmotion.setOnClickListener {
            EffectsUtils.postRoomEffectConsoleViewEvent("show_emoticon")
        }
        // Sending a picture and changing the background both require the identity to be open;
        // otherwise a toast is shown and nothing else happens.
        mSendPicture.setOnClickListener {
            if (!mContext.isOpenIdentity()) {
                ToastToolKit.showShort(R.string.string_whisper_action_when_open_identity)
                return@setOnClickListener
            }
            sendPicture()
        }
        mUpdateBackGround.setOnClickListener {
            if (!mContext.isOpenIdentity()) {
                ToastToolKit.showShort(R.string.string_whisper_action_when_open_identity)
                return@setOnClickListener
            }
            VoiceRoomBackGroundActivity.Launch(contentView.context, mContext.getRoomId(), mContext.getRoomType())
        }
        // A gift needs a user in the other seat and an open identity. The gift screen is opened
        // for that user's id, sex, avatar and position, with a localized label passed in place of
        // the user's name.
        mSendGift.setOnClickListener {
            if (mContext.getOtherUser() != null) {
                if (!mContext.isOpenIdentity()) {
                    ToastToolKit.showShort(R.string.string_whisper_action_when_open_identity)
                } else {
                    val user = mContext.getOtherUser()
                    if (user != null) {
                        ExhibitionsActivity.startActivityFromGameType("privacy_double",
                                contentView.context,
                                user.id,
                                MessageUtils.getString(R.string.string_whisper_other),
                                user.sex,
                                user.avatar,
                                user.position)
                    }
                }
            } else {
                ToastToolKit.showShort(R.string.string_whisper_can_not_send_gift)
            }
        }
        // The mini-game popup follows the same checks as gifts: another user must be present and
        // the identity must be open. The popup is anchored to the bottom message container.
        mMiniGame.setOnClickListener {
            if (mContext.getOtherUser() == null) {
                ToastToolKit.showShort(R.string.string_whisper_can_not_play_mini_game)
                return@setOnClickListener
            }
            if (!mContext.isOpenIdentity()) {
                ToastToolKit.showShort(R.string.string_whisper_action_when_open_identity)
                return@setOnClickListener
            }
            mMiniGamesListPopWindow = MiniGameModuleServicesHelper.createMiniGamePopWindow(contentView.context, mContext.getSelfUserId(), { window, event ->
                try {
                    // The invite is sent only when the event targets the current user. The picked
                    // game is stored first, so the server's confirmation can be matched to it
                    // later. The window is dismissed in either case.
                    if (TextUtils.equals(mContext.getSelfUserId(), event.getTargetUserId())) {
                        val miniGameItem = event.miniGameItem
                        if (miniGameItem != null) {
                            mMiniGameItem = miniGameItem
                            // Ten days in milliseconds: 1000*60*60*24*10 = 864,000,000. This still
                            // fits in Int, so computing it before toLong does not overflow.
                            val pendingTimeOut = (1000 * 60 * 60 * 24 * 10).toLong()
                            GlobalSocketEngine.sendInvite(miniGameItem.type, pendingTimeOut)
                        }
                    }
                    window.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, null)?.apply {
                show(contentView.findViewById(R.id.bottom_msg_container))
            }
        }
        mChatTheme.setOnClickListener {
            mContext.requestSystemTopic()
        }
        // Opening the identity needs another user present. If the context's button state allows
        // it, a show-profile request is sent; otherwise a toast states the wait.
        // getShowProfileTime is divided by 60 for the message, so 180 shows as 3.
        mOpenIdentity.setOnClickListener {
            if (mContext.getOtherUser() == null) {
                ToastToolKit.showShort(R.string.string_whisper_can_not_open)
            } else {
                if (mContext.getOpenIdentityBtnState()) {
                    mContext.requestShowProfile()
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.string_whisper_can_open_time, (mContext.getShowProfileTime() / 60).toString()))
                }
            }
        }
        // Caps typed chat input at 200 characters.
        mEditText.filters = arrayOf(InputFilter.LengthFilter(200))
    }

    /**
     * Wires the UI to the context's observables, in this order: background, score delay, identity
     * button state, show-profile requests and the identity itself. It then attaches member and
     * message observers, the room event observer, the image picker and the audio server event.
     */
    private fun initData() {
        updateEmotionButtonStatus()
        mContext.observe(mContext.getRoomBackGround()) {
            updateBackGround()
        }
        // A value of -1 stops and clears the timer. Any other value becomes the rating threshold
        // and restarts the tick chain without clearing mTimeSec. A null value is ignored.
        mContext.observe(mContext.getScoreDelayObservable()) {
            if (it != null) {
                if (it == -1) {
                    //reset
                    resetRecord()
                } else {
                    mNeedScoreTime = it
                    startRecord()
                }
            }
        }
        // The button stays enabled in both states; only its background changes, and the click
        // handler checks getOpenIdentityBtnState itself.
        mContext.observe(mContext.getOpenIdentityStateObservable()) {
            if (it == true) {
                mOpenIdentity.isEnabled = true
                mOpenIdentity.setBackgroundResource(R.drawable.drawable_whisper_selector_open_identity)
            } else {
                mOpenIdentity.isEnabled = true
                mOpenIdentity.setBackgroundResource(R.drawable.drawable_common_9b9b9b_15dp)
            }
        }
        // A positive value opens the identity dialog with that value. Null, zero or negative
        // values do nothing.
        mContext.observe(mContext.getShowProfileRequestObservable()) {
            if (it != null) {
                if (it > 0) {
                    val dialog = WhisperIdentityDialog(contentView.context, it)
                    mDialogManager.putAndShow(REQUEST_OPEN_PROFILE_DIALOG, dialog)
                }
            }
        }
        // When the identity opens, the pending request dialog is closed, both seats switch to open
        // identity, the open button is hidden and the gift board and lottery messages are set up.
        // False or null switches both seats back and shows the button again.
        mContext.observe(mContext.getOpenIdentityObservable()) {
            if (it == true) {
                mDialogManager.removeAndDismiss(REQUEST_OPEN_PROFILE_DIALOG)
                mMembersView.get(mContext.getLeftPosition())?.turnIntoOpenIdentity()
                mMembersView.get(mContext.getRightPosition())?.turnIntoOpenIdentity()
                //init open identity view
                mOpenIdentity.visibility = View.GONE
                mGiftEffectsSupportView.initGiftBoardForVoice()
                mGiftEffectsSupportView.initLotteryAnimMessage()
            } else {
                mMembersView.get(mContext.getLeftPosition())?.turnIntoHideIdentity()
                mMembersView.get(mContext.getRightPosition())?.turnIntoHideIdentity()
                mOpenIdentity.visibility = View.VISIBLE
            }
        }
        mContext.getObservableRoomOnlineMembers().addObserver(this)
        mRecyclerView.layoutManager = WrapContentLinearLayoutManager(contentView.context)
        mRecyclerView.adapter = mRecyclerAdapter
        mContext.getObservableRoomMsgList().addObserver(this)
        // Passes this user's position, the master position and whether this user is seated to the
        // effects layer, so effects can be placed relative to this user.
        EffectsUtils.postUpdateContextData(mContext.getSelfPosition(), mContext.getRoomMasterPosition(), mContext.selfIsUpSeat())
        mContext.addObserver(object : EmptyVoiceRoomObserver() {
            override fun onRoomConnect() {
            }

            override fun onRoomDisconnect() {
            }

            // A failed reconnect leaves no way to stay in the room. The dialog cannot be dismissed
            // by touching outside it, and either button closes it and leaves.
            override fun onRoomReconnectFailed() {
                mDisconnectDialog = VoiceLeaveDialog(contentView.context, MessageUtils.getString(R.string.dialog_hint),
                        MessageUtils.getString(R.string.str_voice_leave_by_disconnect), View.OnClickListener {
                    mDisconnectDialog?.dismiss()
                    back()
                }, View.OnClickListener {
                    mDisconnectDialog?.dismiss()
                    back()
                }, false)
                mDisconnectDialog!!.negative(false)
                mDisconnectDialog!!.setCanceledOnTouchOutside(false)
                mDisconnectDialog!!.show()
            }

            override fun onRoomReconnectStart() {
            }

            override fun onRoomReconnectSuccess() {
            }

            // Accepting or refusing calls the API, then switches back to the context thread to
            // show the result, update the context and close the dialog. The bridge action is sent
            // only when accepting returns no error.
            override fun onReceiveAddFriend(serverAction: ServerActionAddFriend) {
                val dialog = VoiceFriendDialog(contentView.context, serverAction.user_id)
                dialog.setSureOnClickListener(View.OnClickListener {
                    ApiManager.AcceptFriend(serverAction.user_id) { msg, error ->
                        mContext.post {
                            if (error == null) {
                                UnifiedBridgeHelper.SendAddFriendAction(serverAction.user_id)
                            }
                            ToastToolKit.showShort(msg)
                            mContext.processAddFriendAccept(serverAction.user_id)
                            mDialogManager.removeAndDismiss(ADD_FRIEND_DIALOG)
                        }
                    }
                })
                dialog.setCancelOnClickListener(View.OnClickListener {
                    ApiManager.RefuseFriend(serverAction.user_id) { msg, _ ->
                        mContext.post {
                            ToastToolKit.showShort(msg)
                            mContext.processAddFriendRefuse(serverAction.user_id)
                            mDialogManager.removeAndDismiss(ADD_FRIEND_DIALOG)
                        }
                    }
                })
                mDialogManager.putAndShow(ADD_FRIEND_DIALOG, dialog)
            }

            // The effect plays only if a seat view exists at the sent position, and it lasts 2000
            // ms. When the emotion came from this user, a record event is also emitted.
            override fun onReceiveEmotion(serverAction: ServerActionShowEmoticon) {
                val viewMember = mMembersView.get(serverAction.position)
                if (viewMember != null) {
                    EffectsUtils.postEmotionEffects(serverAction.position, viewMember.getLocation(),
                            viewMember.getWidth(), viewMember.getHeight(), serverAction.type, serverAction.url, 2000)
                }
                if (mContext.isSelfPosition(serverAction.position)) {
                    RxToolKit.Emit(RoomEmotionEffectsRecordEvent(serverAction.type, serverAction.url))
                }
            }

            // Gifts whose kind the effects manager does not support are dropped before any lookup.
            // Both sender and receiver need a seat view for anything to play, and the animation
            // size is taken from the sender's seat.
            override fun onReceiveGift(gift: ServerActionChat.ServerActionChatGift) {
                if (!EffectsManager.SupportThisGift(gift.type))
                    return
                val fromViewMember = mMembersView.get(gift.from)
                val toViewMember = mMembersView.get(gift.to)
                if (fromViewMember != null && toViewMember != null) {
                    if (!EffectsManager.SupportThisType(gift.type))
                        return
                    val fromLocation = fromViewMember.getLocation()
                    val toLocation = toViewMember.getLocation()
                    val width = fromViewMember.getWidth()
                    val height = fromViewMember.getHeight()
                    var event: GiftBoardEvent? = null
                    val giver = mContext.getRoomMember(gift.from)
                    val receiver = mContext.getRoomMember(gift.to)
                    // The gift-board event is built only when both room members are known.
                    // Otherwise it stays null and null is emitted and passed to the graffiti
                    // effect.
                    if (giver != null && receiver != null) {
                        val giverData = RoomMember.RoomMemberData.create(giver)
                        val receiverData = RoomMember.RoomMemberData.create(receiver)
                        event = GiftBoardEvent(giverData, receiverData, gift.type, gift.image, gift.name)
                    }
                    // A graffiti gift plays one graffiti animation. Any other gift plays one
                    // flying animation per unit sent.
                    if (!TextUtils.isEmpty(gift.graffiti)) {
                        mSafeHandler.post { EffectsManager.GraffitiAnimEvent(gift.graffiti, gift.type, gift.image, event) }
                    } else {
                        // Board events are emitted at once, but the animations are spaced 800 ms
                        // apart: a send_count of 3 schedules them at 0, 800 and 1600 ms. A count
                        // of 0 or less plays nothing.
                        val sendCount = gift.send_count
                        for (i in 0 until sendCount) {
                            RxToolKit.Emit(event)
                            mSafeHandler.postDelaySafely({
                                EffectsManager.DispatchAnimEvent(contentView.context, "GIFT_FROM_TYPE_VOICE", gift.type,
                                        fromLocation, toLocation, 0, 1, width, height, gift.from, gift.to, giver?.avatar, giver?.name, receiver?.avatar, receiver?.name)
                            }, i * 800L)
                        }
                    }
                    val receiverMine = mContext.getRoomMember(gift.to)
                    if (TextUtils.equals(receiverMine?.id, GlobalUserState.getGlobalState().userId)) {
                        // the gift receiver is the current user
                        ApplicationReporter.trackEvent("u8grns")
                    }
                    // The rebate animation runs along the same path and size as the gift. The
                    // return inside this inline block leaves onReceiveGift, and any exception is
                    // caught and printed.
                    gift.rebate?.also {
                        try {
                            val stringValue = java.lang.String.valueOf(it.value)
                            if (TextUtils.isEmpty(stringValue))
                                return
                            EffectsManager.DispatchRebateAnimEvent(contentView.context, stringValue, it.img,
                                    fromLocation, toLocation, 0, 1, width, height)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
        // The picker is set to the default background size, and this view receives its pick and
        // upload callbacks.
        mImagePicker.initImageConfig(PrivateRoomTools.DEFAULT_BACKGROUND_WIDTH, PrivateRoomTools.DEFAULT_BACKGROUND_HEIGHT)
        mImagePicker.bindCallBack(this)
        // Any audio server event re-applies the current self state on the context thread, which
        // also refreshes the mic button.
        RxToolKit.Build(this, ServerEvent.AudioServerEvent::class.java).action {
            mContext.post {
                updateSelfState(mContext.getSelfState().value)
            }
        }.register()
    }


    /**
     * The left seat is stored under key 0 and the right seat under key 1; each view is given its
     * seat position from the context.
     */
    private fun initMembers() {
        mMembersView.put(0, WhisperRoomMember(mContext, contentView, mContext.getLeftPosition()))
        mMembersView.put(1, WhisperRoomMember(mContext, contentView, mContext.getRightPosition()))
    }

    /**
     * The right seat is first set to empty. Then each seat shows its current online member, or a
     * waiting state when that position has no member.
     */
    private fun initMembersView() {
        val leftUser = mContext.getObservableRoomOnlineMembers().getMember(mContext.getLeftPosition())
        val rightUser = mContext.getObservableRoomOnlineMembers().getMember(mContext.getRightPosition())
        mMembersView.get(mContext.getRightPosition()).turnIntoEmpty()
        if (leftUser == null) {
            mMembersView.get(mContext.getLeftPosition()).turnIntoWaiting()
        } else {
            mMembersView.get(mContext.getLeftPosition()).turnIntoMember(leftUser)
        }
        if (rightUser == null) {
            mMembersView.get(mContext.getRightPosition()).turnIntoWaiting()
        } else {
            mMembersView.get(mContext.getRightPosition()).turnIntoMember(rightUser)
        }
    }

    /**
     * Forwards gift, souvenir and card send requests from RxToolKit to the socket helper. The call
     * is made on the context thread, and the event's success or failure callback is posted back to
     * that thread. Callbacks left null are skipped.
     */
    private fun initListener() {
        RxToolKit.Build(this, SocketEvent.SocketSendGiftEvent::class.java).action { event ->
            mContext.post {
                RoomSocketEngineHelper.SendGiftMessageEvent(event, { code, result ->
                    mContext.post {
                        if (event.successCallBack != null) {
                            event?.successCallBack?.func(code, result)
                        }
                    }
                }, { code, result ->
                    mContext.post {
                        if (event.failedCallBack != null) {
                            event?.failedCallBack?.func(code, result)
                        }
                    }
                })
            }
        }.register()

        RxToolKit.Build(this, SocketEvent.SocketSendSouvenirEvent::class.java).action { event ->
            mContext.post {
                RoomSocketEngineHelper.SendSouvenirMessageEvent(event, { code, result ->
                    mContext.post {
                        if (event.successCallBack != null) {
                            event?.successCallBack?.func(code, result)
                        }
                    }
                }, { code, result ->
                    mContext.post {
                        if (event.failedCallBack != null) {
                            event?.failedCallBack?.func(code, result)
                        }
                    }
                })
            }
        }.register()
        RxToolKit.Build(this, SocketEvent.SocketSendCardEvent::class.java).action { event ->
            mContext.post {
                RoomSocketEngineHelper.SendCardMessageEvent(event, { code, result ->
                    mContext.post {
                        if (event.successCallBack != null) {
                            event?.successCallBack?.func(code, result)
                        }
                    }
                }, { code, result ->
                    mContext.post {
                        if (event.failedCallBack != null) {
                            event?.failedCallBack?.func(code, result)
                        }
                    }
                })
            }
        }.register()
        // A change in which emotions are new refreshes the emotion button's badge.
        RxToolKit.Build(this, RoomEmotionNewStatusEvent::class.java).action {
            mContext.post {
                updateEmotionButtonStatus()
            }
        }.register()
    }

    /**
     * Runs on the main thread. The invite message is sent to the room only when the confirmed game
     * type equals the game picked in the popup, and it carries the server's uuid. With no picked
     * game nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerActionMiniGameInvitedSuccess(serverActionMiniGameInvitedSuccess: ServerActionMiniGameInvitedSuccess) {
        val miniGameItem = mMiniGameItem
        if (miniGameItem != null) {
            val gameType = miniGameItem.type
            if (TextUtils.equals(serverActionMiniGameInvitedSuccess.game_type, gameType)) {
                val name = miniGameItem.name
                val icon = miniGameItem.icon
                val uuid = serverActionMiniGameInvitedSuccess.uuid
                mContext.sendInviteGame(gameType, name, icon, uuid)
            }
        }
    }

    /**
     * A null state is ignored. The checks run in order: a free state opens the recorder, while a
     * mute-free or limited state closes it. The mic button is then updated to match.
     */
    private fun updateSelfState(it: String?) {
        if (it != null) {
            //on your state
            if (mContext.memberStateIsFree(mContext.getSelfPosition())) {
                mContext.openRecorder()
            }
            //you can be listen
            if (mContext.memberStateIsMuteFree(mContext.getSelfPosition())) {
                //close current audio
                mContext.closeRecorder()
            }
            if (mContext.memberStateIsLimit(mContext.getSelfPosition())) {
                mContext.closeRecorder()
            }
            updateMicState()
        }
    }


    /**
     * The self-state observer drives the recorder from then on. Entering the audio room waits for
     * the connect permission; if it is refused, a message dialog is shown whose button leaves the
     * room. With no activity behind the context, neither permission is requested.
     */
    private fun initAudio() {
        mContext.observe(mContext.getSelfState()) {
            updateSelfState(it)
        }
        updateMicState()
        val activity = getActivity()
        if (activity != null) {
            BluetoothPermissionUtil.getRequestPermissionConnectBluetooth(activity)
            BluetoothPermissionUtil.getRequestPermissionConnect(activity) {
                if (it) {
                    mContext.enterAudioRoom()
                } else {
                    val dialog = MsgDialog(activity, MessageUtils.getString(R.string.dialog_hint),
                            MessageUtils.getString(R.string.audio_permission_error_in_gaming), View.OnClickListener {
                        back()
                    })
                    mDialogManager.putAndShow(MSG_DIALOG, dialog)
                }
            }
        }
    }

    /**
     * Limited and mute-free states show the muted icon, and tapping unmutes. The free state shows
     * the mic icon, and tapping mutes. If no state matches, the previous icon and listener stay in
     * place.
     */
    private fun updateMicState() {
        if (mContext.memberStateIsLimit(mContext.getSelfPosition())) {
            mMic.setBackgroundResource(R.drawable.drawable_whisper_selector_mute_mic)
            mMic.setOnClickListener {
                mContext.freeSpeakSelf()
            }
        }
        if (mContext.memberStateIsFree(mContext.getSelfPosition())) {
            mMic.setBackgroundResource(R.drawable.drawable_whisper_selector_mic)
            mMic.setOnClickListener {
                mContext.muteSpeakSelf()
            }
        }
        if (mContext.memberStateIsMuteFree(mContext.getSelfPosition())) {
            mMic.setBackgroundResource(R.drawable.drawable_whisper_selector_mute_mic)
            mMic.setOnClickListener {
                mContext.freeSpeakSelf()
            }
        }
    }

    /**
     * A missing or blank URL loads the bundled default image; otherwise the server URL loads with
     * the default as placeholder. Both paths blur the image before it is shown.
     */
    private fun updateBackGround() {
        val info = mContext.getRoomBackGround().value
        if (info?.url.isNullOrBlank()) {
            //default
            GlideApp.with(contentView.context)
                    .load(R.drawable.ico_whisper_default_bg)
                    .placeholder(R.drawable.ico_whisper_default_bg)
                    .transform(object : Transformation<Bitmap> {
                        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                        }

                        // blur the loaded background
                        override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
                            var bfb: Bitmap? = null
                            var rb: Resource<Bitmap>? = null
                            try {
                                val bitmap = resource.get()
                                // Stack blur with radius 30. The empty updateDiskCacheKey leaves
                                // the transform out of the cache key.
                                bfb = GarteRia.BlurBitmapStackWay(bitmap, 30, false)
                                rb = BitmapResource(bfb!!, Glide.get(context).bitmapPool)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            // On success only the blurred copy is passed on, and the loader
                            // recycles the input resource. If the blur throws, the original
                            // resource is returned unchanged.
                            return if (bfb != null || rb != null) {
                                rb!!
                            } else {
                                resource
                            }
                        }
                    })
                    .into(mBackGround)
        } else {
            //server
            GlideApp.with(contentView.context)
                    .load(info?.url ?: "")
                    .placeholder(R.drawable.ico_whisper_default_bg)
                    .transform(object : Transformation<Bitmap> {
                        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                        }

                        // blur the loaded background
                        override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
                            var bfb: Bitmap? = null
                            var rb: Resource<Bitmap>? = null
                            try {
                                val bitmap = resource.get()
                                bfb = GarteRia.BlurBitmapStackWay(bitmap, 30, false)
                                rb = BitmapResource(bfb!!, Glide.get(context).bitmapPool)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            return if (bfb != null || rb != null) {
                                rb!!
                            } else {
                                resource
                            }
                        }
                    })
                    .into(mBackGround)
        }

    }

    /**
     * Stops the tick chain, zeroes the counter and restores the placeholder text. Afterwards
     * needStarStore returns false until ticking resumes.
     */
    private fun resetRecord() {
        mTimeRecord.removeCallbacks(mCountTime)
        mTimeSec = 0
        mTimeRecord.text = MessageUtils.getString(R.string.string_whisper_record_time)
    }

    private fun startRecord() {
        // Each call restarts the single self-repeating chain of mCountTime. Only removeCallbacks in
        // resetRecord or pauseRecord stops it.
        mTimeRecord.removeCallbacks(mCountTime)
        mTimeRecord.postDelayed(mCountTime, 1000)
    }

    /**
     * Stops ticking but keeps mTimeSec, so a later startRecord continues from the same count.
     */
    private fun pauseRecord() {
        mTimeRecord.removeCallbacks(mCountTime)
    }

    /**
     * Shows the "new" badge when any of the user's emotions has is_new set. A missing emotion list
     * or no new items shows the plain icon.
     */
    private fun updateEmotionButtonStatus() {
        GlobalUserState.INSTANCE.getEmotions()?.also {
            if (it.list?.any { it.is_new } == true) {
                mSendEmotion.setBackgroundResource(R.drawable.ico_whisper_send_emotion_new)
                return
            }
        }
        mSendEmotion.setBackgroundResource(R.drawable.ico_whisper_send_emotion)
        return
    }

    /**
     * Only positions that have a seat view are updated; members at other positions are ignored.
     */
    override fun onMemberAdd(user: EnterRoomResult.EnterRoomUserItem) {
        val viewMember = mMembersView.get(user.position)
        viewMember?.turnIntoMember(user)
    }

    /**
     * Removal of this user's own position means being kicked, so the room is left. Removal of the
     * other seat sets that seat to waiting and reports that the opponent left.
     */
    override fun onMemberRemove(user: EnterRoomResult.EnterRoomUserItem) {
        if (mContext.isSelfPosition(user.position)) {
            ToastToolKit.showShort(R.string.you_have_been_kick_out)
            back()
        } else {
            val viewMember = mMembersView.get(user.position)
            viewMember?.turnIntoWaiting()
            //report opponent leave
            mContext.reportOpponentLeave()
        }
    }

    override fun onMemberChangePosition(newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
    }

    override fun onMemberRefresh(oldUser: EnterRoomResult.EnterRoomUserItem, newUser: EnterRoomResult.EnterRoomUserItem) {
    }

    /**
     * Asks both seat views to restore their state after the member list is restored.
     */
    override fun onMembersRestore() {
        mMembersView.get(mContext.getLeftPosition())?.restore()
        mMembersView.get(mContext.getRightPosition())?.restore()
    }

    override fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem) {
    }

    /**
     * Each new message redraws the whole list and scrolls to the last item.
     */
    override fun onAdd(msg: ServerActionRoomChat) {
        mRecyclerAdapter.notifyDataSetChanged()
        msgMoveToBottom()
    }

    override fun onClear() {
        mRecyclerAdapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        mRecyclerAdapter.notifyDataSetChanged()
    }

    override fun onRemove(msg: ServerActionRoomChat) {
        mRecyclerAdapter.notifyDataSetChanged()
    }

    //about image
    override fun onPicked(path: String?) {
        // Adds a local placeholder message whose image URL is the local path, with progress 0 and
        // the uploading flag set, then starts the upload. The upload callbacks below find this
        // message by that same path. A null or empty path does nothing.
        ContextHelper.printLog("onPicked $path")
        mContext.post {
            if (path.isNullOrEmpty())
                return@post
            val serverActionRoomChat = ServerActionRoomChat()
            serverActionRoomChat.msgUser = mContext.getRoomMember(mContext.getSelfPosition())
            serverActionRoomChat.position = mContext.getSelfPosition()
            serverActionRoomChat.type = "image"
            val imageInfo = ServerActionChat.ServerActionChatImage()
            imageInfo.client_is_uploading = true
            imageInfo.client_upload_progress = 0
            imageInfo.url = path
            serverActionRoomChat.image = imageInfo
            mContext.addMessageIntoList(serverActionRoomChat)
            mImagePicker.startUpLoad(mContext.getRoomId(), path, mContext.getHandler())
        }
    }

    /**
     * The placeholder is found by local path; when several match, the last one in the list wins.
     * It is removed and an error toast is shown.
     */
    override fun onUploadError(path: String?, e: Exception?) {
        ContextHelper.printLog("onUploadError $path $e")
        mContext.post {
            var serverActionRoomChat: ServerActionRoomChat? = null
            mContext.getObservableRoomMsgList().forEach {
                if (it.isChatImage && TextUtils.equals(it.image.url, path)) {
                    serverActionRoomChat = it
                }
            }
            if (serverActionRoomChat != null) {
                mContext.removeMessageFromList(serverActionRoomChat!!)
            }
            ToastToolKit.showShort(R.string.string_family_image_upload_error)
        }
    }

    /**
     * Progress is treated as a fraction, so 0.42 is stored as 42. forceRefresh makes the list
     * redraw.
     */
    override fun onUploadProgress(path: String?, percent: Double) {
        ContextHelper.printLog("onUploadProgress $path $percent")
        mContext.post {
            var serverActionRoomChat: ServerActionRoomChat? = null
            mContext.getObservableRoomMsgList().forEach {
                if (it.isChatImage && TextUtils.equals(it.image.url, path)) {
                    serverActionRoomChat = it
                }
            }
            if (serverActionRoomChat != null) {
                if ((percent.toInt() * 100) % 5 == 0) {
                    serverActionRoomChat!!.image.client_upload_progress = ((percent) * 100).toInt()
                    mContext.getObservableRoomMsgList().forceRefresh()
                }
            }
        }
    }

    /**
     * Resets the placeholder to 0 percent and marks it as uploading, in case the upload starts
     * again for the same path.
     */
    override fun onUploadStart(path: String?) {
        ContextHelper.printLog("onUploadStart $path")
        mContext.post {
            var serverActionRoomChat: ServerActionRoomChat? = null
            mContext.getObservableRoomMsgList().forEach {
                if (it.isChatImage && TextUtils.equals(it.image.url, path)) {
                    serverActionRoomChat = it
                }
            }
            if (serverActionRoomChat != null) {
                serverActionRoomChat!!.image.client_upload_progress = 0
                serverActionRoomChat!!.image.client_is_uploading = true
                mContext.getObservableRoomMsgList().forceRefresh()
            }
        }
    }

    /**
     * Marks the placeholder as complete at 100 percent. The image message is then sent with the
     * returned key and URL, even when no placeholder was found.
     */
    override fun onUploadSuccess(path: String?, key: String?, url: String?) {
        ContextHelper.printLog("onUploadSuccess $path $key $url")
        mContext.post {
            var serverActionRoomChat: ServerActionRoomChat? = null
            mContext.getObservableRoomMsgList().forEach {
                if (it.isChatImage && TextUtils.equals(it.image.url, path)) {
                    serverActionRoomChat = it
                }
            }
            if (serverActionRoomChat != null) {
                serverActionRoomChat!!.image.client_upload_progress = 100
                serverActionRoomChat!!.image.client_is_uploading = false
                mContext.getObservableRoomMsgList().forceRefresh()
            }
            mContext.sendImageChatMsg(key, url, 0)
            ReportEventUtils.reportFMRoomSendPictureSuccess()
        }
    }

    /**
     * Picking needs the host activity, because results come back through onActivityResult.
     */
    private fun sendPicture() {
        val activity = contentView.context as WhisperRoomActivity?
        if (activity != null)
            mImagePicker.startPick(activity)
    }

    /**
     * Scrolls to the last item in the message list.
     */
    private fun msgMoveToBottom() {
        mRecyclerView.scrollToPosition(mRecyclerAdapter.itemCount - 1)
    }


    /**
     * Rating applies only after the timer has counted at least one second and reached the
     * threshold, and only with another user present. For example, with a threshold of 300, it is
     * false at 299 and true at 300.
     */
    private fun needStarStore(): Boolean {
        if (mTimeSec == 0)
            return false
        if (mTimeSec >= mNeedScoreTime) {
            return mContext.getOtherUser() != null
        }
        return false
    }


    /**
     * Leaving always means destroying the host activity. A context of any other type throws a
     * ClassCastException, which the catch prints and swallows.
     */
    internal fun back() {
        try {
            val activity = contentView.context as WhisperRoomActivity?
            if (activity != null) {
                activity.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the view's context as an Activity. initAudio needs it to request permissions.
     */
    private fun getActivity(): Activity? {
        return contentView.context as Activity?
    }

    /**
     * Undoes construction: seat views, the timer, the Rx and EventBus registrations, both effect
     * views, the audio room, the picker, the list observers, the handler and all tracked dialogs.
     */
    override fun destroy() {
        mMembersView.get(mContext.getLeftPosition())?.destroy()
        mMembersView.get(mContext.getRightPosition())?.destroy()
        resetRecord()
        RxToolKit.UnRegister(this)
        EventBus.getDefault().unregister(this)
        mGiftEffectsView.destroy()
        mContext.exitAudioRoom()
        mGiftEffectsSupportView.destroy()
        mImagePicker.destroy()
        mContext.getObservableRoomOnlineMembers().removeObserver(this)
        mContext.getObservableRoomMsgList().removeObserver(this)
        mSafeHandler.release()
        mDialogManager.destroy()
    }

    /**
     * Passes the result on to the picker that startPick launched, which leads to the onPicked and
     * upload callbacks.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = contentView.context as WhisperRoomActivity?
        if (activity != null)
            mImagePicker.onActivityResult(activity, requestCode, resultCode, data)
    }
}
