package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * A bullet message of an anonymous room: two users eloped, or (type "secret_love") a secret love.
 */
public class AnonymousElopingInfo implements Keepable {
    public String type;
    public EnterRoomResult.EnterRoomUserItem from;
    public EnterRoomResult.EnterRoomUserItem to;
}
