package cybemex.couple.model;

import com.mirezo.action.Keepable;

import java.util.List;
import java.util.Map;

/**
 * A couple's achievements (/couple/home/operator, action getAchievement).
 */
public class CoupleAchievement implements Keepable {

    public List<Achievement> achievement;

    /**
     * One achievement: the level reached (0 for none), the progress value and its definition.
     */
    public static class Achievement implements Keepable {
        public int lv;
        public int value;
        public AchievementInfo info;
    }

    /**
     * Names, and per level (keyed from 1) the picture, description and target value.
     */
    public static class AchievementInfo implements Keepable {
        public String name;
        public String name_tw;
        public int maxLv;
        public Map<Integer, String> urls;
        public Map<Integer, String> describe;
        public Map<Integer, String> describe_tw;
        public Map<Integer, Integer> values;
    }

    /**
     * One level of an achievement as its level strip shows it.
     */
    public static class AchievementLevel {
        public int level;
        public boolean finish;
        public boolean nextFinish;
        public boolean isLast;

        public AchievementLevel(int level, boolean finish, boolean nextFinish, boolean isLast) {
            this.level = level;
            this.finish = finish;
            this.nextFinish = nextFinish;
            this.isLast = isLast;
        }
    }
}
