/*
 * Plain data holder for the end-of-game payload: how the game was won, the winning positions, role
 * entries grouped under string keys, MVP selection settings and experience values keyed by string.
 */
package cybemex.project.common.model;

import java.util.List;
import java.util.Map;

public class GameOverResult {

    public static class GameOverResultRoleItem {
        public int position;
        public String role;
        public String status;
        /**
         * descript starts as an empty string rather than null, and toString leaves it out.
         */
        public String descript = "";

        @Override
        public String toString() {
            return "GameOverResultRoleItem{" +
                    "position=" + position +
                    ", role='" + role + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    public long duration = 0;

    public String win_type;

    public List<Integer> winners;

    /**
     * Each key maps to a list of seat entries, and toString prints them through
     * GameOverResultRoleItem.toString.
     */
    public Map<String, List<GameOverResultRoleItem>> roles;

    public boolean select_mvp;

    /**
     * Holds milliseconds, so 10 * 1000 gives 10000.
     */
    public long mvp_duration = 10 * 1000; //10 seconds

    @Override
    public String toString() {
        return "GameOverResult{" +
                "win_type='" + win_type + '\'' +
                ", winners=" + winners +
                ", roles=" + roles +
                '}';
    }

    public Map<String, Integer> experience;
}
