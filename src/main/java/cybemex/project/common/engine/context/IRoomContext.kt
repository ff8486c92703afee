/*
 * Defines the base room context: LiveData views of title, password, level, master, self position,
 * state and online count; member lookups by seat position or user id; friend, blacklist and master
 * hand-over operations; and socket request helpers that take success and failure callbacks. It
 * also declares a Handler-based posting API, lifecycle callbacks onStart through onStop, a
 * nullable FragmentManager and float-window and pendant flags. IRoomObserver instances are added
 * and removed to receive room events.
 */
package cybemex.project.common.engine.context

import android.os.Handler

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import cybemex.project.common.engine.context.helper.ContextRoomConfig
import cybemex.project.common.engine.context.helper.IObservableRoomMessageList
import cybemex.project.common.engine.context.helper.IObservableRoomOnlineMember
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionDropMsg
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.voice.model.RightDetailNewBean

import org.json.JSONObject

interface IRoomContext {

    fun getRoomTitle(): LiveData<String>

    fun getRoomPassword(): LiveData<String>

    fun getAudioRoomServer(): EnterRoomResult.RoomServerMessage?

    fun getRoomType(): String

    fun getUnReadMessageCount(): LiveData<Int>

    fun getRoomWifiState(): LiveData<Boolean>

    fun getObservableRoomMsgList(): IObservableRoomMessageList

    fun getObservableRoomOnlineMembers(): IObservableRoomOnlineMember

    fun getHandler(): Handler

    fun getRoomLevel(): LiveData<Int>

    /**
     * Like getMemberState and isRoomMaster, this is overloaded on an Int seat position and a
     * String user id, so the argument's type selects the lookup.
     */
    fun getRoomMember(position: Int): EnterRoomResult.EnterRoomUserItem?

    fun getRoomMember(id: String): EnterRoomResult.EnterRoomUserItem?

    fun getMemberState(position: Int): String?

    fun getMemberState(id: String): String?

    fun getSelfPosition(): Int

    fun getSelfLastPosition(): Int

    fun isSelfPosition(position: Int): Boolean

    fun getSelfUserId(): String

    fun getRoomMaster(): LiveData<EnterRoomResult.EnterRoomUserItem>

    fun isFollowedMaster(): Boolean

    fun refreshFollowedMasrer(follow: Boolean)

    fun addRoomBlackList(id: String)

    /**
     * Unlike addRoomBlackList, removal takes nullable success and failure callbacks.
     */
    fun removeFromRoomBlackList(userId: String, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    fun isSelf(id: String): Boolean

    fun setIsDecoration(isDecoration: Boolean)

    fun isDecoration(): LiveData<Boolean>?

    fun getRoomUpSeatRight(): Int

    fun getRoomRight(): EnterRoomResult.RoomRight?

    fun getRoomConfigInfo(): EnterRoomResult.RoomConfigRoomInfo?

    fun getRoomBackGround(): LiveData<EnterRoomResult.RoomConfigRoomInfoBackGround>

    fun getRoomMessageSize(): Int

    fun isRoomMaster(id: String): Boolean

    fun isRoomMaster(position: Int): Boolean

    fun selfIsRoomMaster(): Boolean

    /**
     * This is the observable form of the self position, while getSelfPosition returns a plain Int.
     */
    fun getSelfPositionLiveData(): LiveData<Int>

    fun getPubNoticeCache(): EnterRoomResult.PubNotice?

    fun clearPubNoticeCache()

    fun requestAddFriend(id: String)

    fun attach()

    fun releaseContext()

    fun getRoomMasterPosition(): Int

    fun requestUpSeat(position: Int)

    fun isRoomPurchased(): Boolean

    fun getRoomId(): String

    fun purchaseRoom(successBack: SocketCallBack?, failedBack: SocketCallBack?)

    fun updateRoomTitle(title: String?, broadcast: String?)

    fun sendChatMessage(message: String?, barrage: Boolean)

    fun sendChatMessage(message: String?, barrage: Boolean, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    /**
     * request, requestMessage and requestResponse share one signature with the methods of the same
     * names on IRoomSocketContext, and request also matches ISocketHelper.
     */
    fun request(eventName: String, payload: JSONObject?, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    fun requestMessage(eventName: String, payload: JSONObject?, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    fun requestResponse(eventName: String, payload: JSONObject?, successBack: SocketCallBack?, failedBack: SocketCallBack?)

    fun getContextRoomConfig(): ContextRoomConfig

    fun registerLifeCycleObserver(lifecycleObserver: LifecycleObserver)

    fun unRegisterLifeCycleObserver(lifecycleObserver: LifecycleObserver)

    /**
     * The LiveData parameter is nullable, which fits the nullable getters such as isDecoration.
     */
    fun <T> observe(liveData: LiveData<T>?, observer: Observer<T>)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()


    /**
     * IVoiceRoomContext and IFMRoomContext add overloads for their own observer types, and the
     * argument's static type picks the overload.
     */
    fun addObserver(observer: IRoomObserver)

    fun removeObserver(observer: IRoomObserver)


    fun post(runnable: Runnable)

    //延迟操作
    fun post(runnable: Runnable, delay: Long)

    //操作到线程池处理
    fun postAsync(runnable: Runnable)

    fun removeCallBack(runnable: Runnable)

    fun isFromFloatWindow(): Boolean

    fun setFromFloatWindow(fromFloatWindow: Boolean)

    /**
     * This may return null, for example before an owner is set, so callers must check before using
     * it.
     */
    fun getLifeCycleOwner(): LifecycleOwner?

    fun getSupportFragmentManager(): FragmentManager?

    fun setSupportFragmentManager(fragmentManager: FragmentManager?)

    fun getRoomOwner(): String?

    fun getAddFriendCache(): MutableList<ServerActionAddFriend>

    fun processAddFriendAccept(userId: String)

    fun processAddFriendRefuse(userId: String)

    fun processAddFriendRefuseAndBlock(userId: String)

    fun processAddFriendBlock()

    fun clearFriendMessageUnReadCount(position: Int)

    fun handleRightDetailChange(bean: RightDetailNewBean?)

    fun getSelfState(): LiveData<String>

    fun getAllMembersIds(): List<String>

    fun getContextType(): String

    /**
     * The no-argument form reads the pendant flag and the Boolean overload below sets it, using
     * the same name.
     */
    fun isPendantInBySW(): Boolean

    fun isPendantInBySW(isPendant: Boolean)
    fun getGameNewBeanMap(): MutableMap<Int, ServerActionGameActionResult>

    /*
     房间在线人数
     */
    fun getOnlineMemberSize(): LiveData<Int>

    fun needGetFriendsFromRN(): Boolean

    fun isFloatWindowState(): Boolean

    fun recordFloatWindowState(state: Boolean)

    //表情功能的状态
    fun getEmotionEnableObservable(): LiveData<Boolean>

    fun emotionEnable(): Boolean

    fun isDeedOwner(id: String): Boolean

    fun selfIsDeedOwner(): Boolean

    fun handleDropMsg(action: ServerActionDropMsg)

    //房主执行移交房管权限
    fun handOverRoomMaster(position: Int)

    fun handOverRoomContract(id: String)

    fun handlerHandOverRoomMaster()

    fun handlePubNotice(pubNotice: EnterRoomResult.PubNotice?)

    fun addMessageIntoList(action: ServerActionRoomChat)

    fun removeMessageFromList(action: ServerActionRoomChat)

    /*
       踢人
    */
    fun kickOutMember(where: Int)
}
