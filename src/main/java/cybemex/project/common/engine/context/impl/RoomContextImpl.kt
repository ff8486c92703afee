/*
 * Keeps the client-side state of one joined room and turns socket messages into updates of that
 * state. The constructor seeds members, seat positions, rights and LiveData fields from an
 * EnterRoomResult, then registers one handler per server message type in mRoomActions; subclasses
 * add theirs through initSocketAction. onServerMessageEvent looks up the handler by type, which
 * parses the payload and applies it through the handleServer methods. Those methods update
 * RoomOnlineMember, RoomMessageList, the LiveData fields and the IRoomObserver listeners. Outgoing
 * requests are delegated to the host socket context, and releaseContext either detaches UI
 * observers (floating window) or tears everything down and sends leave.
 */
package cybemex.project.common.engine.context.impl

import android.os.Handler
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

import cybemex.project.ProjectConfig
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.effect.event.RoomGameNewEffectsClearEvent
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IRoomContext
import cybemex.project.common.engine.context.IRoomObserver
import cybemex.project.common.engine.context.IRoomSocketContext
import cybemex.project.common.engine.context.helper.ContextRoomConfig
import cybemex.project.common.engine.context.helper.IObservableRoomMessageList
import cybemex.project.common.engine.context.helper.IObservableRoomOnlineMember
import cybemex.project.common.engine.context.helper.RoomContextCompat
import cybemex.project.common.engine.context.helper.RoomMessageList
import cybemex.project.common.engine.context.helper.RoomOnlineMember
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.exhibition.gift.GiftEvent
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.LotteryResult
import cybemex.project.common.model.MyFriendIDsBean
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionChangePassword
import cybemex.project.common.model.action.ServerActionChangeUserState
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionDropMsg
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionHandOverMaster
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionKickOut
import cybemex.project.common.model.action.ServerActionLeave
import cybemex.project.common.model.action.ServerActionLock
import cybemex.project.common.model.action.ServerActionLotteryNotification
import cybemex.project.common.model.action.ServerActionMultiJoin
import cybemex.project.common.model.action.ServerActionRestoreRoom
import cybemex.project.common.model.action.ServerActionRoleUpdate
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionSpeak
import cybemex.project.common.model.action.ServerActionSystemMsg
import cybemex.project.common.model.action.ServerActionUnSpeak
import cybemex.project.common.model.action.ServerActionUpdateConfig
import cybemex.project.common.model.action.ServerActionUpdateMaster
import cybemex.project.common.model.action.ServerActionUpdateTitle
import cybemex.project.common.model.action.ServerActionUpdateUserInfo
import cybemex.project.common.service.RedPacketServiceHelper
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.emotion.EmotionPackageManager
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.model.RightDetailNewBean
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own LifecycleOwner, so LiveData observers registered with this context follow the
 * room's lifecycle rather than a screen's. Construction must happen on the main thread: the init
 * block calls MutableLiveData.setValue and LiveData.observe, and both reject other threads.
 * Overrides of handleUpdateRoomRight, onSelfPositionChange and initSocketAction are first called
 * from this init, before any subclass property initializer has run.
 */
abstract class RoomContextImpl(roomContextHost: IRoomSocketContext?, enterRoomResult: EnterRoomResult) : LifecycleOwner, IRoomContext {

    companion object {

        const val TAG = "RoomContextImpl"

    }

    /*Host的上下文对象*/
    private var mRoomContextHost: IRoomSocketContext? = null
    /*安全Handler*/
    private var mSafeHandler: SafeHandler

    /*异步执行线程*/
    private val mActionExecutor: ExecutorService

    /*初始的房间内动作*/
    private val mRoomActions: MutableMap<String, (ServerMessageEvent) -> Unit>
    /*房间存储信息*/
    protected var enterRoomResult: EnterRoomResult = enterRoomResult

    /*房间ID*/
    protected var mRoomId: String
    /**
     * Room level, written on entry, on restore and on config update. The observer added in init
     * forwards it to EffectsUtils.postUpdateRoomLevel, sending 0 for null.
     */
    private var mRoomLevel: MutableLiveData<Int>
    /*房间类型*/
    protected var mRoomType: String
    /*房间标题*/
    protected var mRoomTitle: MutableLiveData<String>
    /*房间主人*/
    protected var mRoomOwner: String
    /* 房主类型 */
    protected var mRoomOwnerType: String
    /*房间密码*/
    protected var mRoomPassword: MutableLiveData<String>
    /*房间内自己的位置*/
    protected var mSelfPosition: MutableLiveData<Int>
    /**
     * Seat held before the latest move, or -1 until the first onSelfPositionChange; see that
     * method for how it is derived.
     */
    protected var mSelfLastPosition: Int

    /*房间内自己的状态*/
    protected var mSelfState: MutableLiveData<String>


    protected var myIsPendantInBySW: Boolean = false

    /**
     * 用户是否装扮 NULL 说明未拉取数据成功
     */
    protected var myIsDecoration: MutableLiveData<Boolean>? = MutableLiveData<Boolean>();

    /*房间内观察者*/
    protected var mRoomObserver: MutableList<IRoomObserver>

    /*房间内表情包显示*/
    private val mEmotionEnable: MutableLiveData<Boolean>

    /*未读消息数量*/
    private val mMessageUnReadCount: MutableLiveData<Int>

    /*朋友消息未读*/
    private var mFriendMessageUnReadCount: Int = 0

    /*添加好友队列*/
    private val mRequestAddFriendCache: MutableList<ServerActionAddFriend>

    /*添加好友请求拒绝队列*/
    private val mRequestAddFriendBlock: ArrayList<String>

    /*标识当前是否正被内部消费*/
    private var mRequestAddFriendProcess: Boolean = false

    /*房间背景切换*/
    protected var mRoomBackGround: MutableLiveData<EnterRoomResult.RoomConfigRoomInfoBackGround>
    /*房间连接状态*/
    private val mRoomWifiState: MutableLiveData<Boolean>
    /*房间在线用户*/
    private val mRoomMembers: RoomOnlineMember
    /*房间消息队列*/
    protected var mRoomMsgList: RoomMessageList
    /* 房间内拥有的信息*/
    protected var mRoomRight: EnterRoomResult.RoomRight? = null
        set(value) {
            // RoomContextCompat is given the new right before the field changes, and
            // handleUpdateRoomRight runs after, so an override reading mRoomRight already sees the
            // new value. Assigning the same value again still runs both calls.
            RoomContextCompat.setRoomRight(value);
            field = value
            handleUpdateRoomRight(value);
        }
    /*房间配置信息*/
    protected var mRoomConfigInfo: EnterRoomResult.RoomConfigRoomInfo? = null
    /*房间当前上麦的权限*/
    private var mRoomUpSeatRight: Int = 0

    /**
     * 子麦
     */
    private var mRoomSubUpSeatRight: Int = 0

    /*房间内相关配置*/
    private val mRoomContextConfig: ContextRoomConfig

    /*房间是否处于小窗口状态*/
    protected var mRoomFloatWindowState: Boolean = false

    /*判断房间是否在小窗口打开*/
    protected var mFromFloatWindow: Boolean = false

    /*房间音频服务器*/
    protected var mAudioRoomServer: EnterRoomResult.RoomServerMessage? = null

    /*是否关注该房主*/
    protected var isFollowed = AtomicBoolean(false)

    /*游戏新Bean存储*/
    private val mGameNewBeanMap: MutableMap<Int, ServerActionGameActionResult> = HashMap()

    /**
     * Records a move of the current user's seat; the previous seat is copied into
     * mSelfLastPosition before mSelfPosition is overwritten.
     */
    protected open fun onSelfPositionChange(position: Int) {
        // While mSelfLastPosition is -1 it takes the new seat itself: entering at seat 3 gives
        // last 3, current 3. A later move to seat 5 copies the old current value, giving last 3,
        // current 5. If mSelfPosition has no value, the fallback is -1.
        mSelfLastPosition = if (mSelfLastPosition == -1) position else (mSelfPosition.value ?: -1)
        mSelfPosition.value = position
    }

    /**
     * Hook invoked by the mRoomRight setter on every assignment, including the first one from
     * initBaseData during construction; the base version does nothing.
     */
    protected open fun handleUpdateRoomRight(roomRight: EnterRoomResult.RoomRight?) {}

    /**
     * Called once at the end of initBaseAction, after every base action is registered. A subclass
     * that registers a type already used here therefore replaces the base handler; in debug builds
     * this also triggers the posted exception in registerAction.
     */
    abstract fun initSocketAction()

    /*生命周期变化*/
    private val mLifeCycleRegistry: LifecycleRegistry

