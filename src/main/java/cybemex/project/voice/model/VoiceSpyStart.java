/*
 * Holds a duration and a role map of two ints, undercover and people; toString nests the role
 * map's own toString.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoiceSpyStart implements Serializable, Keepable {
    public int duration;
    public RoleMap role_map;

    @Override
    public String toString() {
        return "VoiceSpyStart{" +
                "duration=" + duration +
                ", role_map=" + role_map +
                '}';
    }

    /**
     * RoleMap implements Serializable, so the Serializable outer object can carry it; a null
     * role_map prints as null.
     */
    public static class RoleMap implements Serializable{
        public int undercover;
        public int people;

        @Override
        public String toString() {
            return "RoleMap{" +
                    "undercover=" + undercover +
                    ", people=" + people +
                    '}';
        }
    }
}
