package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * A line of the room's chat list; msgUser is the member who sent it, found by the client from
 * the sender's seat.
 */
public class ServerActionRoomChat extends ServerActionChat implements Keepable {

    public EnterRoomResult.EnterRoomUserItem msgUser;
}
