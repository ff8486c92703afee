/*
 * Holds a titled death report with a pre_content string, a duration and a list of per-entry death
 * items.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

public class DeathInfo implements Keepable {

    public String title;
    public String pre_content;
    public int duration;
    public ArrayList<DeathInfoItem> death_info;

    public static class DeathInfoItem implements Keepable {
        /**
         * dead starts true and real_dead starts at -1, unlike killed and killer, which keep the
         * int default of 0.
         */
        public boolean dead = true;
        public int killed;
        public int real_dead = -1;
        public String killed_role;
        public int killer;
        public String reason;
        public String role;
        public String display;
    }
}
