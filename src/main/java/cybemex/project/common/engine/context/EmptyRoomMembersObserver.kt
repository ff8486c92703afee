/*
 * Gives every RoomMembersObserver callback an empty body, so an open subclass overrides only the
 * member events it needs. Member adds, removals, moves, role updates, refreshes and restores it
 * doesn't override are ignored.
 */
package cybemex.project.common.engine.context

import cybemex.project.common.engine.context.helper.RoomMembersObserver
import cybemex.project.common.model.EnterRoomResult

open class EmptyRoomMembersObserver : RoomMembersObserver {
    override fun onMemberAdd(user: EnterRoomResult.EnterRoomUserItem) {

    }

    override fun onMemberRemove(user: EnterRoomResult.EnterRoomUserItem) {

    }

    override fun onMembersRestore() {

    }

    override fun onMemberChangePosition(newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {

    }

    override fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem) {

    }

    override fun onMemberRefresh(oldUser: EnterRoomResult.EnterRoomUserItem, newUser: EnterRoomResult.EnterRoomUserItem) {

    }
}
