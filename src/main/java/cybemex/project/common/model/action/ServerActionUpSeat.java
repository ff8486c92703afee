package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * A member moves to the seat dest_position. client_* are filled in by the client before the
 * move: the member and the seat left.
 */
public class ServerActionUpSeat extends ServerActionContainsPosition implements Keepable {

    public String user_id;
    public int dest_position = -1;
    public String upseat_decor;
    public boolean display = true;
    public transient EnterRoomResult.EnterRoomUserItem client_user;
    public transient int client_old_position = -1;
}