    /**
     * Copies the entry snapshot into fields, LiveData and the shared RoomContextCompat holders. It
     * runs from init after the lifecycle registry exists, which the observe calls below need. It
     * also runs before initBaseAction, so mRoomActions is still empty and no server message can
     * reach the member list before it is seeded.
     */
    private fun initBaseData(enterRoomResult: EnterRoomResult) {
        mRoomWifiState.value = true
        // Seeding the self seat here also sets mSelfLastPosition to the entry position, because it
        // is still -1.
        enterRoomResult.position.let { onSelfPositionChange(it) }
        enterRoomResult.room.room_id.let { mRoomId = it; RoomContextCompat.setRoomId(mRoomId) }
        enterRoomResult.room.type.let { mRoomType = it; RoomContextCompat.setRoomType(mRoomType) }
        enterRoomResult.room.password.let {
            mRoomPassword.value = it;
            RoomContextCompat.setRoomPassword(mRoomPassword.value);
            // The password is pushed to RoomContextCompat once now, and again by this observer on
            // every later change. The observer becomes active only once the lifecycle reaches
            // STARTED and is dropped when it reaches DESTROYED.
            mRoomPassword.observe(getLifeCycleOwner(), Observer {
                RoomContextCompat.setRoomPassword(it);
            })
        }
        enterRoomResult.room.title.let {
            mRoomTitle.value = it; RoomContextCompat.setRoomTitle(mRoomTitle.value);
            mRoomTitle.observe(getLifeCycleOwner(), Observer {
                RoomContextCompat.setRoomTitle(it);
            })
        }
        enterRoomResult.room.config.room_info.room_level.let { mRoomLevel.value = it }
        /*用户信息*/
        enterRoomResult.room?.users?.forEach {
            if (it.key == enterRoomResult.position) {
                it.value.clientUpSeatDecor = enterRoomResult.upseat_decor
            }
            mRoomMembers.addMember(it.key, it.value)
        }
        enterRoomResult.room?.observers?.forEach {
            if (it.key == enterRoomResult.position) {
                it.value.clientUpSeatDecor = enterRoomResult.upseat_decor
            }
            mRoomMembers.addMember(it.key, it.value)
        }

        /*更新房主位置*/
        enterRoomResult.room?.users?.forEach {
            // Master and self state are resolved in a second pass over both maps, so the member at
            // each key is already present when updateMemberMasterPosition runs.
            if (it.value.is_master) mRoomMembers.updateMemberMasterPosition(it.key)
            //更新自己的状态
            if (TextUtils.equals(it.value.id, getSelfUserId())) {
                mSelfState.value = it.value.state
            }
        }
        /*更新房主位置*/
        enterRoomResult.room?.observers?.forEach {
            if (it.value.is_master) mRoomMembers.updateMemberMasterPosition(it.key)
            //更新自己的状态
            if (TextUtils.equals(it.value.id, getSelfUserId())) {
                mSelfState.value = it.value.state
            }
        }
        // Missing config values fall back to false, empty strings or 0, so an entry result without
        // config leaves mini mode off and both up-seat limits at 0.
        mRoomContextConfig.isSupportMiniWindow = enterRoomResult.room?.config?.mini_mode ?: false
        // Goes through the mRoomRight setter, so RoomContextCompat and handleUpdateRoomRight see
        // the entry right. Image fighting is enabled only when a right exists and canImageFight
        // returns true.
        mRoomRight = enterRoomResult.room?.config?.room_info?.right
        mEmotionEnable.value = mRoomRight?.canImageFight() ?: false
        mRoomOwner = enterRoomResult.room?.config?.room_info?.owner_id ?: ""
        mRoomOwnerType = enterRoomResult.room?.config?.room_info?.owner_type ?: ""
        mRoomBackGround.value = enterRoomResult.room?.config?.room_info?.background
        mAudioRoomServer = enterRoomResult.media_server
        mRoomUpSeatRight = enterRoomResult.room?.config?.room_info?.upseat_limitation ?: 0
        mRoomSubUpSeatRight = enterRoomResult.room?.config?.room_info?.sub_upseat_limit ?: 0

        // 初始化红包系统
        RedPacketServiceHelper.init(mRoomId, mRoomType, mRoomPassword.value, enterRoomResult.enter_time)

        // 保存加载数据时的screens
        curScreens = mRoomRight?.detail?.screens ?: -1

        //房间外装
        GlobalUserState.getGlobalState().setRoom_decor_using(enterRoomResult.room?.room_decor_using)


    }

    /**
     * Registers the base handlers. Each one parses the payload with GsonTurnToolKit inside
     * postAsyncSafely, then applies the result inside postSafely, so both steps run through
     * mSafeHandler and an exception in either is printed instead of propagated. The paired types
     * join/observer_join and leave/observer_leave share one parser and handler.
     */
    private fun initBaseAction() {
        registerAction("join") {
            postAsyncSafely {
                val json = GsonTurnToolKit.turn(it.payload.toString(), ServerActionJoin::class.java)
                postSafely {
                    handleServerJoinAction(json)
                }
            }
        }
        registerAction("observer_join") {
            postAsyncSafely {
                val json = GsonTurnToolKit.turn(it.payload.toString(), ServerActionJoin::class.java)
                postSafely {
                    handleServerJoinAction(json)
                }
            }
        }
        /*合并房间一次性获取数据*/
        registerAction("multi_join") {
            postAsyncSafely {
                val json = GsonTurnToolKit.turn(it.payload.toString(), ServerActionMultiJoin::class.java)
                postSafely {
                    handleServerMultiJoinAction(json)
                }
            }
        }
        registerAction("leave") {
            postAsyncSafely {
                val leave = GsonTurnToolKit.turn(it.payload.toString(), ServerActionLeave::class.java)
                postSafely {
                    handleServerLeaveAction(leave)
                }
            }
        }
        registerAction("observer_leave") {
            postAsyncSafely {
                val leave = GsonTurnToolKit.turn(it.payload.toString(), ServerActionLeave::class.java)
                postSafely {
                    handleServerLeaveAction(leave)
                }
            }
        }
        registerAction("chat") {
            postAsyncSafely {
                val chat = GsonTurnToolKit.turn(it.payload.toString(), ServerActionRoomChat::class.java)
                postSafely {
                    handleServerChatAction(chat)
                }
            }
        }
        registerAction("kick_out") {
            postAsyncSafely {
                val kickout = GsonTurnToolKit.turn(it.payload.toString(), ServerActionKickOut::class.java)
                postSafely {
                    handleServerKickAction(kickout)
                }
            }
        }
        registerAction("system_msg") {
            postAsyncSafely {
                val systemMsg = GsonTurnToolKit.turn(it.payload.toString(), ServerActionSystemMsg::class.java)
                postSafely {
                    handleServerSystemMsgAction(systemMsg)
                }
            }
        }
        registerAction("speak") {
            postAsyncSafely {
                val speak = GsonTurnToolKit.turn(it.payload.toString(), ServerActionSpeak::class.java)
                postSafely {
                    handleServerSpeakAction(speak)
                }
            }
        }
        registerAction("unspeak") {
            postAsyncSafely {
                val unspeak = GsonTurnToolKit.turn(it.payload.toString(), ServerActionUnSpeak::class.java)
                postSafely {
                    handleServerUnSpeakAction(unspeak)
                }
            }
        }
        registerAction("lock") {
            postAsyncSafely {
                val lock = GsonTurnToolKit.turn(it.payload.toString(), ServerActionLock::class.java)
                postSafely {
                    handleServerLockAction(lock)
                }
            }
        }
        registerAction("restore_room") {
            postAsyncSafely {
                val restoreRoom = GsonTurnToolKit.turn(it.payload.toString(), ServerActionRestoreRoom::class.java)
                postSafely {
                    handleServerRestoreRoomAction(restoreRoom)
                }
            }
        }

        registerAction("update_master") {
            postAsyncSafely {
                val updateMaster = GsonTurnToolKit.turn(it.payload.toString(), ServerActionUpdateMaster::class.java)
                postSafely {
                    handleServerUpdateMasterAction(updateMaster)
                }
            }
        }
        registerAction("handover_master") {
            postAsyncSafely {
                val handOverMaster = GsonTurnToolKit.turn(it.payload.toString(), ServerActionHandOverMaster::class.java)
                postSafely {
                    handleServerHandOverMasterAction(handOverMaster)
                }
            }
        }
        registerAction("change_password") {
            postAsyncSafely {
                val changePassword = GsonTurnToolKit.turn(it.payload.toString(), ServerActionChangePassword::class.java)
                postSafely {
                    handleServerChangePasswordAction(changePassword)
                }
            }
        }
        registerAction("add_friend") {
            postAsyncSafely {
                val addFriend = GsonTurnToolKit.turn(it.payload.toString(), ServerActionAddFriend::class.java)
                postSafely {
                    handleServerAddFriendAction(addFriend)
                }
            }
        }
        registerAction("update_config") {
            postAsyncSafely {
                val updateConfig = GsonTurnToolKit.turn(it.payload.toString(), ServerActionUpdateConfig::class.java)
                postSafely {
                    handleServerUpdateConfigAction(updateConfig)
                }
            }
        }
        registerAction("update_title") {
            postAsyncSafely {
                val updateTitle = GsonTurnToolKit.turn(it.payload.toString(), ServerActionUpdateTitle::class.java)
                postSafely {
                    handleServerUpdateTitleAction(updateTitle)
                }
            }
        }
        registerAction("change_user_state") {
            postAsyncSafely {
                val changeUserState = GsonTurnToolKit.turn(it.payload.toString(), ServerActionChangeUserState::class.java)
                postSafely {
                    handleServerChangeUserStateAction(changeUserState)
                }
            }
        }
        // 只做更新，不做其他处理
        registerAction("update_user_info") {
            // Only refreshes the member record; no chat notice or observer callback follows.
            postAsyncSafely {
                val info = GsonTurnToolKit.turn(it.payload.toString(), ServerActionUpdateUserInfo::class.java)
                postSafely {
                    mRoomMembers.refreshMember(info.user)
                }
            }
        }
        registerAction("update_role") {
            postAsyncSafely {
                val serverAction = GsonTurnToolKit.turn(it.payload.toString(), ServerActionRoleUpdate::class.java)
                postSafely {
                    handleRoleUpdate(serverAction)
                }
            }
        }
        registerAction("noti") {
            postAsyncSafely {
                val serverAction = GsonTurnToolKit.turn(it.payload.toString(), ServerActionLotteryNotification::class.java)
                postSafely {
                    handleLotteryMsg(serverAction)
                }
            }
        }

        registerAction("drop_msg") {
            postAsyncSafely {
                //用于清空聊天内容
                val serverAction = GsonTurnToolKit.turn(it.payload.toString(), ServerActionDropMsg::class.java)
                postSafely {
                    handleDropMsg(serverAction)
                }
            }
        }

        registerAction("right_detail_changed_new") {
            postAsyncSafely {
                val bean = GsonTurnToolKit.turn(it.payload.toString(), RightDetailNewBean::class.java)
                postSafely {
                    handleRightDetailChange(bean)
                }
            }
        }

        // Unlike the others, this handler parses the payload and calls handlePubNotice directly on
        // the thread that dispatched the event, without posting and without catching exceptions.
        registerAction("pub_notice") {
            handlePubNotice(GsonTurnToolKit.turn(it.payload.toString(), EnterRoomResult.PubNotice::class.java))
        }


        initSocketAction()
    }

