/*
 * Holds the new room password, defaulting to an empty string.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * 修改房间密码
 */

public class ServerActionChangePassword implements Keepable{

    public String password = "";
}
