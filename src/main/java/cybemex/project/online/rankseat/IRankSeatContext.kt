/*
 * Describes a room's apply-to-seat queue: the current user's application, ban and seat state,
 * applicants exposed both as LiveData and through position observers, and actions to apply,
 * cancel, clear, remove or carry applicants to a seat, plus permission handling and teardown.
 */
package cybemex.project.online.rankseat

import androidx.lifecycle.LiveData
import cybemex.project.online.DataPositionObserver
import cybemex.project.online.bean.ApplySeatUserBean

interface IRankSeatContext {
    /**
     * These keys come from default getters, so every implementation returns the same fixed string
     * unless it overrides one.
     */
    val APPLY_RANK_SEAT: String
        get() = "apply_wait_seat"
    val CANCEL_RANK_SEAT: String
        get() = "cancel_wait_seat"
    val HANDLE_APPLY_SEAT: String
        get() = "handle_wait_seat"
    val ACTION_RESTORE: String
        get() = "restore_room"
    val CLEAR_APPLY_SEAT: String
        get() = "clear_wait_seat"

    //是否已经申请上麦
    fun selfApplied(): Boolean

    //是否处于上麦状态
    fun selfIsUpSeat(): Boolean

    //是否禁止申请上麦
    fun isBanApply(): Boolean

    fun addActionObserver(observer: RankSeatObserver)
    fun removeActionObserver(observer: RankSeatObserver)

    //上麦用户
    val users: LiveData<MutableList<ApplySeatUserBean>>

    val selfIndex: Int?

    //是否拦截上麦
    fun interceptUpSeat(): Boolean

    //申请上麦
    fun applyRankSeat()

    //取消上麦
    fun cancelRankSeat()

    //清空申请列表
    fun clearApplies()

    //删除某个申请
    fun removeApply(id: String)

    //带某个用户上麦
    fun carryToSeat(id: String)

    //是否有权限
    fun hasPermission(): Boolean

    //权限修改通知
    fun notifyPermissionChanged(hasPermission: Boolean)

    fun getUser(id: String): ApplySeatUserBean?

    fun observeUsers(observer: DataPositionObserver.InnerObserver<ApplySeatUserBean>)

    fun removeUsersObserver(observer: DataPositionObserver.InnerObserver<ApplySeatUserBean>)

    //销毁
    fun destroy()
}
