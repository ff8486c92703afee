package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * A member left the room from this seat.
 */
public class ServerActionLeave extends ServerActionContainsPosition implements Keepable {

    public boolean display = true;
    public EnterRoomResult.EnterRoomUserItem uinfo;
}
