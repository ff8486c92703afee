package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * Who was voted out of a spy game and which role they had.
 */
public class VoiceSpyGameDeathInfo implements Keepable {
    public int duration;
    public List<DeathInfo> death_info;

    public static class DeathInfo implements Keepable {
        public int killed;
        public String role;
    }
}
