/*
 * Parsed blessing ranking: the caller's own score and rank index plus a list of ranked entries,
 * each with a user's identity and score.
 */
package cybemex.couple.model;

import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.List;

public class CoupleBlessRankModel implements Keepable {
    public int myRankScore;
    /**
     * Start at -1 and an empty, non-null list, so a response without these fields still reads as
     * unranked and empty.
     */
    public int myRankIndex = -1;
    public int total;
    public List<CoupleBlessRankData> data = Collections.emptyList();


    public static class CoupleBlessRankData implements Keepable {
        public String id;
        public int uid;
        public int sex;
        public String name;
        public String image;
        public int score;
    }
}
