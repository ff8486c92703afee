/*
 * Carries a user's id, seat position and microphone volume; TYPE and CLOSE_GME are fixed type
 * strings for this state.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionGMEState implements Keepable {

    public static final String CLOSE_GME = "close_gme_v2";
    public static final String TYPE = "gme_state";//自定义
    public String user_id;
    public int position;
    public int volume; // 麦克风权限  特意封装的 -1停止方法
}
