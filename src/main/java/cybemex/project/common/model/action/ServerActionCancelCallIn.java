/*
 * Carries the user id and seat position of a cancelled call-in.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionCancelCallIn implements Keepable {

    public String user_id;
    public int position;
}
