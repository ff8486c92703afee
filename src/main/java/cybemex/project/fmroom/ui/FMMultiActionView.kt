/*
 * Drives the bottom action bar of an FM voice room: the mic, call-in (phone), silence, chat input,
 * emoji, gift and private-letter buttons, plus sending images into the room chat. The init block
 * wires click listeners, LiveData observers through mFMRoomContext.observe, a room event observer
 * and a RoomTempManager observer. Server events and role changes go through the switch* helpers,
 * which set mCallState and the button icons. The call button's click handler then reads mCallState
 * to choose which call request to send. Picked images become placeholder chat messages keyed by
 * local path, and upload callbacks update them before the uploaded url is sent; destroy()
 * unregisters the observers and cancels uploads.
 */
package cybemex.project.fmroom.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.sytarex.support.ReportRobot

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable

import java.util.Date

import cybemex.project.common.activity.TemporaryConversationActivity
import cybemex.project.common.effect.AnimationEvent
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.gme.GmeEngineManager
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.exhibition.ExhibitionsEvent
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.common.functionbox.interceptor.SimpleFunctionInterceptor
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionCallIn
import cybemex.project.common.model.action.ServerActionCancelCallIn
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionRefuseCallIn
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionSilence
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.emotion.event.EmotionEvent
import cybemex.project.fmroom.FMReport
import cybemex.project.fmroom.dialog.FMBottomSettingDialog
import cybemex.project.view.InputMethodDialog
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.RoomTempMsgObserver
import cybemex.project.voice.privateroom.PrivateRoomTools
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus

/**
 * Keeps no role of its own: each role, seat and call decision re-reads mFMRoomContext, so results
 * depend on that context's state at the moment a callback fires.
 */
