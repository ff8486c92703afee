/*
 * Carries the EnterRoomResult user display after a role change, identified by TYPE.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

public class ServerActionChangeRoleResult implements Keepable {
    public static final String TYPE = "change_role_result";

    public EnterRoomResult.UserDisplay display;
}
