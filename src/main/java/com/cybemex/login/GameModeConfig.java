/*
 * Holds game mode settings as three difficulty tiers, each with an image, a room level limit and a
 * list of sub-modes. Strings and lists default to empty rather than null.
 */
package com.cybemex.login;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;

public class GameModeConfig implements Keepable {
    public GameMode easy = new GameMode();
    public GameMode normal = new GameMode();
    public GameMode hard = new GameMode();
    public int mode_sv;

    public static class GameMode implements Keepable {
        public String img = "";
        public int room_level_limit;
        public ArrayList<SubMode> sub = new ArrayList<>();
    }

    /**
     * Unlike the other classes here, SubMode is also Serializable, so a single sub-mode can go
     * through Java serialization on its own.
     */
    public static class SubMode implements Keepable, Serializable {
        public String type = "";
        public String child_type = "";
        public String img = "";
        public int room_level_limit;
        public String name = "";
    }

}
