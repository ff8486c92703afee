package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The host refused a member's call-in.
 */
public class ServerActionRefuseCallIn extends ServerActionContainsPosition implements Keepable {

    public String user_id;
}
