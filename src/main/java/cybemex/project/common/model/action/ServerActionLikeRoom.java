package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A member liked the room; count is the room's likes now.
 */
public class ServerActionLikeRoom implements Keepable {

    public String userId;
    public long count;
    public String ledt;
    public boolean display = true;
}
