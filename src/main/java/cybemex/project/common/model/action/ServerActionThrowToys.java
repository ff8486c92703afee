package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A toy thrown by the member at fromPosition to the point (toX, toY), as a fraction of the
 * screen width.
 */
public class ServerActionThrowToys extends ServerActionContainsPosition implements Keepable {

    public int fromPosition;
    public String fromUserId;
    public float toX;
    public float toY;
    public String type;
    public String giftType;
    public String user_id;
}
