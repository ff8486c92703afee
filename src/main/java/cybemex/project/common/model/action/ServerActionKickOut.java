package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * A member was put out of the room from this seat.
 */
public class ServerActionKickOut extends ServerActionContainsPosition implements Keepable {

    public boolean display = true;
    public EnterRoomResult.EnterRoomUserItem uinfo;
}
