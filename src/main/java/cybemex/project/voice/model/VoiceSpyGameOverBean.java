/*
 * Holds a game result: win type, role lists split into people and undercover, words, winners and
 * experience numbers.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.List;

public class VoiceSpyGameOverBean implements Serializable, Keepable {
    public String win_type;
    public Roles roles;
    public VoiceWords words;
    public List<Integer> winners;
    public Experience experience;

    /**
     * Among the nested types only RoleInfo implements Serializable; Roles and Experience implement
     * neither Serializable nor Keepable.
     */
    public static class RoleInfo implements Serializable {
        public int position;
        public String detail;
        public String role;
        public String status;
    }

    public static class Roles {
        public List<RoleInfo> people;
        public List<RoleInfo> undercover;
    }

    public static class Experience {
        public int espace;
        public int win;
        public int lose;
    }
}