    /**
     * 清空聊天内容
     *
     * @param dropMsg
     */
    override fun handleDropMsg(dropMsg: ServerActionDropMsg) {
        // Only child_type "all" changes anything; the other listed values and any unknown value
        // leave the message list as it is.
        when (dropMsg.child_type) {
            "all" -> clearAllMsg()
            "chat" -> {

            }
            "system" -> {

            }
            "gift" -> {
            }
        }
    }

    /**
     * 清空所有聊天信息
     */
    private fun clearAllMsg() {
        // Empties the list first, then adds a system line announcing the clear after 1000 ms; a
        // message arriving within that second lands before the notice.
        mRoomMsgList.clearMsg()
        mSafeHandler.postDelaySafely(Runnable {
            val message = ServerActionRoomChat()
            message.type = "system_msg"
            message.message = MessageUtils.getString(R.string.str_room_master_clear_msg)
            mRoomMsgList.addMsg(message, true)
        }, 1000)
    }


    /**
     * Collects ids in the order asList returns the online members; an empty room gives an empty
     * list.
     */
    override fun getAllMembersIds(): List<String> {
        val data = mutableListOf<String>()
        getObservableRoomOnlineMembers().asList().forEach {
            data.add(it.id)
        }
        return data
    }

    /**
     * Returns the live map itself, so callers see, and can change, the entries saved and removed
     * below.
     */
    override fun getGameNewBeanMap(): MutableMap<Int, ServerActionGameActionResult> {
        return this.mGameNewBeanMap
    }

    /**
     * 释放所有全屏动画的数据bean
     */
    open fun releaseGameNewBean() {
        PLog.i(TAG, "GameNew---releaseMap")
        mGameNewBeanMap.clear()
    }

    /**
     * 保存全屏动画的数据bean
     */
    open fun saveGameNewBean(bean: ServerActionGameActionResult?) {
        // Beans without data are ignored. Entries are keyed by seat position, so a second bean for
        // the same seat replaces the first.
        if (bean?.data == null) return
        PLog.i(TAG, "GameNew---savePosition:" + bean.position)
        mGameNewBeanMap.put(bean.position, bean)
    }

    /**
     * 删除某个全屏动画的数据bean
     */
    open fun removeGameNewBean(position: Int) {
        // Unknown positions are ignored without logging.
        if (mGameNewBeanMap.containsKey(position)) {
            PLog.i(TAG, "GameNew---removePosition:" + position)
            mGameNewBeanMap.remove(position)
        }
    }

    protected open fun onRoomTopic(params: VoiceTopicManager.Params) {
        // Applies the topic response fetched in init. It runs later through post, so when the
        // fetch succeeds it overwrites the mini-mode flag that initBaseData set from the entry
        // config.
        mRoomContextConfig.isSupportMiniWindow = params.isMini_mode
        mRoomContextConfig.isSupportRoomContract = params.isPurchase_room
        mRoomContextConfig.roomContractPrice = params.room_price
        mRoomContextConfig.roomContractDuration = params.room_reset_duration
    }

    /*用户更新位置*/
    protected open fun memberChangePosition(id: String, newPosition: Int) {
        // Moves a member in the shared member list; the extra steps below run only when the moved
        // member is the current user.
        mRoomMembers.changeMemberPosition(id, newPosition)
        if (TextUtils.equals(id, getSelfUserId())) {
            /*自己是房主*/
            if (newPosition == mRoomMembers.getMasterPosition() && !ContextHelper.isInRobSingRoom()) {
                // When the user lands on the master's seat outside the rob-sing room, an
                // update-master action holding just that position is built and handled as if it
                // came from the server. This happens before the self seat is recorded.
                var action = ServerActionUpdateMaster()
                action.position = newPosition
                handleServerUpdateMasterAction(action)
            }
            onSelfPositionChange(newPosition)
        }
    }

    /**
     * 注册房间监听事件
     */
    public fun registerAction(type: String, function: (serverMessageEvent: ServerMessageEvent) -> Unit) {
        // Maps a server message type to its handler. In debug builds a duplicate type makes a
        // posted runnable throw; the throw happens later on the handler, not here, so the new
        // handler still replaces the old one below. In other builds the last registration silently
        // wins.
        if (mRoomActions.containsKey(type) && ProjectConfig.DEBUG_ABLE) {
            post {
                throw IllegalArgumentException("发现了相同的注册事件[" + type + "]，需要注意！！！！！")
            }
        }
        mRoomActions[type] = function
    }

    /**
     * 取消注册监听事件
     */
    public fun unregisterAction(type: String) {
        // After removal, messages of that type are dropped by onServerMessageEvent.
        mRoomActions.remove(type)
    }

    /**
     * 用户进入房间
     */
    open fun handleServerJoinAction(join: ServerActionJoin) {
        // 如果是悬浮窗状态不需要设置头像框
        if (!isFloatWindowState()) {
            // A join seen while the room is in floating-window state keeps whatever seat
            // decoration the user item already had.
            join.user.clientUpSeatDecor = join.upseat_decor
        }
        mRoomMembers.addMember(join.position, join.user)
        // The join notice is added only when the server sets display; observers are told about the
        // join either way.
        if (join.display) {
            ServerActionRoomChat().let {
                it.type = "system_msg"
                it.message = MessageUtils.getString(
                    R.string.string_room_member_join,
                    AppLifecycleDataStore.GetUserName(join.user.id, join.user.name)
                )
                mRoomMsgList.addMsg(it, true)
            }
        }
        handleMemberJoin(join)
    }

    /**
     * 多用户进入房间
     */
    open fun handleServerMultiJoinAction(multiJoin: ServerActionMultiJoin) {
        // A multi join without a user list is ignored entirely, including the observer callback.
        multiJoin.users ?: return
        // Added in one batch with the flag false and no join notices, unlike the single join path.
        mRoomMembers.addMember(multiJoin.users, false)
        handleMultiJoin(multiJoin)
    }

    open fun handleMemberJoin(action: ServerActionJoin) {
        mRoomObserver.forEach {
            it.onMemberJoin(action)
        }
    }

    open fun handleMultiJoin(action: ServerActionMultiJoin) {
        mRoomObserver.forEach {
            it.onMemberMultiJoin(action)
        }
    }

    /**
     * 用户离开房间
     */
    open fun handleServerLeaveAction(leave: ServerActionLeave) {
        // The member is read before removal so the notice can still use its name. A leave for an
        // empty seat returns without calling handlerMemberLeave.
        var member = getRoomMember(leave.position)
        member ?: return
        mRoomMembers.removeMember(leave.position)
        handlerMemberLeave(leave)
        if (leave.display) {
            ServerActionRoomChat().let {
                it.type = "system_msg"
                it.message = MessageUtils.getString(R.string.string_room_member_leave, member.name)
                mRoomMsgList.addMsg(it, true)
            }
        }
    }

