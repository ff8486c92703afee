/*
 * Game-over result holding the outcome of this game, the running win history, and the users keyed
 * by integer. isWin and isTie both read winUserId. overReason turns a give-up reason into
 * localized text, and getScoreFromHistory finds one user's win count. The try blocks catch any
 * exception while reading nested fields, so a missing game_data or gameOver gives false or null
 * instead of throwing.
 */
package cybemex.project.minigame.model;

import android.text.TextUtils;

import com.R;
import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.HashMap;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;

/**
 * game : 游戏结束实体
 */

public class MiniGameOver implements Keepable {

    private static final String USER_GIVE_IP = "user give up"; // 认输

    public MiniGameOverGameData game_data;
    public MiniGameOverHistoryData history_data;
    public HashMap<Integer, EnterRoomResult.EnterRoomUserItem> users;

    public boolean isWin(String userId) {
        boolean isWin;
        try {
            isWin = TextUtils.equals(userId, game_data.gameOver.winUserId);
        } catch (Exception e) {
            e.printStackTrace();
            isWin = false;
        }
        return isWin;
    }

    public boolean isTie() {
        boolean isTie = false;
        try {
            // A null or empty winUserId counts as a tie.
            isTie = TextUtils.isEmpty(game_data.gameOver.winUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTie;
    }

    public int getScoreFromHistory(String userId) {
        // A one-element array lets the lambda write the result, since captured locals must be
        // effectively final. The value stays 0 when no entry carries this user_id.
        final int[] score = {0};
        ToolKit.travelCollection(history_data.winCounts, (item -> {
            if (TextUtils.equals(item.user_id, userId)) {
                score[0] = item.count;
            }
        }));
        return score[0];
    }

    public String overReason() {
        String reason = null;
        try {
            // Only this exact reason string yields text. Any other reason, or a missing one,
            // leaves the result null.
            if (TextUtils.equals(game_data.gameOver.winReason, USER_GIVE_IP)) {
                reason = MessageUtils.getString(R.string.mini_game_v2_opponent_give_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reason;
    }

    public static class MiniGameOverHistoryDataItem implements Keepable {
        public String user_id;
        public int count;
    }

    public static class MiniGameOverHistoryData implements Keepable {
        public ArrayList<MiniGameOverHistoryDataItem> winCounts;
        public int totalCount;
    }

    public static class MiniGameOverDetail implements Keepable {
        public String winReason;
        public String winUserId;
    }

    public static class MiniGameOverGameData implements Keepable {
        public MiniGameOverDetail gameOver;
        public boolean is_replay;
        public String gameState;
        public int game_id;
    }

    /**
     * Score change after a game, pairing the previous level (star, val) with the new LevelInfo.
     * msg and otherMsg start empty.
     */
    public static class ScoreData implements Keepable {
        public String msg = "";
        public String otherMsg = "";
        public OldLevel oldLevelInfo;
        public LevelInfo levelInfo;
        public int changeVal;
    }


    public static class LevelInfo implements Keepable {
        public String levelInfo;
        public String score;
        public String gameType;
        public Level level;
    }


    public static class Level implements Keepable {
        public int star;
        public int val;
        public int score;
    }

    public static class OldLevel implements Keepable {
        public int star;
        public int val;
    }
}
