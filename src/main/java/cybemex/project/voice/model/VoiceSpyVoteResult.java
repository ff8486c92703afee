package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.util.List;
import java.util.Map;

/**
 * A spy game vote: vote_info maps a voted-for seat to the seats that voted for it (a key of 0 or
 * less collects abstentions); positions are the seats with the most votes once finished.
 */
public class VoiceSpyVoteResult implements Keepable {
    public String type;
    public boolean finished;
    public boolean need_pk;
    public int duration;
    public List<Integer> positions;
    public Map<Integer, List<Integer>> vote_info;
}
