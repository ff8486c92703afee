package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * An elopement invitation: the inviter (user_id, avatar) and the invited user's id.
 */
public class AnonymousElopingInvite implements Keepable {
    public String user_id;
    public String avatar;
    public String invitee;
}
