package cybemex.project.voice.msg

import android.text.TextUtils
import com.garteria.ThreadToolKit
import com.nornedex.GlobalUserState
import cn.sytarex.support.GsonHelper
import cybemex.project.MainApplication
import cybemex.project.common.db.RoomTempMsgDaoHelper
import cybemex.project.common.db.entity.RoomTempMsgRecordEntity
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.PetCallApplyEvent
import cybemex.project.common.model.action.ClientActionSendPaperPlane
import cybemex.project.common.model.action.ClientActionSendTemporaryMsg
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.seatapply.model.PetCallApplyResult
import cybemex.project.common.seatapply.model.SeatApplyUserInfo
import cybemex.project.common.utils.SafeHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room's box of things waiting for the local user: whispers from other users (kept per room
 * in the database until the room is left), seat applications, pet calls and room PK invites. It
 * tells its observers what to show: a popup, a conversation, a list or just a count.
 */
object RoomTempManager {

    /** Where the local user is; several can hold at once. */
    val IN_DIALOG = 1
    val IN_FLOATING = 1 shl 1
    val IN_LOBBY = 1 shl 2
    val OPEN_BLOCKING = 1 shl 3
    val IN_CONVERSATION = 1 shl 4
    val IN_CONVERSATION_LIST = 1 shl 5

    /** A whisper pops up only while none of these holds. */
    private val NO_POPUP = IN_DIALOG or IN_FLOATING or IN_LOBBY or OPEN_BLOCKING or IN_CONVERSATION or IN_CONVERSATION_LIST

    private var mPosition = 0
    private var mConversationUserId = ""
    private var mRoomId = ""
    private var mSelfId = ""
    private val mClearTime = HashMap<String, Long>()
    private val mObservers = CopyOnWriteArrayList<RoomTempMsgObserver>()
    private val mHandler = SafeHandler()

    private var mSeatApplyList: MutableList<SeatApplyUserInfo.SeatApplyUser> = mutableListOf()
    private val mPetCallApplyList = mutableListOf<PetCallApplyResult>()
    private val mPKApplyMap = LinkedHashMap<String, PKRoomApplyResult>()

    private fun dao(): RoomTempMsgDaoHelper? = MainApplication.getInstance()?.getRoomTempMsgDaoHelper()

    fun markPosition(position: Int) {
        mPosition = mPosition or position
    }

    fun clearPosition(position: Int) {
        mPosition = mPosition and position.inv()
    }

    private fun isMarked(position: Int): Boolean = mPosition and position != 0

