package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The topic proposed to the member at this seat.
 */
public class ServerActionSystemTopic extends ServerActionContainsPosition implements Keepable {

    public String topic;
}