    /**
     * 用户在房间内部发送消息
     */
    open fun handleServerChatAction(chat: ServerActionRoomChat) {
        // The sender is looked up by seat. When it is missing, lobby temporary messages are first
        // offered to the host's "hig_rocket" context and then to its "hig_match_rocket" context;
        // the first that exists consumes the message.
        var member = mRoomMembers.getMember(chat.position)
        if (member != null) {
            chat.msgUser = member
        } else {
            if (mRoomContextHost?.getContext("hig_rocket") != null
                && chat.isLobbyTemporaryMsg
            ) {
                // The recipient is resolved in the rocket context from the first entry of
                // chat.to.users.
                val roomMemberInRocket: EnterRoomResult.EnterRoomUserItem? =
                    mRoomContextHost?.getContext("hig_rocket")
                        ?.getRoomMember(chat.to.users[0].id)

                RoomTempManager.handleLobbyTempRoomMsg(mRoomId, roomMemberInRocket, chat as ServerActionChat)
                // Such a message is counted as unread only when
                // RoomTempManager.isInOutConversation returns false for the sender. postValue lets
                // the count be published from any thread.
                if (!RoomTempManager.isInOutConversation(chat.from.id)) {
                    mFriendMessageUnReadCount++
                    mMessageUnReadCount.postValue(mFriendMessageUnReadCount)
                }
                return
            }

            //随机匹配
            if (mRoomContextHost?.getContext("hig_match_rocket") != null
                && chat.isLobbyTemporaryMsg
            ) {
                val roomMemberInRocket: EnterRoomResult.EnterRoomUserItem? =
                    mRoomContextHost?.getContext("hig_match_rocket")
                        ?.getRoomMember(chat.to.users[0].id)

                RoomTempManager.handleLobbyTempRoomMsg(mRoomId, roomMemberInRocket, chat as ServerActionChat)
                if (!RoomTempManager.isInOutConversation(chat.from.id)) {
                    mFriendMessageUnReadCount++
                    mMessageUnReadCount.postValue(mFriendMessageUnReadCount)
                }
                return
            }
        }
        //随身房
        if (chat.isTemporaryMsg && handleServerTempMessage(chat as ServerActionChat)) {
            return
        }
        //随机匹配
        if (chat.isLobbyTemporaryMsg && handleServerLobbyTempMessage(chat as ServerActionChat)) {
            return
        }
        //动作消息
        if (chat.isActionMsg) {
            mRoomMsgList.addMsg(chat, true)
            return
        }
        // Temporary, lobby temporary and action messages are handled before this check and need no
        // sender. Any other message whose seat had no member is dropped here.
        if (chat.msgUser == null) return
        // Gift upgrades sent by the current user update the exhibition collection. The toast and
        // the level-up event fire only when upgrade_text is non-empty. The message itself still
        // continues to the gift hook below.
        if (chat.isGiftMsg
            && chat.gift.gift_upgrade != null
            && PositionHelper.isSelfNoCheck(chat.gift.gift_upgrade.from_id)
        ) {
            if (!chat.gift.gift_upgrade.upgrade_text.isNullOrEmpty()) {
                ToastToolKit.showShort(chat.gift.gift_upgrade.upgrade_text)
                EventBus.getDefault().post(GiftEvent.GiftLevelUpEvent())
            }
            ExhibitionCollectManager.INSTANCE.updateExhibitionCollectInfo(chat.gift.gift_upgrade)
        }
        if (chat.isGiftMsg && handleServerGiftAction(chat)) return
        if (chat.isChatImage && handleServerChatImageAction(chat)) return
        if (chat.isEmojiMsg) {
            // Emoji messages are added only after the emotion package item resolves, and a null
            // file drops the message. Because the add is posted, it can land after messages
            // received later.
            EmotionPackageManager.INSTANCE.getEmotionPackageItem(chat.emotionByFight) { file ->
                post {
                    file?.let {
                        mRoomMsgList.addMsg(chat, true)
                    }
                }
            }
            return
        }
        // Plain chat ends up here, as do gift and image messages whose hooks return false.
        mRoomMsgList.addMsg(chat, true)
    }

    /**
     * Hook for image chat; returning true stops handleServerChatAction from adding the message.
     * The base version returns false.
     */
    open fun handleServerChatImageAction(chat: ServerActionRoomChat): Boolean {
        return false
    }

    /**
     * Hook for gift chat with the same contract: true means the message is consumed and not added
     * to the list.
     */
    open fun handleServerGiftAction(chat: ServerActionRoomChat): Boolean {
        return false
    }

    /**
     * 用户被踢出房间
     */
    open fun handleServerKickAction(kickOut: ServerActionKickOut) {
        // Uses the same lookup-then-remove order as the leave handler. Kicking an empty seat does
        // nothing, and no observer is told.
        var member = getRoomMember(kickOut.position)
        member ?: return
        mRoomMembers.removeMember(kickOut.position)
        if (kickOut.display) {
            ServerActionRoomChat().let {
                it.type = "system_msg"
                it.message = MessageUtils.getString(
                    R.string.system_kick_out,
                    AppLifecycleDataStore.GetUserName(member.id, member.name)
                )
                mRoomMsgList.addMsg(it, true)
            }
        }
    }

    /**
     * 系统发来的消息
     */
    open fun handleServerSystemMsgAction(systemMsg: ServerActionSystemMsg) {
        // "text" goes to the chat list and "toast" only to a toast. Observers receive every system
        // message through post, whatever its type.
        if (TextUtils.equals(systemMsg.type, "text")) {
            ServerActionRoomChat().let {
                it.type = "system_msg"
                it.message = systemMsg.content
                mRoomMsgList.addMsg(it, true)
            }
        }
        if (TextUtils.equals(systemMsg.type, "toast")) {
            ToastToolKit.showShort(systemMsg.content)
        }
        post {
            mRoomObserver.forEach {
                it.onRoomSystemMsg(systemMsg)
            }
        }
    }

    open fun handleServerSpeakAction(speak: ServerActionSpeak) {

    }

    open fun handleServerUnSpeakAction(unSpeak: ServerActionUnSpeak) {

    }

    /**
     * 房间被锁
     */
    open fun handleServerLockAction(lock: ServerActionLock) {

    }

    /**
     * 房间恢复
     */
    open fun handleServerRestoreRoomAction(restoreRoom: ServerActionRestoreRoom) {
        // Replaces room state wholesale from a restore snapshot: config fields first, then the
        // member list, then seat-derived state and full-screen effects.
        mRoomOwner = restoreRoom.room_info.config.room_info.owner_id
        mRoomOwnerType = restoreRoom.room_info.config.room_info.owner_type
        mRoomPassword.value = restoreRoom.room_info.password
        mRoomTitle.value = restoreRoom.room_info.title
        mRoomRight = restoreRoom.room_info?.config?.room_info?.right
        mRoomUpSeatRight = restoreRoom.room_info?.config?.room_info?.upseat_limitation ?: 0
        mRoomSubUpSeatRight = restoreRoom.room_info?.config?.room_info?.sub_upseat_limit ?: 0
        mRoomObserver.forEach {
            it.onRoomRightUpdate(mRoomRight)
            it.onRoomUpSeatRightUpdate(mRoomUpSeatRight, mRoomSubUpSeatRight)
        }
        mRoomBackGround.value = restoreRoom.room_info?.config?.room_info?.background
        mRoomLevel.value = restoreRoom.room_info?.config?.room_info?.room_level
        // The member list is emptied and refilled from both users and observers with the flag
        // false. notifyMembersRestore is called once, after master and self are resolved.
        mRoomMembers.clearData()
        restoreRoom.room_info?.users?.forEach {
            mRoomMembers.addMember(it.key, it.value, false)
        }
        restoreRoom.room_info?.observers?.forEach {
            mRoomMembers.addMember(it.key, it.value, false)
        }
        /*更新房主位置和自己的位置*/
        restoreRoom.room_info?.users?.forEach {
            // Unlike initBaseData, the self seat is taken from whichever entry carries the global
            // user id. It goes through onSelfPositionChange, so the last seat is updated too.
            if (it.value.is_master) mRoomMembers.updateMemberMasterPosition(it.key)
            if (TextUtils.equals(it.value.id, GlobalUserState.getGlobalState().userId)) {
                onSelfPositionChange(it.key)
                mSelfState.value = it.value.state
            }
        }
        restoreRoom.room_info?.observers?.forEach {
            if (it.value.is_master) mRoomMembers.updateMemberMasterPosition(it.key)
            if (TextUtils.equals(it.value.id, GlobalUserState.getGlobalState().userId)) {
                onSelfPositionChange(it.key)
                mSelfState.value = it.value.state
            }
        }
        mRoomMembers.notifyMembersRestore()
        mEmotionEnable.value = mRoomRight?.canImageFight() ?: false
        EffectsUtils.postUpdateRoomRight(mRoomRight)
        // 全屏动画的screens变了，需要释放所有全屏动画
        if (curScreens != -1 && curScreens != mRoomRight?.detail?.screens) {
            // A known screens value that differs from the new right drops every saved full-screen
            // bean. For example, saved 2 and new right 3 clears all beans and curScreens becomes
            // 3. While curScreens is -1, nothing is released.
            PLog.i(TAG, "GameNew:screens change to release")
            releaseGameNewBean()
        }
        curScreens = mRoomRight?.detail?.screens ?: -1

        // 座位上已无用户的全屏动画需要清除
        mGameNewBeanMap.keys.toList().forEach { position ->
            if (getRoomMember(position) == null) {
                // Runs over a copy of the keys because removeGameNewBean removes from the same
                // map. Every bean whose seat is now empty is removed, and a clear event for that
                // seat is emitted.
                removeGameNewBean(position)
                RxToolKit.Emit(RoomGameNewEffectsClearEvent(position))
            }
        }
    }

