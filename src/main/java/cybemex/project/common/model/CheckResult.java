/*
 * Result of a check, holding the role, a position and the remaining duration.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class CheckResult implements Keepable {
    /**
     * 身份
     **/
    public String role;

    public int position;

    /**
     * 剩余时长
     **/
    public int duration;
}
