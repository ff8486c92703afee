/*
 * Drives the seat grid of an FM-style voice room. It binds each guest and audience seat view to an
 * FMGuestChair kept in a SparseArray keyed by UI index, and keeps those chairs in step with room
 * state. Room events arrive through two observers registered in subscribeEvent: one on the room
 * context and one on the online-member list. Every server position goes through reflectPosition
 * before a chair lookup. Values observed in bindData toggle row visibility and seat decorations.
 * Gift and game actions are turned into screen points and emitted as animation events through
 * RxToolKit and EffectsManager. The constructor builds the chairs, then binds data, then
 * subscribes, so callbacks find the chair map already filled; destroy undoes the registrations,
 * the dialog, the handler and the pet-data observer.
 */
package cybemex.project.fmroom.ui

import android.graphics.PointF
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable

import java.util.ArrayList

import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.effect.event.RoomEffectEvent
import cybemex.project.common.effect.event.RoomEmotionEffectsRecordEvent
import cybemex.project.common.effect.event.RoomGameEffectsRecordEvent
import cybemex.project.common.effect.event.RoomGameNewEffectsRecordEvent
import cybemex.project.common.effect.gifts.CurveType
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.helper.RoomMembersObserver
import cybemex.project.common.exhibition.gift.giftboard.GiftBoardEvent
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.RoomMember
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionInviteSeat
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.fmroom.dialog.FMAcceptDialog
import cybemex.project.fmroom.element.FMGuestChair
import cybemex.project.fmroom.guestdecor.FmRoomDecorate
import cybemex.project.gdx.manifest.pet.api.PetModel
import cybemex.project.gdx.model.GuestPetCacheEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.gdx.model.PetSocketEntity
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

/**
 * Implements Destroyable so its owner can tear it down. It also implements LifecycleObserver, so
 * the annotated pause and resume handlers below track the host once this object is registered with
 * a Lifecycle. Both constructor parameters are copied into private fields in init.
 */
class FMGuestView(contentView: View, mFMRoomContext: IFMRoomContext) : Destroyable, LifecycleObserver {

    private val contentView: View
    private val fmRoomContext: IFMRoomContext

    private val guestView1: View
    private val audienceRow1: View
    private val audienceRow2: View
    private val audienceRow3: View
    private val guestView1Part: View
    private val petCounterView: TextView
    private val mFollowBtn: AppCompatButton?
    private val mFollowCloseIv: AppCompatImageView?
    private val mFollowGroup: Group?

    private var fmGuestChair: SparseArray<FMGuestChair> = SparseArray()
    /**
     * First audience key, one past the last guest key. For example, a max guest index of 6 puts
     * audience chairs at keys 7 and up. The chair SparseArray above uses guest keys from 0 and
     * audience keys from here. A key is absent when its view-id lookup failed during init, so
     * lookups can return null.
     */
    private var audienceStartIndex: Int
    /**
     * At most one invite dialog is held at a time. releaseDialog dismisses and clears it before a
     * new one is built, and again in destroy.
     */
    private var dialog: FMAcceptDialog? = null
    /**
     * Carries the deferred and staggered animation posts. It is resumed at the end of init and
     * released in destroy.
     */
    private val mSafeHandler: SafeHandler
    private val emptyFMRoomObserver: EmptyFMRoomObserver
    private val roomMembersObserver: RoomMembersObserver
    /**
     * Set by the lifecycle callbacks. While it is true, restoreGameNew returns without clearing
     * the pending flag.
     */
    private var isPause = false
    /**
     * Marks a replay of game_new effects that still has to happen. It stays true when
     * restoreGameNew is skipped during a pause, so the next resume runs it.
     */
    private var needRefreshGameNew = false
    /**
     * Removes the pet LiveData observer that handlePetData added. It runs before a new observer is
     * attached and once more in destroy.
     */
    private var petDataCleanup: (() -> Unit)? = null


    private val TAG = "FMGuestView"

    /**
     * The order matters. Views are looked up first, then both observers are built, then the chairs
     * are created before bindData and subscribeEvent can deliver anything that looks chairs up.
     */
    init {
        this.contentView = contentView
        this.fmRoomContext = mFMRoomContext

        this.guestView1 = contentView.findViewById(R.id.ll_guest_chairs_1)
        this.audienceRow1 = contentView.findViewById(R.id.ll_audience_row1)
        this.audienceRow2 = contentView.findViewById(R.id.ll_audience_row2)
        this.audienceRow3 = contentView.findViewById(R.id.ll_audience_row3)
        this.guestView1Part = contentView.findViewById(R.id.ll_chairs1_part)
        this.petCounterView = contentView.findViewById(R.id.pet_counter)
        this.mFollowBtn = contentView.findViewById(R.id.follow_btn)
        this.mFollowCloseIv = contentView.findViewById(R.id.follow_close_iv)
        this.mFollowGroup = contentView.findViewById(R.id.follow_group)
        // Audience keys start right after the guest keys, so the two ranges never overlap in the
        // SparseArray.
        this.audienceStartIndex = this.fmRoomContext.getMaxGuestChairIndex() + 1
        this.mSafeHandler = SafeHandler()
        // The context observer overrides only the callbacks this view reacts to. Several are left
        // empty, and a few call super before adding their own handling.
        this.emptyFMRoomObserver = object : EmptyFMRoomObserver() {

            override fun onPetInfo(petInfo: PetInfoEntity?) {
                if (null == petInfo){
                    mSafeHandler.postDelaySafely({

                    },5000)

                }else{
                    setUpPetPointMap()
                }

            }

            override fun onRoomMasterChange() {
            }

            override fun onPetThumb() {
                petTryThumb()
            }

            override fun onGuestPet(cacheEntity: GuestPetCacheEntity, socketEntity: PetSocketEntity) {
            }

            override fun onPetLeave(petInfo: PetInfoEntity?) {
            }

            override fun onPetUpdate(petInfo: PetInfoEntity?) {
            }

            override fun onPkInfoUpdate() {
            }

            // Replaces any open invite dialog. The server duration is divided by 1000 before being
            // handed to the dialog, so 15000 becomes 15.
            override fun onReceiveInviteSeat(serverAction: ServerActionInviteSeat) {
                releaseDialog()
                dialog = FMAcceptDialog(contentView.context, serverAction.duration / 1000)
                dialog?.apply {
                    accept {
                        // On accept, the mapped destination chair must exist and be empty before
                        // the accept call is sent; an occupied chair shows a toast instead. In
                        // every case the dialog is dismissed, including when no chair exists for
                        // that key.
                        val chair = fmGuestChair.get(reflectPosition(serverAction.dest_position))
                        if (chair != null) {
                            if (chair.isEmpty()) {
                                fmRoomContext.getCallInState()
                                fmRoomContext.acceptInviteMemberUpSeat(reflectPosition(serverAction.dest_position));
                            } else {
                                ToastToolKit.showShort(R.string.str_no_empty)
                            }
                        }
                        dismiss()
                    }
                    refuse {
                        fmRoomContext.refuseInviteMemberUpSeat();
                        dismiss()
                    }
                }
                dialog?.show()
            }

            // A seat move empties the source chair and seats the user at the target. Either lookup
            // may be null for a key with no chair, and then that half is skipped.
            override fun onMemberUpSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
                val chair = fmGuestChair.get(reflectPosition(fromPosition))
                chair?.down()
                val chairStart = fmGuestChair.get(reflectPosition(toPosition))
                chairStart?.seat(user)
            }

            // Only the source chair is cleared; toPosition and user are not used here.
            override fun onMemberDownSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
                val chair = fmGuestChair.get(reflectPosition(fromPosition))
                chair?.down()
            }

