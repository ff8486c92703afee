/*
 * Keeps the state of a voice room on top of RoomContextImpl and passes room events to a list of
 * IVoiceRoomObserver instances. initSocketAction registers one handler per socket action name.
 * Most handlers parse the payload with GsonTurnToolKit inside postAsyncSafely, then update seats,
 * likes, popularity, PK data or pet data inside postSafely, and finally loop over the voice
 * observers. The shared pkInfo object holds both the user PK and the cross-room PK (room_pk); its
 * countdowns, the PK mic-link context and the pending room PK application all follow from it. The
 * like count shown to users is the server count minus pet likes still waiting in petCache and
 * likeRoomCache. Audio-room entry, mic, speaker and room sharing are delegated to the GME engine
 * manager.
 */
package cybemex.project.common.engine.context.impl

import android.text.TextUtils

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicLong

import cybemex.project.SafeUtils
import cybemex.project.ServerSocketHelperGlobal
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IRoomObserver
import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.engine.context.IVoiceRoomContext
import cybemex.project.common.engine.context.IVoiceRoomObserver
import cybemex.project.common.engine.gme.GMEEnterCallback
import cybemex.project.common.engine.gme.GmeEngineConfig
import cybemex.project.common.engine.gme.GmeEngineManager
import cybemex.project.common.engine.gme.GmeExitCallback
import cybemex.project.common.engine.gme.GmeVolumeChangeCallback
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionAcceptFreeMode
import cybemex.project.common.model.action.ServerActionChangeUserState
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionDownSeat
import cybemex.project.common.model.action.ServerActionForceSeat
import cybemex.project.common.model.action.ServerActionGMEChange
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionLeave
import cybemex.project.common.model.action.ServerActionLikeRoom
import cybemex.project.common.model.action.ServerActionOliveChange
import cybemex.project.common.model.action.ServerActionRejectFreeMode
import cybemex.project.common.model.action.ServerActionRequestFreeMode
import cybemex.project.common.model.action.ServerActionRestoreRoom
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionSendPacket
import cybemex.project.common.model.action.ServerActionShowEmoticon
import cybemex.project.common.model.action.ServerActionShowGameEmotion
import cybemex.project.common.model.action.ServerActionUpSeat
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.common.room.entity.OperatorMsgBean
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.CountDownTaskManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.gdx.model.GuestPetCacheEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.gdx.model.PetSocketEntity
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.store.StoreUtils
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.manager.GameScoreReflection
import cybemex.project.voice.manager.ResourceUtils
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.model.RightDetailNewBean
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.pk.IPKService
import cybemex.project.voice.pk.IPkCallContext
import cybemex.project.voice.pk.PKContextImpl
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.bean.PKLiveURL
import cybemex.project.voice.pk.bean.PKSync
import cybemex.project.voice.pk.bean.RoomPkBean
import cybemex.project.voice.pk.roompk.bean.PKEvent
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult
import cybemex.project.voice.pk.roompk.bean.PKRoomGiftInfo
import cybemex.project.voice.pk.roompk.bean.PKStateEvent
import cybemex.project.voice.pk.roompk.event.PKRoomEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * roomSocketContextHost is passed to RoomContextImpl and also kept here, because the IPKService
 * adapter built in getPkService returns it to the PK call context. enterRoomResult seeds
 * popularity, likes, the three room settings, the active count and the initial PK state in the
 * init block.
 */
