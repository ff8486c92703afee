package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The anonymous (theater) room modes offered by the server, each with the roles a user can take.
 */
public class AnonymousListResult implements Keepable {
    public List<Anonymous> anonymouses;

    public static class Anonymous implements Keepable {
        public String child_type;
        public String cover;
        public List<AnonymousRole> roles;
    }

    public static class AnonymousRole implements Keepable {
        public String role;
        public String name_hans;
        public String name_hant;
        public String avatar;
    }
}