            // The effect is played at the chair's undecorated emotion point, using the head size,
            // only when the chair exists. The record event for the local user is emitted even when
            // no chair was found.
            override fun onReceiveEmotion(serverAction: ServerActionShowEmoticon) {
                val chair = fmGuestChair.get(reflectPosition(serverAction.position))
                if (chair != null) {
                    EffectsUtils.postEmotionEffects(serverAction.position, chair.getEmotionPositionOnScreenNotDecorate(), chair.getHeadWidth(), chair.getHeadHeight(), serverAction.type, serverAction.url, 2000)
                }
                if (fmRoomContext.isSelfPosition(serverAction.position)) {
                    RxToolKit.Emit(RoomEmotionEffectsRecordEvent(serverAction.type, serverAction.url))
                }
            }

            override fun onReceiveGift(gift: ServerActionChat.ServerActionChatGift) {
                sendGift(gift)
            }

            // The state string itself is ignored. The mic icon gets true when either the limit
            // check or the mute-free check holds for that position.
            override fun onReceiveMemberStateChange(position: Int, state: String) {
                val chair = fmGuestChair.get(reflectPosition(position))
                if (chair != null) {
                    chair.refreshMicState(fmRoomContext.memberStateIsLimit(position) || fmRoomContext.memberStateIsMuteFree(position))
                }
            }

            // Only code 1000 builds and emits an effect. Any other code shows the server msg as a
            // toast.
            override fun onReceiveGameEmotion(serverAction: ServerActionShowGameEmotion) {
                if (serverAction.data == null) return
                val code = serverAction.data.code
                val msg = serverAction.data.msg
                if (code == 1000) {
                    // The member is looked up only as a guard. A missing member or a missing chair
                    // ends handling silently, so no report is sent either.
                    val member = fmRoomContext.getRoomMember(serverAction.position)
                            ?: return
                    val chair = fmGuestChair.get(reflectPosition(serverAction.position))
                            ?: return
                    val event = RoomEffectEvent.RoomMemberEffect()
                    event.eventType = "small_game"
                    event.type = serverAction.mark
                    event.position = serverAction.position
                    event.point = chair.getEmotionPositionOnScreenNotDecorate()
                    // Copies the point into a new PointF, so later changes to the event's point do
                    // not touch the object the chair returned.
                    event.point = PointF(event.point.x, event.point.y)

                    event.width = chair.getHeadWidth()
                    event.height = chair.getHeadHeight();
                    // The fields are filled in order. A repeat_time of 0 or less becomes 1, and
                    // stay_time is scaled from seconds to ms (3 gives 3000). A non-numeric res
                    // throws inside the try, so lastFrame stays unset while the earlier fields
                    // keep their values.
                    try {
                        event.repeatTime = if (serverAction.data.repeat_time > 0) serverAction.data.repeat_time else 1
                        event.backgroundMusic = serverAction.data.sound
                        event.lastFrameDuration = serverAction.data.stay_time * 1000L
                        if (!TextUtils.isEmpty(serverAction.data.res)) {
                            event.lastFrame = serverAction.data.res.toInt()
                        }
                    } catch (e: Exception) {
                        //ignore
                    }

                    // record send game emotion
                    if (fmRoomContext.isSelfPosition(event.position)) {
                        // Only the local user's own game emotion is recorded. The effect event
                        // below goes out for everyone.
                        RxToolKit.Emit(RoomGameEffectsRecordEvent(event.type, event.repeatTime, event.lastFrameDuration))
                    }
                    RxToolKit.Emit(event)

                    // 抽签
                    if (TextUtils.equals(serverAction.mark, "extract")) {
                        // The draw and coin reports fire only for position 0, and they pass the
                        // room's password state and seat count.
                        if (serverAction.position == 0) {
                            ReportUtils.drawToDecideGame(fmRoomContext.getRoomId(), "FM房", ""
                                    , !TextUtils.isEmpty(fmRoomContext.getRoomPassword().value), serverAction.data.res
                                    , fmRoomContext.getAllSeatNumber())
                        }
                    }
                    // 抛硬币
                    if (TextUtils.equals(serverAction.mark, "coins")) {
                        if (serverAction.position == 0) {
                            ReportUtils.coinTossing(fmRoomContext.getRoomId(), "FM房"
                                    , "", !TextUtils.isEmpty(fmRoomContext.getRoomPassword().value)
                                    , serverAction.data.res, fmRoomContext.getAllSeatNumber())
                        }
                    }

                    // The general entertainment report is also limited to position 0. It reads
                    // room id, password and seat count from VoiceRoomConfig rather than from the
                    // room context.
                    if (serverAction.position == 0) {
                        val roomId = VoiceRoomConfig.getRoomId()
                        val mark = serverAction.mark //使用娱乐功能名称
                        val voiceRoomType = "语音房"
                        val group = KtUtils.getRoomTopic()      // 房间主题
                        val voiceRoomPublic = !TextUtils.isEmpty(VoiceRoomConfig.getPsw())
                        val roomSeat = VoiceRoomConfig.getMaxChairNumber()
                        ReportUtils.otherEntertainmentUse(roomId, mark, voiceRoomType, group, voiceRoomPublic, roomSeat)
                    }
                } else {
                    ToastToolKit.showShort(msg)
                }
            }

