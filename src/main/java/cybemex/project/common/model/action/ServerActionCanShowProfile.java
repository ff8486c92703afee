/*
 * Tells the client whether profile display is allowed; until a true can_show arrives it stays
 * disallowed.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * 用户身份展示信息
 */

public class ServerActionCanShowProfile implements Keepable {

    public static final String TYPE = "can_show_profile";    //是否能下发展示身份协议

    public boolean can_show = false;                            //false 不能展示身份信息
}