class FMMultiActionView(
    private val contentView: View,
    private val mFMRoomContext: IFMRoomContext
) : RoomTempMsgObserver, Destroyable {

    companion object {

        const val TAG = "FMMultiActionView"

        /**
         * Values 0 to 2 are set while self is room master, and 3 to 5 on the guest and audience
         * side; mCallState holds one of them, and the call button's click handler branches on it.
         * GUEST_DISABLE_STATE has no branch there, so a click in that state does nothing.
         */
        const val MASTER_ENABLE_STATE = 0
        const val MASTER_DISABLE_STATE = 1
        const val MASTER_CALLING_STATE = 2

        const val GUEST_ENABLE_STATE = 3
        const val GUEST_DISABLE_STATE = 4
        const val GUEST_CALLING_STATE = 5

    }

    /**
     * Asked before enabling call-in or starting a call; a true result aborts the click without any
     * request.
     */
    private val interceptor = SimpleFunctionInterceptor();

    private val mVoiceSwitchIv: AppCompatImageView = contentView.findViewById(R.id.voice_switch_iv)
    private val mPrivateLetterIv: AppCompatImageView = contentView.findViewById(R.id.private_letter_iv)
    private val mPrivateMsgCountTv: AppCompatTextView = contentView.findViewById(R.id.private_msg_count_tv)

    private val mCallIv: AppCompatImageView = contentView.findViewById(R.id.call_iv)
    private val ivMessage = contentView.findViewById<ImageView>(R.id.iv_message)
    private val ivMicro = contentView.findViewById<ImageView>(R.id.iv_mic)
    private val ivEmoji = contentView.findViewById<ImageView>(R.id.iv_emoji)
    private val ivGift = contentView.findViewById<ImageView>(R.id.iv_gift)
    private var inputMethodDialog: InputMethodDialog? = null;
    private var mSettingDialog: FMBottomSettingDialog? = null

    /**
     * Starts at 0, which is MASTER_ENABLE_STATE, until refreshRole or a call event assigns the
     * real state.
     */
    var mCallState: Int = 0;

    /**
     * Set once in bindData as server time minus local clock time.
     */
    var timeOffset: Long = 0

    private var mImagePicker: WrapImagePicker = WrapImagePicker()

    /**
     * Registered with the room context in subscribeEvent and removed in destroy; each callback
     * filters by self position and role before touching the call button.
     */
    private val emptyFMRoomObserver = object : EmptyFMRoomObserver() {

        override fun onCallInEnableUpdate(flag: Boolean) {
            updateCallInEnable(flag)
        }

        override fun onCallInCancel(cancelCallIn: ServerActionCancelCallIn?) {
            // Reacts only when the cancelled call-in is for self's seat and self is audience or on
            // an audience seat. switchToAudienceCanCall may still leave the icon unchanged if
            // call-in is disabled or another call is active, but the timeout toast shows
            // regardless.
            if (cancelCallIn != null && mFMRoomContext.isSelfPosition(cancelCallIn.position) &&
                (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat())
            ) {
                switchToAudienceCanCall()
                ToastToolKit.showShort(R.string.str_calling_time_out)
            }
        }

        override fun onReceiveCallIn(serverAction: ServerActionCallIn) {
            if (mFMRoomContext.isSelfPosition(serverAction.position)) {
                switchToCalled()
            }
        }

        override fun onRefuseCallIn(serverAction: ServerActionRefuseCallIn?) {
            if (serverAction != null && mFMRoomContext.isSelfPosition(serverAction.position)
                && (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat())
            ) {
                switchToAudienceCanCall()
            }
        }

        // A null state means no call is in progress: the button is rebuilt from the enable flag,
        // and anyone who is neither master nor guest has the mic closed. A non-null state means a
        // call is active: the called user opens the mic, the master gets the hang-up-capable
        // enable state, and audience roles are banned from calling.
        override fun onCallInStateChange(callInState: EnterRoomResult.CallInState?) {
            if (callInState == null) {
                updateCallInEnable(mFMRoomContext.getCallInEnable())
                if (!mFMRoomContext.selfIsRoomMaster() && !mFMRoomContext.selfIsGuest()) {
                    closeMic()
                }
            } else {
                if (PositionHelper.isSelf(callInState.user_id)) {
                    //开启麦克风
                    openMic()
                }
                if (mFMRoomContext.selfIsRoomMaster()) {
                    switchToMasterCanCall()
                }

                if (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat()) {
                    switchToAudienceBanCall()
                }
            }
        }

        override fun onMemberJoin(join: ServerActionJoin) {
            super.onMemberJoin(join)
            // Seat 0 is the same seat callIn checks before requesting a call; when it fills,
            // audience members may call again if call-in is enabled.
            if (join.position == 0 && (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat())) {
                switchToAudienceCanCall()
            }
        }

        override fun onHomeownerLeave() {
            if (mFMRoomContext.selfIsRoomMaster()) {
                switchToMasterCanCall()
            }

            if (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat()) {
                switchToAudienceBanCall()
            }
        }

        // Keeps the function box battle toggle in step with the server. Only the off transition
        // emits an emotion showcase event.
        override fun onImageFightChange(status: Boolean) {
            FunctionBoxManager.updateBattleOpen(status)
            if (!status) {
                RxToolKit.Emit(EmotionEvent.EmotionShowCaseEvent(2))
            }
        }

        override fun onSilence(action: ServerActionSilence) {
            PLog.e(TAG, "onSilence: $action")
            // A mute closes both mic icon variants. An unmute rebuilds the icon from the current
            // self seat state without a toast.
            if (action.isMute) {
                switchMasterCloseMic()
                switchGuestCloseMic()
            } else {
                //还原麦位状态
                updateSelfState(mFMRoomContext.getSelfState().value, false)
            }
        }

        override fun onSendImgSettingUpdate(image: Int) {
            initSendImgSetting(image)
        }

        override fun onRoomPKSettingUpdate(pk: Int) {
        }
    }

    /**
     * inputMethod must run first, because initAction, bindData and bulletSwitchChanged all reach
     * inputMethodDialog. refreshRole runs before the observers in bindData and subscribeEvent are
     * attached, so the buttons already match the role when the first updates arrive.
     */
    init {
        inputMethod()
        initAction()
        refreshSilenceBtn()
        refreshRole()
        bindData()
        subscribeEvent()
        bulletSwitchChanged(false)
        RoomTempManager.refreshPKApplyInfo()
        refreshRoomDecorate();
        refreshFunctionGiftAnim()

        // The picker is configured and its callback bound here; sendPhoto starts a pick and
        // onActivityResult delivers the result.
        mImagePicker.initImageConfig(PrivateRoomTools.DEFAULT_BACKGROUND_WIDTH, PrivateRoomTools.DEFAULT_BACKGROUND_HEIGHT)
        mImagePicker.bindCallBack(object : WrapImagePicker.EmptyImagePickerObserver() {

            // Every upload callback finds its chat message by comparing image.url with the local
            // path, so the placeholder stores that path as its url. A null or empty path means
            // nothing was chosen, and then no message or upload is created.
            override fun onPicked(path: String?) {
                ContextHelper.printLog("onPicked $path")
                mFMRoomContext.post {
                    if (path.isNullOrEmpty()) {
                        //没有曾选择
                        return@post
                    }
                    val message = ServerActionRoomChat()
                    message.msgUser = mFMRoomContext.getRoomMember(mFMRoomContext.getSelfPosition())
                    message.position = mFMRoomContext.getSelfPosition()
                    message.type = "image"
                    val res = ServerActionChat.ServerActionChatImage()
                    res.client_is_uploading = true
                    res.client_upload_progress = 0
                    res.url = path
                    message.image = res
                    mFMRoomContext.addMessageIntoList(message)
                    // Upload starts only after the placeholder is in the list, so the progress and
                    // result callbacks can find it.
                    mImagePicker.startUpLoad(mFMRoomContext.getRoomId(), path, mFMRoomContext.getHandler())
                }
            }

            // On failure the matching placeholder is removed from the list, and the error toast
            // shows even if none was found.
            override fun onUploadError(path: String?, e: java.lang.Exception?) {
                ContextHelper.printLog("onUploadError $path $e")
                mFMRoomContext.post {
                    var obj: ServerActionRoomChat? = null
                    // The loop keeps the last match, so if the same local path was sent twice,
                    // only the newest placeholder is changed.
                    mFMRoomContext.getObservableRoomMsgList().forEach {
                        if (it.isChatImage() && TextUtils.equals(it.image.url, path)) {
                            obj = it
                        }
                    }
                    if (obj != null) {
                        mFMRoomContext.removeMessageFromList(obj!!)
                    }
                    ToastToolKit.showShort(R.string.string_family_image_upload_error)
                }
            }

            override fun onUploadProgress(path: String?, percent: Double) {
                ContextHelper.printLog("onUploadProgress $path $percent")
                mFMRoomContext.post {
                    var obj: ServerActionRoomChat? = null
                    mFMRoomContext.getObservableRoomMsgList().forEach {
                        if (it.isChatImage() && TextUtils.equals(
                                it.image.url,
                                path
                            )
                        ) {
                            obj = it
                        }
                    }
                    if (obj != null && ((percent.toInt() * 100) % 5) == 0) {
                        // The factor of 100 implies percent is a fraction; for example, 0.37
                        // stores progress 37. forceRefresh makes the list redraw, because the item
                        // was changed in place.
                        obj!!.image.client_upload_progress = (percent * 100).toInt();
                        mFMRoomContext.getObservableRoomMsgList().forceRefresh()
                    }
                }
            }

            // Resets the placeholder to 0% and uploading, in case progress was already set.
            override fun onUploadStart(path: String?) {
                ContextHelper.printLog("onUploadStart $path")
                mFMRoomContext.post {
                    var obj: ServerActionRoomChat? = null
                    mFMRoomContext.getObservableRoomMsgList().forEach {
                        if (it.isChatImage() && TextUtils.equals(it.image.url, path)) {
                            obj = it
                        }
                    }
                    if (obj != null) {
                        obj!!.image.client_upload_progress = 0
                        obj!!.image.client_is_uploading = true
                        mFMRoomContext.getObservableRoomMsgList().forceRefresh()
                    }
                }
            }

            override fun onUploadSuccess(path: String?, key: String?, url: String?) {
                ContextHelper.printLog("onUploadSuccess $path $key $url")
                mFMRoomContext.post {
                    var obj: ServerActionRoomChat? = null
                    mFMRoomContext.getObservableRoomMsgList().forEach {
                        if (it.isChatImage() && TextUtils.equals(it.image.url, path)) {
                            obj = it
                        }
                    }
                    if (obj != null) {
                        // Marks the placeholder complete; its url stays the local path while the
                        // message sent below carries the server key and url. Success of that send
                        // is ignored, and failure shows the server message.
                        obj!!.image.client_upload_progress = 100
                        obj!!.image.client_is_uploading = false
                        mFMRoomContext.getObservableRoomMsgList().forceRefresh()
                    }
                    mFMRoomContext.sendImageChatMsg(key, url, 0, { code, msg -> }, { code, msg ->
                        ToastToolKit.showLong(msg)
                    })
                    ReportEventUtils.reportFMRoomSendPictureSuccess()
                }
            }
        })
    }

    /**
     * Maps the room's image setting to a photo permission by role: with 1, only the master may
     * send; with 2, the master or a guest; with 3, also audience seats; any other value disables
     * it. For example, a guest under setting 2 may send, and under setting 1 may not.
     */
    private fun initSendImgSetting(image: Int) {
        when (image) {
            1 -> FunctionBoxManager.setSendPhotoStatus(mFMRoomContext.selfIsRoomMaster())
            2 -> FunctionBoxManager.setSendPhotoStatus(mFMRoomContext.selfIsRoomMaster() || mFMRoomContext.selfIsGuest())
            3 -> FunctionBoxManager.setSendPhotoStatus(mFMRoomContext.selfIsRoomMaster() || mFMRoomContext.selfIsGuest() || mFMRoomContext.selfIsAudienceSeat())
            else -> FunctionBoxManager.setSendPhotoStatus(false)
        }
    }

    private fun initAction() {
        mPrivateLetterIv.setOnClickListener {
            TemporaryConversationActivity.Launch(contentView.context, null)
        }

        // One button serves every role; mCallState decides whether a click toggles call-in, hangs
        // up, requests a call or cancels one.
        mCallIv.setOnClickListener {
            when (mCallState) {
                MASTER_ENABLE_STATE -> {
                    //phone state on
                    mFMRoomContext.enableCallIn(false)
                }
                MASTER_DISABLE_STATE -> {
                    //phone state none
                    if (interceptor.onCallIntercept(mFMRoomContext)) {
                        return@setOnClickListener
                    }
                    mFMRoomContext.enableCallIn(true)
                }
                MASTER_CALLING_STATE -> {
                    //phone on go
                    mFMRoomContext.hungUpCallIn()
                }
                GUEST_ENABLE_STATE -> {
                    if (interceptor.onCallIntercept(mFMRoomContext)) {
                        return@setOnClickListener
                    }
                    callIn()
                }
                GUEST_CALLING_STATE -> {
                    //取消呼麦
                    cancelCallIn()
                    // After sending the cancel request, an already connected call is also hung up,
                    // so self leaves the call in both cases.
                    if (mFMRoomContext.selfIsCallInState()) {
                        //如果在呼麦中
                        mFMRoomContext.hungUpCallIn()
                    }
                }
                else -> {
                }
            }
        }
        ivMessage.setOnClickListener {
            inputMethodDialog?.showIn()
        }
        ivEmoji.setOnClickListener {
            EffectsUtils.postRoomEffectConsoleViewEvent("show_emoji_magic")
        }
        ivGift.setOnClickListener {
            sendGift()
        }

        FunctionBoxManager.updateBattleEnable(mFMRoomContext.emotionEnable())
        // The initial value is pushed first, then kept in sync; a null observed value counts as
        // false.
        mFMRoomContext.observe(mFMRoomContext.getEmotionEnableObservable()) {
            FunctionBoxManager.updateBattleEnable(it ?: false)
        }

        // Bullet management is allowed when the multi-screen value is null or differs from the
        // one-page value; it is refused only on the one-page layout.
        mFMRoomContext.observe(mFMRoomContext.getMultiScreen()) {
            val onePage = mFMRoomContext.getOnePage();
            if (it == null || it != onePage) {
                inputMethodDialog?.canManageBullet(true)
            } else {
                inputMethodDialog?.canManageBullet(false)
            }
        }
    }

    private fun inputMethod() {
        // The dialog stays null when the view has no context, which is why every later use goes
        // through a safe call.
        inputMethodDialog = contentView.context?.let { context ->
            InputMethodDialog(context, true, false)
        }

        inputMethodDialog?.setOnInputMethodMessage(object : InputMethodDialog.InputMethodDialogCallback {
            override fun mSendMsg(status: String) {
                if (!TextUtils.isEmpty(status)) {
                    // A message flies as a bullet only when barrage is on and the layout is the
                    // three-page one. For example, barrage on with the one-page layout sends it as
                    // plain chat.
                    val isFly = mFMRoomContext.getBarrage().value == true && (mFMRoomContext.getMultiScreen().value == mFMRoomContext.getThreePage())
                    // The edit text is cleared only on success, so a failed message stays editable
                    // while its error is toasted.
                    mFMRoomContext.sendChatMessage(status, isFly,
                        { code, msg ->
                            inputMethodDialog?.clearEditText()
                        },
                        { code, msg ->
                            ToastToolKit.showShort(msg)
                        })
                }
            }

            override fun mSendImage() {
                // Room sharing stops before the permission check, so it stops even when the image
                // right is missing.
                GmeEngineManager.getGmeEngine().stopShareRoom()
                if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canSendImage()) {
                    EventBus.getDefault().post(ActivityEvent.SendPicEvent())
                } else {
                    ToastToolKit.showShort(
                        MessageUtils.getString(R.string.str_no_permission))
                }
            }

            // Toggles the current barrage value, but only when the context allows bullet
            // management.
            override fun mBulletSetting() {
                if (mFMRoomContext.canManageBullet()) {
                    mFMRoomContext.setBarrage(!(mFMRoomContext.getBarrage().value as Boolean))
                }
            }
        })

        val barrage = mFMRoomContext.getBarrage()
        inputMethodDialog?.setBulletSetting(barrage.value ?: false)

        // Back dismisses the dialog and consumes the key, so the host activity does not also
        // handle it.
        inputMethodDialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                inputMethodDialog?.dismiss()
                true
            } else {
                false
            }
        }

    }

    private fun sendGift() {
        // Tourists get a toast instead of the gift panel event.
        if (GlobalUserState.getGlobalState().isTourist) {
            ToastToolKit.showShort(R.string.gifts_preset_from_tourist)
        } else {
            RxToolKit.Emit(ExhibitionsEvent.ExhibitionsByGameEvent())
        }
    }

    /**
     * Roles are checked in priority order: master, guest, audience seat, audience, with unknown
     * roles treated as audience. The photo permission is recomputed afterwards because it depends
     * on the role just applied.
     */
    private fun refreshRole() {
        when {
            mFMRoomContext.selfIsRoomMaster() -> {
                toMaster()
            }
            mFMRoomContext.selfIsGuest() -> {
                toGuest()
                mSettingDialog?.dismiss()
            }
            mFMRoomContext.selfIsAudienceSeat() -> {
                toAudienceSeat()
                mSettingDialog?.dismiss()
            }
            mFMRoomContext.selfIsAudience() -> {
                toAudience()
                mSettingDialog?.dismiss()
            }
            else -> {
                toAudience()
                mSettingDialog?.dismiss()
            }
        }
        initSendImgSetting(VoiceRoomConfig.getRight().detail.image)

    }

    private fun bindData() {

        updateEmotionButtonStatus()

        // A seat change can change the role, so the input dialog closes and the buttons and
        // decoration are rebuilt.
        mFMRoomContext.observe(mFMRoomContext.getSelfPositionLiveData()) {
            inputMethodDialog?.dismiss()
            refreshRole()
            refreshRoomDecorate()
        }

        mFMRoomContext.observe(mFMRoomContext.getRoomMaster()) {
            if (it != null) {
                // The role is refreshed only when self becomes master; the photo permission is
                // recomputed for any master change.
                if (TextUtils.equals(it.id, mFMRoomContext.getSelfUserId())) {
                    this@FMMultiActionView.refreshRole()
                }
            }
            initSendImgSetting(VoiceRoomConfig.getRight().detail.image)
        }

        mFMRoomContext.observe(mFMRoomContext.getSelfState()) {
            //自己麦位状态发生变化
            updateSelfState(it, true)
        }
        // The room right must be present when bindData runs, or construction throws here.
        val roomRight = mFMRoomContext.getRoomRight()!!
        // For example, a server time of 10500 ms against a local time of 10000 ms gives an offset
        // of 500.
        timeOffset = roomRight.curr_time - System.currentTimeMillis()

        mFMRoomContext.observe(mFMRoomContext.isDecoration()) {
            refreshRoomDecorate()
        }
    }

    /**
     * "free" shows the open mic; "mute_free" reports the press and shows the closed mic for the
     * current role; "limit" makes the button inert; any other value, including null, is treated
     * like "free". withToast is false when the state is restored from code rather than observed.
     */
    private fun updateSelfState(state: String?, withToast: Boolean) {
        when (state) {
            "free" -> {
                switchMasterOpenMic()
                switchGuestOpenMic()
            }
            "mute_free" -> {
                if (mFMRoomContext.selfIsGuest()) {
                    FMReport.report(FMReport.FM_ACTION_MIC_GUEST_BUTTON)
                }
                if (mFMRoomContext.selfIsRoomMaster()) {
                    FMReport.report(FMReport.FM_ACTION_MIC_MASTER_BUTTON)
                }
                //禁麦状态
                if (mFMRoomContext.selfIsRoomMaster()) {
                    switchMasterCloseMic()
                } else {
                    switchGuestCloseMic()
                }
            }
            "limit" -> {
                if (withToast) {
                    ToastToolKit.showShort(R.string.str_limit_by_room_master)
                }
                switchMasterCloseMic()
                // Overrides the listener that switchMasterCloseMic just set, so the limited button
                // shows the ban icon and ignores taps.
                ivMicro.setImageResource(R.mipmap.ico_fm_mic_ban)
                ivMicro.setOnClickListener(null)
                ivMicro.isEnabled = false
            }
            else -> {
                switchMasterOpenMic()
                switchGuestOpenMic()
            }
        }
    }

    /**
     * The master gets the mic, emoji and call buttons and a BGM status of 1, and the mic opens at
     * once if self's seat is free.
     */
    private fun toMaster() {
        ivMicro.visibility = View.VISIBLE
        FunctionBoxManager.setFmRoomBgmStatus(mFMRoomContext, 1)
        ivEmoji.visibility = View.VISIBLE
        mCallIv.visibility = View.VISIBLE
        switchMasterOpenMic()
        updateCallInEnable(mFMRoomContext.getCallInEnable())
        if (mFMRoomContext.selfIsRoomMaster()) {
            updateSelfState(mFMRoomContext.getSelfState().value, false)
        }
        if (mFMRoomContext.memberStateIsFree(mFMRoomContext.getSelfPosition())) {
            mFMRoomContext.openMic()
        }
    }

    private fun toGuest() {
        FunctionBoxManager.setFmRoomBgmStatus(mFMRoomContext, 0)
        ivMicro.visibility = View.VISIBLE
        ivEmoji.visibility = View.VISIBLE
        // A guest cannot call: the button is hidden, and its state has no click branch anyway.
        mCallState = FMMultiActionView.GUEST_DISABLE_STATE
        mCallIv.setImageResource(R.mipmap.ico_fm_phone_no)
        mCallIv.visibility = View.GONE


        switchGuestOpenMic()

        if (mFMRoomContext.selfIsGuest()) {
            updateSelfState(mFMRoomContext.getSelfState().value, false)
        }

        if (mFMRoomContext.memberStateIsFree(mFMRoomContext.getSelfPosition())) {
            mFMRoomContext.openMic()
        }
    }

    /**
     * Audience seats have no mic button, and the mic is closed unless self is the user in the
     * current call-in, so a connected caller keeps talking.
     */
    private fun toAudienceSeat() {
        FunctionBoxManager.setFmRoomBgmStatus(mFMRoomContext, 0)
        ivEmoji.visibility = View.VISIBLE
        updateCallInEnable(mFMRoomContext.getCallInEnable())
        ivMicro.visibility = View.GONE
        if (mFMRoomContext.getCallInState() != null) {
            if (!TextUtils.equals(mFMRoomContext.getSelfUserId(), mFMRoomContext.getCallInState()?.user_id)) {
                closeMic()
            }
        } else {
            closeMic()
        }
        mCallIv.visibility = View.VISIBLE
    }

    /**
     * Audience uses the audience-seat setup, then also hides emoji.
     */
    private fun toAudience() {
        toAudienceSeat()
        ivEmoji.visibility = View.GONE
        mCallIv.visibility = View.VISIBLE
    }

    private fun canSpeak() {
        //弹窗toast麦克风无声
        //提示之后再开麦,开麦优先
        if (mFMRoomContext.showLowVolumeTips()) {
            ToastToolKit.showShort(com.R.string.str_low_volume_tips)
        }
        mFMRoomContext.freeSpeakSelf()
    }

    private fun banSpeak() {
        mFMRoomContext.muteSpeakSelf()
    }

    fun sendPhoto() {
        val activity = getActivity()
        if (activity != null) {
            mImagePicker.startPick(activity)
        }
    }

    fun getActivity(): Activity? {
        val context = contentView.context
        return if (context is Activity) {
            context
        } else {
            null
        }
    }

    /**
     * Does nothing while silenced; errors from the context are printed and not rethrown, so event
     * handlers keep running.
     */
    private fun openMic() {
        if (isSilence()) {
            return
        }
        try {
            mFMRoomContext.openMicP()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun closeMic() {
        try {
            mFMRoomContext.closeMicP()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Changes state only when call-in is enabled and no call is active; otherwise the previous
     * state and icon remain.
     */
    private fun switchToAudienceCanCall() {
        if (mFMRoomContext.getCallInEnable() && mFMRoomContext.getCallInState() == null) {
            //观众开启呼麦
            //开启呼麦状态
            mCallState = FMMultiActionView.GUEST_ENABLE_STATE
            mCallIv.setImageResource(R.mipmap.fm_function_call)
        }
    }

    private fun switchToMasterCanCall() {
        //房主可以呼麦
        mCallState = FMMultiActionView.MASTER_ENABLE_STATE
        mCallIv.setImageResource(R.mipmap.fm_function_call)
    }

    private fun switchToMasterBanCall() {
        //房主不可呼麦
        mCallState = FMMultiActionView.MASTER_DISABLE_STATE
        mCallIv.setImageResource(R.mipmap.ico_fm_phone_ban)
    }

    private fun switchToAudienceBanCall() {
        //观众不可呼麦
        mCallState = FMMultiActionView.GUEST_DISABLE_STATE
        mCallIv.setImageResource(R.mipmap.ico_fm_phone_no)
    }

    /**
     * Used for self's seat whatever its role; a later click in this state hangs up through
     * hungUpCallIn.
     */
    private fun switchToCalled() {
        //被呼叫状态
        mCallState = FMMultiActionView.MASTER_CALLING_STATE
        mCallIv.setImageResource(R.mipmap.ico_fm_phone_call_ing)
        mCallIv.visibility = View.VISIBLE
    }

    /**
     * While silenced, the open state is replaced by the closed one, so the icon never shows an
     * open mic.
     */
    private fun switchMasterOpenMic() {
        if (isSilence()) {
            switchMasterCloseMic()
            return
        }
        ivMicro.isEnabled = true
        ivMicro.setImageResource(R.mipmap.ico_fm_mic)
        // A tap on the open mic mutes self and a tap on the closed mic frees it; checkSilence
        // blocks both with a toast while silenced.
        ivMicro.setOnClickListener {
            if (!checkSilence()) {
                banSpeak()
            }
        }
    }

    private fun switchMasterCloseMic() {
        ivMicro.isEnabled = true
        ivMicro.setImageResource(R.mipmap.ico_fm_mic_ban)
        ivMicro.setOnClickListener {
            if (!checkSilence()) {
                canSpeak()
            }
        }
    }

    private fun switchGuestOpenMic() {
        if (isSilence()) {
            switchGuestCloseMic()
            return
        }
        ivMicro.isEnabled = true
        ivMicro.setImageResource(R.mipmap.ico_fm_mic)
        ivMicro.setOnClickListener {
            if (!checkSilence()) {
                banSpeak()
            }
        }
    }

    private fun switchGuestCloseMic() {
        ivMicro.setImageResource(R.mipmap.ico_fm_mic_ban)
        ivMicro.setOnClickListener {
            if (!checkSilence()) {
                canSpeak()
            }
        }
    }


    /**
     * The addObserver registrations here are the ones destroy removes.
     */
    private fun subscribeEvent() {
        mFMRoomContext.addObserver(emptyFMRoomObserver)
        mFMRoomContext.observe(mFMRoomContext.getBarrage()) {
            bulletSwitchChanged(it ?: false)
        }
        RoomTempManager.addObserver(this)
    }

    private fun bulletSwitchChanged(status: Boolean) {
        inputMethodDialog?.setBulletSetting(status)
    }

    /**
     * Must be forwarded from the host activity for picks to reach the picker; it is ignored when
     * the view's context is not an Activity.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = getActivity()
        if (activity != null) {
            mImagePicker.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    /**
     * Only master and audience roles change here; a guest's hidden, disabled call button is left
     * as is.
     */
    private fun updateCallInEnable(enable: Boolean) {
        if (enable) {
            if (mFMRoomContext.selfIsRoomMaster()) {
                switchToMasterCanCall()
            }
            if (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat()) {
                switchToAudienceCanCall()
            }
        } else {
            if (mFMRoomContext.selfIsRoomMaster()) {
                switchToMasterBanCall()
            }
            if (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat()) {
                switchToAudienceBanCall()
            }
        }
    }

    /**
     * Shows the silence toast as a side effect, so it belongs only on user taps.
     */
    private fun checkSilence(): Boolean {
        val isSilence = isSilence()
        if (isSilence) {
            ToastToolKit.showShort(R.string.str_silence_press_speak)
        }
        return isSilence
    }

    private fun isSilence(): Boolean {
        // Silenced only when both the global config flag and the room's own state are true.
        return VoiceRoomConfig.Silence && mFMRoomContext.isSilence()
    }

    /**
     * Uses only the room state, not the config flag, so the button can show silence while
     * isSilence() is false.
     */
    private fun refreshSilenceBtn() {
        if (mFMRoomContext.isSilence()) {
            turnMuteToSilence()
        } else {
            turnMuteToNormal()
        }
    }

    private fun turnMuteToSilence() {
        mVoiceSwitchIv.setImageResource(R.drawable.ic_voice_sel)
        // Undoing silence reopens the speaker, reopens the mic only if the context says self may
        // speak, tells the server, then restores the normal button.
        mVoiceSwitchIv.setOnClickListener {
            mFMRoomContext.cancelSilence()
            mFMRoomContext.setSilence(false)
            mFMRoomContext.openSpeakerP()
            if (mFMRoomContext.canSpeak()) {//判断是否能继续打开麦克风
                mFMRoomContext.openMicP()
            }
            mFMRoomContext.sendSilence(false)
            turnMuteToNormal()
            ToastToolKit.showShort(R.string.str_silence_closed)
        }
    }

    private fun turnMuteToNormal() {
        mVoiceSwitchIv.setImageResource(R.drawable.ic_voice_nor)
        mVoiceSwitchIv.setOnClickListener {
            ReportRobot.robot.reportSilenceShow()
            // The mic and speaker close before the server is told. Managers with call-in on also
            // turn call-in off, and only then does the button switch to its silent form.
            val runnable = Runnable {
                mFMRoomContext.cancelSilence()
                mFMRoomContext.setSilence(true)
                mFMRoomContext.closeMicP()
                mFMRoomContext.closeSpeakerP()
                mFMRoomContext.silencePre()
                //请求禁言
                mFMRoomContext.sendSilence(true)
                if (mFMRoomContext.selfIsManager() && mFMRoomContext.getCallInEnable()) {
                    mFMRoomContext.enableCallIn(false)
                }
                //显示静音图标
                turnMuteToSilence()
            }
            // The confirm dialog appears when the context asks for it or self is in a call; cancel
            // leaves everything unchanged. Without the dialog, silence applies at once with a
            // toast.
            if (mFMRoomContext.showSilence() || mFMRoomContext.selfIsCalling()) {
                val dialog = TipsDialog(mVoiceSwitchIv.context)
                dialog.setTitles(R.string.dialog_hint)
                dialog.setTips(R.string.str_silence_tips_fm)
                dialog.setConfirm(R.string.confirm) {
                    runnable.run()
                    dialog.dismiss()
                    ReportRobot.robot.reportSilenceConfirm()
                }
                dialog.setCancel(R.string.str_cancel) {
                    dialog.dismiss()
                    ReportRobot.robot.reportSilenceCancel()
                }
                dialog.show()
                mFMRoomContext.setShowSilence(true)
            } else {
                runnable.run()
                ToastToolKit.showShort(R.string.str_silence_ing)
            }
        }
    }

    /**
     * For example, 150 unread shows "99+" at the smaller 7 size, 5 shows "5" at size 10, and 0 or
     * a negative count hides the badge.
     */
    private fun updateMsgBoxUnread(unRead: Int) {
        if (unRead > 0) {
            if (unRead > 99) {
                mPrivateMsgCountTv.text = "99+"
                mPrivateMsgCountTv.textSize = 7f
            } else {
                mPrivateMsgCountTv.text = unRead.toString()
                mPrivateMsgCountTv.textSize = 10f
            }
            mPrivateMsgCountTv.visibility = View.VISIBLE
        } else {
            mPrivateMsgCountTv.visibility = View.GONE
        }
    }

    /**
     * Refuses with a toast when seat 0 is empty or a call is already active. On success, the
     * button switches to the calling state, posted through the room context.
     */
    private fun callIn() {
        if (mFMRoomContext.getRoomMember(0) == null) {
            ToastToolKit.showShort(R.string.str_fm_no_master)

        } else if (mFMRoomContext.getCallInState() != null) {
            ToastToolKit.showShort(R.string.str_fm_call_in_state)
        } else {
            mFMRoomContext.requestCallIn(
                { code, msg ->
                    mFMRoomContext.post {
                        mCallState = GUEST_CALLING_STATE
                        mCallIv.setImageResource(R.mipmap.ico_fm_phone_call_ing)
                    }
                },
                { code, msg ->
                    mFMRoomContext.post {
                        ToastToolKit.showShort(msg)
                    }
                })
        }
    }

    /**
     * On success, the button returns to the can-call state; on failure, it keeps the calling state
     * and shows a toast.
     */
    private fun cancelCallIn() {
        mFMRoomContext.cancelCallIn({ code, msg ->
            mFMRoomContext.post {
                mCallState = GUEST_ENABLE_STATE
                mCallIv.setImageResource(R.mipmap.fm_function_call)
            }
        }, { code, msg ->
            mFMRoomContext.post {
                ToastToolKit.showShort(R.string.str_cancel_call_failed)
            }
        })
    }

    /**
     * Stops the picker and its upload, then unregisters both observers, so no callbacks reach this
     * view after teardown.
     */
    override fun destroy() {
        mImagePicker.destroy()
        mImagePicker.cancelUpload()
        mFMRoomContext.removeObserver(emptyFMRoomObserver)
        RoomTempManager.removeObserver(this)
        inputMethodDialog?.dismiss()
    }

    override fun onReceiveRoomPKApplyForBox(unReadCount: Int) {

    }

    /**
     * The temp-message box count drives the private-letter badge.
     */
    override fun onReceiveTempMsgForBox(unReadCount: Int) {
        updateMsgBoxUnread(unReadCount)
    }

    override fun onReceiveTempMsgForDialog(self: EnterRoomResult.EnterRoomUserItem, other: EnterRoomResult.EnterRoomUserItem, serverActionChat: ServerActionChat) {
    }

    override fun onReceivePetCallApplyForBox(unReadCount: Int) {

    }

    override fun onReceiveApplySeatForBox(unReadCount: Int) {
    }


    /**
     * 功能动画显示模块
     */
    private fun refreshFunctionGiftAnim() {
        // The same gift animation state goes to the function box and to EventBus listeners.
        FunctionBoxManager.updateGiftAnimStatus(mFMRoomContext.getGiftAnimState())
        EventBus.getDefault().post(AnimationEvent.GiftAnimSwitchEvent(mFMRoomContext.getGiftAnimState()))
    }

    /**
     * 装饰动画显示模块
     */
    private fun refreshRoomDecorate() {
        // Decoration animation is on only for the master, and only when the decoration value is
        // exactly true.
        if (mFMRoomContext.selfIsRoomMaster() && mFMRoomContext.isDecoration() != null &&
            mFMRoomContext.isDecoration()?.value == true) {
            FunctionBoxManager.setRoomDecorateAnimStatus(true, mFMRoomContext)
        } else {
            FunctionBoxManager.setRoomDecorateAnimStatus(false, mFMRoomContext)
        }
    }

    override fun onReceiveTempMsgForConversionList(fromUser: EnterRoomResult.EnterRoomUserItem, toUser: EnterRoomResult.EnterRoomUserItem, content: String, date: Date, unread: Boolean, lobby: Boolean) {

    }

    override fun onReceiveTempMsgForConversion(sender: String, receive: String, content: String, image: String) {

    }

    /**
     * The emoji button shows the "new" icon if any emotion in the user's list is flagged is_new; a
     * missing state or list uses the plain icon.
     */
    fun updateEmotionButtonStatus() {
        val emotions = GlobalUserState.getGlobalState().emotions
        val list = emotions?.list
        if (emotions != null && list != null) {
            if (list.any { it.is_new }) {
                ivEmoji.setImageResource(R.drawable.ic_voice_emotion_new)
            } else {
                ivEmoji.setImageResource(R.drawable.ic_voice_emotion)
            }
        } else {
            ivEmoji.setImageResource(R.drawable.ic_voice_emotion)
        }
    }
}
