package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * The answer to an elopement invitation: the inviter's id, the seat of who answered, and whether
 * they accepted.
 */
public class AnonymousElopingResult implements Keepable {
    public String user_id;
    public int sender;
    public boolean accept;
}
