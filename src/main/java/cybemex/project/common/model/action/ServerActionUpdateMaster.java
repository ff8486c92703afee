package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * The room's host changed: the new host and the seat the host takes.
 */
public class ServerActionUpdateMaster extends ServerActionContainsPosition implements Keepable {

    public EnterRoomResult.EnterRoomUserItem uinfo;
}
