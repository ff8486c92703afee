package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * Whether the two members of a private room show their profiles to each other.
 */
public class ServerActionShowProfileResult implements Keepable {

    public boolean show;
}
