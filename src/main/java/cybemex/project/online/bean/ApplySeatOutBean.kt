package cybemex.project.online.bean

import com.mirezo.action.Keepable

/**
 * 申请上麦列表
 */
data class ApplySeatOutBean(
        var wait_seat_list: List<ApplySeatUserBean>?
) : Keepable
