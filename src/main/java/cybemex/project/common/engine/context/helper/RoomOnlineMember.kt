/*
 * Keeps the room's online members in two indexes, a SparseArray keyed by seat position and a
 * HashMap keyed by user id, and updates both together when members are added, removed, refreshed
 * or moved. The member count and the current master are exposed as LiveData, and the count is
 * recomputed from the position index after most changes. Observer callbacks are queued through
 * mRoomContext.post instead of being called inline; only onMembersRestore runs directly. The
 * master is tracked twice, by mMasterPosition and by mMaster, and the remove, seat-change and
 * master-update methods reset both together.
 */
package cybemex.project.common.engine.context.helper

import android.util.SparseArray

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mirezo.ToolKit
import com.mirezo.action.Destroyable
import com.mirezo.action.TravelMap

import cybemex.project.refreshUserDataInRoom
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IRoomContext
import cybemex.project.common.event.SmallWindowEvent
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.ServerMessageEnterResult
import cybemex.project.common.model.action.ServerActionRoleUpdate

import org.greenrobot.eventbus.EventBus

class RoomOnlineMember(private val mRoomContext: IRoomContext)
    : IObservableRoomOnlineMember, Destroyable {


    /**
     * Set to 0 in init, so observers read a value before the first member is added.
     */
    private var mOnlineMemberSize: MutableLiveData<Int> = MutableLiveData()

    //以 position 为 key,用于判断玩家坐在哪
    private var mOnlineMemberByPosition = SparseArray<EnterRoomResult.EnterRoomUserItem>()

    //以 id 为 key,用于判断某个 id 的 user 在不在房间
    private var mOnlineMemberById: MutableMap<String, EnterRoomResult.EnterRoomUserItem> = HashMap()

    private var mObserver: MutableList<RoomMembersObserver> = ArrayList()

    /**
     * -1 means no master seat is known. Only changeMemberPosition and updateMemberMasterPosition
     * set a real seat; addMember does not, even for a user flagged is_master.
     */
    private var mMasterPosition = -1

    /**
     * refreshMember sets this without changing mMasterPosition.
     */
    private var mMaster: MutableLiveData<EnterRoomResult.EnterRoomUserItem?> = MutableLiveData()


    init {
        mOnlineMemberSize.value = 0
    }

    override val size: Int
        get() {
            return mOnlineMemberByPosition.size()
        }


    fun addMember(position: Int, user: EnterRoomResult.EnterRoomUserItem) {
        addMember(position, user, true)
    }

    /**
     * Observers get one onMemberAdd per user, but the count LiveData is set only once, after the
     * loop. An empty list still resets the count.
     */
    fun addMember(users: List<ServerMessageEnterResult>, needNotify: Boolean) {
        for (result in users) {
            val user = result.user
            mOnlineMemberById[user.id] = user
            mOnlineMemberByPosition.put(user.position, user)
            if (needNotify) {
                for (observer in mObserver) {
                    mRoomContext.post {
                        observer.onMemberAdd(user)
                    }
                }
            }
        }
        notifyMemberChange()
    }

    /**
     * The count is updated before the observer callbacks are queued, so observers already see the
     * new size.
     */
    fun addMember(position: Int, user: EnterRoomResult.EnterRoomUserItem, needNotify: Boolean) {
        mOnlineMemberById[user.id] = user
        mOnlineMemberByPosition.put(position, user)
        notifyMemberChange()
        if (needNotify) {
            for (observer in mObserver) {
                mRoomContext.post {
                    observer.onMemberAdd(user)
                }
            }
        }
    }

    fun addMember(id: String, user: EnterRoomResult.EnterRoomUserItem, needNotify: Boolean) {
        mOnlineMemberById[id] = user
        mOnlineMemberByPosition.put(user.position, user)
        notifyMemberChange()
        if (needNotify) {
            for (observer in mObserver) {
                mRoomContext.post {
                    observer.onMemberAdd(user)
                }
            }
        }
    }

    /**
     * Does nothing for null or for an id that is not yet present. The old seat is cleared before
     * the new one is filled, so a seat change leaves no stale entry: an old user at seat 2 and a
     * new one at seat 5 leave only seat 5 set. The count LiveData is not updated here.
     */
    fun refreshMember(user: EnterRoomResult.EnterRoomUserItem?) {
        if (user == null) return
        val id = user.id
        val oldUser = getMember(id) ?: return
        mOnlineMemberById.remove(oldUser.id)
        mOnlineMemberById[id] = user
        mOnlineMemberByPosition.remove(oldUser.position)
        mOnlineMemberByPosition.put(user.position, user)
        refreshUserDataInRoom(user)
        // Only sets the master; a refreshed user who is no longer master does not clear mMaster.
        if (user.is_master) {
            mMaster.value = user
        }
        for (observer in mObserver) {
            mRoomContext.post {
                observer.onMemberRefresh(oldUser, user)
            }
        }
    }

    fun addMember(id: String, user: EnterRoomResult.EnterRoomUserItem) {
        addMember(id, user, true)
    }

    fun removeMember(position: Int) = removeMember(position, true)

    fun removeMember(position: Int, needNotify: Boolean) {
        // An empty seat makes this a no-op.
        val item = mOnlineMemberByPosition.get(position) ?: return
        mOnlineMemberById.remove(item.id)
        mOnlineMemberByPosition.remove(position)
        if (item.is_master) {
            mMaster.value = null
            mMasterPosition = -1
        }
        notifyMemberChange()
        if (needNotify) {
            for (observer in mObserver) {
                mRoomContext.post {
                    observer.onMemberRemove(item)
                }
            }
        }
    }

    fun removeMember(id: String, needNotify: Boolean) {
        // Looks the member up by id, then clears the seat stored on that member.
        val item = mOnlineMemberById.remove(id) ?: return
        mOnlineMemberByPosition.remove(item.position)
        if (item.is_master) {
            mMaster.value = null
            mMasterPosition = -1
        }
        notifyMemberChange()
        if (needNotify) {
            for (observer in mObserver) {
                mRoomContext.post {
                    observer.onMemberRemove(item)
                }
            }
        }
    }

    fun removeMember(id: String) = removeMember(id, true)

    /**
     * Outside a rob-sing room, a master moved to a different seat loses the master flag. Example:
     * the master at seat 0 moves to seat 3, so is_master becomes false and mMaster becomes null.
     * Inside a rob-sing room the flag stays, and mMaster and mMasterPosition end up as the member
     * and 3.
     */
    fun changeMemberPosition(id: String, position: Int) {
        val member = getMember(id) ?: return
        if (member.position != position) {//换 ID 导致的 Position 变化
            if (member.is_master) {
                if (!ContextHelper.isInRobSingRoom()) {
                    member.is_master = false
                    mMaster.value = null
                    mMasterPosition = -1
                }
            }
        }

        // This silent removal also clears the master state when the flag is still set; the block
        // below restores it at the new seat.
        removeMember(id, false)
        member.position = position
        addMember(position, member, false)
        if (member.is_master) {
            mMaster.value = member
            mMasterPosition = position
        }
        notifyMemberChange()
        for (observer in mObserver) {
            mRoomContext.post {
                observer.onMemberChangePosition(position, member)
            }
        }
    }

    /**
     * Does nothing in a rob-sing room. If the new seat is empty, mMaster becomes null while
     * mMasterPosition still takes the new value, and the event carries a null avatar.
     */
    fun updateMemberMasterPosition(newMasterPosition: Int) {
        if (ContextHelper.isInRobSingRoom()) return
        getMember(mMasterPosition)?.is_master = false
        getMember(newMasterPosition)?.is_master = true
        mMasterPosition = newMasterPosition
        mMaster.value = getMember(newMasterPosition)
        EventBus.getDefault().post(SmallWindowEvent.NotifySWChangeHead(mMaster.value?.avatar))
    }

    /**
     * Changes the stored member in place; an unknown user_id makes this a no-op.
     */
    fun updateRoleInfo(roleUpdate: ServerActionRoleUpdate) {
        val userId = roleUpdate.user_id
        val member = getMember(userId) ?: return
        member.audio_role = roleUpdate.audio_role
        for (observer in mObserver) {
            mRoomContext.post {
                observer.onMembersRoleUpdate(member)
            }
        }
    }

    fun getMasterPosition() = mMasterPosition

    private fun notifyMemberChange() {
        // LiveData.value may only be set on the main thread, so every method that reaches this
        // must run there.
        mOnlineMemberSize.value = mOnlineMemberByPosition.size()
    }

    fun getMemberSize(): LiveData<Int> {
        return mOnlineMemberSize
    }

    fun getMasterMember(): LiveData<EnterRoomResult.EnterRoomUserItem?> {
        return mMaster
    }

    override fun getMember(position: Int): EnterRoomResult.EnterRoomUserItem? {
        return mOnlineMemberByPosition.get(position)
    }

    override fun getMember(id: String): EnterRoomResult.EnterRoomUserItem? {
        return mOnlineMemberById[id]
    }

    /**
     * SparseArray index order is ascending seat order, and index must be in 0 until size.
     */
    override fun getIndex(index: Int): EnterRoomResult.EnterRoomUserItem {
        return mOnlineMemberByPosition.valueAt(index)
    }

    /**
     * A copy, so changes to the list do not touch the indexes.
     */
    override fun asList(): MutableList<EnterRoomResult.EnterRoomUserItem> {
        return ArrayList(mOnlineMemberById.values)
    }

    override fun addObserver(observer: RoomMembersObserver) {
        mObserver.add(observer)
    }

    override fun removeObserver(observer: RoomMembersObserver) {
        mObserver.remove(observer)
    }

    /**
     * Checks the id map, while size counts the position index.
     */
    override fun isEmpty(): Boolean {
        return mOnlineMemberById.isEmpty()
    }

    override fun contains(element: EnterRoomResult.EnterRoomUserItem): Boolean {
        // Matches on the seat only: any member sitting at element.position counts as contained.
        return mOnlineMemberByPosition.get(element.position) != null
    }

    override fun containsAll(elements: Collection<EnterRoomResult.EnterRoomUserItem>): Boolean {
        return mOnlineMemberById.values.containsAll(elements)
    }

    /**
     * A live view of the id map's values, not a copy.
     */
    override fun iterator(): MutableIterator<EnterRoomResult.EnterRoomUserItem> {
        return mOnlineMemberById.values.iterator()
    }

    /**
     * The count, master LiveData and mMasterPosition keep their values.
     */
    fun clearData() {
        mOnlineMemberByPosition.clear()
        mOnlineMemberById.clear()
    }

    fun clearObserver() {
        mObserver.clear()
    }

    fun notifyMembersRestore() {
        for (observer in mObserver) {
            // Called synchronously on the current thread, not posted.
            observer.onMembersRestore()
        }
    }

    fun travel(action: TravelMap<String, EnterRoomResult.EnterRoomUserItem>?) {
        ToolKit.travelMap(mOnlineMemberById, action)
    }

    override fun destroy() {
        // Clears the data first, then the observers; no callbacks are fired.
        clearData()
        clearObserver()
    }
}