open class VoiceRoomContextImpl(private val roomSocketContextHost: IRoomSocketContext?, enterRoomResult: EnterRoomResult)
    : RoomContextImpl(roomSocketContextHost, enterRoomResult), IVoiceRoomContext {

    /**
     * Plain holder that getSupportFragmentManager and setSupportFragmentManager read and write;
     * nothing else in this class uses it.
     */
    var fragmentManager:FragmentManager?=null
    /**
     * Single PK state for the room. start_pk, stop_pk and restore replace it wholesale.
     * participants_update, pk_vote_result and update_room_pk patch it in place. start_room_pk,
     * stop_room_pk and sync_pk replace only its room_pk part.
     */
    private var pkInfo: PKInfo? = null
    /**
     * Rebuilt by updatePKTimeCounter from pkInfo.left_time and cancelled by the stop_pk handler;
     * exposed through getUserPKCounter.
     */
    private var mUserPKCountDownTask: CountDownTaskManager.CountDownTask? = null //用户的PK倒计时
    /**
     * Rebuilt by updatePKTimeCounter from pkInfo.room_pk.left_time; exposed through
     * getRoomPKCounter.
     */
    private var mRoomPKCountDownTask: CountDownTaskManager.CountDownTask? = null //房间的PK倒计时
    /**
     * Created lazily by getPkCallContext and set back to null only by destroyPKCall, so callers
     * get the same instance until the link is torn down.
     */
    private var pkCallContext: IPkCallContext? = null                           //PK连麦
    /**
     * Written from the enter result's popVal, from the popular field of gift chat messages and
     * from restore data; its observers are removed in releaseContext.
     */
    private var mRoomPopular: MutableLiveData<Long> = MutableLiveData<Long>()   //房间热度
    /**
     * Displayed like count = server count minus pending pet entries minus cached pet likes; for
     * example a server count of 50, two not-yet-entered entries in petCache and three cached likes
     * gives 45.
     */
    private var mRoomLike = AtomicLong(0)                                       //房间点赞热度
    /**
     * Starts at 0 in init and is then overwritten from the enter result, config updates and
     * restore data.
     */
    private var mRoomActiveCount=MutableLiveData<Int>()                                     //房间活跃人数
    /**
     * 跨房间PK相关
     */
    private var mRoomPKApply: PKRoomApplyResult? = null
    /**
     * 语音房管事件
     */
    protected var mVoiceObservers: MutableList<IVoiceRoomObserver> = mutableListOf()

    /**
     * 宠物相关
     */
    private var petInfoEntity: PetInfoEntity? = null
    /**
     * Entries whose hasEntered is false count as pending likes in getWaitToThumbPetCount. This
     * class only reads the list; it is handed out by getPetGiftCache.
     */
    protected var petCache: LinkedList<GuestPetCacheEntity> = LinkedList()
    /**
     * handlePetThumb appends to this list and nothing here removes from it. Its size is subtracted
     * from the displayed like count each time that count is recomputed.
     */
    protected var likeRoomCache: LinkedList<ServerActionLikeRoom> = LinkedList()
    /**
     * Last like count reported by the server. like_room overwrites it unconditionally, and restore
     * compares against it to decide whether observers must be told about a changed count.
     */
    private var serverRoomLike: Long = 0 //服务端点赞数
    /**
     * GME class
     */
    protected val gmeEngineManager = GmeEngineManager.getGmeEngine()
    /**
     * 红包设置状态
     */
    private var mSettingStatus: Int = 0
    /**
     * Image-sending permission from right.detail.image; returned by getSendImgSetting and pushed
     * to observers on config updates.
     */
    private var mSendImgSetting: Int = 0
    /**
     * Cross-room PK permission from right.detail.room_pk; only stored and broadcast through
     * onRoomPKSettingUpdate.
     */
    private var mRoomPKSetting: Int = 0

    /**
     * PK相关
     */
    private var pkService: IPKService? = null
    /**
     * 语音房间小窗口状态下临时缓存数据
     */
    protected var pubNoticeTempCache: EnterRoomResult.PubNotice? = null

    /**
     * In Kotlin, property initializers and init blocks run in declaration order. So petCache and
     * likeRoomCache already exist here and are still empty, while roomPKApplyRunnable further down
     * is not yet initialized.
     */
    init {
        mRoomActiveCount.value=0
        mRoomPopular.value = enterRoomResult.room?.popVal ?: 0
        serverRoomLike = (enterRoomResult.room?.likeCount ?: 0).toLong()
        // Both caches are empty at construction, so this first value equals the enter result's
        // likeCount; the subtraction only changes the result in later recomputations.
        mRoomLike.set((enterRoomResult.room?.likeCount ?: 0) - getWaitToThumbPetCount() - likeRoomCache.size) //初始化房间点赞数据,最终点赞数据需要减掉待点赞的数据
        //设置红包状态
        mSettingStatus = enterRoomResult.room.config.room_info.red_packet
        // The image and room PK settings are read from the same room_info.right.detail object that
        // config updates overwrite later.
        mSendImgSetting = enterRoomResult.room.config.room_info.right.detail.image
        mRoomPKSetting = enterRoomResult.room.config.room_info.right.detail.room_pk
        //设置房间活跃人数
       requestUpdateRoomActiveCount(enterRoomResult.room.config.active_count)

        //初始化PK信息
        if (enterRoomResult.pk != null) {
            // The initial PK data is kept as is. Any cross-room requests already received are
            // handed to RoomTempManager, and the countdowns are started from its left_time values.
            pkInfo = enterRoomResult.pk ///PK的初始信息
            pkInfo?.room_pk?.got_requests?.let {
                RoomTempManager.updatePKApplyInfo(it.values)
            }
            updatePKTimeCounter(pkInfo)
        }
    }

    /**
     * Assigning MutableLiveData.value uses the main-thread setter, so every caller (init, config
     * update, restore) is expected to run on the main thread.
     */
    protected fun requestUpdateRoomActiveCount(count: Int) {
        mRoomActiveCount.value = count
    }

    /**
     * Returns 0 rather than null when no value has been set yet.
     */
    protected fun getRoomActiveCountInner(): Int? {
        return mRoomActiveCount.value ?: 0
    }

    /**
     * Handlers are keyed by the action string sent by the server. The common shape parses in
     * postAsyncSafely and applies in postSafely, so state changes and observer calls happen inside
     * postSafely. The participants, vote and pet handlers run their work directly in the
     * registered callback instead.
     */
    @Suppress("FunctionName")
    override fun initSocketAction() {
        /**
         * 强制用户上麦
         */
        registerAction("force_seat") { event ->
            postAsyncSafely {
                // Parsing is done in the async block; only the handler call is moved into
                // postSafely.
                val forceSeatAction = GsonTurnToolKit.turn<ServerActionForceSeat>(event.payload.toString(), ServerActionForceSeat::class.java)
                postSafely {
                    handleServerForceSeatAction(forceSeatAction)
                }
            }
        }
        /**
         * 用户上麦
         */
        registerAction("up_seat") { event ->
            postAsyncSafely {
                val upSeatAction = GsonTurnToolKit.turn<ServerActionUpSeat>(event.payload.toString(), ServerActionUpSeat::class.java)
                postSafely {
                    handleServerUpSeatAction(upSeatAction)
                }
            }
        }
        /**
         * 用户下麦
         */
        registerAction("down_seat") { event ->
            postAsyncSafely {
                val downSeatAction = GsonTurnToolKit.turn<ServerActionDownSeat>(event.payload.toString(), ServerActionDownSeat::class.java)
                postSafely {
                    handleServerDownSeatAction(downSeatAction)
                }
            }
        }
        /**
         * 用户点赞
         */
        registerAction("like_room") { event ->
            postAsyncSafely {
                val likeRoom = GsonTurnToolKit.turn<ServerActionLikeRoom>(event.payload.toString(), ServerActionLikeRoom::class.java)
                postSafely {
                    // Recomputes the displayed like count from the server count; see
                    // handleServerLikeRoomAction.
                    handleServerLikeRoomAction(likeRoom)
                }
            }
        }
        /**
         * 显示表情
         */
        registerAction("show_emoticon") { event ->
            postAsyncSafely {
                val showEmoticon = GsonTurnToolKit.turn<ServerActionShowEmoticon>(event.payload.toString(), ServerActionShowEmoticon::class.java)
                postSafely {
                    handleServerShowEmotionAction(showEmoticon)
                }
            }
        }
        /**
         * 显示游戏表情
         */
        registerAction("show_game_emoticon") { event ->
            postAsyncSafely {
                val showGameEmotion = GsonTurnToolKit.turn<ServerActionShowGameEmotion>(event.payload.toString(), ServerActionShowGameEmotion::class.java)
                postSafely {
                    handleServerShowGameEmotionAction(showGameEmotion)
                }
            }
        }
        /**
         * 显示游戏结果
         */
        registerAction("game_action_result") { event ->
            postAsyncSafely {
                val showGameActionResult = GsonTurnToolKit.turn<ServerActionGameActionResult>(event.payload.toString(), ServerActionGameActionResult::class.java)
                postSafely {
                    handleServerShowGameActionResultAction(showGameActionResult)
                }
            }
        }
        /**
         * 用户请求自由模式
         */
        registerAction("request_free_mode") { event ->
            postAsyncSafely {
                val requestFreeMode = GsonTurnToolKit.turn<ServerActionRequestFreeMode>(event.payload.toString(), ServerActionRequestFreeMode::class.java)
                postSafely {
                    handleServerRequestFreeModeAction(requestFreeMode)
                }
            }
        }
        /**
         * 同意进入自由模式
         */
        registerAction("accept_free_mode") { event ->
            postAsyncSafely {
                val accpetFreeMode = GsonTurnToolKit.turn<ServerActionAcceptFreeMode>(event.payload.toString(), ServerActionAcceptFreeMode::class.java)
                postSafely {
                    handleServerAcceptFreeModeAction(accpetFreeMode)
                }
            }
        }
        /**
         * 拒绝进入自由模式
         */
        registerAction("reject_free_mode") { event ->
            postAsyncSafely {
                val rejectFreeMode = GsonTurnToolKit.turn<ServerActionRejectFreeMode>(event.payload.toString(), ServerActionRejectFreeMode::class.java)
                postSafely {
                    handleServerRejectFreeModeAction(rejectFreeMode)
                }
            }
        }
        /**
         * 购买房间结果
         */
        registerAction("purchase_room_result") { event ->
            postSafely {
                // A toast appears only when code is 1000; any other code is ignored silently.
                if (event.code == 1000) {
                    ToastToolKit.showShort(event.message)
                }
            }
        }
        /**
         * 转移房间事件
         */
        registerAction("handover_creator_result") { event ->
            postSafely {
                if (event.code == 1000) {
                    // The pet is cleared and observers get onRoomMasterChange only when code is
                    // 1000 and the payload carries succeed = true; optBoolean yields false when
                    // the key is missing.
                    if (event.payload != null && event.payload.optBoolean("succeed")) {
                        // 先清除之前的宠物操作
                        petInfoEntity = null
                        handlerHandOverRoomMaster()
                    }
                }
                // Outside both checks, so the server message is toasted for every handover result,
                // including failures.
                ToastToolKit.showShort(event.message) // this is the result, will show a toast
            }
        }
        /**
         * 发红包事件
         */
        registerAction("send_packet") { event ->
            postAsyncSafely {
                var sendPacket = GsonTurnToolKit.turn<ServerActionSendPacket>(event.payload.toString(), ServerActionSendPacket::class.java)
                postSafely {
                    handleServerSendPacketAction(sendPacket)
                }
            }
        }
        /**
         * 橄榄币变更
         */
        registerAction("olive_changed") { event ->
            postAsyncSafely {
                var oliveChange = GsonTurnToolKit.turn<ServerActionOliveChange>(event.payload.toString(), ServerActionOliveChange::class.java)
                postSafely {
                    handleServerOliveChangeAction(oliveChange)
                }
            }
        }
        /**
         * GME变更
         */
        registerAction("gme_changed") { event ->
            postAsyncSafely {
                var gmeChangeAction = GsonTurnToolKit.turn<ServerActionGMEChange>(event.payload.toString(), ServerActionGMEChange::class.java)
                postSafely {
                    handleServerGmeChangeAction(gmeChangeAction)
                }
            }
        }
        /**
         * PK开始
         */
        registerAction("start_pk") { event ->
            postAsyncSafely {
                // The parsed object becomes the whole new pkInfo, so pking is forced to true here.
                var pkinfo = GsonTurnToolKit.turn<PKInfo>(event.payload.toString(), PKInfo::class.java)
                pkinfo.pking = true
                // Copies the current cross-room data into the new object; otherwise a user PK
                // start would drop the room PK state, because start_pk carries no room_pk.
                pkinfo?.room_pk = pkInfo?.room_pk
                postSafely {
                    // pkInfo is assigned before handleStartPK, so observers calling getPkInfo in
                    // onPKStart already see the new data.
                    pkInfo = pkinfo
                    handleStartPK()
                    // Runs on the main thread from the parsed payload.
                    updatePKTimeCounter(pkinfo)
                }
            }
        }
        /**
         * PK停止
         */
        registerAction("stop_pk") { event ->
            postSafely {
                // A fresh PKInfo with pking = false replaces the old one while keeping room_pk, so
                // an ongoing cross-room PK survives the end of a user PK.
                var pkinfo = PKInfo()
                pkinfo.pking = false
                pkinfo?.room_pk = pkInfo?.room_pk
                pkInfo = pkinfo

                handleStopPK()
                // Only the user countdown is cancelled; the room PK countdown keeps running.
                mUserPKCountDownTask?.cancelTask()
                EventBus.getDefault().post(PKStateEvent())
            }
        }
        /**
         * 更新pk进程
         */
        registerAction("participants_update") { event ->
            var pkinfo = GsonTurnToolKit.turn<PKInfo>(event.payload.toString(), PKInfo::class.java)
            if (pkinfo != null) {
                // Only participants are merged into the existing pkInfo. If pkInfo is null nothing
                // is stored, yet handleUpdatePkInfo still notifies observers.
                pkInfo?.participants = pkinfo.participants
                PLog.e("RoomContextImpl", "handleUpdatePkRank: $pkInfo")
                handleUpdatePkInfo()
            }
        }
        /**
         * pk得票进度
         */
        registerAction("pk_vote_result") { event ->
            var pkinfo = GsonTurnToolKit.turn<PKInfo>(event.payload.toString(), PKInfo::class.java)
            if (pkinfo != null) {
                // Same merge pattern as participants_update, applied to voted_info, followed by
                // onPkResult.
                pkInfo?.voted_info = pkinfo.voted_info
                PLog.e("RoomContextImpl", "handlePkVoteResult: $pkInfo")
                handlePkResult()
            }
        }
        /**
         * 宠物进入
         */
        registerAction("pet_enter") { event ->
            var petInfo = GsonTurnToolKit.turn<PetSocketEntity>(event.payload.toString(), PetSocketEntity::class.java)
            // pet may be null in the payload. In that case petInfoEntity is cleared, observers
            // receive null and setPetShouw gets false.
            petInfoEntity = petInfo.pet
            handlePetInfo(petInfo.pet)
            VoiceRoomDataSourceManager.getInstance().setPetShouw(petInfo.pet != null) //不在丢给观察者处理，直接外部拿
        }
        /**
         * 宠物离开
         */
        registerAction("pet_leave") { event ->
            var petInfo = GsonTurnToolKit.turn<PetSocketEntity>(event.payload.toString(), PetSocketEntity::class.java)
            // The cached petInfoEntity is not cleared here; only handover and removeMainPet clear
            // it.
            handlePetLeave(petInfo.pet)
            VoiceRoomDataSourceManager.getInstance().setPetShouw(false) //不在丢给观察者处理，直接外部拿
        }
        /**
         * 宠物信息更新
         */
        registerAction("pet_info_update") { event ->
            var petInfo = GsonTurnToolKit.turn<PetSocketEntity>(event.payload.toString(), PetSocketEntity::class.java)
            // Updates reach observers only when the payload contains a pet object.
            if (petInfo?.pet != null) {
                handlePetUpdate(petInfo.pet)
            }
        }

        /**
         * 更新宠物头像
         */
        registerAction("update_pet_load") { messageEvent ->
            var petInfo = GsonTurnToolKit.turn<PetSocketEntity>(messageEvent.payload.toString(), PetSocketEntity::class.java)
            if (petInfo?.pet != null) {
                setPetSkin(petInfo)
            }
        }
        /**
         * 房主宠物事件
         */
        registerAction("pet_enter_gift") { messageEvent ->
            var guestPetEntity = GsonTurnToolKit.turn<PetSocketEntity>(messageEvent.payload.toString(), PetSocketEntity::class.java)
            if (guestPetEntity?.pet != null) {
                // chatInfo is taken from the raw payload JSON rather than the parsed model;
                // org.json's optJSONObject returns null when the key is absent or not an object.
                guestPetEntity.chatInfo = messageEvent.payload.optJSONObject("chatInfo")
                handleGuestPet(guestPetEntity)
                setPetSkin(guestPetEntity)
            }
        }
        /**
         * 点赞
         */
        registerAction("pet_like_room") { messageEvent ->
            var likeRoomAction = GsonTurnToolKit.turn<ServerActionLikeRoom>(messageEvent.payload.toString(), ServerActionLikeRoom::class.java)
            // Caches the like before observers run; see handlePetThumb.
            handlePetThumb(likeRoomAction)
        }
        /**
         * 跨房间PK申请
         */
        registerAction("request_room_pk") { event ->
            if (event.code == 1000) {
                // Result of this client's own application: on success handleRoomPKRequest stores
                // it as the pending application and schedules the expiry runnable; on failure only
                // the server message is toasted.
                postAsyncSafely {
                    val response = GsonTurnToolKit.turn<PKRoomApplyResult>(event.payload.toString(), PKRoomApplyResult::class.java)
                    postSafely {
                        handleRoomPKRequest(response, false)
                    }
                }
            } else {
                ToastToolKit.showShort(event.message)
            }
        }

        // Application sent by another room; handleRoomPKRequest records it in RoomTempManager
        // instead of mRoomPKApply.
        registerAction("got_request_room_pk") { event ->
            postAsyncSafely {
                val response = GsonTurnToolKit.turn<PKRoomApplyResult>(event.payload.toString(), PKRoomApplyResult::class.java)
                postSafely {
                    handleRoomPKRequest(response, true)
                }
            }
        }

        // Another room withdrew its application; only the RoomTempManager record changes, and no
        // observer is called.
        registerAction("got_cancel_room_pk") { event ->
            postAsyncSafely {
                val response = GsonTurnToolKit.turn<PKRoomApplyResult>(event.payload.toString(), PKRoomApplyResult::class.java)
                postSafely {
                    handleRoomPKCancel(response)
                }
            }
        }

        registerAction("got_answer_room_pk") { event ->
            postAsyncSafely {
                val response = GsonTurnToolKit.turn<PKRoomApplyResult>(event.payload.toString(), PKRoomApplyResult::class.java)
                postSafely {
                    handleRoomPKAnswer(response)
                    // On a rejection the room master stops its pending-application timer without
                    // sending a cancel. On acceptance the timer is ended later by start_room_pk.
                    if (response != null && !response.accept) {
                        //拒绝的话，取消倒计时
                        if (selfIsRoomMaster()) {
                            endRoomPKApplyCountDown()
                        }
                    }
                }
            }
        }
        /**
         * 跨房间PK开始
         */
        registerAction("start_room_pk") { event ->
            postAsyncSafely {
                // The local pkInfo shadows the property, so the property is always reached through
                // this@VoiceRoomContextImpl.
                val pkInfo = GsonTurnToolKit.turn<PKInfo>(event.payload.toString(), PKInfo::class.java)
                // Guarantees a PKInfo exists so the room_pk assignment below is not skipped when
                // no user PK was ever received.
                if (this@VoiceRoomContextImpl.pkInfo == null) {
                    this@VoiceRoomContextImpl.pkInfo = PKInfo()
                }
                postSafely {
                    // Only room_pk is replaced; the user PK fields stay as they were.
                    this@VoiceRoomContextImpl.pkInfo?.room_pk = pkInfo?.room_pk

                    this@VoiceRoomContextImpl.pkInfo?.room_pk?.got_requests?.let {
                        RoomTempManager.updatePKApplyInfo(it.values)
                    }
                    handleRoomStartPK()
                    // A started room PK ends any pending application of this client, clearing
                    // mRoomPKApply and unscheduling its expiry.
                    endRoomPKApplyCountDown()
                    updatePKTimeCounter(this@VoiceRoomContextImpl.pkInfo)
                }
            }
        }
        /**
         * 跨房间PK心跳更新
         */
        registerAction("update_room_pk") { event ->
            postAsyncSafely {
                // Here pkInfo is the parsed PKRoomGiftInfo, not PKInfo; its room_id selects which
                // participant's popular value is overwritten.
                val pkInfo = GsonTurnToolKit.turn<PKRoomGiftInfo>(event.payload.toString(), PKRoomGiftInfo::class.java)
                try {
                    if (this@VoiceRoomContextImpl.pkInfo != null) {
                        val mRom_pk = this@VoiceRoomContextImpl.pkInfo?.room_pk
                        if (mRom_pk != null) {
                            // Walks every participant and updates each whose room_id matches, so
                            // duplicates all receive the new value; unmatched ids change nothing.
                            for (i in 0 until mRom_pk.participants.size) {
                                if (TextUtils.equals(mRom_pk.participants[i].room_id, pkInfo.room_id)) {
                                    mRom_pk.participants[i].popular = (pkInfo.popular)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                postSafely {
                    handleRoomPKUpdate()
                    EventBus.getDefault().post(PKEvent())
                }
            }
        }
        /**
         * 跨房间PK结束
         */
        registerAction("stop_room_pk") { event ->
            postAsyncSafely {
                val pkInfo = GsonTurnToolKit.turn<PKInfo>(event.payload.toString(), PKInfo::class.java)
                if (this@VoiceRoomContextImpl.pkInfo == null) {
                    this@VoiceRoomContextImpl.pkInfo = PKInfo()
                }
                postSafely {
                    // The PK mic link is torn down on the main thread, before the state below is
                    // cleared.
                    destroyPKCall() ///销毁跨房间PK连麦
                    // The stored room_pk is reset to an empty RoomPK, while observers receive the
                    // room_pk from the stop payload, which carries the final data.
                    this@VoiceRoomContextImpl.pkInfo?.room_pk = PKInfo.RoomPK() //清除房间PK数据
                    handleRoomStopPK(pkInfo?.room_pk)
                    // Re-evaluates both countdowns against the reset room_pk and the unchanged
                    // user PK fields.
                    updatePKTimeCounter(this@VoiceRoomContextImpl.pkInfo)
                    EventBus.getDefault().post(PKStateEvent())
                }
            }
        }
        /**
         * 跨房间PK状态同步
         */
        registerAction("sync_pk") { event ->
            postAsyncSafely {
                val sync = GsonTurnToolKit.turn<PKSync>(event.payload.toString(), PKSync::class.java)
                if (this@VoiceRoomContextImpl.pkInfo == null) {
                    this@VoiceRoomContextImpl.pkInfo = PKInfo()
                }
                postSafely {
                    // Replaces room_pk with whatever the sync payload holds, null included. No
                    // observer is notified; only RoomTempManager receives the received requests.
                    this@VoiceRoomContextImpl.pkInfo?.room_pk = sync?.pk?.room_pk

                    this@VoiceRoomContextImpl.pkInfo?.room_pk?.got_requests?.let {
                        RoomTempManager.updatePKApplyInfo(it.values)
                    }
                }
            }
        }

        /**
         * 后台运营消息通知
         */
        registerAction("operator_msg") { event ->
            postAsyncSafely {
                val operatorMsgBean = GsonTurnToolKit.turn<OperatorMsgBean>(event.payload.toString(), OperatorMsgBean::class.java)
                if (operatorMsgBean != null) {
                    // Delivered from inside postAsyncSafely; there is no postSafely step for this
                    // action.
                    onReceiveOperatorMsg(operatorMsgBean)
                }
            }
        }

        /**
         * 房间裸装状态变换
         */
        registerAction("s_open_room_decor") { event ->
            postAsyncSafely {
                // The raw payload string is parsed into ServerActionUpdateConfig, and only its
                // room_decor_type is passed on.
                handleRoomDecor(event.payload.toString())
            }
        }
        registerAction("s_close_room_decor") { event ->
            postAsyncSafely {
                handleCloseRoomDecor()
            }
        }
    }

    /**
     * Like most dispatchers here, it loops by index up to a size read before the loop, rather than
     * iterating the list directly.
     */
    private fun handleCloseRoomDecor() {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onCloseRoomDecor()
        }
    }

    private fun handleRoomDecor(payload: String) {
        var config = GsonHelper.getGson().fromJson(payload, ServerActionUpdateConfig::class.java)
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onOpenRoomDecor(config.room_decor_type)
        }
    }

    /**
     * Position 0 is treated as the room owner's seat. The member is looked up before any
     * notification so the pet-owner check below still has the leaving member.
     */
    override fun handlerMemberLeave(leave: ServerActionLeave) {
        val roomUserItem = getRoomMember(leave.position)
        //房主离开
        if (leave.position == 0) {
            var size = mVoiceObservers.size
            for (index in 0 until size) {
                mVoiceObservers[index].onHomeownerLeave()
            }
        }
        //宠物所属成员离开
        if (TextUtils.equals(roomUserItem?.id, getPetInfo()?.owner_id ?: "")) {
            handlePetLeave(petInfoEntity)
        }
    }

    private fun handlePetInfo(petInfo: PetInfoEntity?) {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPetInfo(petInfo)
        }
    }

    protected open fun handlePetLeave(petInfo: PetInfoEntity?) {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPetLeave(petInfo)
        }

    }

    protected open fun handlePetUpdate(petInfo: PetInfoEntity?) {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPetUpdate(petInfo)
        }
    }

    /**
     * The like is cached before observers are notified, so an observer reading getPetLikeRoomCache
     * in onPetThumb already finds it. The larger cache also lowers the next recomputed like count
     * by one.
     */
    private fun handlePetThumb(likeRoom: ServerActionLikeRoom) {
        likeRoomCache.add(likeRoom)
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPetThumb()
        }
    }

    /**
     * Each observer call is queued separately through post rather than invoked directly.
     */
    open fun handleServerSendPacketAction(serverAction: ServerActionSendPacket) {
        mVoiceObservers.forEach {
            post {
                it.onReceiveRedPacket(serverAction)
            }
        }
    }

    open fun handleStartPK() {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPKStart()
        }
    }

    /**
     * Every online member's isPK flag is cleared before observers get onPkStop, so they render
     * members without the PK mark.
     */
    open fun handleStopPK() {
        getObservableRoomOnlineMembers().asList().forEach {
            it.isPK = false
        }
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPkStop()
        }
    }

    open fun handleUpdatePkInfo() {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPkInfoUpdate()
        }
    }

    open fun handlePkResult() {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onPkResult()
        }
    }

    /**
     * Runs only when an FM room context exists and the user is not the room master. It links GME
     * only if the GME manager reports no current GME room; the master is skipped.
     */
    open fun handleRoomStartPK() {
        //房主不需要连麦
        if (ContextHelper.getFMRoomContext() != null
                && !selfIsRoomMaster()) {
            val gmeSDKManager = ContextHelper.getFMRoomContext()?.getGMEManager()
            if (!gmeSDKManager!!.isInGMERoom()) {
                ContextHelper.getFMRoomContext()?.linkGME()
            }
        }

        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRoomPKStart()
        }
    }

    open fun handleRoomStopPK(mRomPK: PKInfo.RoomPK?) {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRoomPKStop(mRomPK)
        }
    }

    open fun handleRoomPKUpdate() {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRoomPKUpdate()
        }
    }

    open fun handleRestoreRoom() {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRestore()
        }
    }

    /**
     * Only the mark "points" is handled. data.res is turned into an int and then into an image id,
     * the message is built as a game_emotion chat and appended to mRoomMsgList. Unknown seat
     * positions are dropped.
     */
    open fun handleServerShowGameEmotionAction(showGameEmotion: ServerActionShowGameEmotion) {
        if (TextUtils.equals("points", showGameEmotion.mark)) {
            val msgUser = getRoomMember(showGameEmotion.position) ?: return
            val clientActionEmotion = ServerActionChat.ClientActionEmotion()
            clientActionEmotion.resourceID = (GameScoreReflection.scoreToImageId(Utils.stringToInt(showGameEmotion.data.res)))
            val clientActionChat = ServerActionRoomChat()
            clientActionChat.msgUser = msgUser
            clientActionChat.type = "game_emotion"
            clientActionChat.emotion = clientActionEmotion
            clientActionChat.group_image = showGameEmotion.group_image

            mRoomMsgList.addMsg(clientActionChat, true)
        }
    }

    /**
     * Turns game action results into system chat lines. pop_v2 announces a play, give_up announces
     * a fold and removes the seat's game entry, and show prints the cards or dice. A -1 from
     * ResourceUtils means that game type has no text, and no line is added. Any exception is
     * printed and stops the message.
     */
    open fun handleServerShowGameActionResultAction(game: ServerActionGameActionResult) {
        if (game.data == null) {
            return
        }
        try {
            // The result is stored before branching, so even actions that produce no chat line are
            // recorded.
            saveGameNewBean(game)
            if (TextUtils.equals(game.action, "pop_v2")) {
                if (TextUtils.equals(game.type, "poker")) {
                    val chat = ServerActionRoomChat()
                    chat.type = "system_msg"
                    chat.message = MessageUtils.getString(R.string.str_poker_reset_msg)
                    addMessageIntoList(chat)
                }
                val position = game.position
                var roomItem = getRoomMember(position) ?: return
                var userName = AppLifecycleDataStore.GetUserName(roomItem.id, roomItem.name)
                // Names longer than 8 characters become their first 6 plus "...", so a
                // 10-character name shows 9 characters.
                if (userName.length > 8) {
                    userName = userName.substring(0, 6) + "..."
                }
                // The master's text takes only the name; other seats' text takes the position and
                // the name.
                if (isRoomMaster(position)) {
                    var id = ResourceUtils.getSmallGameActionMasterDes(game.type)
                    if (id == -1) {
                        return
                    }
                    val chat = ServerActionRoomChat()
                    chat.type = "system_msg"
                    chat.message = MessageUtils.getString(id!!, userName)
                    addMessageIntoList(chat)
                } else {
                    var id = ResourceUtils.getSmallGameActionDes(game.type)
                    if (id == -1) {
                        return
                    }
                    val chat = ServerActionRoomChat()
                    chat.type = "system_msg"
                    chat.message = MessageUtils.getString(id!!, position, userName)
                    addMessageIntoList(chat)
                }
            } else if (TextUtils.equals(game.action, "give_up")) {
                removeGameNewBean(game.position)
                val chat = ServerActionRoomChat()
                chat.type = "system_msg"
                chat.message = if (isRoomMaster(game.position)) MessageUtils.getString(R.string.str_poker_give_up_msg_master) else MessageUtils.getString(R.string.str_poker_give_up_msg, game.position)
                addMessageIntoList(chat)
            } else if (TextUtils.equals(game.action, "show")) {
                val position = game.position
                var roomItem = getRoomMember(position) ?: return
                var userName = AppLifecycleDataStore.GetUserName(roomItem.id, roomItem.name)
                var end = ""
                if (TextUtils.equals("poker", game.type)) {
                    var endBu = StringBuilder()
                    // Each card is "suit-number". For example "2-12" gives "【♥Q】" and "1-1" gives
                    // "【♠A】". Cards are joined by commas, and a card string without "-" throws at
                    // cardInfo[1], which the outer catch absorbs.
                    for (i in 0 until game.data.cards.size) {
                        var cardInfo: List<String> = game.data.cards[i].split("-")
                        var type: String = when (cardInfo[0]) {
                            "1" -> "【♠"
                            "2" -> "【♥"
                            "3" -> "【♣"
                            "4" -> "【♦"
                            else -> ""
                        }
                        var number: String = when (cardInfo[1]) {
                            "1" -> "A"
                            "11" -> "J"
                            "12" -> "Q"
                            "13" -> "K"
                            else -> cardInfo[1]
                        }
                        endBu.append(type + number + "】")
                        if (i < game.data.cards.size - 1) {
                            endBu.append(",")
                        }
                    }
                    end = endBu.toString()
                } else if (TextUtils.equals("dice_v2", game.type)) {
                    var endBu = StringBuilder()
                    for (i in 0 until game.data.cards.size) {
                        endBu.append("【" + game.data.cards[i] + "】")
                        if (i < game.data.cards.size - 1) {
                            endBu.append(",")
                        }
                    }
                    end = endBu.toString()
                }
                if (userName.length > 8) {
                    userName = userName.substring(0, 6) + "..."
                }
                if (isRoomMaster(position)) {
                    var id = ResourceUtils.getSmallGameResultMasterDes(game.type)
                    if (id == -1) {
                        return
                    }
                    val chat = ServerActionRoomChat()
                    chat.type = "system_msg"
                    chat.message = MessageUtils.getString(id!!, userName, end)
                    addMessageIntoList(chat)
                } else {
                    var id = ResourceUtils.getSmallGameResultDes(game.type)
                    if (id == -1) {
                        return
                    }
                    val chat = ServerActionRoomChat()
                    chat.type = "system_msg"
                    chat.message = MessageUtils.getString(id!!, position, userName, end)
                    addMessageIntoList(chat)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * After the base handling, gift messages that carry a popular value overwrite the room
     * popularity.
     */
    override fun handleServerChatAction(chat: ServerActionRoomChat) {
        super.handleServerChatAction(chat)
        if (chat.isGiftMsg()) {
            chat?.gift?.popular?.let { mRoomPopular.value = it }
        }
    }

    /**
     * The old position is read before memberChangePosition, and roomMember.position is read again
     * afterwards as the new seat. The effects data is refreshed last, once self, master and seat
     * state reflect the move.
     */
    open fun handleServerUpSeatAction(upSeat: ServerActionUpSeat) {
        val roomMember = getRoomMember(upSeat.user_id) ?: return
        val currentPosition = roomMember.position
        //非小窗口状态刷新气泡状态
        if (!isFloatWindowState()) {
            roomMember?.clientUpSeatDecor = upSeat.upseat_decor
        }
        // The game entry of the old seat is dropped before the move so it does not stay attached
        // to a seat the member left.
        removeGameNewBean(currentPosition)
        memberChangePosition(upSeat.user_id, upSeat.dest_position)
        afterMemberUpSeatPositionChange(currentPosition, roomMember.position, roomMember)
        EffectsUtils.postUpdateContextData(getSelfPosition(), getRoomMasterPosition(), selfIsUpSeat())
    }

    /**
     * Same flow as handleServerUpSeatAction but without removing the old seat's game entry.
     */
    open fun handleServerForceSeatAction(forceSeat: ServerActionForceSeat) {
        val roomMember = getRoomMember(forceSeat.user_id) ?: return
        val currentPosition = roomMember.position
        //非小窗口状态刷新气泡状态
        if (!isFloatWindowState()) {
            roomMember?.clientUpSeatDecor = forceSeat.upseat_decor
        }
        memberChangePosition(forceSeat.user_id, forceSeat.dest_position)
        afterMemberUpSeatPositionChange(currentPosition, roomMember.position, roomMember)
        EffectsUtils.postUpdateContextData(getSelfPosition(), getRoomMasterPosition(), selfIsUpSeat())
    }

    override fun handleServerUpdateMasterAction(updateMaster: ServerActionUpdateMaster) {
        super.handleServerUpdateMasterAction(updateMaster)
        EffectsUtils.postUpdateContextData(getSelfPosition(), getRoomMasterPosition(), selfIsUpSeat())
        // A user who is no longer master loses the record of received room PK applications and
        // cancels their own pending application.
        if (!selfIsRoomMaster()) {
            //如果不是房主，则清除房间PK创建数据
            RoomTempManager.clearPKApplyInfo()
            cancelRoomPKApply()
        }
    }

    /**
     * When the current user lands on position 0 outside the rob-sing room, a synthetic
     * ServerActionUpdateMaster is run through the normal master path. onSelfPositionChange always
     * follows for the current user.
     */
    override fun memberChangePosition(id: String, newPosition: Int) {
        super.memberChangePosition(id, newPosition)
        if (TextUtils.equals(id, getSelfUserId())) {
            if (!ContextHelper.isInRobSingRoom() && newPosition == 0) {
                //抢唱房不发送该Action
                val updateMaster = ServerActionUpdateMaster()
                updateMaster.position = newPosition
                handleServerUpdateMasterAction(updateMaster)
            }
            onSelfPositionChange(newPosition)
        }
    }

    override fun handleServerLeaveAction(leave: ServerActionLeave) {
        super.handleServerLeaveAction(leave)
        removeGameNewBean(leave.position)
    }

    /**
     * Besides the seat move, the member's PK flag is cleared and the old seat's game entry is
     * removed.
     */
    open fun handleServerDownSeatAction(downSeat: ServerActionDownSeat) {
        val roomMember = getRoomMember(downSeat.user_id) ?: return
        val currentPosition = roomMember.position
        removeGameNewBean(currentPosition)
        memberChangePosition(downSeat.user_id, downSeat.dest_position)
        roomMember.isPK = false
        afterMemberDownSeatPositionChange(currentPosition, roomMember.position, roomMember)
        EffectsUtils.postUpdateContextData(getSelfPosition(), getRoomMasterPosition(), selfIsUpSeat())
    }

    open fun afterMemberUpSeatPositionChange(oldPosition: Int, newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
        mVoiceObservers.forEach {
            it.onMemberUpSeat(oldPosition, newPosition, user)
        }
    }

    /**
     * For a broadcast, the receiver is the current user; otherwise it is the first addressee in
     * to.users, which must then be non-empty. Always reports the message as handled.
     */
    override fun handleServerTempMessage(chat: ServerActionChat): Boolean {
        val sendMember = getRoomMember(chat.position)

        val receiverId = if (chat.broadcast) {
            getSelfUserId()
        } else {
            chat.to.users[0].id
        }

        //因为只会接受到发送给自己的密语，所以自己接收到时判断时自己发送给对方，还是对方发送给自己
        val receiver = getRoomMember(receiverId)

        RoomTempManager.handleTempRoomMsg(getRoomId(), sendMember, receiver, chat)
        return true
    }
    /**
     * Always uses the first addressee and reports the message as handled; no sender lookup is
     * made.
     */
    override fun handleServerLobbyTempMessage(chat: ServerActionChat):Boolean{
        val receiverId = chat.to.users[0].id

        val receiver = getRoomMember(receiverId)

        RoomTempManager.handleLobbyTempRoomMsg(getRoomId(),receiver, chat)
        return true
    }

    open fun afterMemberDownSeatPositionChange(oldPosition: Int, newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
        mVoiceObservers.forEach {
            it.onMemberDownSeat(oldPosition, newPosition, user)
        }
    }

    /**
     * For example, count 100 with one not-entered pet entry and two cached pet likes shows 97. The
     * system line is added only when display is set, and every observer gets the recomputed value
     * with ledt.
     */
    open fun handleServerLikeRoomAction(likeRoom: ServerActionLikeRoom) {
        serverRoomLike = likeRoom.count //内部点赞数量无条件重置
        if (likeRoom.display) {
            val chatAction = ServerActionRoomChat()
            chatAction.type = "system_msg"
            chatAction.message = getRoomMember(likeRoom.userId)?.name + MessageUtils.getString(R.string.str_voice_like)
            addMessageIntoList(chatAction)
        }
        mRoomLike.set(serverRoomLike - getWaitToThumbPetCount() - likeRoomCache.size) //实际展示的点赞数量始终减掉待点赞的数量
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onReceiveLike(VoiceEvent.LikeConfig(mRoomLike.get(), likeRoom.ledt))
        }
    }

    /**
     * Observers are told only when the member still exists after the base handling, and they get
     * the member's stored position and state.
     */
    override fun handleServerChangeUserStateAction(changeUserState: ServerActionChangeUserState) {
        super.handleServerChangeUserStateAction(changeUserState)
        val roomMember = getRoomMember(changeUserState.position) ?: return
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onReceiveMemberStateChange(roomMember.position, roomMember.state)
        }

    }

    /**
     * The three settings are stored and broadcast one after another, each in its own observer
     * loop, so observers see the red packet update first and the room PK update last.
     */
    override fun handleServerUpdateConfigAction(updateConfig: ServerActionUpdateConfig) {
        super.handleServerUpdateConfigAction(updateConfig)
        requestUpdateRoomActiveCount(updateConfig.config.active_count)
        //设置红包状态
        mSettingStatus = updateConfig.config.room_info.red_packet
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRedpacketSettingUpdate(mSettingStatus)
        }
        mSendImgSetting = updateConfig.config.room_info.right.detail.image
        var imgSize = mVoiceObservers.size
        for (index in 0 until imgSize) {
            mVoiceObservers[index].onSendImgSettingUpdate(mSendImgSetting)
        }
        //PK状态更新
        mRoomPKSetting = updateConfig.config.room_info.right.detail.room_pk
        var voiceSize = mVoiceObservers.size
        for (index in 0 until voiceSize) {
            mVoiceObservers[index].onRoomPKSettingUpdate(mRoomPKSetting)
        }
    }

    override fun handleServerRestoreRoomAction(restoreRoom: ServerActionRestoreRoom) {
        super.handleServerRestoreRoomAction(restoreRoom)
        // Asks the socket for the pet status again, because pet state is not part of the restore
        // data.
        ServerSocketHelperGlobal.sendMessageToRoomSocket("pet-message", "getPetStatus", JSONObject())
        mRoomPopular.value = restoreRoom.room_info.popVal
        val likeCount = restoreRoom.room_info.likeCount
        //设置房间活跃人数
        requestUpdateRoomActiveCount(restoreRoom.room_info.config.active_count)
        //设置房间当前点赞次数///恢复房间数据时，请减掉待点赞的数量
        mRoomLike.set(likeCount - getWaitToThumbPetCount() - likeRoomCache.size)
        // Observers hear about likes only when the restored count differs from the last server
        // count; the displayed value is recomputed in both cases.
        if (likeCount.toLong() != serverRoomLike) { //告诉到观察者减掉了待点赞的数据
            serverRoomLike = likeCount.toLong()
            var size = mVoiceObservers.size
            for (index in 0 until size) {
                mVoiceObservers[index].onReceiveLike(VoiceEvent.LikeConfig(mRoomLike.get()))
            }
        }
        // Replaces the PK state wholesale with the restore data, which can be null.
        pkInfo = restoreRoom?.pk
        pkInfo?.room_pk?.got_requests?.let {
            RoomTempManager.updatePKApplyInfo(it.values)
        }
        //恢复时没有还有其他PK申请，停止PK申请计时
        if (pkInfo?.room_pk?.pk_request == null) {
            // Without a pk_request in the restored room PK, the pending application of this client
            // is ended.
            endRoomPKApplyCountDown()
        }
        //恢复时，没有PK 直接停止连麦行为
        if (!isRoomPkIng()) {
            // destroyPKCall runs whenever no room PK is active, so a surviving pkCallContext below
            // implies isRoomPkIng was true and pkInfo is non-null.
            destroyPKCall()
        }

        updatePKTimeCounter(pkInfo)
        handleRestoreRoom()

        //如果下面这行代码放到destroyPKCall前面去，会没有效果，既然回来，要重新传值
        if (pkCallContext != null) {
            // Hands the restored opponent back to the surviving PK call context.
            getPKInfo()!!.room_pk?.let {
                pkCallContext!!.initPKRoomBean(it.opponent)
            }
        }

    }

    override fun handlerHandOverRoomMaster() {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRoomMasterChange()
        }
    }

    override fun getSupportFragmentManager(): FragmentManager?= fragmentManager

    override fun setSupportFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager=fragmentManager
    }

    /**
     * The PK mic link is kept while the room is in floating-window state and destroyed otherwise;
     * observers and LiveData subscriptions are dropped in both cases.
     */
    override fun releaseContext() {
        super.releaseContext()
        mVoiceObservers.clear()
        mRoomPopular.removeObservers(getLifeCycleOwner())
        mRoomActiveCount.removeObservers(getLifeCycleOwner())
        if (!isFloatWindowState()) {
            destroyPKCall()
        }

    }
    override fun handlePubNotice(pubNotice: EnterRoomResult.PubNotice?) {
        // Only caches while the floating window is active; otherwise this override stores nothing.
        if (mRoomFloatWindowState) {
            pubNoticeTempCache = pubNotice
        }
    }

    override fun getPubNoticeCache(): EnterRoomResult.PubNotice? {
        return pubNoticeTempCache
    }

    override fun clearPubNoticeCache() {
        pubNoticeTempCache = null
    }

    /**
     * Unlike releaseContext, this keeps the LiveData subscriptions and the PK call; only the voice
     * observers are cleared.
     */
    override fun releaseContextForMiniWindow() {
        super.releaseContextForMiniWindow()
        mVoiceObservers.clear()
    }

    override fun getRoomPopular(): MutableLiveData<Long> {
        return mRoomPopular
    }

    override fun getRoomLike(): Long {
        return mRoomLike.get()
    }

    override fun setRoomLike(roomLike: Long) {
        mRoomLike.set(roomLike)
    }

    /**
     * Any position up to and including the maximum chair number counts as a seat. With a maximum
     * of 8, position 8 is on seat and 9 is not.
     */
    override fun isUpSeatPosition(position: Int): Boolean {
        return position <= getMaxPosition()
    }

    override fun selfIsUpSeat(): Boolean {
        return isUpSeatPosition(getSelfPosition())
    }
    override fun getRoomActiveCount(): LiveData<Int> {
        return mRoomActiveCount
    }
    /**
     * No request is sent when nobody sits at the position; the payload carries the member's
     * user_id along with position and state.
     */
    override fun changeMemberState(position: Int, state: String) {
        val roomMember = getRoomMember(position) ?: return
        val data = JSONObject()
        data.put("position", position)
        data.put("user_id", roomMember.id)
        data.put("state", state)
        request("change_user_state", data, null, null)
    }

    override fun likeRoom() {
        RoomSocketEngineHelper.sendLikeRoom()
    }

    override fun freeSpeakMember(position: Int) {
        RoomSocketEngineHelper.sendChangeUserState("free", position) //全量覆盖
    }

    override fun freeSpeakSelf() {
        RoomSocketEngineHelper.sendChangeUserState("free", getSelfPosition())//全量覆盖
    }

    /**
     * Unlike changeMemberState, the payload holds only state and position.
     */
    override fun muteSpeakMember(position: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("state", "limit")
            jsonObject.put("position", position)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        request("change_user_state", jsonObject, null, null)
    }

    override fun muteSpeakSelf() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("state", "mute_free")
            jsonObject.put("position", getSelfPosition())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        request("change_user_state", jsonObject, null, null)
    }

    /**
     * Sends nothing unless someone occupies the position and the position is a seat.
     */
    override fun downSeatMember(position: Int) {
        getRoomMember(position) ?: return
        if (isUpSeatPosition(position)) {
            RoomSocketEngineHelper.sendDownSeat(position)
        }
    }

    override fun memberStateIsLimit(position: Int): Boolean {
        val roomMember = getRoomMember(position) ?: return false
        return TextUtils.equals(roomMember.state, "limit")
    }

    /**
     * A null or empty state also counts as free.
     */
    override fun memberStateIsFree(position: Int): Boolean {
        val roomMember = getRoomMember(position) ?: return false
        return TextUtils.equals(roomMember.state, "free") || TextUtils.isEmpty(roomMember.state)
    }

    override fun memberStateIsMuteFree(position: Int): Boolean {
        val roomMember = getRoomMember(position) ?: return false
        return TextUtils.equals(roomMember.state, "mute_free")
    }

    /**
     * The cast selects the base IRoomObserver overload, so the observer is registered in both
     * lists; a MutableList accepts duplicates, so adding twice means two notifications.
     */
    override fun addObserver(observer: IVoiceRoomObserver) {
        super.addObserver(observer as IRoomObserver)
        mVoiceObservers.add(observer)
    }

    override fun removeObserver(observer: IVoiceRoomObserver) {
        super.removeObserver(observer as IRoomObserver)
        mVoiceObservers.remove(observer)
    }

    /**
     * A null or empty key or url drops the request without sending.
     */
    override fun sendImageChatMsg(key: String?, url: String?, expireTime: Long) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return
        }
        RoomSocketEngineHelper.sendImageChatMessage(key, url, expireTime)
    }

    /**
     * With an empty key or url neither callback is invoked.
     */
    override fun sendImageChatMsg(key: String?, url: String?, expireTime: Long, success: SocketCallBack?, failed: SocketCallBack?) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return
        }
        RoomSocketEngineHelper.sendImageChatMessage(key, url, expireTime, success, failed)
    }


    override fun getRoomRedpacketSetting(): Int {
        return mSettingStatus
    }

    override fun getSendImgSetting(): Int {
        return mSendImgSetting
    }

    /**
     * Setting 0 always allows red packets, setting 2 refuses with a toast, and any other value
     * allows them only when the current user is on a seat.
     */
    override fun redpacketEnabled(): Boolean {
        when (mSettingStatus) {
            0 -> {
                return true
            }
            2 -> {
                ToastToolKit.showShort(R.string.str_voice_red_packet_close_comment)
                return false
            }
            else -> {
                if (selfIsUpSeat()) {
                    return true
                } else {
                    ToastToolKit.showShort(R.string.str_voice_red_packet_upseat_comment)
                    return false
                }
            }
        }
    }

    /**
     * Needs a member at currentPosition; the server applies the move and answers with force_seat.
     */
    override fun forceToAudienceSeat(currentPosition: Int, destPosition: Int) {
        val roomMember = getRoomMember(currentPosition) ?: return
        val jsonObject = JSONObject()
        jsonObject.put("position", currentPosition)
        jsonObject.put("user_id", roomMember.id)
        jsonObject.put("dest_position", destPosition)
        request("force_seat", jsonObject, null, null)
    }

    override fun getPkInfo(): PKInfo? {
        return pkInfo
    }

    override fun getUserPKCounter(): CountDownTaskManager.CountDownTask? {
        return mUserPKCountDownTask
    }

    override fun getRoomPKCounter(): CountDownTaskManager.CountDownTask? {
        return mRoomPKCountDownTask
    }

    override fun getPetGiftCache(): LinkedList<GuestPetCacheEntity> {
        return petCache
    }

    override fun getPetLikeRoomCache(): LinkedList<ServerActionLikeRoom> {
        return likeRoomCache
    }

    override fun getPetInfo(): PetInfoEntity? {
        return petInfoEntity
    }

    override fun removeMainPet() {
        petInfoEntity = null
    }

    /**
     * Adds a system line naming the pet, then pushes like_amount to observers as given, without
     * the pending-like subtraction.
     */
    override fun onPetThumb(uid: String, petName: String, like_amount: Long) {
        val clientActionChat = ServerActionRoomChat()
        clientActionChat.type = "system_msg"
        clientActionChat.message = MessageUtils.getString(R.string.someone_pet, uid, petName) + MessageUtils.getString(R.string.str_voice_like)
        addMessageIntoList(clientActionChat)

        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onReceiveLike(VoiceEvent.LikeConfig(like_amount))
        }
    }

    /**
     * For example, three cached entries of which one has entered give 2.
     */
    private fun getWaitToThumbPetCount(): Long {
        var count: Long = 0
        petCache.forEach {
            if (!it.hasEntered) {
                count++
            }
        }
        return count
    }

    override fun getRoomPKApplying(): PKRoomApplyResult? {
        return mRoomPKApply
    }

    /**
     * Ends the local timer and forgets the application without telling the server; compare
     * cancelRoomPKApply.
     */
    override fun endRoomPKApplyCountDown() {
        removeCallBack(roomPKApplyRunnable)
        mRoomPKApply = null
    }

    /**
     * Does nothing when there is no pending application. Otherwise it unschedules the timer, sends
     * the cancel for the target room_id, posts the countdown-end event and clears the record.
     */
    override fun cancelRoomPKApply() {
        if (mRoomPKApply != null) {
            removeCallBack(roomPKApplyRunnable)
            RoomSocketEngineHelper.cancelRoomPKInvite(mRoomPKApply!!.room_id, null, null)
            EventBus.getDefault().post(PKRoomEvent.PKRoomApplyCountDownEndEvent())
            mRoomPKApply = null
        }
    }

    //PK申请超时后自动取消
    private val roomPKApplyRunnable = Runnable {
        // Runs when the scheduled application period ends: toasts the expiry, then cancels through
        // cancelRoomPKApply.
        ToastToolKit.showShort(R.string.apply_already_expired)
        cancelRoomPKApply()
    }

    /**
     * For this client's own request, the response becomes mRoomPKApply and the expiry runnable is
     * posted with 175000. For other rooms' requests, the response is only recorded in
     * RoomTempManager. Observers receive both kinds with the other flag.
     */
    open fun handleRoomPKRequest(response: PKRoomApplyResult?, other: Boolean) {
        //设置当前观察者说申请的PK
        if (!other) {
            mRoomPKApply = response
            post(roomPKApplyRunnable, 175000)
        } else {
            if (response != null) {
                RoomTempManager.updatePKApplyInfo(response, false)
            }
        }
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRoomPKRequest(response, other)
        }

    }

    /**
     * Removes the withdrawn application from RoomTempManager's record; the true flag is what
     * separates this from the add made in handleRoomPKRequest.
     */
    open fun handleRoomPKCancel(response: PKRoomApplyResult?) {
        if (response != null) {
            RoomTempManager.updatePKApplyInfo(response, true)
        }
    }

    open fun handleRoomPKAnswer(response: PKRoomApplyResult?) {
        var size = mVoiceObservers.size
        for (index in 0 until size) {
            mVoiceObservers[index].onRoomPKAnswer(response)
        }
    }

    /**
     * left_time is divided by 1000 and truncated to Int, so 90500 gives a countdown of 90. A null
     * pkInfo leaves both counters alone, a null room_pk leaves the room counter alone, and a
     * non-positive left_time cancels the matching counter.
     */
    private fun updatePKTimeCounter(pkInfo: PKInfo?) {
        if (pkInfo != null) {
            if (pkInfo.left_time > 0) {
                mUserPKCountDownTask?.cancelTask()
                mUserPKCountDownTask = CountDownTaskManager.CountDownTask(
                        (pkInfo.left_time / 1000).toInt(), null
                )
                mUserPKCountDownTask?.startTask()
            } else {
                mUserPKCountDownTask?.cancelTask()
            }
        }
        if (pkInfo != null && pkInfo.room_pk != null) {
            if (pkInfo.room_pk!!.left_time > 0) {
                mRoomPKCountDownTask?.cancelTask()
                mRoomPKCountDownTask = CountDownTaskManager.CountDownTask(
                        (pkInfo.room_pk!!.left_time / 1000).toInt(), null
                )
                mRoomPKCountDownTask?.startTask()
            } else {
                mRoomPKCountDownTask?.cancelTask()
            }
        }
    }

    open fun onReceiveOperatorMsg(operatorMsg: OperatorMsgBean) {
        for (index in mVoiceObservers.indices) {
            mVoiceObservers[index].onReceiveOperatorMsg(operatorMsg)
        }
    }

    override fun getMaxPosition(): Int {
        return VoiceRoomConfig.getMaxChairNumber()
    }

    /**
     * True only when pkInfo and room_pk both exist and room_pk.pking is set.
     */
    override fun isRoomPkIng(): Boolean {
        //房间PK的状态
        return getPKInfo() != null && getPKInfo()!!.room_pk != null && getPKInfo()!!.room_pk!!.pking
    }

    /**
     * False whenever pkInfo or room_pk is missing.
     */
    override fun canConctMic(): Boolean {
        return getPKInfo()?.room_pk?.can_conn_mic ?: false
    }

    override fun getPKLiveUrl(): PKLiveURL? {
        return VoiceTopicManager.getInstance().pkLiveURL
    }

    override fun isSilence(): Boolean {
        throw Exception("未实现")
    }

    override fun getPKInfo(): PKInfo? {
        return pkInfo
    }

    /**
     * False when no PK call context exists.
     */
    protected fun isConnectMic(): Boolean {
        return pkCallContext != null && pkCallContext!!.isConnect
    }

    /**
     * Builds PKContextImpl with the lazily created IPKService on first use.
     */
    override fun getPkCallContext(): IPkCallContext {
        if (pkCallContext == null) {
            pkCallContext = PKContextImpl(getPkService())
        }
        return pkCallContext!!
    }

    override fun destroyPKCall() {
        pkCallContext?.destroy()
        pkCallContext = null
    }

    /**
     * Adapter through which PKContextImpl reads this context: socket host, mic permission,
     * opponent, master flag and GME room sharing. It is built once and reused, and
     * getSocketContext requires a non-null roomSocketContextHost.
     */
    private fun getPkService(): IPKService {
        if (pkService == null) {
            pkService = object : IPKService {
                override fun getSocketContext(): IRoomSocketContext {
                    return roomSocketContextHost!!
                }

                override fun canConnectMic(): Boolean {
                    return canConctMic()
                }

                override fun getRoomPkBean(): RoomPkBean? {
                    return getPKInfo()?.room_pk?.opponent
                }

                override fun isMaster(): Boolean {
                    return selfIsRoomMaster()
                }

                override fun isSilence(): Boolean {
                    val result = this@VoiceRoomContextImpl.isSilence()
                    if (result) {
                        ToastToolKit.showShort(R.string.str_tips2)
                    }
                    return result
                }


                override fun shareRoom(roomId: String, uid: String) {
                    this@VoiceRoomContextImpl.shareRoom(roomId, uid)
                }

                override fun unShareRoom() {
                    this@VoiceRoomContextImpl.unShareRoom()
                }

            }
        }
        return pkService!!
    }

    override fun shareRoom(roomId: String, uid: String) {
        gmeEngineManager.startShareRoom(roomId, uid)
    }

    override fun unShareRoom() {
        gmeEngineManager.stopShareRoom()
    }

    /**
     * The room type falls back to 3 without audio server data, and the mix count is fixed at 10.
     * forMedia comes from StoreUtils when its GME type is non-zero, and otherwise from sound_type
     * == 1.
     */
    override fun enterAudioRoom(callback: GMEEnterCallback?) {
        SafeUtils.run {
            var gmeEngineConfig = GmeEngineConfig()
            gmeEngineConfig.roomID = getRoomId()
            gmeEngineConfig.roomType = mAudioRoomServer?.quality ?: 3
            gmeEngineConfig.maxMixCount = 10
            gmeEngineConfig.forMedia = if (StoreUtils.getGmeType() != 0) StoreUtils.gmeIsMedia() else (mAudioRoomServer?.sound_type == 1)
            gmeEngineManager.enterRoom(gmeEngineConfig, callback)
        }
    }

    /**
     * The caller's onExit runs from the engine's exit completion lambda, not right after exitRoom
     * returns.
     */
    override fun exitAudioRoom(callback: GmeExitCallback?) {
        SafeUtils.run {
            gmeEngineManager.exitRoom {
                callback?.onExit()
            }
        }
    }

    override fun openMic() {
        gmeEngineManager.openMic()
    }

    override fun closeMic() {
        gmeEngineManager.closeMic()
    }

    override fun isMicOpen(): Boolean {
        return gmeEngineManager.isMicOpen()
    }

    override fun openSpeaker() {
        gmeEngineManager.openSpeaker()
    }

    override fun closeSpeaker() {
        gmeEngineManager.closeSpeaker()
    }

    override fun isSpeakerOpen(): Boolean {
        return gmeEngineManager.isSpeakerOpen()
    }

    override fun addVolumeChangeCallback(callback: GmeVolumeChangeCallback?) {
        gmeEngineManager.addVolumeChangeCallback(callback)
    }

    override fun removeVolumeChangeCallback(callback: GmeVolumeChangeCallback?) {
        gmeEngineManager.removeVolumeChangeCallback(callback)
    }

    private fun handleGuestPet(guestPetEntity: PetSocketEntity) {
        //空实现
    }

    private fun setPetSkin(petInfo: PetSocketEntity) {
        //空实现
    }

    open fun handleServerAcceptFreeModeAction(acceptFreeMode: ServerActionAcceptFreeMode) {
        //空实现
    }

    override fun handleRightDetailChange(serverAction: RightDetailNewBean?) {
        //空实现
    }

    open fun handleServerGmeChangeAction(serverAction: ServerActionGMEChange) {
        //空实现
    }

    open fun handleServerOliveChangeAction(serverAction: ServerActionOliveChange) {
        //空实现
    }

    open fun handleServerRejectFreeModeAction(rejectFreeMode: ServerActionRejectFreeMode) {
        //空实现
    }

    open fun handleServerRequestFreeModeAction(requestFreeMode: ServerActionRequestFreeMode) {
        //空实现
    }

    open fun handleServerShowEmotionAction(showEmoticon: ServerActionShowEmoticon) {
        //空实现
    }

    /**
     * Always false here, so no position counts as a down-seat position in this class.
     */
    override fun isDownSeatPosition(position: Int): Boolean {
        return false
    }
}
