package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * 房间范围内发送通知
 * <p>
 * seat_state 有数据的情况下  直接更新即可
 * <p>
 * 用户是gone状态 查本地列表 有 走更新逻辑  没有相当于收了user_in 信息
 */

public class ServerActionChangeUserState extends ServerActionContainsPosition implements Keepable {

    /**
     * Empty, not null, when absent; position defaults to -1 through the parent.
     */
    public String state = "";
}
