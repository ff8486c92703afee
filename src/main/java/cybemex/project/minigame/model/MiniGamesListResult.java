/*
 * Mini game list response holding the games themselves plus mini_game_scores. The scores hold
 * per-game entries keyed by string, each with today's counts, a level and a rank, alongside nested
 * integer lists in cfgs.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.model.minigame.MiniGameItem;

/**
 * game : 小游戏列表实体
 */

public class MiniGamesListResult implements Keepable {

    public static class MiniGameScores implements Keepable {
        public Map<String, MiniGameScore> datas;
        public List<List<Integer>> cfgs;
    }

    public static class MiniGameScore implements Keepable {
        public MiniGameToday today_data;
        public MiniGameLevel level;
        /**
         * rank starts at -1 here and in MiniGameLevel, and MiniGameLevel.val starts at 1, until
         * values are set.
         */
        public int rank = -1;
    }

    public static class MiniGameLevel implements Keepable {
        public int star;
        public int val = 1;
        public int score;
        public int rank = -1;
    }

    public static class MiniGameToday implements Keepable {
        public int max_cont_win;
        public int cont_win;
        public int total;
        public int win;
        public int lost;
    }

    public static class MiniSingleGameScore implements Keepable {
        public int score;
    }

    public ArrayList<MiniGameItem> games;
    public MiniGameScores mini_game_scores;
}
