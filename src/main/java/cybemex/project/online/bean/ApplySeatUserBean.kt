package cybemex.project.online.bean

import com.mirezo.action.Keepable
import cybemex.project.common.model.UserInfoResult

/**
 * 申请上麦的人的数据
 */
data class ApplySeatUserBean(
        //用户id
        var id: String,
        //用户名
        var name: String,
        //用户头像
        var avatar: String,
        //头像框
        var avatar_box: UserInfoResult.AvatarBox

) : Keepable
