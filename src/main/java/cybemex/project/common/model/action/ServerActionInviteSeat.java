/*
 * Invites a user to a seat, with the inherited position plus the invitee's id, destination
 * position and a duration in milliseconds.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionInviteSeat extends ServerActionContainsPosition implements Keepable {

    public String user_id;              //被邀请者
    public int dest_position;           //被邀请者位置
    public int duration;            // 30000(ms)
}
