package cybemex.project.minigame.model;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

/**
 * game : 单机游戏结束. A game against the game's AI ends in win, lose or peace; any other
 * game_result is a score, whose value (or time, for score_mode "time") is ranked.
 */
public class MiniGameOverForConsole implements Keepable {

    public static final String WIN = "win";
    public static final String LOSE = "lose";
    public static final String PEACE = "peace";

    public String game_mode;
    public String score_mode;
    public String game_result;
    public long game_result_value;
    public int ai_level;
    public int ai_level_change;
    public int winning_streak_change;

    public boolean isWin() {
        return TextUtils.equals(game_result, WIN);
    }

    public boolean isLose() {
        return TextUtils.equals(game_result, LOSE);
    }

    public boolean isPeace() {
        return TextUtils.equals(game_result, PEACE);
    }

    /** Neither won, lost nor drawn: a scored game. */
    public boolean isNone() {
        return !isWin() && !isLose() && !isPeace();
    }

    /** The AI moves to another level after this game. */
    public boolean isAiLevelChange() {
        return ai_level_change > 0 && ai_level_change != ai_level;
    }
}
