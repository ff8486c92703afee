package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A member's role in the room changed.
 */
public class ServerActionRoleUpdate implements Keepable {

    public String user_id;
    public int audio_role;
}
