/*
 * Tells whether all players are ready and turns the server's expiry and current time into a
 * remaining delay.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * 所有人准备  不会展示 更新房间用户准备角标即可
 */

public class ServerActionAllPrepare implements Keepable {
    public static final String TYPE = "all_prepare";

    public boolean all_prepare = false; //是否可以开始
    public long prepared_expire = 0;//房主准备后的自动开始倒计时过期时间
    public long curr_time = 0;//当前时间
    /**
     * Subtracts curr_time from prepared_expire and divides by 1000, e.g. 15000 minus 5000 gives 10
     * seconds; the difference is cast to int before dividing.
     */
    public int getDelayTime() {
        return (int) (prepared_expire - curr_time) / 1000;
    }
}
