/*
 * Holds game statistics: experience, win, loss and escape counts, and a level. It derives a total
 * game count and two whole-number percentages, the win rate and the escape rate, each rounded half
 * up.
 */
package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.math.BigDecimal;

public class GameBean implements Serializable, Keepable {
    private int experience;
    private int win;
    private int lose;
    private int escape;
    private int level;


    public int getTotal() {
        return win + lose + escape;
    }

    /**
     * 获取胜率
     */
    public int getOddsRate() {
        // A zero total returns 0, which avoids division by zero.
        int total = getTotal();
        int ret = 0;
        if (total > 0) {
            float actual = win * 100.0f / total;
            // BigDecimal rounds half up. For example, 2 wins out of 3 gives 66.67, which becomes
            // 67. The BigDecimal is built from the float, so it rounds the float's binary value.
            double df = new BigDecimal(actual).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            ret = (int) df;
        }
        return ret;
    }

    /**
     * 逃跑率
     */
    public int getEscapeRate() {
        int total = getTotal();
        int ret = 0;
        if (total > 0) {
            // For example, 1 escape out of 8 games gives 12.5, which rounds to 13.
            float actual = escape * 100.0f / total;
            double df = new BigDecimal(actual).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            ret = (int) df;
        }
        return ret;

    }

    public int getExperience() {
        return experience;
    }

    public int getWin() {
        return win;
    }

    public int getLose() {
        return lose;
    }

    public int getEscape() {
        return escape;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "Game{" +
                "experience=" + experience +
                ", win=" + win +
                ", lose=" + lose +
                ", escape=" + escape +
                ", level=" + level +
                '}';
    }
}
