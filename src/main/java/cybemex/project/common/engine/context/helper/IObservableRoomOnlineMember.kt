/*
 * Read-only collection of online room members that can be looked up by id or position, viewed as a
 * list, and watched through RoomMembersObserver.
 */
package cybemex.project.common.engine.context.helper

import cybemex.project.common.model.EnterRoomResult

interface IObservableRoomOnlineMember : Collection<EnterRoomResult.EnterRoomUserItem> {

    fun getMember(id: String): EnterRoomResult.EnterRoomUserItem?

    fun getMember(position: Int): EnterRoomResult.EnterRoomUserItem?

    fun asList(): List<EnterRoomResult.EnterRoomUserItem>
    /**
     * 注册观察者
     * */
    fun addObserver(observer: RoomMembersObserver)

    /**
     * 移除观察者
     * */
    fun removeObserver(observer: RoomMembersObserver)


    /**
     * Indexed access that returns a non-null member, unlike the nullable getMember lookups.
     */
    fun getIndex(index: Int): EnterRoomResult.EnterRoomUserItem
}
