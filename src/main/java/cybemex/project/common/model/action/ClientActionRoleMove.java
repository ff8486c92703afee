/*
 * Holds x and y float coordinates and an integer state for a role move, keyed by TYPE.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ClientActionRoleMove implements Keepable {

    public static final String TYPE = "role_move";//角色移动

    public float x;
    public float y;
    public int state;
}
