package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * Sent when an anonymous room's couple runs away: the id of the room they leave for.
 */
public class AnonymnousRunAwayRoom implements Keepable {
    public String room;
}
