/*
 * Carries how long, in milliseconds, a requested profile display should stay up, tagged by TYPE.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ClientActionRequestShowProfile implements Keepable {

    public static final String TYPE = "request_show_profile";//申请身份

    public int duration;//显示时间 ms
}
