/*
 * Keeps room chat messages in a LinkedList capped at 200 entries on low-performance devices and
 * 300 otherwise. When addMsg finds the list full, it drops the 100 oldest messages before
 * appending and, if asked, reports each removal and the addition to observers. removeMsg and
 * clearMsg always notify. The List methods delegate to the backing list.
 */
package cybemex.project.common.engine.context.helper

import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable

import java.util.LinkedList

import cybemex.project.common.model.action.ServerActionRoomChat

/**
 * 只读的房间消息列表，超过上限时移除最早的消息并通知观察者
 * */
class RoomMessageList : IObservableRoomMessageList, Destroyable {

    /**
     * Chosen once when the list is built, so a later change to the global flag does not resize an
     * existing list.
     */
    private var mMaxSize = if (GlobalUserState.getGlobalState().isLowPerformance) 200 else 300

    /**
     * With a cap of 300, a full list drops to 200 and then grows to 201 with the new message.
     */
    private var mClearSize = 100

    /**
     * A LinkedList makes removing from the head cheap, but indexed get walks the nodes.
     */
    private var mRoomMessage: MutableList<ServerActionRoomChat> = LinkedList()

    /**
     * Observers are called in the order they were added, and an observer added twice gets each
     * callback twice.
     */
    private var mObservers = mutableListOf<MsgObserver>()
    /**
     * 插入消息
     * */
    fun addMsg(msg: ServerActionRoomChat, needObserver: Boolean) {
        // Trimming runs before the append, so addMsg never takes the size past the cap.
        if (size >= mMaxSize) {
            //需要删除
            val iterator = mRoomMessage.iterator()
            var count = 0
            while (iterator.hasNext() && count < mClearSize) {
                val next = iterator.next()
                // Removing through the iterator avoids ConcurrentModificationException during the
                // loop.
                iterator.remove()
                count++
                if (needObserver) {
                    mObservers.forEach {
                        it.onRemove(next)
                    }
                }
            }
        }
        mRoomMessage.add(msg)
        // With needObserver false, the removals and the addition are both silent until
        // forceRefresh or another notifying call.
        if (needObserver) {
            mObservers.forEach {
                it.onAdd(msg)
            }
        }
    }

    /**
     * 设置新的数据
     * */
    fun setNewData(msgList: List<ServerActionRoomChat>): RoomMessageList {
        if (msgList.size > mMaxSize) {
            // An oversized input keeps only its last max minus clear entries, for example 200 of
            // 350 when the cap is 300. New data replaces any existing messages and no
            // observer is notified, so callers need forceRefresh.
            mRoomMessage.clear()
            mRoomMessage.addAll(msgList.subList(msgList.size - (mMaxSize - mClearSize), msgList.size))
        } else {
            mRoomMessage.clear()
            mRoomMessage.addAll(msgList)
        }
        return this
    }

    /**
     * Only signals observers; the stored messages are not touched.
     */
    override fun forceRefresh() {
        mObservers.forEach {
            it.onRefresh()
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getMsg(): List<ServerActionRoomChat> {
        return mRoomMessage
    }

    fun removeMsg(msg: ServerActionRoomChat) {
        // The result of remove is ignored, so observers get onRemove even for a message that was
        // not in the list.
        mRoomMessage.remove(msg)
        mObservers.forEach {
            it.onRemove(msg)
        }
    }

    fun clearMsg() {
        mRoomMessage.clear()
        mObservers.forEach {
            it.onClear()
        }
    }

    override fun addObserver(observer: MsgObserver) {
        mObservers.add(observer)
    }

    override fun removeObserver(observer: MsgObserver) {
        mObservers.remove(observer)
    }

    /**
     * Same as get: an index outside 0 until size throws IndexOutOfBoundsException.
     */
    override fun getIndex(index: Int): ServerActionRoomChat {
        return mRoomMessage[index]
    }

    fun clearObserver() {
        mObservers.clear()
    }

    /**
     * Detaches every observer; the stored messages stay readable afterwards.
     */
    override fun destroy() {
        clearData()
        clearObserver()
    }

    fun clearData() {
        // 消息数据不在此清理
    }

    override val size: Int
        get() = mRoomMessage.size

    override fun contains(element: ServerActionRoomChat): Boolean = mRoomMessage.contains(element)


    override fun containsAll(elements: Collection<ServerActionRoomChat>): Boolean = mRoomMessage.containsAll(elements)


    override fun get(index: Int): ServerActionRoomChat = mRoomMessage.get(index)

    override fun indexOf(element: ServerActionRoomChat): Int = mRoomMessage.indexOf(element)

    override fun isEmpty(): Boolean = mRoomMessage.isEmpty()


    /**
     * Mutable iterators and subList views change the backing list directly and fire no observer
     * callbacks.
     */
    override fun iterator(): MutableIterator<ServerActionRoomChat> = mRoomMessage.iterator()

    override fun lastIndexOf(element: ServerActionRoomChat): Int {
        return mRoomMessage.lastIndexOf(element)
    }

    override fun listIterator(): MutableListIterator<ServerActionRoomChat> = mRoomMessage.listIterator()


    override fun listIterator(index: Int): MutableListIterator<ServerActionRoomChat> = mRoomMessage.listIterator(index)


    override fun subList(fromIndex: Int, toIndex: Int): MutableList<ServerActionRoomChat> {
        return mRoomMessage.subList(fromIndex, toIndex)
    }
}
