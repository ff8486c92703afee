package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.ServerMessageEnterResult;

/**
 * A member entered the room (join): the base's user, position, display and upseat_decor,
 * plus the room's count of entries.
 */
public class ServerActionJoin extends ServerMessageEnterResult implements Keepable {

    public EnterRoomResult.EnterUserStatistics entered_user_info;
}
