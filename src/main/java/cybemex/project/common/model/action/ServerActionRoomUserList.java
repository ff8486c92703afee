package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.model.EnterRoomResult;

/**
 * One page of the room's members; the last page carries the token for fetching their details.
 */
public class ServerActionRoomUserList implements Keepable {

    public int page;
    public boolean isEnd;
    public String httpQueryToken;
    public List<EnterRoomResult.EnterRoomUserItem> userList;
}
