/*
 * Keeps the client-side state of an FM room on top of VoiceRoomContextImpl. The constructor reads
 * the entry snapshot, and registered socket actions parse their payloads and apply them to fields,
 * LiveData and a list of IFMRoomObserver listeners. Outgoing room commands go out as JSON through
 * request(). A member's role comes from position ranges: guest seats run from guestStart to the
 * active count minus one, audience seats start at audienceStart for audience_count places, and
 * everyone above that is audience. A call-in queue, a delayed silence exit and gmeManager tie
 * those roles to the microphone and speaker, and most mic changes go through openMicP, which
 * re-checks role, member state and the silence flag.
 */
package cybemex.project.common.engine.context.impl

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState

import cybemex.project.MainApplication
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.IFMRoomObserver
import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.engine.gme.IMusicPlayer
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.event.SmallWindowEvent
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionAcceptCallIn
import cybemex.project.common.model.action.ServerActionCallIn
import cybemex.project.common.model.action.ServerActionCancelCallIn
import cybemex.project.common.model.action.ServerActionChangeUserState
import cybemex.project.common.model.action.ServerActionDownSeat
import cybemex.project.common.model.action.ServerActionGMEChange
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionImageFight
import cybemex.project.common.model.action.ServerActionInviteSeat
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionKickOut
import cybemex.project.common.model.action.ServerActionMsg
import cybemex.project.common.model.action.ServerActionRedpacketGrab
import cybemex.project.common.model.action.ServerActionRefuseCallIn
import cybemex.project.common.model.action.ServerActionRefuseInviteUpSeat
import cybemex.project.common.model.action.ServerActionRestoreRoom
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionRoomUserList
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.model.action.ServerActionSilence
import cybemex.project.common.model.action.ServerActionStartSong
import cybemex.project.common.model.action.ServerActionStopCallIn
import cybemex.project.common.model.action.ServerActionSystemMsg
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.union.UnifiedBridgeModel
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.dialog.gift.GiftMsgContextImpl
import cybemex.project.dialog.gift.IGiftMsgContext
import cybemex.project.fmroom.gme.FMRoomGmeSDKManager
import cybemex.project.fmroom.gme.GMEEnterCallback
import cybemex.project.music.MusicStock
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.download.DownLoadAllController
import cybemex.project.store.StoreUtils
import cybemex.project.voice.component.VoiceTouchSpeakingStatusListener
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.manager.datamanager.VoiceRoomBackGround
import cybemex.project.voice.model.RightDetailNewBean
import cybemex.project.voice.model.RoomTempData
import cybemex.project.voice.utils.PositionHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * 电台包厢相关Context
 * 处理Socket 以及GME 相关
 * 对外提供管理体系 ，比方说区分麦的位置 player 相关。
 */
