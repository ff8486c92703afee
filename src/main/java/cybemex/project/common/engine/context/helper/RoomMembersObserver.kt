/*
 * Callbacks for changes to a room's members: someone takes or leaves a seat, moves seat, has data
 * or role refreshed, or the whole set is restored. Every user argument is non-null.
 */
package cybemex.project.common.engine.context.helper

import cybemex.project.common.model.EnterRoomResult

/*
 * 房间成员观察者
 * 业务层
 * */
interface RoomMembersObserver {

    /**
     * 成员上麦
     * */
    fun onMemberAdd(user: EnterRoomResult.EnterRoomUserItem)

    /**
     * 成员下麦
     * */

    fun onMemberRemove(user: EnterRoomResult.EnterRoomUserItem)


    /**
     * 成员改变位置
     * */

    fun onMemberChangePosition(newPosition: Int, user: EnterRoomResult.EnterRoomUserItem)


    /**
     *
     * 成员数据或者身份
     * */
    fun onMemberRefresh(oldUser: EnterRoomResult.EnterRoomUserItem, newUser: EnterRoomResult.EnterRoomUserItem)

    /**
     * 成员角色改变
     * */
    fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem)


    /**
     * Takes no arguments, unlike the per-member callbacks above.
     */
    fun onMembersRestore()
}
