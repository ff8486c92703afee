package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * The room's settings changed; room_decor_type is the decoration now in use.
 */
public class ServerActionUpdateConfig implements Keepable {

    public EnterRoomResult.RoomConfig config;
    public String room_decor_type;
}
