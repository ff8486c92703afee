/*
 * Stores a vote outcome: type, positions, a map of Integer keys to Integer lists, duration, PK
 * flags, targets and death entries. toString prints only type, positions and vote_info.
 */
package cybemex.project.common.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoteResultInfo {
    public String type;
    public ArrayList<Integer> positions;
    public Map<Integer, List<Integer>> vote_info;
    public int duration = 0;
    public boolean need_pk;
    public List<Integer> targets;
    public boolean is_pk = false;
    public List<DeathInfo.DeathInfoItem> death_info;

    @Override
    public String toString() {
        return "VoteResultInfo{" +
                "type='" + type + '\'' +
                ", positions=" + positions +
                ", vote_info=" + vote_info +
                '}';
    }
}