            // Game results share toGameActionResult with the replay path in restoreGameNew.
            override fun onReceiveGameActionResult(serverAction: ServerActionGameActionResult) {
                super.onReceiveGameActionResult(serverAction)

                toGameActionResult(serverAction)
            }

            // A rights change forces a replay of live game_new effects. If the view is paused, the
            // flag stays set and onFragmentResume performs the replay.
            override fun onRoomRightUpdate(roomRight: EnterRoomResult.RoomRight?) {
                super.onRoomRightUpdate(roomRight)
                needRefreshGameNew = true
                restoreGameNew()
            }

            // Refreshes the PK button on every chair key from 0 to size-1. The !! means each of
            // those keys must hold a chair.
            override fun onPKStart() {
                for (i in 0 until fmGuestChair.size()) {
                    fmGuestChair[i]!!.refreshPKBtn()
                }
            }

            // Hides the vote button on the same key range when PK ends.
            override fun onPkStop() {
                for (i in 0 until fmGuestChair.size()) {
                    fmGuestChair[i]!!.hidePkVoteBtn()
                }
            }

            override fun onPkResult() {
                for (i in 0 until fmGuestChair.size()) {
                    fmGuestChair[i]!!.refreshPKBtn()
                }
            }

            // A room restore refreshes PK buttons exactly as PK start and PK result do.
            override fun onRestore() {
                for (i in 0 until fmGuestChair.size()) {
                    fmGuestChair[i]!!.refreshPKBtn()
                }
            }

