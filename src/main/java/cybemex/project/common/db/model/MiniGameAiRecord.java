/*
 * Plain record kept through Keepable that holds an AI level and a winning-streak count, and prints
 * both values from toString.
 */
package cybemex.project.common.db.model;

import com.mirezo.action.Keepable;

public class MiniGameAiRecord implements Keepable {

    public int ai_level;

    /**
     * 连胜
     */
    public int winning_streak;

    @Override
    public String toString() {
        return "MiniGameAiRecord{" +
                "api_level=" + ai_level +
                ", winning_streak=" + winning_streak +
                '}';
    }
}
