/*
 * Applies one state string to several seat positions at once; both fields start null.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.List;

public class ServerActionChangeUsersState implements Keepable {
    public static final String TYPE = "change_users_state";

    public String state;
    public List<Integer> positions;
}
