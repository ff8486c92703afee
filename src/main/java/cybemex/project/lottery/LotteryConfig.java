/*
 * Holds three lottery entries, each with a name, an on/off flag and three icon strings.
 */
package cybemex.project.lottery;

import com.mirezo.action.Keepable;

public class LotteryConfig implements Keepable {

    /**
     * Entries and their Icons start non-null, but their strings stay null until set.
     */
    public Config smash_golden_egg = new Config(); // 砸金蛋

    public Config lottery2 = new Config();

    public Config lottery = new Config();

    public static class Config implements Keepable {

        public String name;

        public Icons icons = new Icons();

        public boolean open;

    }

    public static class Icons implements Keepable {
        public String one;
        public String three;
        public String werewolf;
    }

}
