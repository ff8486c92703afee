package cybemex.project.online.bean

import com.mirezo.action.Keepable

/**
 * accept and disable_time stay null unless set, unlike id.
 */
class ApplySeatBean : Keepable {
    //申请上麦用户的id
    var id: String = ""

    //是否接受, true 接受, false 拒绝
    var accept: Boolean? = null

    //禁止申请时间间隔
    var disable_time: Long? = null
}
