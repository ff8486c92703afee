package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * Base class holding only duration, which defaults to 0.
 */
public class ServerActionContainsDuration implements Keepable {

    //房主会收到此协议 作为服务器控制依据  游戏 无角色独自进入游戏
    public int duration = 0;//选择超时 0 永不超时
}