open class FMRoomContextImpl(roomSocketContextHost: IRoomSocketContext?, enterRoomResult: EnterRoomResult) :
        VoiceRoomContextImpl(roomSocketContextHost, enterRoomResult), IFMRoomContext {

    /**
     * Mirrors the config's enable_guest flag; it is set at construction, on config updates and on
     * room restore, and is exposed read-only through getGuestSeatsEnable.
     */
    private val mGuestSeatEnable: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Listeners owned by this class, kept alongside the superclass's own list; addObserver and
     * removeObserver update both. Some events reach them through post and others are called in
     * place, so the timing relative to state changes differs by event.
     */
    private val mObservers = ArrayList<IFMRoomObserver>()
    /**
     * Call-in requests not yet shown to the master. It fills while one request is being handled or
     * while the float window is active, and processCallIn drains it from index 0. It is emptied
     * when call-in is disabled, when the context is released, and when self moves away from
     * position 0.
     */
    private val mCallInCache = ArrayList<ServerActionCallIn>()
    /**
     * Follows enable_callin from the snapshot and later config updates; when it turns false,
     * updateCallInEnable also resets the queue and the processing flag.
     */
    private var mCallInEnable: Boolean
    /**
     * Last mute_mic_speaker action addressed to self; isDisconnect reads its flag back and is
     * false until one arrives.
     */
    private var mSilence: ServerActionSilence? = null
    /**
     * Voice room id, set only when the media server type is gme; while it is empty, getTMGRoomId
     * falls back to the normal room id.
     */
    private var mTMGRoomId: String? = null
    /**
     * User ids whose later call-in requests are dropped before any queueing; refeuseCallInAndBlock
     * adds to it and releaseContext empties it.
     */
    private var mCallInBlockList = ArrayList<String>()
    /**
     * Set to null by onDestroy; most uses here go through a null check or a safe call, so voice
     * actions after destroy do nothing.
     */
    private var gmeManager: FMRoomGmeSDKManager? = FMRoomGmeSDKManager(this)
    /**
     * Sound type from the media server or setSoundType; getSoundType returns it only when
     * StoreUtils.getGmeType() is 0.
     */
    private var soundType = 0
    /**
     * Current call. updateCallInState stores a state with an empty user_id as null, so a non-null
     * value always carries a user id.
     */
    private var mCallInState: EnterRoomResult.CallInState? = null
    /**
     * True while one incoming call-in is on screen for the master; further requests wait in
     * mCallInCache until processCallIn clears this flag.
     */
    private var mCallInProcessing: Boolean = false
    /**
     * Set in the success callback of requestCallIn. It is cleared when the call names self, when a
     * refusal for self arrives, or when cancelCallIn runs; silencePre uses it to withdraw an
     * unanswered request.
     */
    private var mSelfCallInPending: Boolean = false
    private var mImageFightEnable: Boolean = false
    /**
     * A new instance is made for each disconnecting mute; audioHandler runs it after the server's
     * delay to leave the voice room.
     */
    private var audioSilenceRunnable: AudioSilenceRunnable? = null
    private var shownSilence = false
    /**
     * Local silence flag set through setSilence; while it is true, openMicP, openSpeakerP and
     * renterGME return at once and canRank is false.
     */
    private var silence = false
    private var isPlayingMusic = false
    /**
     * Song details come from the snapshot, start_song and room restore. stop_song clears only the
     * name, author, image and musicId; type, ids, hash and play URL keep their last values.
     */
    private var songName = ""
    private var musicId = ""
    private var songAuthor = ""
    private var songImg = ""
    private var songType = 0
    private var songId = ""
    private var wheatMusicId = ""
    private var musicHash = ""
    private var playUrl = ""


    /**
     * Whether song details are shown; it starts true and then follows the display flag of the song
     * in the snapshot, in start_song or in a restore.
     */
    private var songInfoVisible = MutableLiveData<Boolean>()
    override var mTouchSpeakingStatusListeners: MutableList<VoiceTouchSpeakingStatusListener> = ArrayList()

    /**
     * 15 * 1000 ms: this long after a successful call-in request, handleRequestCallCheck decides
     * whether the master answered.
     */
    private val mRequestCallTimeOut: Long = 15 * 1000
    /**
     * Used only for the delayed silence exit, so cancelSilence can clear it with
     * removeCallbacksAndMessages(null) without touching other posted work.
     */
    private val audioHandler = SafeHandler()

    /**
     * Entered-user total from the snapshot and from each join; it becomes 0 when entered_user_info
     * is missing.
     */
    private var mEnterUserStatistics = MutableLiveData<Long>()

    /**
     * Media quality passed to the voice room as its room type; it stays 1 unless the snapshot, a
     * media change or a restore supplies another value.
     */
    private var roomType: Int = 1

    /**
     * Track set through refreshMusic; stopInterrupt marks it down-ranked and getSongName falls
     * back to its song_name.
     */
    private var music: MusicInfo? = null

    /**
     * Number of audience seats; getAudienceSeatMax reads it as 0 while unset.
     */
    private var mRoomAudienceCount = MutableLiveData<Int>()

    /**
     * Guest seat count, stored as active_count minus one; for example, an active_count of 7 gives
     * 6.
     */
    private var mRoomGuestCount = MutableLiveData<Int>()

    /**
     * First guest position, never reassigned here, so position 0 is never a guest seat.
     */
    private var guestStart = 1

    /**
     * First audience seat position; the default 7 holds only until init copies audience_start from
     * the config.
     */
    private var audienceStart = 7

    /**
     * Upseat modes are compared as plain strings: audience uses "force" and "free", and guest uses
     * "invite" (reported by isForceUpGuestSeat) and "free"; any other value makes both checks
     * false.
     */
    private var audienceSeatType = "free"

    private var guestSeatType = "invite"

    /**
     * Decor strings and the screen count are copied from config.room_info on entry, config update
     * and restore; mMultiScreen also feeds updateBarrageDisplay.
     */
    private var mGuestDecor = MutableLiveData<String>()
    private var mGuestSeatDecor = MutableLiveData<String>()
    private var mAudienceDecor = MutableLiveData<String>()
    private var mMultiScreen = MutableLiveData<Int>()
    private var mBarrageSwitch = MutableLiveData<Boolean>()

    /**
     * Makes showLowVolumeTips fire once; after the first low reading it stays true.
     */
    private var showTips: Boolean = false
    private var giftAnimState: Int = 1

    /**
     * A single instance, so removeCallBack cancels exactly the timer that requestCallIn scheduled.
     */
    private val mRequestCallCheckRunnable = Runnable { handleRequestCallCheck() }


    /**
     * Property initializers above run before this block, so gmeManager already exists when
     * updateCallInState checks whether it is in the voice room.
     */
    init {
        // The welcome line is added first, so it sits ahead of any chat the server delivers later.
        addWelcomeMsg()
        mRoomConfigInfo = enterRoomResult.room.config.room_info
        mEnterUserStatistics.value = enterRoomResult.entered_user_info?.all ?: 0L
        mGuestSeatEnable.value = enterRoomResult.room.config.enable_guest
        mCallInEnable = true

        mCallInEnable = enterRoomResult.room.config.enable_callin
        // notify is false, so no observer is told, but the mic handling and master queue step
        // inside still run.
        updateCallInState(enterRoomResult.room.callin_state, false)
        updateImageFightEnable(enterRoomResult.room.config.enable_image_fight)
        // Only a gme media server supplies a voice room id, sound type and quality; other server
        // types keep the defaults.
        if (TextUtils.equals(enterRoomResult.media_server.server_type, "gme")) {
            this.mTMGRoomId = enterRoomResult.media_server.room_id
            this.soundType = enterRoomResult.media_server.sound_type
            this.roomType = enterRoomResult.media_server.quality
        }

        mRoomAudienceCount?.value = enterRoomResult.room.config.audience_count
        audienceSeatType = enterRoomResult.room.config.audience_upseat_type

        // With guestStart 1 and an active_count of 9, this gives 8 guest seats at positions 1..8.
        mRoomGuestCount.value = enterRoomResult.room.config.active_count - 1
        audienceStart = enterRoomResult.room.config.audience_start
        guestSeatType = enterRoomResult.room.config.guest_upseat_type
        mGuestDecor.value = enterRoomResult.room.config.room_info.d_s
        mGuestSeatDecor.value = enterRoomResult.room.config.room_info.guest_d_s
        mAudienceDecor.value = enterRoomResult.room.config.room_info.audience_d_s
        mMultiScreen.value = enterRoomResult.room.config.room_info.right.detail.screens
        // Barrage starts off; updateBarrageDisplay recomputes it on config updates, restores and
        // down-seat actions.
        mBarrageSwitch.value = false
        isPlayingMusic = false
        songInfoVisible.value = true
        // A song counts as playing only with a non-empty music_id; an empty name keeps the default
        // empty songName.
        if (enterRoomResult.room.song != null) {
            if (!TextUtils.isEmpty(enterRoomResult.room.song!!.music_id)) {
                isPlayingMusic = true
                musicId = enterRoomResult.room.song!!.music_id
            }
            if (!TextUtils.isEmpty(enterRoomResult.room.song!!.name)) {
                songName = enterRoomResult.room.song!!.name
            }
            songAuthor = enterRoomResult.room.song.author
            songInfoVisible.value = enterRoomResult.room.song.display
            songImg = enterRoomResult.room.song.img
            songType = enterRoomResult.room.song.song_type
            songId = enterRoomResult.room.song.song_id
            wheatMusicId = enterRoomResult.room.song.wheat_music_id
            musicHash = enterRoomResult.room.song.hash
            playUrl = enterRoomResult.room.song.play_url
        }

        gmeManager?.setBeExitRoomCallback {
        }

        MusicStock.preInit()
    }

    /**
     * Public and also reachable through getRoomBgManager and getTempData; roomTempData is
     * destroyed in releaseContext.
     */
    var roomBg = VoiceRoomBackGround()
    var roomTempData = RoomTempData()

    /**
     * Builds a local system_msg chat holding the welcome text and adds it to mRoomMsgList; no
     * server request is involved.
     */
    private fun addWelcomeMsg() {
        var msg = ServerActionRoomChat()
        msg.message = MessageUtils.getString(com.R.string.str_fm_room_welcome)
        msg.type = "system_msg"
        mRoomMsgList.addMsg(msg, false)
    }

    override fun getTempData(): RoomTempData {
        return roomTempData
    }

    /**
     * Applies mic and music rules for the new role after the superclass records the position. The
     * work is posted, so the role checks see the state at run time. When getSelfLastPosition() is
     * 0, queued call-ins are discarded. Only the master keeps music; every other branch stops
     * playback or pause. Moving from a guest seat to an audience seat closes the mic, and moving
     * into the audience closes it unless the last position was an audience seat.
     */
    override fun onSelfPositionChange(position: Int) {
        super.onSelfPositionChange(position)
        post {
            when {
                this.selfIsRoomMaster() -> {
                    openMicP()
                    // The rank list is reset only when the master actually moved; a repeated
                    // notice for the same position keeps it.
                    if (getSelfLastPosition() != position) {
                        MusicStock.resetRankMusic()
                    }
                }
                this.selfIsGuest() -> {
                    if (getSelfLastPosition() == 0) {
                        mCallInCache.clear()
                    }
                    openMicP()
                    tryStopMusic()
                }
                this.selfIsAudienceSeat() -> {
                    if (getSelfLastPosition() == 0) {
                        mCallInCache.clear()
                    }
                    if (isGuest(getSelfLastPosition())) {
                        closeMicP()
                    }
                    tryStopMusic()
                }
                this.selfIsAudience() -> {
                    if (getSelfLastPosition() == 0) {
                        mCallInCache.clear()
                    }
                    if (!isAudienceSeat(getSelfLastPosition())) {
                        closeMicP()
                    }
                    tryStopMusic()
                }
                else -> {
                    if (getSelfLastPosition() == 0) {
                        mCallInCache.clear()
                    }
                    closeMicP()
                    tryStopMusic()
                }
            }
        }
    }

    /**
     * True both when there is no call and when the call's user_id is null or empty.
     */
    private fun callInStateIsEmpty(): Boolean {
        return mCallInState == null || TextUtils.isEmpty(mCallInState?.user_id)
    }

    /**
     * Applies a call state from the server. For example, a master receiving stop_callin gets null
     * here: mCallInState stays null, observers get null if notify is set, the mic is left alone
     * because the master is excluded, and processCallIn shows the next queued request. A state
     * with an empty user_id is stored as null; because the argument itself is non-null, the mic
     * branch then only compares ids and changes nothing.
     */
    private fun updateCallInState(callInState: EnterRoomResult.CallInState?, notify: Boolean) {
        // Rejoins the voice room first if it was left, for example after AudioSilenceRunnable
        // exited it.
        if (gmeManager != null && !gmeManager!!.isInGMERoom()) {
            renterGME()
        }
        this.mCallInState = callInState
        val callInStateIsEmpty = callInStateIsEmpty()
        if (callInStateIsEmpty) {
            this.mCallInState = null
        } else if (!selfIsRoomMaster()) {
            // A call that names self ends the 15-second check, so handleRequestCallCheck will not
            // withdraw a request that was accepted.
            if (TextUtils.equals(mCallInState?.user_id, getSelfUserId())) {
                this.removeCallBack(mRequestCallCheckRunnable)
                mSelfCallInPending = false
            }
        }
        if (notify) {
            for (observer in mObservers) {
                // Each observer gets its own post, and each reads mCallInState when its post runs,
                // so it sees the normalized value rather than the raw argument.
                post {
                    observer.onCallInStateChange(mCallInState)
                }
            }
        }
        //通话结束时 非房主、嘉宾关麦
        //自己被接通时开麦
        if (callInState == null) {
            if (!selfIsRoomMaster() && !selfIsGuest()) {
                closeMicP()
            }
        } else {
            if (TextUtils.equals(getSelfUserId(), callInState.user_id)) {
                openMicP()
            }
        }
        // Once no call is active, the master moves on to the next queued request.
        if (this.mCallInState == null) {
            if (selfIsRoomMaster())
                processCallIn()
        }
    }


    override fun recordFloatWindowState(isShowFloatWindow: Boolean) {
        super.recordFloatWindowState(isShowFloatWindow)
    }

    override fun selfIsAdmin(): Boolean {
        return isAdmin(GlobalUserState.getGlobalState().getUserId())
    }

    /**
     * The elvis binds before >=, so a missing member or a null audio_role counts as 0 and is not
     * an admin; roles 2 and above qualify.
     */
    override fun isAdmin(id: String): Boolean {
        return getRoomMember(id)?.audio_role ?: 0 >= 2
    }

    override fun selfIsManager(): Boolean {
        return selfIsRoomMaster() || selfIsDeedOwner() || selfIsAdmin()
    }

    /**
     * Only sends mute_mic_speaker; local state changes later, when a mute_mic_speaker action for
     * self reaches the registered handler.
     */
    override fun sendSilence(mute: Boolean) {
        val jo = JSONObject()
        jo.put("isMute", mute)
        request("mute_mic_speaker", jo, null, null)
    }


    override fun isSilence(): Boolean {
        return silence
    }

    override fun setSilence(isSilence: Boolean) {
        this.silence = isSilence
    }

    override fun isDisconnect(): Boolean {
        return mSilence != null && mSilence!!.isDisconnect
    }

    /**
     * Drops the pending AudioSilenceRunnable, along with anything else on audioHandler, so a
     * scheduled exit from the voice room does not happen; shareRoom calls it first.
     */
    override fun cancelSilence() {
        audioHandler.removeCallbacksAndMessages(null)
        PLog.e("RoomContextImpl", "取消退出房间")
    }

    /**
     * A master or guest can speak unless their member state is limit or mute_free. An audience
     * seat or audience member can speak only while the call's user_id is their own; for example, a
     * guest in mute_free state gets false.
     */
    override fun canSpeak(): Boolean {
        if (selfIsRoomMaster()) {
            if (!memberStateIsLimit(getSelfPosition()) && !memberStateIsMuteFree(getSelfPosition())) {
                return true
            }
        }
        if (selfIsGuest()) {
            if (!memberStateIsLimit(getSelfPosition()) && !memberStateIsMuteFree(getSelfPosition())) {
                return true
            }
        }
        if (getCallInState() != null) {
            if (TextUtils.equals(getSelfUserId(), getCallInState()?.user_id)) {
                if (selfIsAudience() || selfIsAudienceSeat()) {
                    return true
                }
            }
        }
        return false
    }

    override fun setShowSilence(shown: Boolean) {
        this.shownSilence = shown
    }

    /**
     * For the master, any non-empty call counts because the master is one side of it; anyone else
     * must be the call's user.
     */
    override fun selfIsCalling(): Boolean {
        return !callInStateIsEmpty() && if (selfIsRoomMaster()) {
            mCallInState != null
        } else {
            mCallInState?.user_id?.let {
                isSelf(it)
            } ?: false
        }
    }

    override fun showSilence(): Boolean {
        return true
    }

    /**
     * Runs only when VoiceRoomConfig.Silence is set. It stops music when self may play songs,
     * withdraws a request still waiting for an answer, and hangs up a call self is in. The
     * withdraw branch requires selfIsCalling to be false, so at most one of the last two fires.
     */
    override fun silencePre() {
        if (VoiceRoomConfig.Silence) {
            if (canPlaySong()) {
                stopInterrupt()
            }
            if (!selfIsRoomMaster() && mSelfCallInPending && !selfIsCalling()) {
                cancelCallIn(null, null)
            }
            if (selfIsCalling()) {
                hungUpCallIn()
            }
        }
    }

    /**
     * Runs 15 s after a call-in request succeeded. If the call belongs to someone else, a
     * non-master treats its own request as refused and withdraws it; if the call is self's, it
     * only logs. If there is no call at all, the request is withdrawn and a
     * ServerActionCancelCallIn for self is built and handled locally, so the cache and observers
     * update as if the server had sent it.
     */
    private fun handleRequestCallCheck() {
        if (mCallInState != null) {
            if (!selfIsRoomMaster() && !TextUtils.equals(mCallInState?.user_id, getSelfUserId())) {
                ContextHelper.printLog("房主拒绝了与你连通")
                cancelCallIn(null, null)
            }
            if (!selfIsRoomMaster() && TextUtils.equals(mCallInState?.user_id, getSelfUserId())) {
                ContextHelper.printLog("房主同意了与你连通")
            }
        } else {
            cancelCallIn(null, null)
            val actionCancel = ServerActionCancelCallIn()
            actionCancel.position = getSelfPosition()
            actionCancel.user_id = getSelfUserId()
            handleServerCancelCallInAction(actionCancel)
        }
    }

    /**
     * Disabling drops every queued request and clears the processing flag, so a request already on
     * screen no longer blocks the queue; observers are called directly, not posted.
     */
    private fun updateCallInEnable(enable: Boolean) {
        this.mCallInEnable = enable
        if (!mCallInEnable) {
            mCallInCache.clear()
            mCallInProcessing = false
        }
        mObservers.forEach {
            it.onCallInEnableUpdate(mCallInEnable)
        }
    }

    /**
     * Observers are called in place, without post.
     */
    private fun updateImageFightEnable(enable: Boolean) {
        mImageFightEnable = enable
        mObservers.forEach {
            it.onImageFightChange(mImageFightEnable)
        }
    }

    /**
     * Each action below parses event.payload with GsonTurnToolKit inside postAsyncSafely and
     * applies the result inside postSafely. This keeps parsing apart from state changes and
     * observer calls. stop_song and close_gme_v2 read no payload.
     */
    override fun initSocketAction() {
        super.initSocketAction()

        registerAction("invite_seat") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionInviteSeat::class.java)

                postSafely {
                    handleServerInviteSeatAction(action)
                }
            }
        }

        registerAction("refuse_seat") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionRefuseInviteUpSeat::class.java)

                postSafely {
                    handleServerRefuseInviteUpSeatAction(action)
                }
            }
        }


        registerAction("refuse_callin") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionRefuseCallIn::class.java)

                postSafely {
                    handleServerActionRefuseCallInAction(action)
                }
            }
        }

        registerAction("callin") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionCallIn::class.java)

                postSafely {
                    handleServerActionCallIn(action)
                }
            }
        }

        registerAction("cancel_callin") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionCancelCallIn::class.java)


                postSafely {
                    handleServerCancelCallInAction(action)
                }
            }
        }

        registerAction("stop_callin") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionStopCallIn::class.java)


                postSafely {
                    handleServerStopCallInAction(action)
                }
            }
        }

        // accept_callin carries the new call state and is applied with observers notified, through
        // the same path used on restore.
        registerAction("accept_callin") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionAcceptCallIn::class.java)


                postSafely {
                    updateCallInState(action.callin_state, true)
                }
            }
        }

        registerAction("grab_packet_info") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionRedpacketGrab::class.java)
                postSafely {
                    handleServerRedpacketGrab(action)
                }
            }
        }

        // No payload is read; handleGMECLose leaves the voice room only if currently in it.
        registerAction("close_gme_v2") {
            postAsyncSafely {
                postSafely {
                    handleGMECLose()
                }
            }
        }

        // Rejoins the voice room before parsing if it was left. An empty name means nothing plays:
        // only isPlayingMusic is reset and the previous details stay. Otherwise every song field
        // is replaced before observers receive onStartSong.
        registerAction("start_song") { event ->
            postAsyncSafely {
                if (gmeManager != null && !gmeManager!!.isInGMERoom()) {
                    renterGME()
                }

                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionStartSong::class.java)
                postSafely {
                    songInfoVisible.value = action.display
                    if (!TextUtils.isEmpty(action.name)) {
                        this.songName = action.name
                        this.songAuthor = action.author
                        this.isPlayingMusic = true
                        this.songImg = action.img
                        this.musicId = action.music_id
                        this.songType = action.song_type
                        this.songId = action.song_id
                        this.wheatMusicId = action.wheat_music_id
                        this.musicHash = action.hash
                        this.playUrl = action.play_url
                    } else {
                        this.isPlayingMusic = false
                    }
                    handleServerActionStartSong(action)
                }
            }
        }

        // Runs directly in postSafely without parsing; only the name, author, image and musicId
        // are cleared before observers hear onStopSong.
        registerAction("stop_song") { event ->
            postSafely {
                isPlayingMusic = false
                songName = ""
                this.songAuthor = ""
                this.songImg = ""
                musicId = ""
                handleServerActionStopSong()
            }
        }

        registerAction("enable_image_fight") { event ->
            postAsyncSafely {

                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionImageFight::class.java)
                postSafely {
                    handleServerActionImageFight(action)
                }

            }
        }
        // There are three paths. A follow message is dropped at once if self already follows the
        // master. An invite message is handled directly. Anything else first fetches the target
        // user's info and refreshes the followed flag on the current FM room context; only if self
        // still does not follow the master is it handled, as a follow message or as normal chat. A
        // failed lookup, with an error or a null result, drops the message.
        registerAction("action_msg", { event ->
            postAsyncSafely {
                var msg = GsonTurnToolKit.turn(event.payload.toString(), ServerActionMsg::class.java)
                //关注消息且已关注房主时不再处理
                if (msg.isFollowMsg() && this.isFollowedMaster()) {
                    Log.e("handleServerActionMsg", "receive follow msg but had followed")
                } else if (msg.isInviteMsg()) { //邀请消息直接处理
                    postSafely {
                        handleServerActionMsg(msg)
                    }
                } else {
                    ApiManager.GetUserInfoApi("dialog", msg.target_id) { result, ex ->
                        if (ex == null && result != null) {
                            ContextHelper.getFMRoomContext()?.also {
                                it.refreshFollowedMasrer(result.is_followed)
                                postSafely {
                                    if (!it.isFollowedMaster()) {//未关注房主时才处理
                                        if (msg.isFollowMsg()) {//如果是关注消息，则调用关注消息处理函数
                                            handleFollowMsg(msg)
                                        } else
                                            handleServerActionMsg(msg)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        // The parsed list is passed through unchanged; each observer gets its own post inside the
        // postSafely block.
        registerAction("room_user_list") { event ->
            postAsyncSafely {

                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionRoomUserList::class.java)

                postSafely {
                    mObservers.forEach {
                        post {
                            it.onRoomUserList(action)
                        }
                    }
                }

            }
        }

        // Only actions whose user_id is self are stored and handled; all others are ignored here.
        registerAction("mute_mic_speaker") { event ->
            postAsyncSafely {
                val action = GsonTurnToolKit.turn(event.payload.toString(), ServerActionSilence::class.java)
                if (isSelf(action.user_id)) {
                    mSilence = action
                    postSafely {
                        handleSilence(mSilence!!)
                    }
                }
            }
        }

    }

    /**
     * There are three cases by flag. Muted with disconnect while VoiceRoomConfig.Silence is set: a
     * master for whom isRoomPkIng and isConnectMic hold only closes speaker and mic, and anyone
     * else gets a new AudioSilenceRunnable that leaves the voice room after delay ms. Muted
     * without disconnect: the speaker goes off. Not muted: the speaker comes back on, or the voice
     * room is re-entered without recording if self is not in it. Observers are told in every case,
     * directly.
     */
    private fun handleSilence(serverAction: ServerActionSilence) {
        //是否在pk连麦中 且是房主
        val isPkMaster = isRoomPkIng() && selfIsRoomMaster() && isConnectMic()
        //全员禁言 /断线退出房间 打开
        if (serverAction.isMute && serverAction.isDisconnect && VoiceRoomConfig.Silence) {
            if (isPkMaster) {
                closeSpeakerP()
                closeMicP()
            } else {
                audioSilenceRunnable = AudioSilenceRunnable()
                audioSilenceRunnable?.let {
                    PLog.e("RoomContextImpl", "${serverAction.delay}后退出房间")
                    // Clearing first keeps only one pending exit. For example, two mutes with
                    // delays of 5000 and 8000 leave only the second, which fires 8000 ms after it
                    // arrived.
                    audioHandler.removeCallbacksAndMessages(null)
                    audioHandler.postDelayed(it, serverAction.delay)
                }
            }
        }

        //不退出的禁言
        if (serverAction.isMute && !serverAction.isDisconnect) {
            closeSpeakerP()
        }

        //允许语音
        if (!serverAction.isMute) {
            if (gmeManager != null) {
                if (gmeManager!!.isInGMERoom()) {
                    openSpeakerP()
                } else {
                    enterTMGRoom(getTMGRoomId(), false)
                }
            }
        }

        mObservers.forEach {
            it.onSilence(serverAction)
        }
    }


    /**
     * Ignored unless the server type is gme with a non-empty room id. In that case the voice room
     * is re-entered with recording on, and observers learn the new id directly.
     */
    override fun handleServerGmeChangeAction(serverAction: ServerActionGMEChange) {
        if (TextUtils.equals("gme", serverAction.server_type) && !TextUtils.isEmpty(serverAction.room_id)) {
            this.mTMGRoomId = serverAction.room_id
            this.soundType = serverAction.sound_type
            roomType = serverAction.quality
            if (mTMGRoomId != null) {
                enterTMGRoom(mTMGRoomId!!, true)
            }
            mObservers.forEach { it.onTMGRoomIdChange(mTMGRoomId!!) }
        }
    }

    /**
     * A join at position 0 is handled as a master update through a locally built
     * ServerActionUpdateMaster. For any other user, when needGetFriendsFromRN is true, the bridge
     * is asked for friend ids for that one user.
     */
    override fun handleServerJoinAction(join: ServerActionJoin) {
        super.handleServerJoinAction(join)
        mEnterUserStatistics.value = join.entered_user_info?.all ?: 0L
        if (join.position == 0) {
            val updateMaster = ServerActionUpdateMaster()
            updateMaster.position = join.position
            handleServerUpdateMasterAction(updateMaster)
        }
        if (needGetFriendsFromRN()) {
            if (!isSelf(join.user.id)) {
                var param = UnifiedBridgeModel.RNGetFriendsList()
                param.userIds = listOf(join.user.id)
                UnifiedBridgeHelper.getFriendIDsFromRN(param)
            }
        }
    }


    /**
     * Any stop ends the call locally and notifies observers; updateCallInState then closes the mic
     * of non-master non-guests and lets the master take the next queued request.
     */
    open fun handleServerStopCallInAction(serverAction: ServerActionStopCallIn) {
        updateCallInState(null, true)
    }


    open fun handleServerRedpacketGrab(serverAction: ServerActionRedpacketGrab) {
        mObservers.forEach {
            post {
                it.onReceiveRedPacketGrab(serverAction)
            }
        }
    }


    /**
     * A refusal aimed at self ends the 15-second check and the pending flag before observers hear
     * of it.
     */
    open fun handleServerActionRefuseCallInAction(serverAction: ServerActionRefuseCallIn) {
        if (TextUtils.equals(serverAction.user_id, getSelfUserId())) {
            this.removeCallBack(mRequestCallCheckRunnable)
            mSelfCallInPending = false
        }
        mObservers.forEach {
            post {
                it.onRefuseCallIn(serverAction)
            }
        }
    }

    /**
     * Scans the whole cache and removes the last entry with that user_id, if any; observers are
     * told even when nothing was cached.
     */
    open fun handleServerCancelCallInAction(serverAction: ServerActionCancelCallIn) {
        var index = -1
        for ((i, callIn) in mCallInCache.withIndex()) {
            if (TextUtils.equals(callIn.user_id, serverAction.user_id)) {
                index = i
            }
        }
        if (index != -1) {
            mCallInCache.removeAt(index)
            ContextHelper.printLog("mCallInCache remove a cache $index")
        }
        mObservers.forEach {
            post {
                it.onCallInCancel(serverAction)
            }
        }
    }


    open fun handleServerRefuseInviteUpSeatAction(serverAction: ServerActionRefuseInviteUpSeat) {
        mObservers.forEach {
            post {
                it.onRefuseInviteUpSeat(serverAction)
            }
        }
    }

    /**
     * Blocked users are dropped silently. While the float window is shown, every request is queued
     * without touching mCallInProcessing. Otherwise the first request is shown at once and marks
     * processing, and later ones wait. For example, with requests from A then B: A is shown and B
     * is queued, and B appears when processCallIn next runs after A is refused or A's call ends.
     */
    open fun handleServerActionCallIn(serverAction: ServerActionCallIn) {
        if (mCallInBlockList.contains(serverAction.user_id)) {
            return
        }
        if (isFloatWindowState()) {
            mCallInCache.add(serverAction)
            ContextHelper.printLog("add a cache Into CallInCache $serverAction")
            return
        }
        if (mCallInProcessing) {
            mCallInCache.add(serverAction)
            ContextHelper.printLog("add a cache Into CallInCache $serverAction")
        } else {
            mCallInProcessing = true
            mObservers.forEach {
                post {
                    it.onReceiveCallIn(serverAction)
                }
            }
        }
    }

    open fun handleServerActionStartSong(serverAction: ServerActionStartSong) {
        mObservers.forEach {
            post {
                it.onStartSong(serverAction)
            }
        }
    }

    open fun handleGMECLose() {
        if (gmeManager != null && gmeManager!!.isInGMERoom()) {
            gmeManager?.exitRoom {
            }
        }
    }

    open fun handleServerActionStopSong() {
        mObservers.forEach {
            post {
                it.onStopSong()
            }
        }
    }

    open fun handleServerActionImageFight(serverAction: ServerActionImageFight) {
        updateImageFightEnable(serverAction.enable)
    }

    open fun handleServerActionMsg(serverAction: ServerActionMsg) {
        handleServerChatAction(serverAction)
    }

    /**
     * Clears the processing flag and shows the oldest queued request, if any. It runs after every
     * refusal and whenever the master sees no active call.
     */
    override fun processCallIn() {
        this.mCallInProcessing = false
        if (mCallInCache.isNotEmpty()) {
            val action = mCallInCache.removeAt(0)
            ContextHelper.printLog("remove a cache from CallInCache $action")
            mObservers.forEach {
                post {
                    it.onReceiveCallIn(action)
                }
            }
        }
    }

    open fun handleServerInviteSeatAction(serverAction: ServerActionInviteSeat) {
        mObservers.forEach {
            post {
                it.onReceiveInviteSeat(serverAction)
            }
        }
    }

    /**
     * Leaves the voice room before the superclass handles the failure. If the float window is
     * showing, the posted block records it closed, releases this context and emits
     * NotifyDesTorySW.
     */
    override fun onSocketReConnectFailed(code: Int, msg: String?) {
        gmeManager?.exitRoom {
        }
        post {

            if (isFloatWindowState()) {
                recordFloatWindowState(false)

                releaseContext()

                RxToolKit.Emit(SmallWindowEvent.NotifyDesTorySW())
            }
        }
        super.onSocketReConnectFailed(code, msg)
    }


    /**
     * The superclass runs first. Teardown here happens only when self is the one kicked while in
     * float-window mode.
     */
    override fun handleServerKickAction(kickOut: ServerActionKickOut) {
        super.handleServerKickAction(kickOut)
        if (isFloatWindowState() && isSelfPosition(kickOut.position)) {
            gmeManager?.exitRoom {
            }
            post {
                recordFloatWindowState(false)

                releaseContext()

                RxToolKit.Emit(SmallWindowEvent.NotifyDesTorySW())
            }
        }
    }

    /**
     * A seat change can change selfIsUpSeat, which barrage right 2 depends on, so the barrage
     * state is recomputed.
     */
    override fun handleServerDownSeatAction(downSeat: ServerActionDownSeat) {
        super.handleServerDownSeatAction(downSeat)
        updateBarrageDisplay()
    }

    /**
     * Re-applies the same config fields that init reads. Call-in enable goes through
     * updateCallInEnable, so a disable empties the queue; image fight and song state are not
     * touched here.
     */
    override fun handleServerUpdateConfigAction(updateConfig: ServerActionUpdateConfig) {
        super.handleServerUpdateConfigAction(updateConfig)
        mRoomConfigInfo = updateConfig.config.room_info
        mGuestSeatEnable.value = updateConfig.config.enable_guest
        mRoomAudienceCount?.value = updateConfig.config.audience_count
        audienceSeatType = updateConfig.config.audience_upseat_type
        mRoomGuestCount.value = updateConfig.config.active_count - 1
        audienceStart = updateConfig.config.audience_start
        updateCallInEnable(updateConfig.config.enable_callin)
        guestSeatType = updateConfig.config.guest_upseat_type
        mGuestDecor.value = updateConfig.config.room_info.d_s
        mGuestSeatDecor.value = updateConfig.config.room_info.guest_d_s
        mAudienceDecor.value = updateConfig.config.room_info.audience_d_s
        mMultiScreen.value = updateConfig.config.room_info.right.detail.screens
        updateBarrageDisplay()
    }


    /**
     * Rebuilds state after a restore: config LiveData, song, call state (with observers notified),
     * enable flags, then voice settings from config.olive. The voice room id changes only for a
     * gme server with a new non-empty id; observers get onTMGRoomIdChange, but the room is not
     * re-entered here. Room decor observers are called directly.
     */
    override fun handleServerRestoreRoomAction(restoreRoom: ServerActionRestoreRoom) {
        super.handleServerRestoreRoomAction(restoreRoom)
        DownLoadAllController.resetDownLoadingMusic()
        mGuestSeatEnable.value = restoreRoom.room_info.config.enable_guest
        mRoomAudienceCount?.value = restoreRoom.room_info.config.audience_count
        mRoomGuestCount.value = restoreRoom.room_info.config.active_count - 1
        audienceStart = restoreRoom.room_info.config.audience_start
        audienceSeatType = restoreRoom.room_info.config.audience_upseat_type
        guestSeatType = restoreRoom.room_info.config.guest_upseat_type
        mGuestDecor.value = restoreRoom.room_info.config.room_info.d_s
        mGuestSeatDecor.value = restoreRoom.room_info.config.room_info.guest_d_s
        mAudienceDecor.value = restoreRoom.room_info.config.room_info.audience_d_s
        mMultiScreen.value = restoreRoom.room_info.config.room_info.right.detail.screens
        updateBarrageDisplay()
        updateSongPlay(restoreRoom)
        updateCallInState(restoreRoom.room_info.callin_state, true)
        updateCallInEnable(restoreRoom.room_info.config.enable_callin)
        updateImageFightEnable(restoreRoom.room_info.config.enable_image_fight)
        this.soundType = restoreRoom.room_info.config.olive.sound_type
        roomType = restoreRoom.room_info.config.olive.quality
        if (TextUtils.equals("gme", restoreRoom.room_info.config.olive.server_type)) {
            var shareId = restoreRoom.room_info.config.olive.room_id
            if (!TextUtils.equals(shareId, mTMGRoomId) && !TextUtils.isEmpty(shareId)) {
                mTMGRoomId = shareId!!
                this.mObservers.forEach {
                    post {
                        it.onTMGRoomIdChange(mTMGRoomId!!)
                    }
                }

            }
        }

        // Resets audio to speaker on and mic off, then reopens the mic for the master, a guest
        // without limit or mute_free state, or the audience member on the call; openMicP re-checks
        // silence and member state itself.
        post {
            openSpeakerP()
            closeMicP()

            when {
                this.selfIsRoomMaster() -> {
                    openMicP()
                }
                this.selfIsGuest() -> {
                    if (!memberStateIsLimit(getSelfPosition()) && !memberStateIsMuteFree(getSelfPosition())) {
                        openMicP()
                    }
                }
                getCallInState() != null -> {
                    if (TextUtils.equals(getSelfUserId(), getCallInState()?.user_id)) {
                        if (selfIsAudience() || selfIsAudienceSeat()) {
                            openMicP()
                        }
                    }
                }
            }

        }

        if (!TextUtils.isEmpty(restoreRoom.room_info.room_decor_using)) {
            this.mObservers.forEach {
                it.onOpenRoomDecor(restoreRoom.room_info.room_decor_using)
            }
        } else {
            this.mObservers.forEach {
                it.onCloseRoomDecor()
            }
        }

    }

    /**
     * Does nothing when the restore has no song, so the old song fields remain. An empty name
     * keeps the previous songName, while musicId is always overwritten and decides isPlayingMusic.
     */
    private fun updateSongPlay(restoreRoom: ServerActionRestoreRoom) {
        if (restoreRoom.room_info.song != null) {
            isPlayingMusic = !TextUtils.isEmpty(restoreRoom.room_info.song!!.music_id)
            if (!TextUtils.isEmpty(restoreRoom.room_info.song!!.name)) {
                this.songName = restoreRoom.room_info.song!!.name
            }

            this.songAuthor = restoreRoom.room_info.song.author
            songInfoVisible.value = restoreRoom.room_info.song.display
            this.songImg = restoreRoom.room_info.song.img
            this.musicId = restoreRoom.room_info.song.music_id
            this.songType = restoreRoom.room_info.song.song_type
            this.songId = restoreRoom.room_info.song.song_id
            this.wheatMusicId = restoreRoom.room_info.song.wheat_music_id
            this.musicHash = restoreRoom.room_info.song.hash
            this.playUrl = restoreRoom.room_info.song.play_url
            mObservers.forEach {
                it.onSongInfoRestore()
            }
        }

    }


    open fun handleFollowMsg(actionMsg: ServerActionMsg) {
        this.mObservers.forEach {
            it.onFollowMsg(actionMsg)
        }
    }


    /**
     * No request is sent when nobody sits at userPosition.
     */
    override fun inviteMemberUpSeat(userPosition: Int, wantPosition: Int) {
        val member = getRoomMember(userPosition)
                ?: return
        val content = JSONObject()
        content.put("position", userPosition)
        content.put("user_id", member.id)
        content.put("dest_position", wantPosition)
        request("invite_seat", content, null, null)
    }

    override fun acceptInviteMemberUpSeat(destPosition: Int) {
        val content = JSONObject()
        content.put("dest_position", destPosition)

        request("accept_seat", content, null, null)
    }

    override fun refuseInviteMemberUpSeat() {
        val content = JSONObject()

        request("refuse_seat", content, null, null)
    }

    /**
     * Only sends the request; mGuestSeatEnable changes when a config update or restore brings the
     * new value.
     */
    override fun enableGuestSpace(enable: Boolean) {
        val jo = JSONObject()
        jo.put("enable", enable)
        request("enable_guest", jo, null, null)

    }

    /**
     * Only sends the request; mCallInEnable changes in handleServerUpdateConfigAction or on
     * restore.
     */
    override fun enableCallIn(enable: Boolean) {
        val jo = JSONObject()
        jo.put("enable", enable)
        request("enable_callin", jo, null, null)
    }

    /**
     * On success, the caller's callback runs first, then the request is marked pending and the 15
     * s check is restarted, so a repeated request keeps only one timer. A failure goes straight to
     * the caller's callback.
     */
    override fun requestCallIn(success: SocketCallBack?, failed: SocketCallBack?) {
        val jo = JSONObject()
        jo.put("position", getSelfPosition())
        jo.put("user_id", GlobalUserState.getGlobalState().getUserId())
        request("callin", jo, SocketCallBack { seq, data ->
            success?.invoke(seq, data)
            mSelfCallInPending = true
            this.removeCallBack(mRequestCallCheckRunnable)
            post(mRequestCallCheckRunnable, mRequestCallTimeOut)
        }, failed)

    }

    /**
     * The pending flag is cleared before the request is sent, whatever the server replies.
     */
    override fun cancelCallIn(success: SocketCallBack?, failed: SocketCallBack?) {
        val jo = JSONObject()
        jo.put("position", getSelfPosition())
        jo.put("user_id", GlobalUserState.getGlobalState().getUserId())
        mSelfCallInPending = false
        request("cancel_callin", jo, success, failed)

    }

    /**
     * Sends stop_callin with an empty body; the stop_callin action handler then clears the local
     * call state.
     */
    override fun hungUpCallIn() {
        request("stop_callin", JSONObject(), null, null)
    }

    /**
     * Only sends the request; the call starts locally when the accept_callin action arrives.
     */
    override fun acceptCallIn(position: Int, userId: String) {
        val jo = JSONObject()
        jo.put("position", position)
        jo.put("user_id", userId)
        request("accept_callin", jo, null, null)
    }

    /**
     * A position of -1 refuses everything queued: with three queued requests, three refuse_callin
     * requests go out and the queue is cleared. processCallIn always follows, which clears the
     * processing flag and shows the next request if one remains.
     */
    override fun refuseCallIn(position: Int, userId: String) {
        if (position == -1) {
            if (!mCallInCache.isEmpty()) {
                for (callIn in mCallInCache) {
                    doRefuseCallIn(callIn.position, callIn.user_id)
                }
                mCallInCache.clear()
            }
        } else {
            doRefuseCallIn(position, userId)
        }
        processCallIn()
    }

    fun doRefuseCallIn(position: Int, userId: String) {
        val jo = JSONObject()
        jo.put("position", position)
        jo.put("user_id", userId)
        request("refuse_callin", jo, null, null)
    }

    /**
     * The user is blocked before the refusal, so any request they send later is dropped in
     * handleServerActionCallIn.
     */
    override fun refeuseCallInAndBlock(position: Int, userId: String) {
        this.mCallInBlockList.add(userId)
        refuseCallIn(position, userId)
    }

    override fun emotionFightOpen(): Boolean {
        return mImageFightEnable
    }

    //数据麦位与UI麦位之间的映射
    override fun reflectPositionToUI(position: Int): Int {
        if (position > getGuestSeatMax()) {
            return position + (getMaxGuestChairIndex() - audienceStart + 1)
        }
        return position
    }

    /**
     * Subtracts the same offset for positions above the guest range; with the numbers above, UI
     * position 13 maps back to 9.
     */
    override fun reflectPositionToData(position: Int): Int {
        if (position > getGuestSeatMax()) {
            return position - (getMaxGuestChairIndex() - audienceStart + 1)
        }
        return position
    }

    /**
     * silencePre uses this to decide whether to stop music.
     */
    override fun canPlaySong(): Boolean {
        return this.selfIsRoomMaster()
    }

    /**
     * When a track is set, it is marked down-ranked in MusicStock, and that state is copied onto
     * the rank entry for the manager's playId (an empty id when there is no manager). Playback
     * then stops with false.
     */
    override fun stopInterrupt() {
        if (music != null) {
            music!!.state = MusicState.STATE_DOWN_RANKED
            MusicStock.refreshMusic(music!!)
            val rankMusic = MusicStock.getRankMusic(gmeManager?.playId
                    ?: "")
            if (rankMusic != null) {
                rankMusic.state = music!!.state
            }
        }
        val manager = gmeManager
        manager?.stop(false)
    }

    /**
     * Ranking is refused while the local silence flag is set.
     */
    override fun canRank(): Boolean {
        return !isSilence()
    }

    override fun getTips(): String {
        return MessageUtils.getString(com.R.string.str_silence_press_speak)
    }

    override fun getSongType(): Int {
        return this.songType
    }

    override fun getSongId(): String {
        return this.songId
    }

    override fun getWheatMusicId(): String {
        return this.wheatMusicId
    }

    override fun getHash(): String {
        return this.musicHash
    }

    override fun getPlayUrl(): String {
        return this.playUrl
    }

    /**
     * Barrage right 1 allows everyone and 2 allows only members on a seat. Any other value, or a
     * missing room right, shows a toast and returns false.
     */
    override fun canManageBullet(): Boolean {
        if (getRoomRight() != null) {
            if (getRoomRight()!!.detail.barrage == 1) {
                return true
            }
            if (getRoomRight()!!.detail.barrage == 2 && selfIsUpSeat()) {
                return true
            }
        }
        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_voice_room_bullet_disable))
        return false
    }

    override fun getMusicPlayer(): IMusicPlayer? {
        return gmeManager
    }

    override fun release() {
        this.releaseContext()
    }

    /**
     * Null optional arguments are sent as 0 or an empty string; the local song fields change only
     * in the start_song action handler.
     */
    override fun sendStartSong(songName: String, musicID: String, display: Boolean, author: String, img: String, songType: Int?, songId: String?, wheat_music_id: String?, hash: String?, playUrl: String?) {
        val json = JSONObject()
        json.put("name", songName)
        json.put("music_id", musicID)
        json.put("display", display)
        json.put("author", author)
        json.put("img", img)
        json.put("song_type", songType ?: 0)
        json.put("song_id", songId ?: "")
        json.put("wheat_music_id", wheat_music_id ?: "")
        json.put("hash", hash ?: "")
        json.put("play_url", playUrl ?: "")
        request("start_song", json, null, null)
    }

    override fun enableEmotionFight(enable: Boolean) {
        val json = JSONObject()
        json.put("enable", enable)
        request("enable_image_fight", json, null, null)
    }

    override fun sendStopSong(loop: Boolean?) {
        request("stop_song", JSONObject(), null, null)
    }

    override fun isSongInfoVisible(): LiveData<Boolean> {
        return this.songInfoVisible
    }

    override fun isPlayingMusic(): Boolean {
        return this.isPlayingMusic
    }

    override fun refreshMusic(music: MusicInfo?) {
        this.music = music
    }

    override fun getCurrentMusic(): MusicInfo? {
        return music
    }

    /**
     * Prefers the server's song name and falls back to the current track's song_name, then to an
     * empty string.
     */
    override fun getSongName(): String {
        var name = songName
        if (TextUtils.isEmpty(name)) {
            name = music?.song_name ?: ""
        }
        return name
    }

    override fun getMusicId(): String {
        return this.musicId
    }

    override fun getAudienceSeatNumber(): MutableLiveData<Int> {
        return mRoomAudienceCount
    }

    override fun getGuestSeatNumber(): MutableLiveData<Int> {
        return mRoomGuestCount
    }

    override fun getGuestDecor(): MutableLiveData<String> {
        return mGuestDecor
    }

    override fun getGuestSeatDecor(): MutableLiveData<String> {
        return mGuestSeatDecor
    }

    override fun getAudienceSeatDecor(): MutableLiveData<String> {
        return mAudienceDecor
    }

    override fun getMultiScreen(): MutableLiveData<Int> {
        return mMultiScreen
    }

    override fun getBarrage(): MutableLiveData<Boolean> {
        return mBarrageSwitch
    }

    /**
     * 0 while the audience count has not been set.
     */
    override fun getAudienceSeatMax(): Int {
        return mRoomAudienceCount?.value ?: 0
    }

    override fun canChangeUpSeatPermission(): Boolean? {
        return getRoomRight()?.canChangeUpseatPermission()
    }

    override fun getAudienceStart(): Int {
        return this.audienceStart
    }

    override fun getGeustStart(): Int {
        return this.guestStart
    }

    override fun getGuestSeatMax(): Int {
        return mRoomGuestCount.value ?: 0
    }

    override fun isCanChangeAudienceSeatNumber(): Boolean {
        return mRoomRight?.canChangeFMAudienceSeatNumber() ?: false
    }

    /**
     * Any exception while reading the topic yields null, so callers must handle a missing option
     * list.
     */
    override fun getAudienceSeatOptions(): List<Int>? {
        return try {
            VoiceTopicManager.getInstance().getTopic().fm.audience_options
        } catch (e: Exception) {
            null
        }
    }

    override fun getGuestSeatOptions(): List<Int>? {
        return try {
            VoiceTopicManager.getInstance().getTopic().fm.guest_options
        } catch (e: Exception) {
            null
        }
    }

    override fun getAudienceSeatType(): String {
        return this.audienceSeatType
    }

    override fun getGuestSeatType(): String {
        return this.guestSeatType
    }

    override fun isForceUpSeat(): Boolean {
        return TextUtils.equals("force", audienceSeatType)
    }

    override fun isFreeUpSeat(): Boolean {
        return TextUtils.equals("free", audienceSeatType)
    }

    override fun isForceUpGuestSeat(): Boolean {
        return TextUtils.equals("invite", guestSeatType)
    }

    override fun isFreeUpGuestSeat(): Boolean {
        return TextUtils.equals("free", guestSeatType)
    }

    override fun getSongAuthor(): String {
        return songAuthor
    }

    override fun getSongImg(): String {
        return this.songImg
    }

    /**
     * Audience seats plus the superclass's active count, each counted as 0 when unset; for
     * example, 4 + 9 = 13.
     */
    override fun getAllSeatNumber(): Int {
        var id = 0
        id += getAudienceSeatMax()
        id += getRoomActiveCount()?.value ?: 0
        return id
    }

    /**
     * Sends the private mode as an update_right_detail of type inprivate, with status as the
     * detail.
     */
    override fun changePrivateMode(status: Int) {
        val json = JSONObject()
        json.put("type", "inprivate")
        json.put("detail", status)
        request("update_right_detail", json, null, null)
    }

    /**
     * Only requests the change; the count and upseat mode update locally when the config update
     * arrives.
     */
    override fun changeAudienceSeatNumber(number: Int, type: String) {
        val json = JSONObject()
        json.put("count", number)
        json.put("audience_upseat_type", type)
        request("update_audience_count", json, null, null)
    }

    override fun changeGuestSeatNumber(number: Int, type: String) {
        val json = JSONObject()
        json.put("count", number)
        json.put("guest_upseat_type", type)
        request("update_guest_count", json, null, null)
    }

    @Throws(JSONException::class)
    override fun changeGuestSeat(open: Boolean, type: String) {
        val json = JSONObject()
        json.put("enable", open)
        json.put("guest_upseat_type", type)
        request("enable_guest", json, null, null)
    }

    /**
     * Inclusive range from guestStart up to getGuestSeatsMaxIndex. An active count of 9 gives
     * guests at 1..8, and an active count of 1 or less leaves the range empty.
     */
    override fun isGuest(position: Int): Boolean {
        return position >= getGeustStart() && position <= getGuestSeatsMaxIndex()
    }

    /**
     * Half-open range [audienceStart, audienceStart + count); with audienceStart 7 and 4 seats,
     * that is positions 7..10.
     */
    override fun isAudienceSeat(position: Int): Boolean {
        val start = getAudienceStart()
        return position < getAudienceStart() + getAudienceSeatMax() && start <= position
    }

    /**
     * Every position from audienceStart + count up, so 11 and above in that example; positions
     * between the guest range and audienceStart are neither.
     */
    override fun isAudience(position: Int): Boolean {
        val start = getAudienceStart() + getAudienceSeatMax()
        return position >= start
    }

    override fun selfIsGuest(): Boolean {
        return isGuest(getSelfPosition())
    }

    override fun selfIsAudienceSeat(): Boolean {
        return isAudienceSeat(getSelfPosition())
    }

    override fun selfIsAudience(): Boolean {
        return isAudience(getSelfPosition())
    }

    override fun getGuestSeatsEnable(): LiveData<Boolean> {
        return mGuestSeatEnable
    }


    /**
     * Clears the observers, the call-in queue and the block list, and destroys the temp data and
     * the function box; gmeManager stays alive until onDestroy.
     */
    override fun releaseContext() {
        super.releaseContext()
        this.mObservers.clear()
        this.mCallInCache.clear()
        this.mCallInBlockList.clear()
        this.roomTempData.destroy()
        FunctionBoxManager.destroy()
    }

    /**
     * gmeManager is dropped after being destroyed, so later voice calls made through safe calls do
     * nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        gmeManager?.onDestroy()
        gmeManager = null
        MusicStock.destroy()
    }

    /**
     * For the mini window, this class's observers are dropped and LiveData observers tied to the
     * lifecycle owner are removed. The queue, block list and gmeManager are kept.
     */
    override fun releaseContextForMiniWindow() {
        super.releaseContextForMiniWindow()
        this.mObservers.clear()
        mGuestSeatEnable.removeObservers(getLifeCycleOwner())
        mEnterUserStatistics.removeObservers(getLifeCycleOwner())
        songInfoVisible.removeObservers(getLifeCycleOwner())
        mRoomAudienceCount?.removeObservers(getLifeCycleOwner())
        mRoomGuestCount.removeObservers(getLifeCycleOwner())
        mGuestDecor.removeObservers(getLifeCycleOwner())
        mGuestSeatDecor.removeObservers(getLifeCycleOwner())
        mAudienceDecor.removeObservers(getLifeCycleOwner())
        mMultiScreen.removeObservers(getLifeCycleOwner())
        mBarrageSwitch.removeObservers(getLifeCycleOwner())
    }

    /**
     * After reconnecting, the voice room is rejoined unless self is still in it or silenced.
     */
    override fun onSocketReConnectSuccess() {
        super.onSocketReConnectSuccess()
        renterGME()
    }

    /**
     * 判断当前位置是否为上麦位置
     * @param position ：当前麦位
     */
    override fun isUpSeatPosition(position: Int): Boolean {
        return !isDownSeatPosition(position)
    }

    /**
     * 判断当前位置是否为下麦位置
     * @param position ：当前麦位
     */
    override fun isDownSeatPosition(position: Int): Boolean {
        // Same boundary as isAudience; isUpSeatPosition is its negation, so every guest,
        // audience-seat and lower position counts as up.
        val status = getAudienceStart() + getAudienceSeatMax()
        return position >= status
    }

    /**
     * Registers with both the superclass and the local list; removeObserver undoes both.
     */
    override fun addObserver(observer: IFMRoomObserver) {
        super.addObserver(observer)
        mObservers.add(observer)
    }

    override fun removeObserver(observer: IFMRoomObserver) {
        super.removeObserver(observer)
        mObservers.remove(observer)
    }

    /**
     * A gift concerns self when the sender peer is self or self's position is among the receivers.
     * Only then, and only in float-window mode or with the app in the background, is it stored in
     * giftMsgContext and both new-message flags raised. Observers always get the gift through
     * post. The return value is the inverse of chat.display.
     */
    override fun handleServerGiftAction(chat: ServerActionRoomChat): Boolean {
        val isSelf = PositionHelper.isSelf(chat.gift.peer_id)
                || chat.gift.to_list.contains(getSelfPosition())
        if ((mRoomFloatWindowState || MainApplication.getInstance().isBackground) && isSelf) {
            giftMsgContext.addMsg(chat)
            setHasNewMsg(true)
            hasMsg = true
        }
        mObservers.forEach {
            post {
                it.onReceiveGift(chat.gift)
            }

        }
        return !chat.display
    }

    /**
     * Returns whether the image chat came from self's position.
     */
    override fun handleServerChatImageAction(chat: ServerActionRoomChat): Boolean {
        return isSelfPosition(chat.position)
    }

    override fun handleServerShowEmotionAction(showEmoticon: ServerActionShowEmoticon) {
        super.handleServerShowEmotionAction(showEmoticon)
        mObservers.forEach {
            post {
                it.onReceiveEmotion(showEmoticon)
            }
        }
    }

    override fun handleServerShowGameEmotionAction(showGameEmotion: ServerActionShowGameEmotion) {
        super.handleServerShowGameEmotionAction(showGameEmotion)
        mObservers.forEach {
            post {
                it.onReceiveGameEmotion(showGameEmotion)
            }
        }
    }

    override fun handleServerShowGameActionResultAction(showGameActionResult: ServerActionGameActionResult) {
        super.handleServerShowGameActionResultAction(showGameActionResult)
        mObservers.forEach {
            post {
                it.onReceiveGameActionResult(showGameActionResult)
            }
        }
    }

    override fun handleServerSystemMsgAction(systemMsg: ServerActionSystemMsg) {
        super.handleServerSystemMsgAction(systemMsg)
        mObservers.forEach {
            post {
                it.onReceiveSystemMsg(systemMsg)
            }
        }
    }

    /**
     * Self's mic follows self's state: a limit or mute_free state closes it, and a free state
     * reopens it for the master or a guest. If the changed position became free while out of the
     * voice room, the room is rejoined.
     */
    override fun handleServerChangeUserStateAction(changeUserState: ServerActionChangeUserState) {
        super.handleServerChangeUserStateAction(changeUserState)
        if (memberStateIsLimit(getSelfPosition()) || memberStateIsMuteFree(getSelfPosition())) {
            closeMicP()
        }
        if (memberStateIsFree(getSelfPosition()) && (selfIsRoomMaster() || selfIsGuest())) {
            openMicP()
        }
        if (memberStateIsFree(changeUserState.position)) {
            if (gmeManager != null && !gmeManager!!.isInGMERoom()) {
                renterGME()
            }
        }
    }

    override fun afterMemberDownSeatPositionChange(oldPosition: Int,
                                                   newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
        mObservers.forEach {
            post {
                it.onMemberDownSeat(oldPosition, newPosition, user)
            }
        }
    }

    override fun afterMemberUpSeatPositionChange(oldPosition: Int, newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
        mObservers.forEach {
            post {
                it.onMemberUpSeat(oldPosition, newPosition, user)
            }
        }
    }

    override fun handleRightDetailChange(serverAction: RightDetailNewBean?) {
        mObservers.forEach {
            post {
                it.onRoomPrivateModeChange(serverAction)
            }
        }
    }

    override fun handlePubNotice(pubNotice: EnterRoomResult.PubNotice?) {
        super.handlePubNotice(pubNotice)
        mObservers.forEach {
            post {
                it.onReceivePubNoticeChange()
            }
        }
    }

    override fun getRoomBgManager(): VoiceRoomBackGround {
        return this.roomBg
    }

    /**
     * Active count minus one, or -1 when unknown, which leaves no guest seats.
     */
    override fun getGuestSeatsMaxIndex(): Int {
        return (getRoomActiveCountInner() ?: 0) - 1
    }

    override fun getCallInEnable(): Boolean {
        return mCallInEnable
    }

    override fun getGMEManager(): FMRoomGmeSDKManager? {
        return gmeManager
    }

    /**
     * Rejoins only while out of the voice room; renterGME still applies its silence check.
     */
    override fun linkGME() {
        if (gmeManager != null && !gmeManager!!.isInGMERoom()) {
            renterGME()
        }
    }

    override fun getEnterUserStatistics(): LiveData<Long> {
        return this.mEnterUserStatistics
    }

    /**
     * Falls back to the normal room id whenever no voice room id is stored.
     */
    override fun getTMGRoomId(): String {
        return if (TextUtils.isEmpty(mTMGRoomId)) {
            getRoomId()
        } else {
            mTMGRoomId!!
        }
    }

    /**
     * A stored voice type other than 0 overrides the server value: the result is 1 when
     * StoreUtils.gmeIsMedia() is true, else 0.
     */
    override fun getSoundType(): Int {
        if (StoreUtils.getGmeType() != 0) {
            return if (StoreUtils.gmeIsMedia()) 1 else 0
        }
        return soundType
    }

    override fun setSoundType(gmeSoundType: Int) {
        soundType = gmeSoundType
    }

    /**
     * False for an empty position.
     */
    override fun memberStateIsMuteFree(position: Int): Boolean {
        val roomMember = getRoomMember(position)
        return TextUtils.equals(roomMember?.state, "mute_free")
    }

    override fun getCallInState(): EnterRoomResult.CallInState? {
        return mCallInState
    }

    /**
     * True when a call exists and self is either its user or the master.
     */
    override fun selfIsCallInState(): Boolean {
        if (getCallInState() != null) {
            if (TextUtils.equals(getCallInState()?.user_id, getSelfUserId()) || selfIsRoomMaster()) {
                return true
            }
        }
        return false
    }

    /**
     * A null right is ignored.
     */
    override fun handleUpdateRoomRight(roomRight: EnterRoomResult.RoomRight?) {
        if (roomRight != null) {
            EffectsUtils.postUpdateRoomRight(roomRight)
        }
    }

    //禁言时不开麦
    override fun openMicP() {
        // A master or guest opens the mic only without a limit or mute_free state. An audience
        // seat or audience member opens it only while being the call's user; in every other case
        // the mic is left as it was.
        if (isSilence()) {
            return
        }
        if (selfIsRoomMaster() || selfIsGuest()) {
            if (!memberStateIsMuteFree(getSelfPosition()) && !memberStateIsLimit(getSelfPosition())) {
                gmeManager?.openMic()
            }
        }
        if (selfIsAudience() || selfIsAudienceSeat()) {
            if (getCallInState() != null) {
                if (TextUtils.equals(getCallInState()?.user_id, getSelfUserId())) {
                    gmeManager?.openMic()
                }
            }
        }
    }


    /**
     * Closes the mic whatever the role or silence flag.
     */
    override fun closeMicP() {
        gmeManager?.closeMic()
    }

    override fun openSpeakerP() {
        // Silence blocks reopening the speaker, but closeSpeakerP always works.
        if (isSilence()) {
            return
        }
        gmeManager?.openSpeaker()

    }

    override fun closeSpeakerP() {
        gmeManager?.closeSpeaker()

    }

    override fun getGmeRoomType(): Int {
        return roomType
    }


    //音乐处于播放或暂停状态时停止
    private fun tryStopMusic() {
        // Comparing with true makes a null manager count as neither playing nor paused.
        if (gmeManager?.isPlay() == true || gmeManager?.isPause() == true)
            gmeManager?.stop(false)
    }

    /**
     * Joins the voice room with getTMGRoomId, the room type and the sound type, but only when not
     * silenced and not already in it. On success, the posted block turns the speaker on and
     * reopens the mic for the current role. On failure it retries after 3000 ms; each retry
     * re-checks silence and membership, so the loop ends once joined or once silenced.
     */
    private fun renterGME() {
        if (isSilence()) {
            return
        }
        if (gmeManager != null && !gmeManager!!.isInGMERoom()) {
            gmeManager?.enterRoom(getTMGRoomId(), getGmeRoomType(), getSoundType(), object : GMEEnterCallback {
                override fun onSuccess() {
                    post {
                        openSpeakerP()
                        when {
                            this@FMRoomContextImpl.selfIsRoomMaster() -> {
                                if (!memberStateIsLimit(getSelfPosition()) && !memberStateIsMuteFree(getSelfPosition())) {
                                    openMicP()
                                }
                            }
                            this@FMRoomContextImpl.selfIsGuest() -> {
                                if (!memberStateIsLimit(getSelfPosition()) && !memberStateIsMuteFree(getSelfPosition())) {
                                    openMicP()
                                }
                            }
                            getCallInState() != null -> {
                                if (TextUtils.equals(getSelfUserId(), getCallInState()?.user_id)) {
                                    if (selfIsAudience() || selfIsAudienceSeat()) {
                                        openMicP()
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFailure(error: String) {
                    this@FMRoomContextImpl.post({ renterGME() }, 3 * 1000)
                }

            })
        }
    }

    /**
     * 进入语音房间
     * @param roomId 房间Id
     */
    override fun enterTMGRoom(roomId: String, needRecord: Boolean) {
        // Always leaves the current voice room first and enters roomId inside the exit callback.
        // With needRecord, record() is called before leaving, and EnterTMGRoomCallback starts
        // recording after entering.
        val manager = gmeManager
        if (manager != null) {
            if (needRecord) {
                manager.record()
            }
            manager.exitRoom {
                manager.enterRoom(roomId, getGmeRoomType(), getSoundType(), EnterTMGRoomCallback(this@FMRoomContextImpl, needRecord, manager, roomId))
            }
        }
    }

    /**
     * A nested rather than inner class, so it holds the context in owner. With record set, success
     * starts recording in roomId and resets audio to speaker on, mic off; then the mic is reopened
     * for the current role. Failures are ignored, with no retry as in renterGME.
     */
    private class EnterTMGRoomCallback(var owner: FMRoomContextImpl, var record: Boolean,
                                       var manager: FMRoomGmeSDKManager, var roomId: String) : GMEEnterCallback {
        override fun onSuccess() {
            owner.post {
                if (record) {
                    manager.startRecord(roomId)
                    owner.openSpeakerP()
                    owner.closeMicP()
                }
                when {
                    owner.selfIsRoomMaster() -> {
                        if (!owner.memberStateIsLimit(owner.getSelfPosition()) && !owner.memberStateIsMuteFree(owner.getSelfPosition())) {
                            owner.openMicP()
                        }
                    }
                    owner.selfIsGuest() -> {
                        if (!owner.memberStateIsLimit(owner.getSelfPosition()) && !owner.memberStateIsMuteFree(owner.getSelfPosition())) {
                            owner.openMicP()
                        }
                    }
                    owner.getCallInState() != null -> {
                        if (TextUtils.equals(owner.getSelfUserId(), owner.getCallInState()?.user_id)) {
                            if (owner.selfIsAudience() || owner.selfIsAudienceSeat()) {
                                owner.openMicP()
                            }
                        }
                    }
                }
            }
        }

        override fun onFailure(msg: String) {
        }
    }

    /**
     * mBarrageSwitch is true only on a one-page layout, and it is forced false by barrage 0, or by
     * barrage 2 for a member not on a seat. Observers get the opposite value: true on a multi-page
     * layout unless restricted. For example, screens equal to getOnePage() with barrage 1 sets the
     * switch true and tells observers false.
     */
    private fun updateBarrageDisplay() {
        mBarrageSwitch.value = mMultiScreen.value == getOnePage()
        val notOnePage = mMultiScreen.value != getOnePage()
        var b = false
        //按房间弹幕权限调整
        val roomRight = getRoomRight()
        if (roomRight != null) {
            if (roomRight.detail?.barrage == 0) {
                mBarrageSwitch.value = false
            } else if (roomRight.detail?.barrage == 2 && !selfIsUpSeat()) {
                mBarrageSwitch.value = false
            } else {
                b = notOnePage
            }
        } else {
            b = notOnePage
        }
        mObservers.forEach {
            it.onBulletConfigChange(b)
        }
    }

    override fun setBarrage(barrage: Boolean) {
        mBarrageSwitch.value = barrage
    }

    /**
     * Cancels a pending silence exit first. If self is not in the voice room, a success callback
     * is added before entering roomId (not getTMGRoomId), so sharing starts with speaker and mic
     * closed. Otherwise sharing starts at once with audio unchanged.
     */
    override fun shareRoom(roomId: String, uid: String) {
        cancelSilence()
        var manager = gmeManager
        if (manager != null) {
            if (!manager.isInGMERoom()) {
                manager.addEnterSuccessCallback {
                    closeSpeakerP()
                    closeMicP()
                    gmeManager?.startShareRoom(roomId, uid)
                }
                enterTMGRoom(roomId, false)
            } else {
                gmeManager?.startShareRoom(roomId, uid)
            }
        }
    }

    override fun unShareRoom() {
        gmeManager?.stopShareRoom()
    }

    override fun getGiftMsgContext(): IGiftMsgContext = giftMsgContext

    private val giftMsgContext = GiftMsgContextImpl()

    /**
     * hasNewMsg can be reset through setHasNewMsg, while hasMsg is only ever set to true, by
     * handleServerGiftAction.
     */
    private var hasNewMsg: Boolean = false

    private var hasMsg = false

    override fun setHasNewMsg(hasNewMsg: Boolean) {
        this.hasNewMsg = hasNewMsg
    }

    override fun hasNewMsg(): Boolean = hasNewMsg

    override fun hasGiftMsg(): Boolean = hasMsg

    /**
     * Reports a low mic volume once: the first call that reads a volume of 10 or less returns
     * true, and later calls return false without reading the volume.
     */
    override fun showLowVolumeTips(): Boolean {
        var isShow = false
        if (!showTips) {
            isShow = gmeManager!!.getMicVolume() <= 10
        }
        if (isShow) {
            showTips = true
        }
        return isShow
    }

    override fun setGiftAnimState(state: Int) {
        this.giftAnimState = state
    }

    override fun getGiftAnimState(): Int = giftAnimState

    override fun init(song: ServerActionStartSong?) {
    }

    override fun destroy() {

    }

    /**
     * An inner class, so it reads gmeManager when it runs; if onDestroy has already dropped the
     * manager, nothing happens.
     */
    inner class AudioSilenceRunnable : Runnable {
        override fun run() {
            gmeManager?.exitRoom {
                PLog.e("RoomContextImpl", "断开语音服务器成功")
            }
        }
    }

}