    fun addObserver(observer: RoomTempMsgObserver) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer)
        }
    }

    fun removeObserver(observer: RoomTempMsgObserver) {
        mObservers.remove(observer)
    }

    ///////////////////////////////////////////////////////////////////////////
    // the room
    ///////////////////////////////////////////////////////////////////////////

    /** How long (ms) whispers of a room are kept after leaving it. */
    fun recordClearTime(roomId: String, duration: Long) {
        mClearTime[roomId] = duration
    }

    /**
     * Whispers of a room left long enough ago are dropped; the others are kept for the return.
     */
    fun enterRoom(roomId: String, selfId: String) {
        mRoomId = roomId
        mSelfId = selfId
        val dao = dao() ?: return
        val keep = mClearTime[roomId] ?: 0L
        for (record in dao.getAllRoomRecord(selfId)) {
            if (record.leaveTime > 0 && System.currentTimeMillis() - record.leaveTime > keep) {
                dao.removeTempMsg(record.roomId, selfId)
                dao.removeBlackList(record.roomId, selfId)
                dao.removeRoomRecord(record.roomId, selfId)
            }
        }
        dao.recordEnterRoom(roomId, selfId)
        updateUnReadCount(roomId, selfId)
    }

    /** Leaving for the floating window keeps everything of the room. */
    fun exitRoomForFloat(roomId: String, selfId: String) {
        dao()?.recordLeaveRoom(roomId, selfId)
    }

    /** Leaving the room ends its applications and invites; its whispers wait for the return. */
    fun exitRoom(roomId: String, selfId: String) {
        dao()?.recordLeaveRoom(roomId, selfId)
        mSeatApplyList = mutableListOf()
        mPetCallApplyList.clear()
        mPKApplyMap.clear()
        mPosition = 0
        mConversationUserId = ""
    }

    ///////////////////////////////////////////////////////////////////////////
    // whispers
    ///////////////////////////////////////////////////////////////////////////

    fun enterConversation(userId: String) {
        mConversationUserId = userId
    }

    fun exitConversation() {
        mConversationUserId = ""
    }

    /** True while the conversation outside the room (lobby chat) with this user is open. */
    fun isInOutConversation(userId: String?): Boolean {
        return isMarked(IN_LOBBY) && !TextUtils.isEmpty(userId) && TextUtils.equals(userId, mConversationUserId)
    }

    private fun isSelf(user: EnterRoomResult.EnterRoomUserItem?): Boolean {
        return user != null && TextUtils.equals(user.id, GlobalUserState.getGlobalState().userId)
    }

    fun getSelfUser(sender: EnterRoomResult.EnterRoomUserItem, receiver: EnterRoomResult.EnterRoomUserItem): EnterRoomResult.EnterRoomUserItem {
        return if (isSelf(sender)) sender else receiver
    }

    fun getOtherUser(sender: EnterRoomResult.EnterRoomUserItem, receiver: EnterRoomResult.EnterRoomUserItem): EnterRoomResult.EnterRoomUserItem {
        return if (isSelf(sender)) receiver else sender
    }

    /**
     * A whisper in the room between the local user and another one. Whispers from a blocked user
     * are dropped; one from the user whose conversation is open is read at once; otherwise it
     * pops up unless the user is busy elsewhere.
     */
    fun handleTempRoomMsg(roomId: String, sender: EnterRoomResult.EnterRoomUserItem?, receiver: EnterRoomResult.EnterRoomUserItem?, chat: ServerActionChat) {
        sender ?: return
        receiver ?: return
        val self = getSelfUser(sender, receiver)
        val other = getOtherUser(sender, receiver)
        val dao = dao()
        val fromOther = !isSelf(sender)
        if (fromOther && dao != null && dao.hasInBlackList(roomId, self.id, other.id)) {
            return
        }
        val open = isMarked(IN_CONVERSATION) && TextUtils.equals(mConversationUserId, other.id)
        val read = !fromOther || open
        val image = chat.image?.url ?: ""
        val date = Date()
        dao?.insertRoomTempMsg(roomId, sender, receiver, read, chat.message, image, date, false)
        for (observer in mObservers) {
            observer.onReceiveTempMsgForConversion(sender.id ?: "", receiver.id ?: "", chat.message ?: "", image)
            observer.onReceiveTempMsgForConversionList(sender, receiver, chat.message ?: "", date, !read, false)
            if (fromOther && !read && chat.display_alert && mPosition and NO_POPUP == 0) {
                observer.onReceiveTempMsgForDialog(self, other, chat)
            }
        }
        updateUnReadCountMainThread(roomId, self.id)
    }

    /**
     * A whisper sent from the lobby: the sender is not in the room, so it comes with the chat.
     */
    fun handleLobbyTempRoomMsg(roomId: String, receiver: EnterRoomResult.EnterRoomUserItem?, chat: ServerActionChat) {
        receiver ?: return
        val from = chat.from ?: return
        val sender = EnterRoomResult.EnterRoomUserItem()
        sender.id = from.id
        sender.name = from.name
        sender.avatar = from.image
        sender.sex = from.sex
        if (dao()?.hasInBlackList(roomId, receiver.id, sender.id) == true) {
            return
        }
        val read = isInOutConversation(sender.id)
        val date = Date()
        dao()?.insertRoomTempMsg(roomId, sender, receiver, read, chat.message, chat.image?.url ?: "", date, true)
        for (observer in mObservers) {
            observer.onReceiveTempMsgForConversionList(sender, receiver, chat.message ?: "", date, !read, true)
        }
        updateUnReadCountMainThread(roomId, receiver.id)
    }

    private fun notifyTempMsgCount(count: Int) {
        for (observer in mObservers) {
            observer.onReceiveTempMsgForBox(count)
        }
    }

    /** Counts the unread whispers off the main thread and tells the observers on it. */
    fun updateUnReadCount(roomId: String, selfId: String) {
        ThreadToolKit.postIntoWorkerPool {
            val count = dao()?.getUnReadTotalCount(roomId, selfId) ?: 0
            mHandler.postSafely { notifyTempMsgCount(count) }
        }
    }

    fun updateUnReadCountMainThread(roomId: String, selfId: String) {
        notifyTempMsgCount(dao()?.getUnReadTotalCount(roomId, selfId) ?: 0)
    }

    fun updateTempMsgUnReadCount() {
        updateUnReadCount(mRoomId, mSelfId)
    }

    fun clearUnReadCount(roomId: String, self: String, other: String, lobby: Boolean) {
        dao()?.clearUnReadCount(roomId, self, other, lobby)
        updateUnReadCountMainThread(roomId, self)
    }

    /** Blocks a user for this room: their whispers so far are deleted, later ones dropped. */
    fun addIntoBlackList(roomId: String, self: String, blockId: String) {
        val dao = dao() ?: return
        dao.addIntoBlackList(roomId, self, blockId)
        dao.removeTempMsg(roomId, self, blockId)
    }

    fun getRoomTempMsgRecord(roomId: String, self: String, other: String, callback: (List<RoomTempMsgRecordEntity>?) -> Unit) {
        ThreadToolKit.postIntoWorkerPool {
            callback(dao()?.getRoomTempMsgRecords(roomId, self, other))
        }
    }

    private fun sendTemporary(userId: String, message: String?, image: ServerActionChat.ServerActionChatImage?) {
        val target = ClientActionSendPaperPlane.ClientActionSendPaperItem()
        target.id = userId
        VoiceRoomDataSourceManager.getInstance().findUserById(userId)?.let {
            target.position = it.position
            target.name = it.name
            target.image = it.avatar
            target.sex = it.sex
        }
        val msg = ClientActionSendTemporaryMsg()
        msg.message = message
        msg.image = image
        msg.to = ClientActionSendPaperPlane.ClientActionSendPaperPlaneTo()
        msg.to.users = arrayListOf(target)
        RoomSocketEngineHelper.INSTANCE.nativeRequestMessage("chat", JSONObject(GsonHelper.getGson().toJson(msg)))
    }

    /** The server sends the whisper back to both sides, and that copy is what gets stored. */
    fun sendMessage(userId: String, content: String) {
        sendTemporary(userId, content, null)
    }

    fun sendImageMessage(userId: String, path: String, url: String) {
        val image = ServerActionChat.ServerActionChatImage()
        image.url = url
        image.image_id = path
        sendTemporary(userId, "", image)
    }

    ///////////////////////////////////////////////////////////////////////////
    // seat applications (seen by the master)
    ///////////////////////////////////////////////////////////////////////////

    private fun notifySeatApply() {
        for (observer in mObservers) {
            observer.onReceiveApplySeatForBox(mSeatApplyList.size)
        }
    }

    /** Loads who is waiting for a seat when the room is entered. */
    fun initSeatApply(roomId: String, userId: String, password: String?) {
        ApiManager.getApplySeatInfo(roomId, userId, password ?: "") { info, e ->
            mHandler.postSafely {
                if (e == null && info != null) {
                    updateSeatApplyInfo(info)
                }
            }
        }
    }

    /** The server's current list of seat applications. */
    fun updateSeatApplyInfo(info: SeatApplyUserInfo) {
        mSeatApplyList = info.users?.toMutableList() ?: mutableListOf()
        notifySeatApply()
    }

    fun getSeatApply(): MutableList<SeatApplyUserInfo.SeatApplyUser> = mSeatApplyList

    /** The local user applied for a seat. */
    fun updateSelfSeatApplyInfo(name: String, position: Int, avatar: String?) {
        val selfId = GlobalUserState.getGlobalState().userId
        mSeatApplyList.removeAll { TextUtils.equals(it.user_id, selfId) }
        val apply = SeatApplyUserInfo.SeatApplyUser()
        apply.user_id = selfId
        apply.name = if (TextUtils.isEmpty(name)) GlobalUserState.getGlobalState().userName else name
        apply.avatar = avatar
        apply.dest_position = position
        mSeatApplyList.add(apply)
        notifySeatApply()
    }

    fun cancelSeatApply() {
        val selfId = GlobalUserState.getGlobalState().userId
        if (mSeatApplyList.removeAll { TextUtils.equals(it.user_id, selfId) }) {
            notifySeatApply()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // pet calls (seen by the master)
    ///////////////////////////////////////////////////////////////////////////

    fun getPetCallApplyList(): MutableList<PetCallApplyResult> = mPetCallApplyList

    fun addPetCallApply(apply: PetCallApplyResult) {
        mPetCallApplyList.removeAll { TextUtils.equals(it.user_id, apply.user_id) }
        mPetCallApplyList.add(apply)
        updatePetCallApplyInfo()
    }

    fun removePetCallApply(userId: String) {
        mPetCallApplyList.removeAll { TextUtils.equals(it.user_id, userId) }
    }

    fun removeAllPetCallApply() {
        mPetCallApplyList.clear()
        updatePetCallApplyInfo()
    }

    /** Tells the box and the open list that the pet calls changed. */
    fun updatePetCallApplyInfo() {
        for (observer in mObservers) {
            observer.onReceivePetCallApplyForBox(mPetCallApplyList.size)
        }
        EventBus.getDefault().post(PetCallApplyEvent.PetCallApplyUpdateEvent())
    }

    ///////////////////////////////////////////////////////////////////////////
    // room PK invites from other rooms (seen by the master)
    ///////////////////////////////////////////////////////////////////////////

    private fun notifyPKApply() {
        for (observer in mObservers) {
            observer.onReceiveRoomPKApplyForBox(mPKApplyMap.size)
        }
    }

    /** The server's current list of invites. */
    fun updatePKApplyInfo(applies: Collection<PKRoomApplyResult>) {
        mPKApplyMap.clear()
        applies.forEach { mPKApplyMap[it.room_id] = it }
        notifyPKApply()
    }

    /** One invite came in (or, with remove, was taken back). */
    fun updatePKApplyInfo(apply: PKRoomApplyResult, remove: Boolean) {
        if (remove) {
            mPKApplyMap.remove(apply.room_id)
        } else {
            mPKApplyMap[apply.room_id] = apply
        }
        notifyPKApply()
    }

    fun clearPKApplyInfo() {
        mPKApplyMap.clear()
        notifyPKApply()
    }

    fun refreshPKApplyInfo() {
        notifyPKApply()
    }
}
