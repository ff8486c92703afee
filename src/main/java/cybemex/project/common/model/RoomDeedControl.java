package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * Whether the room deed page is offered, and its address.
 */
public class RoomDeedControl implements Keepable {
    public boolean show;
    public String url;
}
