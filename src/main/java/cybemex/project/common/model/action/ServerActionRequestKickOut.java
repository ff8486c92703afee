package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A vote to put out the member at this seat: total votes so far, duration of the vote.
 */
public class ServerActionRequestKickOut extends ServerActionContainsPosition implements Keepable {

    public int total;
    public long duration;
}
