/*
 * Holds a list of per-level entries, each with level, score, hood, star, duration and type; the
 * list starts empty, not null.
 */
package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

public class GameStoreBean implements Keepable {
    public ArrayList<Bean> levels = new ArrayList<Bean>();

    public class Bean {
        public int level;
        public int score;
        public int hood;
        public int star;
        public long duration;
        public String type;
    }
}