    /**
     * 更新音频服务器
     */
    protected fun updateAudioServer(audio: EnterRoomResult.RoomServerMessage?) {
        // Only replaces the stored server; nothing is notified.
        mAudioRoomServer = audio
    }

    /**
     * 房间内用户状态改变
     */
    open fun handleServerChangeUserStateAction(changeUserState: ServerActionChangeUserState) {
        // Changes the member object in place. The self state LiveData is updated only when the
        // position is the current user's seat, and an unknown seat is ignored.
        var member = getRoomMember(changeUserState.position)
        member ?: return
        member.state = changeUserState.state
        if (isSelfPosition(changeUserState.position)) {
            mSelfState.value = changeUserState.state
        }
    }

    /**
     * 转交房主
     */
    open fun handleServerHandOverMasterAction(handOverMaster: ServerActionHandOverMaster) {
        // Only moves the master marker. Unlike handleServerUpdateMasterAction, it moves no member
        // and calls no observer.
        mRoomMembers.updateMemberMasterPosition(handOverMaster.position)
    }

    /**
     * 更新房主
     */
    open fun handleServerUpdateMasterAction(updateMaster: ServerActionUpdateMaster) {
        // Sets the master seat first, so memberChangePosition moves the user in uinfo to that seat
        // and can compare it with getMasterPosition.
        mRoomMembers.updateMemberMasterPosition(updateMaster.position)
        memberChangePosition(updateMaster.uinfo.id, mRoomMembers.getMasterPosition());
        mRoomObserver.forEach {
            it.onUpdateMaster(updateMaster)
        }
    }

    /**
     * 更新密码
     */
    open fun handleServerChangePasswordAction(changePassword: ServerActionChangePassword) {
        // The observer added in initBaseData forwards the new value to RoomContextCompat while the
        // lifecycle is at least STARTED; the red packet service is updated directly.
        mRoomPassword.value = changePassword.password
        RedPacketServiceHelper.updateRoomPassWord(changePassword.password)
    }

    /**
     * 添加好友
     */
    open fun handleServerAddFriendAction(addFriend: ServerActionAddFriend) {
        /* 对于数据是否合理 */
        if (addFriend.user_id.isNullOrEmpty()) return
        /* 如果本地黑名单已经存在，则直接返回 */
        if (mRequestAddFriendBlock.contains(addFriend.user_id)) return
        /* 数据进入缓存队列 */
        if (mRequestAddFriendProcess) {
            // Add-friend requests are shown one at a time, and while one is in progress new
            // requests queue unless that user is already waiting. Example: A arrives and is popped
            // for display, leaving the queue empty; B arrives and queues. A arrives again and is
            // not in the queue, since it was popped, so it queues behind B. Accepting A removes
            // every A entry and shows B.
            if (!addFriendCacheContains(addFriend.user_id)) mRequestAddFriendCache.add(addFriend)
            return
        }
        /* 先处理事情 */
        if (!addFriendCacheContains(addFriend.user_id)) {
            mRequestAddFriendCache.add(addFriend)
        }
        // With nothing in progress, the request is queued and processAddFriend at once pops the
        // queue head and hands it to the observers.
        processAddFriend()
        // processAddFriend has already set the flag because the queue was non-empty; this line
        // keeps it set.
        mRequestAddFriendProcess = true
    }