            // Reattaches the pet-data observer. handlePetData first removes any earlier one.
            override fun onRestoreRoom() {
                handlePetData()
            }


        }
        // Mirrors changes in the online-member list onto chairs, always mapping the member's
        // position through reflectPosition.
        this.roomMembersObserver = object : RoomMembersObserver {
            // The chair is chosen by the new member's position and refreshed with the new data.
            // The old item is not used.
            override fun onMemberRefresh(old: EnterRoomResult.EnterRoomUserItem, newMember: EnterRoomResult.EnterRoomUserItem) {


                val chair = fmGuestChair.get(reflectPosition(newMember.position))
                if (chair != null) {
                    chair.refresh(newMember)
                }
            }

            override fun onMemberAdd(member: EnterRoomResult.EnterRoomUserItem) {
            }

            // A member who leaves frees the chair at the position they held.
            override fun onMemberRemove(member: EnterRoomResult.EnterRoomUserItem) {

                val chair = fmGuestChair.get(reflectPosition(member.position))

                chair?.down()
            }

            // Reconciles every chair with the fresh member list. If both sides are null, nothing
            // happens. If the ids match, the chair keeps its seat and only updates guest and
            // state, with audio_role defaulting to 0. If the ids differ (including when one side
            // is null), the chair is emptied and then reseated. For example, old A and new B gives
            // down then seat B, while old A and new A gives a state refresh only.
            override fun onMembersRestore() {

                val newMemberArray = fmRoomContext.getObservableRoomOnlineMembers()

                for (i in 0 until fmGuestChair.size()) {
                    val oldMember = fmGuestChair[reflectPosition(i)]!!.guest
                    val newMember = newMemberArray.getMember(i)
                    if (oldMember == null && newMember == null) {
                        continue
                    }

                    if (TextUtils.equals(oldMember?.id, newMember?.id)) {
                        fmGuestChair[reflectPosition(i)]!!.guest = newMember
                        fmGuestChair[reflectPosition(i)]!!.refreshUserState(newMember?.state,
                                newMember?.audio_role ?: 0)

                    } else {
                        fmGuestChair[reflectPosition(i)]!!.down()
                        fmGuestChair[reflectPosition(i)]!!.seat(newMember)
                    }

                }

            }

            override fun onMemberChangePosition(newPosition: Int, newMember: EnterRoomResult.EnterRoomUserItem) {

            }

            // Only the role icon changes; the seat assignment stays as it is.
            override fun onMembersRoleUpdate(member: EnterRoomResult.EnterRoomUserItem) {
                val chair = fmGuestChair.get(reflectPosition(member.position))

                chair?.updateUserRole(member.audio_role)
            }

        }
        // Chairs must exist before bindData and subscribeEvent, because observed values and events
        // look chairs up as soon as they arrive.
        this.initChair()
        this.bindData()
        this.subscribeEvent()
        // Resumed before anything can post to it, so the gift and pet work queued later runs.
        mSafeHandler.resume()
        PLog.i(TAG, "GameNew:init")
        // Forces the first replay. Game_new entries still alive in the context's map are redrawn
        // 200 ms later unless the host is paused.
        needRefreshGameNew = true
        restoreGameNew()
        // The follow-button listeners are attached last. The three follow views must exist in the
        // layout because they are unwrapped with !!.
        initListener()
    }

    private fun handlePetData() {
        // The observer is tied to VoiceRoomDataSourceManager's lifecycle. The previous one is
        // removed on each restore, and destroy() removes the last one.
        petDataCleanup?.invoke()
        // Each call creates a new PetModel data handle and observer bound to
        // VoiceRoomDataSourceManager. Null pet values are skipped.
        val petData = PetModel().getPetData()
        val petObserver = Observer<PetInfoEntity?> {
            dealWithPetSkin(it ?: return@Observer)
        }
        petData.observe(VoiceRoomDataSourceManager.getInstance(), petObserver)
        petDataCleanup = { petData.removeObserver(petObserver) }
    }

    /**
     * 获取宠物的目标点位
     */
    private fun getPetTargetPosition(userId: String): Int {
        // Returns -1 when the user is not in the room or is not on an up-seat position. Otherwise
        // it returns their seat position.
        var position = -1
        val roomMember = fmRoomContext.getRoomMember(userId)
        if (roomMember != null) {
            if (fmRoomContext.isUpSeatPosition(roomMember.position))
                position = roomMember.position
        }
        return position
    }

    /**
     * Caps the combined guest and audience seat count at 24; for example, 6 + 18 and 6 + 24 both
     * give 24. For keys 1 to that count, it shifts each returned emotion point right by half the
     * head width and down by the status bar height.
     */
    fun setUpPetPointMap() {
        var statusBarHeight = ScreenUtils.getStatusBarHeight(contentView.context)
        val seatNumber = fmRoomContext.getGuestSeatNumber()?.value ?: 0
        val audienceSize = fmRoomContext.getAudienceSeatNumber()?.value ?: 0
        val totalSize = seatNumber + audienceSize


        val realSize = if (totalSize >= 24) 24 else totalSize

        if (realSize > 0) {
            for (i in 1..realSize) {
                val emotionPosition = getEmotionPosition(i)
                emotionPosition?.let {
                    it.x += fmGuestChair[i]!!.getHeadWidth() / 2
                    it.y += statusBarHeight
                }
            }
        }
        // Key 0 must have a chair, or the !! lookups throw. Both points are offsets in px and dp
        // from key 0's emotion point.
        val emotionPosOz = getEmotionPosition(0)!!

        val fromPos = PointF(emotionPosOz.x + fmGuestChair[0]!!.getHeadWidth() + ScreenUtils.dip2px(52f), getEmotionPosition(0)!!.y + ScreenUtils.dip2px(24f) + 80)
        val toPos = PointF(emotionPosOz.x - ScreenUtils.dip2px(45f), getEmotionPosition(0)!!.y + ScreenUtils.dip2px(20f))

    }

    /**
     * Builds a game_new effect sized to the whole chair rather than the head. Repeat values of 0
     * or less become 1. stay is copied without scaling, unlike stay_time in the game emotion path.
     * The cards are joined with commas, so [3, 7, 11] becomes "3,7,11". An error inside the try is
     * logged, and the event is still emitted with whatever fields were set.
     */
    private fun toGameActionResult(serverAction: ServerActionGameActionResult) {
        if (serverAction.data == null) {
            return
        }
        val member = fmRoomContext.getRoomMember(serverAction.position) ?: return
        val chair = fmGuestChair.get(reflectPosition(serverAction.position)) ?: return
        val event = RoomEffectEvent.RoomMemberEffect()

        event.eventType = "game_new"
        event.type = serverAction.type
        event.action = serverAction.action
        event.position = serverAction.position
        event.point = chair.getEmotionPositionOnScreen()
        event.width = chair.getChairWidth()
        event.height = chair.getChairHeight()
        event.maxStayTime = serverAction.showTime
        event.self = fmRoomContext.isSelfPosition(event.position)
        try {
            event.repeatTime = if (serverAction.data.repeat > 0) serverAction.data.repeat else 1
            event.lastFrameDuration = serverAction.data.stay.toLong()
            val cardStringBuilder = StringBuilder()
            for (i in serverAction.data.cards.indices) {
                cardStringBuilder.append(serverAction.data.cards[i])
                if (i < serverAction.data.cards.size - 1) {
                    cardStringBuilder.append(",")
                }
            }
            event.lastResult = cardStringBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e(TAG, "error occur when handle small game in voice room");
        }
        if (fmRoomContext.isSelfPosition(event.position)) {
            RxToolKit.Emit(RoomGameNewEffectsRecordEvent(event.type))
        }
        RxToolKit.Emit(event)
    }

    /**
     * Pausing only sets the flag. Effects queued by restoreGameNew before the pause still run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onFragmentPause() {
        PLog.i(TAG, "GameNew:onFragmentPause")
        isPause = true
    }

    /**
     * Runs a replay that was skipped or requested while paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onFragmentResume() {
        PLog.i(TAG, "GameNew:onFragmentResume")
        isPause = false
        if (needRefreshGameNew) {
            restoreGameNew()
        }
    }

    /**
     * When paused, returns early and leaves needRefreshGameNew set for the next resume. Otherwise
     * it clears the flag and, 200 ms later on the view's queue, replays each map entry still
     * marked alive through toGameActionResult.
     */
    private fun restoreGameNew() {
        if (isPause) return
        needRefreshGameNew = false
        contentView.postDelayed({
            val map = fmRoomContext.getGameNewBeanMap()
            if (!map.isEmpty()) {
                for ((key, value) in map) {
                    if (value?.isAlive!!) {
                        PLog.i(TAG, "GameNew:restoreGameNew---position:$key")
                        toGameActionResult(value)
                    }
                }
            }
        }, 200)
    }

    /**
     * The close icon hides the follow group for this session only.
     */
    private fun initListener() {
        mFollowCloseIv!!.setOnClickListener {
            mFollowGroup!!.visibility = View.GONE
        }
        mFollowBtn!!.setOnClickListener {
            val fmRoomContext1 = ContextHelper.getFMRoomContext() ?: return@setOnClickListener
            val masterInfo = fmRoomContext1.getRoomMaster().value ?: return@setOnClickListener
            // Clicks on the whole content view are disabled while the follow request is in flight.
            // Both result paths enable them again on the main thread through UIActuator.post.
            contentView.isClickable = false
            ApiManager.followUser(masterInfo.id) { s, e ->
                UIActuator.post {
                    if (e != null) {
                        ToastToolKit.showShort(e.message)
                        contentView.isClickable = true
                    } else {
                        ToastToolKit.showShort(s)
                        contentView.isClickable = true
                        // On success, the context is told the master is followed and the follow
                        // prompt is hidden. On error, the prompt stays visible.
                        fmRoomContext1.refreshFollowedMasrer(true)
                        mFollowGroup!!.visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Builds every chair, then seats each member already online at the key that reflectPosition
     * gives for their position.
     */
    private fun initChair() {
        this.initGuestChair()
        this.initAudienceChair()

        val members = fmRoomContext.getObservableRoomOnlineMembers().asList()
        for (member in members) {
            val chair = fmGuestChair.get(reflectPosition(member.position))
            chair?.seat(member)
        }
    }

    /**
     * Resolves the view ids by reflection on R.id fields named item_guest_0 to item_guest_max; a
     * max of 6 gives 7 chairs. A missing field or view is logged and that key is left out instead
     * of aborting the loop. Nothing is built when the max index is negative.
     */
    private fun initGuestChair() {
        val maxIndex = fmRoomContext.getMaxGuestChairIndex()
        if (maxIndex >= 0) {
            for (i in 0..maxIndex) {
                try {
                    val chairId = R.id::class.java.getField("item_guest_$i").getInt(null)
                    val chairView = contentView.findViewById<View>(chairId)
                    this.fmGuestChair.put(i, FMGuestChair(chairView, i, fmRoomContext))
                } catch (th: Throwable) {
                    th.printStackTrace()
                    PLog.e(TAG, "error occur when initGuestChair, position=$i, error is ${th.message}")
                }

            }
        }
    }


    /**
     * Uses the same reflection lookup for item_audience_start to item_audience_max. When the start
     * is past the max, the range is empty and no audience chairs exist.
     */
    private fun initAudienceChair() {
        val maxIndex = fmRoomContext.getMaxAudienceChairIndex()
        if (audienceStartIndex <= maxIndex) {
            for (i in audienceStartIndex..maxIndex) {
                try {
                    val chairId = R.id::class.java.getField("item_audience_$i").getInt(null)
                    val chairView = contentView.findViewById<View>(chairId)
                    this.fmGuestChair.put(i, FMGuestChair(chairView, i, fmRoomContext))
                } catch (th: Throwable) {
                    th.printStackTrace()
                    PLog.e(TAG, "error occur when initAudienceChair, position=$i, error is ${th.message}")
                }

            }
        }
    }

    /**
     * Parses the message payload as a room chat action and copies uinfo into msgUser. It queues
     * the chat into the message list and posts a popularity update, which is 0 when there is no
     * gift. It copies pinfo and uinfo into the gift before that gift is animated like any other.
     */
    private fun onReceivePetGiftMsg(messageBean: VoiceMessageBean) {
        val serverAction = GsonTurnToolKit.turn(messageBean.payload.toString(), ServerActionRoomChat::class.java)
        serverAction.msgUser = serverAction.uinfo

        fmRoomContext.addMessageIntoList(serverAction)
        mSafeHandler.post {
            fmRoomContext.getRoomPopular()?.setValue(serverAction?.gift?.popular ?: 0L)
        }
        serverAction.gift?.pinfo = serverAction.pinfo
        serverAction.gift?.uinfo = serverAction.uinfo

        serverAction.gift?.let { this.sendGift(it) }
    }

    /**
     * A null master empties the master's mapped chair, and a non-null master seats there. The
     * position comes from getRoomMasterPosition on each change.
     */
    private fun bindData() {
        fmRoomContext.observe(fmRoomContext.getRoomMaster()) {
            if (it == null) {
                val chair = fmGuestChair.get(reflectPosition(fmRoomContext.getRoomMasterPosition()))
                chair?.down()
            } else {
                val chair = fmGuestChair.get(reflectPosition(fmRoomContext.getRoomMasterPosition()))
                chair?.seat(it)
            }
        }
        // A null value leaves the first guest row as it is.
        fmRoomContext.observe(fmRoomContext.getGuestSeatsEnable()) {
            it?.let {
                if (it) {
                    guestView1.visibility = View.VISIBLE
                } else {
                    guestView1.visibility = View.GONE
                }
            }
        }

        // Null counts are ignored. Otherwise the row layout follows refreshRowGuestSeatNumber.
        fmRoomContext.observe(fmRoomContext.getGuestSeatNumber()) {
            it?.let {
                refreshRowGuestSeatNumber(it)
            }
        }


        fmRoomContext.observe(fmRoomContext.getAudienceSeatNumber()) {
            it?.let {
                refreshRowAudienceSeatNumber(it)
            }
        }

        // Each decor callback passes through null or empty types, and the refresh methods ignore
        // those.
        fmRoomContext.observe(fmRoomContext.getGuestDecor()) {
            refreshGuestDecor(it)
        }

        fmRoomContext.observe(fmRoomContext.getGuestSeatDecor()) {
            refreshGuestSeatDecor(it)
        }

        fmRoomContext.observe(fmRoomContext.getAudienceSeatDecor()) {
            refreshAudienceSeatDecor(it)
        }
    }

    /**
     * Both registrations are undone in destroy, in the same pairing.
     */
    private fun subscribeEvent() {
        fmRoomContext.getObservableRoomOnlineMembers().addObserver(roomMembersObserver)
        fmRoomContext.addObserver(emptyFMRoomObserver)
    }


    /**
     * Gift types for which SupportThisCard returns true are not animated here. A non-empty to_list
     * selects the multi-target path.
     */
    private fun sendGift(gift: ServerActionChat.ServerActionChatGift) {
        if (EffectsManager.SupportThisCard(gift.type)) {
            return
        }

        if (gift.to_list != null && gift.to_list.isNotEmpty()) {
            handleGiftByOneToMore(gift)
        } else {
            handleGiftByOneToOne(gift)
        }
    }

    /**
     * The four branches together cover every combination of sender and receiver seat state. An
     * off-seat sender starts at the screen's right bottom. An off-seat receiver ends at the right
     * bottom, or at the left bottom when both are off seat. A seated side whose chair is missing
     * yields null, and the check below then stops the method.
     */
    private fun handleGiftByOneToOne(gift: ServerActionChat.ServerActionChatGift) {
        var fromPos: PointF? = null
        var targetPos: PointF? = null
        // 发送者和目标者都在座位上
        if (fmRoomContext.isUpSeatPosition(gift.from) && fmRoomContext.isUpSeatPosition(gift.to)) {
            fromPos = getGiftPosition(gift.from);
            targetPos = getGiftPosition(gift.to);
        }

        // 发送者不在座位上,接收者在座位上
        if (!fmRoomContext.isUpSeatPosition(gift.from) && fmRoomContext.isUpSeatPosition(gift.to)) {
            fromPos = ScreenUtils.getScreenRightBottom();
            targetPos = getGiftPosition(gift.to);
        }

        // 发送者在座位上,接收者不在座位上
        if (fmRoomContext.isUpSeatPosition(gift.from) && !fmRoomContext.isUpSeatPosition(gift.to)) {
            fromPos = getGiftPosition(gift.from);
            targetPos = ScreenUtils.getScreenRightBottom();
        }

        // 发送者和目标者都不在座位上
        if (!fmRoomContext.isUpSeatPosition(gift.from) && !fmRoomContext.isUpSeatPosition(gift.to)) {
            fromPos = ScreenUtils.getScreenRightBottom();
            targetPos = ScreenUtils.getScreenLeftBottom();
        }

        // Key 0 must have a chair. Without one the method returns before any animation or
        // tracking.
        val imageWidth = fmGuestChair[0]?.getChairWidth() ?: return


        // Pet gifts replace the target with a new PointF at the origin.
        if (TextUtils.equals(gift.send_type, "pet")) {
            targetPos = PointF()
        }
        // 判断起始点和终点不能为空
        if (fromPos == null || targetPos == null) {
            return;
        }


        // The effect box is the key 0 head size plus 15dp. The gift offset is half of 15dp when
        // gift.to is 0, otherwise half of 29dp, and half of 19dp vertically, to centre the icon.
        // At density 2, a start of (500, 800) becomes (471, 781).
        val width = ScreenUtils.dip2px(15f) + fmGuestChair[0]!!.getHeadWidth()
        val height = ScreenUtils.dip2px(15f) + fmGuestChair[0]!!.getHeadHeight()
        val giftWidth = ScreenUtils.dip2px((if (gift.to == 0) 15f else 29f)) shr 1
        val giftHeight = ScreenUtils.dip2px(19f) shr 1
        val startPos = PointF(fromPos.x - giftWidth, fromPos.y - giftHeight)
        val endPos = PointF(targetPos.x - giftWidth, targetPos.y - giftHeight)

        // The sender must be a room member. The receiver is tried by seat, then by target_id, then
        // by the gift's uinfo, and the method returns if none is found.
        try {
            // 礼物动画
            val fromMember = fmRoomContext.getRoomMember(gift.from) ?: return;
            val fromData = RoomMember.RoomMemberData.create(fromMember);
            var targetMember = fmRoomContext.getRoomMember(gift.to);
            if (targetMember == null) {
                targetMember = fmRoomContext.getRoomMember(gift.target_id);
            }
            if (targetMember == null) {
                targetMember = gift.uinfo;
            }
            if (targetMember == null) {
                return;
            }
            val targetData = RoomMember.RoomMemberData.create(targetMember);
            val event = GiftBoardEvent(fromData, targetData, gift.type, gift.image, gift.name);
            // 涂鸦礼物
            if (!TextUtils.isEmpty(gift.graffiti)) {
                mSafeHandler.post(Runnable {
                    EffectsManager.GraffitiAnimEvent(gift.graffiti, gift.type, gift.image, event);
                });
            } else {
                for (i in 0 until gift.send_count) {
                    RxToolKit.Emit(event)
                    mSafeHandler.postDelaySafely(Runnable {
                        EffectsManager.DispatchAnimEvent(contentView.context,
                                "GIFT_FROM_TYPE_VOICE",
                                gift.type,
                                startPos,
                                endPos,
                                1,
                                1,
                                width, height, gift.from,
                                gift.to,
                                fromData?.userImage ?: "",
                                fromData?.userName ?: "", targetData.userImage,
                                targetData.userName);
                    }, i * 200L);
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


        // This point is reached only if none of the earlier returns fired. The event is tracked
        // when the member at gift.to is the current user.
        val target = fmRoomContext.getRoomMember(gift.to)
        if (TextUtils.equals(target?.id, GlobalUserState.getGlobalState().getUserId())) {
            ApplicationReporter.trackEvent("u8grns")
        }
        // Rebate animation applies only to types for which SupportThisType returns true. It plays
        // only when the receiver sits on an up-seat position, reusing the gift's start point, end
        // point and size.
        if (EffectsManager.SupportThisType(gift.type)) {
            // 返利动画
            val rebate = gift.rebate
            if (rebate != null) {
                try {
                    val count = Integer.toString(rebate.value);
                    if (TextUtils.isEmpty(count)) {
                        return;
                    }

                    // 必须是房间座位上的到房间才能播
                    if (fmRoomContext.isUpSeatPosition(gift.to)) {
                        EffectsManager.DispatchRebateAnimEvent(contentView.context,
                                count,
                                rebate.img,
                                startPos, endPos,
                                1,
                                1,
                                width, height);
                    }
                    if (target != null && !TextUtils.equals(target.id, GlobalUserState.getGlobalState().getUserId()) && !Utils.checkUserIdIsTourist(target.id)) {
                        PLog.e("gift-rebate", "is not self and tourist");
                    }
                } catch (e: Exception) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Every receiver flies from the mid-bottom point with an 80 margin, shifted by
     * calibrationPointFromOut. The image height is 1.25 times key 0's head width, so 80 gives 100.
     */
    private fun handleGiftByOneToMore(gift: ServerActionChat.ServerActionChatGift) {
        val imageWidth = fmGuestChair[0]!!.getHeadWidth()
        val imageHeight = (imageWidth * 1.25f).toInt()
        val from = ScreenUtils.getScreenMidBottomWithMargin(80f);
        calibrationPointFromOut(from, imageHeight, imageWidth);

        val listPosition = ArrayList<PointF>()
        val listLine = ArrayList<CurveType>()
        // Receivers above the max audience index are removed from gift.to_list in place. This
        // keeps to_list, listLine and listPosition index-aligned for the loops below. The master
        // gets a linear curve and everyone else a cubic one.
        val it = gift.to_list.iterator()
        while (it.hasNext()) {
            val to = it.next()
            if (to > fmRoomContext.getMaxAudienceChairIndex()) {
                it.remove();
                continue;
            }
            if (fmRoomContext.isRoomMaster(to)) {
                listLine.add(CurveType.LINEAR);
            } else {
                listLine.add(CurveType.CUBIC);
            }
            val toPos = getGiftPosition(to)!!
            if (!fmRoomContext.isRoomMaster(to) && to < fmGuestChair.size()) {
                // Since shr binds looser than minus, this halves the width difference. A 80 key 0
                // head and a 60 target head give 10, which moves the point up and left by 10.
                val sub = imageWidth - fmGuestChair[to]!!.getHeadWidth() shr 1
                toPos.set(toPos.x - sub, toPos.y - sub)
            }
            // Shifts by half of height minus width, so 100 and 80 give a further 10.
            calibrationPointFromChair(toPos, imageHeight, imageWidth);
            listPosition.add(toPos);
        }
        // If every receiver was filtered out, no board event or animation is sent.
        if (listPosition.size <= 0) {
            return;
        }

        try {
            // 礼物动画
            val fromMember = fmRoomContext.getRoomMember(gift.from) ?: return
            val fromData = RoomMember.RoomMemberData.create(fromMember);
            // The board shows the first remaining receiver, with a tip string that carries the
            // receiver count.
            val targetMember = fmRoomContext.getRoomMember(gift.to_list[0])
            val targetData = RoomMember.RoomMemberData.create(targetMember!!, MessageUtils.getString(R.string.str_voice_room_gift_all_seat_board_tip, gift.to_list.size))
            val event = GiftBoardEvent(fromData, targetData, gift.type, true, gift.image, gift.name);
            RxToolKit.Emit(event)

            val manifest = EffectsMainFestManager.FindGiftAnimFromGiftManifest(gift.type);
            // 动画位于屏幕中央时逐个派发
            if (manifest?.point != null && manifest.point.size == 1 && TextUtils.equals(manifest.point[0].location, "screenMid")) {
                for (i in listPosition.indices) {
                    val to = listPosition[i]
                    val toUser = gift.to_list[i]
                    val user = fmRoomContext.getRoomMember(toUser) ?: return
                    mSafeHandler.postDelaySafely({
                        EffectsManager.DispatchAnimEvent(contentView.context,
                                "GIFT_FROM_TYPE_VOICE",
                                gift.type,
                                from,
                                to,
                                1,
                                1,
                                imageHeight, imageHeight, gift.from,
                                toUser,
                                fromMember.avatar, fromMember.name, user.avatar,
                                user.name);
                    }, i * 200L);

                }

            } else {
                mSafeHandler.postSafely({
                    EffectsManager.DispatchAnimEventMore(contentView.context,
                            "GIFT_FROM_TYPE_VOICE",
                            gift.type,
                            listLine, from, listPosition,
                            1,
                            1,
                            imageHeight, imageHeight, gift.from,
                            gift.to_list)
                })
            }

            // 返利
            if (gift.rebate_list != null && gift.rebate_list.size > 0 && gift.rebate_list.size == gift.to_list.size) {
                for (i in gift.to_list.indices) {
                    if (EffectsManager.SupportThisType(gift.type)) {
                        val to = gift.to_list[i]
                        val rebate = gift.rebate_list[i]
                        val toPos = listPosition[i]
                        val toMember = fmRoomContext.getRoomMember(to)
                        if (TextUtils.equals(toMember!!.id, GlobalUserState.getGlobalState().getUserId())) {
                            ApplicationReporter.trackEvent("u8grns")
                        }
                        if (rebate != null) {
                            val count = Integer.toString(rebate.value);
                            if (TextUtils.isEmpty(count)) {
                                return;
                            }
                            // 必须是房间座位上的到房间才能播
                            if (fmRoomContext.isUpSeatPosition(to)) {
                                PLog.e("gift-rebate", "to:" + to);
                                // Fresh PointF copies are handed to each posted rebate animation.
                                mSafeHandler.postSafely({
                                    EffectsManager.DispatchRebateAnimEvent(contentView.context,
                                            count,
                                            rebate.img,
                                            PointF(from.x, from.y), PointF(toPos.x, toPos.y),
                                            1,
                                            1,
                                            imageHeight, imageHeight);
                                });
                            }
                            if (!TextUtils.equals(toMember.id, GlobalUserState.getGlobalState().getUserId()) && !Utils.checkUserIdIsTourist(toMember.id)) {
                                PLog.e("gift-rebate", "is not self and tourist");
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true when the pet gift cache is null or empty.
     */
    private fun currentNoPet(): Boolean {
        Log.e(TAG, "currentNoPet: empty")
        return fmRoomContext.getPetGiftCache()?.isEmpty() ?: true
    }


    // 以座位为基准校正点位
    private fun calibrationPointFromChair(point: PointF, imageSize: Int, useSize: Int) {
        // Moves the point up and left by half of imageSize minus useSize. Because shr binds looser
        // than minus, 100 and 80 give 10.
        val sub = imageSize - useSize shr 1
        point.set(point.x - sub, point.y - sub);
    }

    // 以外部起点为基准校正点位
    private fun calibrationPointFromOut(point: PointF, imageSize: Int, useSize: Int) {
        // Makes two shifts, first by half of useSize and then by half of imageSize minus useSize.
        // With 100 and 80, the point moves by 40 and then 10, which is 50 in total, or half the
        // image size.
        val sub = useSize shr 1
        point.set(point.x - sub, point.y - sub);

        val sub2 = imageSize - useSize shr 1
        point.set(point.x - sub2, point.y - sub2);
    }

    /**
     * Maps the server position to its UI key. Returns null when no chair exists there.
     */
    private fun getGiftPosition(position: Int): PointF? {
        val chair = fmGuestChair.get(reflectPosition(position))

        return chair?.getGiftPositionOnScreen()
    }

    /**
     * Same lookup as getGiftPosition, but returns the chair's emotion point.
     */
    private fun getEmotionPosition(position: Int): PointF? {
        val chair = fmGuestChair.get(reflectPosition(position))

        return chair?.getEmotionPositionOnScreen()
    }

    /**
     * 0 hides the row and its decoration. Values 1 to 6 show the row, and the second part is
     * visible only above 3; INVISIBLE keeps its layout space. Counts outside 0 to 6 leave the
     * views unchanged.
     */
    private fun refreshRowGuestSeatNumber(number: Int) {
        if (number == 0) {
            this.guestView1.visibility = View.GONE
            FmRoomDecorate.hideGuestRow()
        } else {
            if (number in 1..6) {
                this.guestView1.visibility = View.VISIBLE
                if (number > 3) {
                    this.guestView1Part.visibility = View.VISIBLE
                } else {
                    this.guestView1Part.visibility = View.INVISIBLE
                }
                FmRoomDecorate.showGuestRow()
            }
        }
    }

    /**
     * Rows open in steps of six: 1 to 6 shows one row, 7 to 12 shows two and 13 to 18 shows three,
     * so 10 shows rows 1 and 2. Any other count leaves the rows as they were.
     */
    private fun refreshRowAudienceSeatNumber(number: Int) {
        if (number == 0) {
            this.audienceRow1.visibility = View.GONE
            this.audienceRow2.visibility = View.GONE
            this.audienceRow3.visibility = View.GONE
        } else {
            if (number in 1..6) {
                this.audienceRow1.visibility = View.VISIBLE
                this.audienceRow2.visibility = View.GONE
                this.audienceRow3.visibility = View.GONE
            } else if (number in 7..12) {
                this.audienceRow1.visibility = View.VISIBLE
                this.audienceRow2.visibility = View.VISIBLE
                this.audienceRow3.visibility = View.GONE
            } else if (number in 13..18) {
                this.audienceRow1.visibility = View.VISIBLE
                this.audienceRow2.visibility = View.VISIBLE
                this.audienceRow3.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The path of the last seat manifest entry whose type matches is used. It is applied by
     * SparseArray index through keyAt for indices 1 to getMaxGuestChairIndex(). With every guest
     * key present, index i is key i, so key 0 is not decorated.
     */
    private fun refreshGuestDecor(type: String?) {
        // 拿到type 来做判断
        if (type.isNullOrEmpty()) return
        val seat = EffectsMainFestManager.aManager.mFmSeatDecorManifestHolder.manifestData.seat
        var assets = ""
        // 根据type找到对应的asset
        seat.forEach { element ->
            if (element.type == type) {
                assets = element.path
            }
        }


        val audienceDecorsIndex = fmRoomContext.getMaxGuestChairIndex()
        for (i in 1 until audienceDecorsIndex + 1) {
            val key = fmGuestChair.keyAt(i)
            val chair = fmGuestChair.get(key)
            chair?.setGuestDecor(assets)
        }
    }

    /**
     * Same index walk as refreshGuestDecor, but it picks from the guest_d_s entries and sets the
     * seat decor.
     */
    private fun refreshGuestSeatDecor(type: String?) {
        // 拿到type 来做判断
        if (type.isNullOrEmpty()) return
        val guest_d_s = EffectsMainFestManager.aManager.mFmSeatDecorManifestHolder.manifestData.guest_d_s
        var assets = ""
        // 根据type找到对应的asset
        guest_d_s.forEach { element ->
            if (element.type == type) {
                assets = element.path
            }
        }

        val audienceDecorsIndex = fmRoomContext.getMaxGuestChairIndex()
        for (i in 1 until audienceDecorsIndex + 1) {
            val key = fmGuestChair.keyAt(i)
            val chair = fmGuestChair.get(key)
            chair?.setGuestSeatDecor(assets)
        }
    }

    /**
     * Walks SparseArray indices from audienceStartIndex to the max audience index. They line up
     * with audience keys only when every earlier key was filled.
     */
    private fun refreshAudienceSeatDecor(type: String?) {
        if (type.isNullOrEmpty()) return
        val audience_d_s = EffectsMainFestManager.aManager.mFmSeatDecorManifestHolder.manifestData.audience_d_s
        var assets = ""
        // 根据type找到对应的asset
        audience_d_s.forEach { element ->
            if (element.type == type) {
                assets = element.path
            }
        }

        val audienceDecorsIndex = fmRoomContext.getMaxAudienceChairIndex()
        for (i in audienceStartIndex until audienceDecorsIndex + 1) {
            val key = fmGuestChair.keyAt(i)
            val chair = fmGuestChair.get(key)
            chair?.setAudienceSeatDecor(assets)
        }
    }

    /**
     * Safe to call repeatedly, because a null dialog makes both steps no-ops.
     */
    fun releaseDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Unregisters from RxToolKit, closes the dialog, stops the handler so queued animations are
     * dropped, and detaches both observers and the pet observer. The pet-like cache is cleared
     * last.
     */
    override fun destroy() {
        RxToolKit.UnRegister(this)
        releaseDialog()
        mSafeHandler.release()
        fmRoomContext.getObservableRoomOnlineMembers().removeObserver(roomMembersObserver)
        fmRoomContext.removeObserver(emptyFMRoomObserver)
        petDataCleanup?.invoke()
        petDataCleanup = null

        // clear pet like data
        fmRoomContext.getPetLikeRoomCache()?.clear()
    }


    /**
     * The setter shifts the incoming point in place and stores that same object, so the caller's
     * PointF is changed too. At density 2 with a 48 px status bar, (100, 200) becomes (60, 288).
     */
    var thumbPosition = PointF(0F, 0F)
        set(point) {
            point.x -= ScreenUtils.dip2px(20F)
            point.y += ScreenUtils.dip2px(20F) + ScreenUtils.getStatusBarHeight(contentView.context)
            Log.e(TAG, "set pet thumb posotion ")
            field = point
        }

    /**
     * Every chair lookup uses this mapping, so the UI keys of the SparseArray depend only on the
     * room context's reflectPositionToUI.
     */
    private fun reflectPosition(position: Int): Int {
        return fmRoomContext.reflectPositionToUI(position)
    }

    private fun petTryThumb() {
    }

    private fun addGuestPet(element: GuestPetCacheEntity) {
    }

    private fun initGuestPetHelper() {
    }

    private fun handlePetCache() {
    }


    private fun dealWithPetSkin(petInfoEntity: PetInfoEntity) {
    }

}
