package cybemex.project.common.model.couple;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * A proposal or wedding going on in the room: step is "propose" or "wedding"; times are
 * milliseconds, durations seconds.
 */
public class MarryInfo implements Keepable {
    public String step;
    public String gift_type;
    public CoupleUser proposer;
    public CoupleUser proposee;
    public List<CoupleUser> witnesses;
    public long now;
    public long propose_time;
    public int propose_duration;
    public long wedding_time;
    public int wedding_duration;

    public static class CoupleUser implements Keepable {
        public String id;
        public String name;
        public String avatar;
        public boolean I_do;
    }
}
