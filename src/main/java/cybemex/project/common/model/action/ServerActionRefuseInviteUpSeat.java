package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A member refused to take the seat offered.
 */
public class ServerActionRefuseInviteUpSeat extends ServerActionContainsPosition implements Keepable {

    public String user_id;
}