    private fun filterUserFromFriendCache(id: String) {
        // Removes every queued request from that user, not just the first.
        val iterator = mRequestAddFriendCache.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (TextUtils.equals(id, item.user_id)) iterator.remove()
        }
    }

    private fun addFriendCacheContains(id: String): Boolean {
        if (mRequestAddFriendCache.isEmpty()) return false
        mRequestAddFriendCache.forEach {
            if (TextUtils.equals(it.user_id, id)) return true
        }
        return false
    }

    /**
     * 更新房间配置
     */
    open fun handleServerUpdateConfigAction(updateConfig: ServerActionUpdateConfig) {
        // Applies the same field updates as a restore, without touching the member list.
        mRoomOwner = updateConfig.config.room_info.owner_id
        mRoomOwnerType = updateConfig.config.room_info.owner_type
        mRoomPassword.value = updateConfig.config.room_info.password
        mRoomRight = updateConfig.config.room_info.right
        mRoomLevel.value = updateConfig.config.room_info.room_level
        mRoomUpSeatRight = updateConfig.config.room_info.upseat_limitation;
        mRoomSubUpSeatRight = updateConfig.config.room_info.sub_upseat_limit;
        // 房间配置发生改变，检查如果场上全屏动画的screens变了，需要释放所有全屏动画
        if (curScreens != -1 && curScreens != updateConfig.config.room_info.right.detail.screens) {
            // The old screens value is compared with the incoming right before curScreens is
            // refreshed, and a change drops all saved beans, the same rule as in a restore.
            PLog.i(TAG, "GameNew:screens change to release")
            releaseGameNewBean()
        }
        curScreens = mRoomRight?.detail?.screens ?: -1

        // 房间配置发生改变，如果有全屏动画，需要重新判断其显示状态
        if (!mGameNewBeanMap.isEmpty()) {
            // Every bean still saved gets a clear event for its seat, but the bean itself stays in
            // mGameNewBeanMap.
            mGameNewBeanMap.forEach { entry ->
                val position = entry.key
                PLog.i(TAG, "GameNew:seat change to hide:" + position)
                RxToolKit.Emit(RoomGameNewEffectsClearEvent(position))
            }
        }

        // Observers hear about the new right and up-seat limits after the effect clean-up above.
        mRoomObserver.forEach {
            it.onRoomRightUpdate(mRoomRight)
            it.onRoomUpSeatRightUpdate(mRoomUpSeatRight, mRoomSubUpSeatRight);
        }
        mRoomBackGround.value = updateConfig.config?.room_info?.background
        mEmotionEnable.value = mRoomRight?.canImageFight() ?: false

    }

    /**
     * 修改房间标题
     */
    open fun handleServerUpdateTitleAction(serverActionUpdateTitle: ServerActionUpdateTitle) {
        // The title observer registered in initBaseData pushes this value on to RoomContextCompat.
        mRoomTitle.value = serverActionUpdateTitle.title
    }

    /**
     * 身份更新
     */
    open fun handleRoleUpdate(roleUpdate: ServerActionRoleUpdate) {
        mRoomMembers.updateRoleInfo(roleUpdate)
    }

    /**
     * 抽奖相关
     */
    open fun handleLotteryMsg(serverAction: ServerActionLotteryNotification) {
        var message = ServerActionRoomChat()
        // The lottery line is added only when the sender, resolved by user id, is present in the
        // room.
        message.msgUser = getRoomMember(serverAction.from_user.id)
        message.msgUser ?: return
        message.message = serverAction.message
        message.awardName = serverAction.awardName
        message.lottery_icon = serverAction.icon
        message.type = "noti"
        message.group_image = serverAction.from_user.group_image
        mRoomMsgList.addMsg(message, true);
        // When barrage is set, the same data is also emitted as a LotteryResult through RxToolKit.
        if (serverAction.barrage) {
            RxToolKit.Emit(LotteryResult(message.msgUser.avatar, message.msgUser.name, message.msgUser.avatar_box, message.awardName, message.lottery_icon))
        }
    }

    /**
     * 处理临时消息
     */
    open fun handleServerTempMessage(chat: ServerActionChat): Boolean {
        return false
    }

    /**
     * 处理随机匹配消息
     */
    open fun handleServerLobbyTempMessage(chat: ServerActionChat): Boolean {
        return false
    }

    /**
     * 用户离开房间后的处理
     */
    open fun handlerMemberLeave(leave: ServerActionLeave) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Context数据的一些获取
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 连接
     */
    override fun attach() {
        // These delegations do nothing once releaseContext has set the host to null.
        mRoomContextHost?.run {
            attach()
        }
    }

    /**
     * 发送请求
     */
    override fun request(
        type: String,
        payload: JSONObject?,
        successCallBack: SocketCallBack?,
        failedCallBack: SocketCallBack?
    ) {
        mRoomContextHost?.run {
            request(type, payload, successCallBack, failedCallBack)
        }
    }

    /**
     * 发送系统消息请求
     */
    override fun requestMessage(
        type: String,
        payload: JSONObject?,
        successCallBack: SocketCallBack?,
        failedCallBack: SocketCallBack?
    ) {
        mRoomContextHost?.run {
            requestMessage(type, payload, successCallBack, failedCallBack)
        }
    }

    /**
     * 发送相应请求
     */
    override fun requestResponse(
        type: String,
        payload: JSONObject?,
        successCallBack: SocketCallBack?,
        failedCallBack: SocketCallBack?
    ) {
        mRoomContextHost?.run {
            requestResponse(type, payload, successCallBack, failedCallBack)
        }
    }

    /**
     * Drops UI-side listeners while the room keeps running in a small window: list and member
     * observers, room observers and every LiveData observer tied to this owner. Socket, data and
     * registered actions stay in place.
     */
    open fun releaseContextForMiniWindow() {
        mRoomMsgList.clearObserver()
        mRoomMembers.clearObserver()
        mRoomObserver.clear()
        mRoomMembers.getMasterMember().removeObservers(getLifeCycleOwner())
        mRoomMembers.getMemberSize().removeObservers(getLifeCycleOwner())
        mRoomTitle.removeObservers(getLifeCycleOwner())
        mRoomBackGround.removeObservers(getLifeCycleOwner())
        mRoomPassword.removeObservers(getLifeCycleOwner())
        mRoomWifiState.removeObservers(getLifeCycleOwner())
        mSelfPosition.removeObservers(getLifeCycleOwner())
        mSelfState.removeObservers(getLifeCycleOwner())
        mEmotionEnable.removeObservers(getLifeCycleOwner())
        mRoomLevel.removeObservers(getLifeCycleOwner())
    }

    /**
     * 释放资源
     */
    override fun releaseContext() {
        // In floating-window state, release only detaches listeners and returns, so the socket,
        // actions and data survive for the small window.
        if (isFloatWindowState()) {
            releaseContextForMiniWindow()
            return
        }

        // Marking DESTROYED first makes LiveData remove every observer bound to this owner before
        // the rest of the teardown.
        onDestroy()
        EventBus.getDefault().unregister(this)
        // The leave request is sent while the host is still set; once the host is nulled below,
        // request does nothing.
        request("leave", null, null, null)
        mRoomContextHost?.run {
            releaseContext()
        }
        mRoomContextHost = null
        mSafeHandler.release()
        // shutdownNow discards queued tasks. postAsync then sees isShutdown and skips instead of
        // submitting.
        mActionExecutor.shutdownNow()
        mRoomActions.clear()
        mRoomObserver.clear()
        mRoomMembers.destroy()
        mRoomMsgList.destroy()

        RoomSocketEngineHelper.userLeaveReportRN()
        ReportEventUtils.reportGameLeaveIsGaming()
        RoomContextCompat.clearVoiceRoomConfig();
        //清掉房间标识
        GlobalUserState.getGlobalState().setCurRoomId("")
        GlobalUserState.getGlobalState().setPassword("")
        GlobalUserState.getGlobalState().setGaming(false)
        RedPacketServiceHelper.finish()
        releaseGameNewBean()
    }

    /**
     * Exposes mSafeHandler, the same handler that every post method below uses.
     */
    override fun getHandler(): Handler {
        return mSafeHandler
    }


    /**
     * Posts the runnable to mSafeHandler wrapped in runCatching, so a throw only prints its stack
     * trace instead of escaping the posted runnable.
     */
    protected fun postSafely(runnable: Runnable) {
        post {
            runCatching {
                runnable.run()
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Delayed variant with the same catch around the runnable.
     */
    protected fun postSafely(runnable: Runnable, delay: Long) {
        post(Runnable {
            runCatching {
                runnable.run()
            }.onFailure {
                it.printStackTrace()
            }
        }, delay)
    }

    /**
     * Wraps the runnable in its own runCatching and passes it to postSafely, so it runs on
     * mSafeHandler like postSafely, with a second catch layer. The socket handlers use it for the
     * parse step.
     */
    protected fun postAsyncSafely(runnable: Runnable) {
        postSafely {
            runCatching {
                runnable.run()
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    protected fun removeSafely(runnable: Runnable) {
        mSafeHandler.removeCallbacks(runnable)
    }

    override fun post(runnable: Runnable) {
        mSafeHandler.postSafely(runnable)
    }

    override fun post(runnable: Runnable, delay: Long) {
        mSafeHandler.postDelaySafely(runnable, delay)
    }

    /**
     * Runs on the single-thread executor, so tasks run one at a time in submission order.
     */
    override fun postAsync(runnable: Runnable) {
        // The executor would reject work submitted after shutdownNow, so the runnable is silently
        // dropped instead.
        if (!mActionExecutor.isShutdown) {
            mActionExecutor.execute(runnable)
        }
    }

    override fun removeCallBack(runnable: Runnable) {
        mSafeHandler.removeCallbacks(runnable)
    }

    /**
     * 分发服务器消息到已注册的动作
     */
    fun onServerMessageEvent(event: ServerMessageEvent?) {
        // A null event, or a type with no registered action, is ignored. After releaseContext
        // clears mRoomActions, every message is ignored.
        event ?: return
        mRoomActions[event.type]?.run {
            this.invoke(event)
        }
    }

    fun onServerResponseEvent(event: ServerResponseEvent?) {
        event ?: return
        // Only the two room-decor responses are turned into actions. Example: code 1000 for
        // s_open_room_decor invokes the action registered under that type, with a
        // ServerMessageEvent built from fromSocketType and jsonObject. Any other code only toasts
        // a non-empty message, and with no registered action nothing happens.
        if (TextUtils.equals(event.type, "s_open_room_decor") || TextUtils.equals(
                event.type,
                "s_close_room_decor"
            )
        ) {
            if (event.code == 1000) {
                mRoomActions[event.type]?.run {
                    this.invoke(ServerMessageEvent(event.fromSocketType, event.jsonObject))
                }
            } else {
                if (!TextUtils.isEmpty(event.message)) {
                    ToastToolKit.showShort(event.message)
                }
            }
        } else {
            // Every other response type only shows its message, if it has one.
            if (!TextUtils.isEmpty(event.message)) {
                ToastToolKit.showShort(event.message)
            }
        }
    }

    /*生命周期*/
    private fun onCreate() {
        // Called last in init, so observers registered during initBaseData stay inactive until
        // onStart moves the registry to STARTED.
        mLifeCycleRegistry.markState(Lifecycle.State.CREATED)
    }

    override fun onStart() {
        mLifeCycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun onResume() {
        mLifeCycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    override fun onPause() {
        mLifeCycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    override fun onStop() {
        mLifeCycleRegistry.markState(Lifecycle.State.STARTED)
    }

    open fun onDestroy() {
        // releaseContext calls this first; an override that skips super leaves the registry
        // undestroyed and its LiveData observers registered.
        mLifeCycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    /*Socket的断开重连等相关即连接*/

    open fun onSocketReConnectFailed(code: Int, reason: String?) {
        // Each observer gets its callback in a separate post, so the calls run after the current
        // message, in list order.
        mRoomWifiState.value = false
        mRoomObserver.forEach {
            post {
                it.onRoomReconnectFailed()
            }
        }
    }

    open fun onSocketReConnectSuccess() {
        // A successful reconnect always adds a reconnect notice, which a plain connect in
        // onSocketConnect does not.
        mRoomWifiState.value = true
        ServerActionRoomChat().let {
            it.type = "system_msg"
            it.message = MessageUtils.getString(R.string.socket_reconnect)
            mRoomMsgList.addMsg(it, true)
        }
        mRoomObserver.forEach {
            post {
                it.onRoomReconnectSuccess()
            }
        }
    }

    open fun onSocketReConnectStart() {
        mRoomObserver.forEach {
            post {
                it.onRoomReconnectStart()
            }
        }
    }

    open fun onSocketConnect() {
        mRoomWifiState.value = true
        mRoomObserver.forEach {
            post {
                it.onRoomConnect()
            }
        }
    }

    open fun onSocketDisConnect() {
        //当前是联网状态时添加提示
        if (mRoomWifiState.value == true) {
            // The notice is added only on the change from connected to disconnected. A second
            // disconnect while the state is already false, or while it has no value yet, adds
            // nothing, but observers are still told every time.
            mRoomWifiState.value = false
            ServerActionRoomChat().let {
                it.type = "system_msg"
                it.message = MessageUtils.getString(R.string.socket_disconnect)
                mRoomMsgList.addMsg(it, true)
            }
        }
        mRoomObserver.forEach {
            post {
                it.onRoomDisconnect()
            }
        }
    }

    /*添加数据进入列表*/
    override fun addMessageIntoList(serverActionRoomChat: ServerActionRoomChat) {
        mRoomMsgList.addMsg(serverActionRoomChat, true)
    }

    /*数据从队列中移除*/
    override fun removeMessageFromList(serverActionRoomChat: ServerActionRoomChat) {
        mRoomMsgList.removeMsg(serverActionRoomChat)
    }


    /**
     * 生命周期变化
     */
    override fun getLifecycle(): Lifecycle {
        return mLifeCycleRegistry
    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * A null LiveData is ignored. Observers are tied to this context's lifecycle, so they are
     * removed when releaseContext marks it destroyed.
     */
    override fun <T> observe(liveData: LiveData<T>?, observer: Observer<T>) {
        liveData ?: return
        liveData.observe(this, observer)
    }


    ///////////////////////////////////////////////////////////////////////////
    // 对应的接口实现
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 在线用户数量
     */
    override fun getOnlineMemberSize(): LiveData<Int> {
        return mRoomMembers.getMemberSize()
    }

    /**
     * 房间ID号码
     */
    override fun getRoomId(): String {
        return mRoomId
    }

    override fun getRoomType(): String {
        return mRoomType
    }

    /**
     * 房间密码
     */
    override fun getRoomPassword(): LiveData<String> {
        return mRoomPassword
    }

    /**
     * 返回当前上下文的内容类型
     */
    override fun getContextType(): String {
        // Returns an empty string when the host, its socket engine or socketType is null or empty.
        return if (TextUtils.isEmpty(mRoomContextHost?.getSocketEngine()?.socketType)) "" else mRoomContextHost?.getSocketEngine()?.socketType!!
    }

    /**
     * 记录当前的小窗口状态
     */
    override fun recordFloatWindowState(flag: Boolean) {
        mRoomFloatWindowState = flag
    }

    override fun getRoomTitle(): LiveData<String> {
        return mRoomTitle
    }

    override fun getContextRoomConfig(): ContextRoomConfig {
        return mRoomContextConfig
    }

    override fun getRoomRight(): EnterRoomResult.RoomRight? {
        return mRoomRight
    }

    /*获得房间信息详情*/
    override fun getRoomConfigInfo(): EnterRoomResult.RoomConfigRoomInfo? {
        return this.mRoomConfigInfo
    }

    override fun getRoomUpSeatRight(): Int {
        return mRoomUpSeatRight
    }


    override fun getRoomOwner(): String {
        return mRoomOwner
    }

    /**
     * Purchased means the owner type is exactly "purchased"; selfIsDeedOwner and isDeedOwner build
     * on this.
     */
    override fun isRoomPurchased(): Boolean {
        return TextUtils.equals(mRoomOwnerType, "purchased")
    }

    /**
     * 在线用户列表
     */
    override fun getObservableRoomOnlineMembers(): IObservableRoomOnlineMember {
        return mRoomMembers
    }

    /**
     * 消息列表
     */
    override fun getObservableRoomMsgList(): IObservableRoomMessageList {
        return mRoomMsgList
    }

    /**
     * 返回自己在房间内的位置
     */
    override fun getSelfPosition(): Int {
        // Returns -1 when no seat has been recorded yet.
        return mSelfPosition.value ?: -1
    }

    override fun getSelfLastPosition(): Int {
        return mSelfLastPosition
    }

    override fun getSelfPositionLiveData(): LiveData<Int> {
        return mSelfPosition
    }

    /**
     * 判断是否是自己的位置
     */
    override fun isSelfPosition(position: Int): Boolean {
        // Returns false when no self seat is recorded.
        return mSelfPosition.value?.run {
            this == position
        } ?: return false
    }

    override fun isSelf(id: String): Boolean {
        return TextUtils.equals(getSelfUserId(), id)
    }

    override fun getRoomMember(id: String): EnterRoomResult.EnterRoomUserItem? {
        return mRoomMembers.getMember(id)
    }

    override fun getRoomMember(position: Int): EnterRoomResult.EnterRoomUserItem? {
        return mRoomMembers.getMember(position)
    }

    override fun isRoomMaster(id: String): Boolean {
        // Returns false when no master member is known yet.
        mRoomMembers.getMasterMember().value ?: return false
        return TextUtils.equals(id, mRoomMembers.getMasterMember().value?.id)
    }

    override fun isRoomMaster(position: Int): Boolean {
        return position == mRoomMembers.getMasterPosition()
    }

    override fun getRoomMaster(): LiveData<EnterRoomResult.EnterRoomUserItem> {
        @Suppress("UNCHECKED_CAST")
        return mRoomMembers.getMasterMember() as LiveData<EnterRoomResult.EnterRoomUserItem>
    }

    override fun getRoomWifiState(): LiveData<Boolean> {
        return mRoomWifiState
    }

    override fun selfIsRoomMaster(): Boolean {
        // Compares seats, so while the self seat is -1 the result is true only if the master seat
        // also equals -1.
        return isRoomMaster(getSelfPosition())
    }

    override fun purchaseRoom(success: SocketCallBack?, failed: SocketCallBack?) {
        // Sent with an empty JSON payload through requestResponse.
        requestResponse("purchase_room", JSONObject(), success, failed)
    }

    override fun handOverRoomContract(userId: String) {
        VoiceSocketHelper.handleOverCreator(userId)
    }

    override fun getRoomBackGround(): LiveData<EnterRoomResult.RoomConfigRoomInfoBackGround> {
        return mRoomBackGround
    }

    override fun getRoomMasterPosition(): Int {
        return mRoomMembers.getMasterPosition()
    }

    override fun isFloatWindowState(): Boolean {
        return mRoomFloatWindowState
    }

    /**
     * 是否是小窗口拉起全屏
     */
    override fun isFromFloatWindow(): Boolean {
        return mFromFloatWindow
    }

    override fun isPendantInBySW(): Boolean {
        return myIsPendantInBySW
    }


    override fun isPendantInBySW(isPendantInBySW: Boolean) {
        this.myIsPendantInBySW = isPendantInBySW
    }

    /**
     * Starts as an empty MutableLiveData. setIsDecoration uses postValue, so a new value reaches
     * observers later on the main thread, not at once.
     */
    override fun isDecoration(): LiveData<Boolean>? {
        return myIsDecoration
    }

    override fun setIsDecoration(isDecoration: Boolean) {
        this.myIsDecoration?.postValue(isDecoration)
    }

    override fun setFromFloatWindow(flag: Boolean) {
        mFromFloatWindow = flag
    }

    /**
     * 发送弹幕消息
     */
    override fun sendChatMessage(
        msg: String?,
        barrage: Boolean,
        successCallBack: SocketCallBack?,
        failedCallBack: SocketCallBack?
    ) {
        // Null or empty text sends nothing, and the success and failure callbacks are then never
        // called.
        msg ?: return
        if (msg.isNullOrEmpty()) return
        val payload = JSONObject()
        try {
            payload.put("message", msg)
            payload.put("barrage", barrage)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request("chat", payload, successCallBack, failedCallBack)
    }

    override fun sendChatMessage(msg: String?, barrage: Boolean) {
        msg ?: return
        if (msg.isNullOrEmpty()) return
        val payload = JSONObject()
        try {
            payload.put("message", msg)
            payload.put("barrage", barrage)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request("chat", payload, null, null)
    }

    /**
     * 踢人
     */
    override fun kickOutMember(position: Int) {
        // Nothing is sent for an empty seat; the payload carries both the seat and the id of the
        // member found there.
        var member = getRoomMember(position)
        member ?: return
        val payload = JSONObject()
        try {
            payload.put("position", position)
            payload.put("id", member.id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        request("kick_out", payload, null, null)
    }

    /**
     * 更新房间标题
     */
    override fun updateRoomTitle(title: String?, type: String?) {
        RoomSocketEngineHelper.sendUpdateTitle(title, type)
    }

    /**
     * 将用户移动到黑名单
     */
    override fun addRoomBlackList(userId: String) {
        RoomSocketEngineHelper.addVoiceBlack(userId, null, null)
    }

    /**
     * 从黑名单移除某个用户
     */
    override fun removeFromRoomBlackList(
        userId: String,
        success: SocketCallBack?,
        failed: SocketCallBack?
    ) {
        val payload = JSONObject()
        try {
            payload.put("userId", userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Both callbacks are posted to mSafeHandler. On success, observers hear about the removal
        // before the caller's success callback runs.
        request(
            "unblock_user",
            payload,
            { i, s ->
                post {
                    mRoomObserver.forEach { item ->
                        item.onBlackMemberRemove(userId)
                    }
                    success?.invoke(i, s)
                }
            },
            { i, s ->
                post {
                    failed?.invoke(i, s)
                }
            }
        )
    }

    /**
     * 将房主交出去
     */
    override fun handOverRoomMaster(position: Int) {
        RoomSocketEngineHelper.sendHandOverRoomOwner(position)
    }

    /**
     * 获得自己的用户ID
     */
    override fun getSelfUserId(): String {
        return GlobalUserState.getGlobalState().userId
    }

    override fun getMemberState(id: String): String? {
        return mRoomMembers.getMember(id)?.state
    }

    override fun getMemberState(position: Int): String? {
        return mRoomMembers.getMember(position)?.state
    }

    override fun getSelfState(): LiveData<String> {
        return mSelfState
    }

    /**
     *  数据添加好友的发送
     */
    private fun processAddFriend() {
        // Clears the busy flag and sets it again only when a queued request is popped, so with an
        // empty queue the next incoming request is shown at once.
        mRequestAddFriendProcess = false;
        if (mRequestAddFriendCache.isEmpty()) return
        // Takes the queue head first, so requests are shown in arrival order.
        val product: ServerActionAddFriend = mRequestAddFriendCache.removeAt(0)
        mRequestAddFriendProcess = true
        // The popped request is no longer in the queue, so a later request from the same user can
        // queue again.
        mRoomObserver.forEach {
            post {
                it.onReceiveAddFriend(product)
            }
        }
    }

    override fun processAddFriendAccept(userId: String) {
        // Accepting removes any further requests from that user before showing the next one.
        filterUserFromFriendCache(userId)
        processAddFriend()
    }

    override fun processAddFriendRefuse(userId: String) {
        // Refusing also blocks the user for the rest of this context's life;
        // handleServerAddFriendAction then ignores their requests.
        mRequestAddFriendBlock.add(userId)
        filterUserFromFriendCache(userId)
        processAddFriend()
    }

    override fun processAddFriendRefuseAndBlock(userId: String) {
        mRequestAddFriendBlock.add(userId)
        filterUserFromFriendCache(userId)
        processAddFriend()
    }

    override fun processAddFriendBlock() {
        // Blocks every queued sender and empties the queue; the busy flag is left unchanged.
        mRequestAddFriendCache.forEach {
            mRequestAddFriendBlock.add(it.user_id)
        }
        mRequestAddFriendCache.clear()
    }

    override fun selfIsDeedOwner(): Boolean {
        // True only when the room is purchased and the current user is its owner.
        return isSelf(getRoomOwner()) && isRoomPurchased()
    }

    override fun isDeedOwner(id: String): Boolean {
        return TextUtils.equals(id, this.getRoomOwner()) && isRoomPurchased()
    }

    override fun addObserver(observer: IRoomObserver) {
        mRoomObserver.add(observer)
    }

    override fun removeObserver(observer: IRoomObserver) {
        mRoomObserver.remove(observer)
    }

    override fun requestAddFriend(user: String) {
        // Nothing is sent when no online member has that id; the request uses the member's id and
        // seat.
        var member = getRoomMember(user) ?: return
        RoomSocketEngineHelper.sendRequestFriendInGame(member.id, member.position);
    }

    override fun requestUpSeat(position: Int) {
        val payload = JSONObject()
        payload.put("dest_position", position)
        // Only failures are reported, as a toast of the server message.
        request(
            "up_seat",
            payload,
            null
        ) { _, message -> ToastToolKit.showShort(message) }
    }

    override fun getRoomLevel(): LiveData<Int> {
        return mRoomLevel
    }

    override fun emotionEnable(): Boolean {
        return mEmotionEnable.value ?: false
    }

    override fun getEmotionEnableObservable(): LiveData<Boolean> {
        return mEmotionEnable
    }

    /*音频服务器*/
    override fun getAudioRoomServer(): EnterRoomResult.RoomServerMessage? {
        return mAudioRoomServer
    }

    /**
     * 好友列表拉取成功 数据回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onFriendChangeEvent(bean: MyFriendIDsBean?) {
        PLog.d(TAG, "onFriendChangeEvent: $bean")
        // The result maps user ids to the values assigned to isFriend. Members missing from it
        // keep their flag, and a null or empty result changes nothing.
        bean?.result?.let {
            if (it.isNullOrEmpty()) return@let

            getObservableRoomOnlineMembers().asList().forEach { item ->
                if (it.containsKey(item.id)) {
                    val temp = it.get(item.id) ?: return@forEach
                    item.isFriend = temp
                }
            }
        }
        // Posted even when the bean is null or empty, because return@let leaves only the let
        // block.
        EventBus.getDefault().post(VoiceEvent.FriendChangeEvent())
    }

    override fun getRoomMessageSize(): Int {
        return mRoomMsgList.size
    }

    override fun isFollowedMaster(): Boolean {
        return isFollowed.get()
    }

    override fun refreshFollowedMasrer(follow: Boolean) {
        isFollowed.set(follow)
    }

    override fun needGetFriendsFromRN(): Boolean {
        return true
    }

    override fun getAddFriendCache(): MutableList<ServerActionAddFriend> {
        // Returns the queue itself, so changes made by callers affect what processAddFriend pops
        // next.
        return this.mRequestAddFriendCache
    }

    override fun registerLifeCycleObserver(observer: LifecycleObserver) {
        mLifeCycleRegistry.addObserver(observer)
    }

    override fun unRegisterLifeCycleObserver(observer: LifecycleObserver) {
        mLifeCycleRegistry.removeObserver(observer)
    }

    override fun getUnReadMessageCount(): LiveData<Int> {
        return mMessageUnReadCount
    }

    override fun clearFriendMessageUnReadCount(count: Int) {
        // Clamped at zero: with 3 unread, clearing 5 leaves 0. postValue publishes the count on
        // the main thread.
        mFriendMessageUnReadCount -= count
        if (mFriendMessageUnReadCount < 0) {
            mFriendMessageUnReadCount = 0
        }
        mMessageUnReadCount.postValue(mFriendMessageUnReadCount)
    }


    //-----全屏特效管理------
    private var curScreens: Int = 0

    /**
     * Order matters: every field is created before initBaseData reads or writes it, and the
     * lifecycle registry exists before initBaseData registers observers on this owner.
     */
    init {
        mSafeHandler = SafeHandler()
        mActionExecutor = Executors.newSingleThreadExecutor()
        mRoomActions = HashMap()
        mRoomId = ""
        mRoomLevel = MutableLiveData()
        mRoomType = ""
        mRoomTitle = MutableLiveData()
        mRoomOwner = ""
        mRoomOwnerType = ""
        mRoomPassword = MutableLiveData()
        mSelfPosition = MutableLiveData()
        mSelfLastPosition = -1;
        mSelfState = MutableLiveData()
        mRoomObserver = mutableListOf()
        mEmotionEnable = MutableLiveData()
        mMessageUnReadCount = MutableLiveData()
        mRequestAddFriendCache = mutableListOf()
        mRequestAddFriendBlock = arrayListOf()
        mRoomBackGround = MutableLiveData()
        mRoomWifiState = MutableLiveData()
        mRoomMembers = RoomOnlineMember(this)
        mRoomMsgList = RoomMessageList()
        mRoomContextConfig = ContextRoomConfig()
        mRoomContextHost = roomContextHost
        mLifeCycleRegistry = LifecycleRegistry(this)
        initBaseData(this.enterRoomResult)  //初始化房间基本的数据
        initBaseAction()    //注册房间的基本监听
        onCreate()  //生命周期
        ContextHelper.printLog("enter room=" + mRoomId)
        // The topic list is fetched with the room id set by initBaseData, and the result is
        // applied through post. A failed fetch or a parse error leaves the entry configuration in
        // place.
        VoiceApiManager.GetTopicList(
            mRoomId
        ) { response, exception ->
            post {
                if (exception == null) {
                    try {
                        val manager = VoiceTopicManager.getInstance()
                        manager.initTopic(mRoomId, response)
                        val params: VoiceTopicManager.Params =
                            GsonTurnToolKit.turn(response, VoiceTopicManager.Params::class.java)
                        onRoomTopic(params)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        //存入房间标识
        GlobalUserState.getGlobalState().setCurRoomId(getRoomId())
        // Marks the user as in this room in GlobalUserState. Outside floating-window state,
        // releaseContext resets the id, the password and the gaming flag.
        GlobalUserState.getGlobalState().setPassword(getRoomPassword().value)
        GlobalUserState.getGlobalState().setGaming(true)
        // The add-friend queue, its busy flag and its block list start empty for each new room
        // context.
        mRequestAddFriendProcess = false
        mRequestAddFriendCache.clear()
        mRequestAddFriendBlock.clear()
        // Uses observe on this owner, so room level changes reach EffectsUtils only while the
        // lifecycle is at least STARTED, and null is sent as 0.
        observe(mRoomLevel) {
            EffectsUtils.postUpdateRoomLevel(it ?: 0)
        }
        // From here on, EventBus delivers MyFriendIDsBean events to onFriendChangeEvent on the
        // main thread. releaseContext unregisters, except in floating-window state.
        EventBus.getDefault().register(this)
        // This keeps the screens value saved by initBaseData, so the first later config change
        // can trigger a release.
        curScreens = mRoomRight?.detail?.screens ?: -1
    }
}
