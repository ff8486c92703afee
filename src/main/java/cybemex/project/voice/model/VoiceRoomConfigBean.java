package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * Game switches of a room config: whether the master may cut a speaker, and the spy game setup.
 */
public class VoiceRoomConfigBean implements Keepable {
    public boolean can_cut_speaker;
    public UnderCoverConfig undercover;

    public static class UnderCoverConfig implements Keepable {
        public boolean can_guess;
        public boolean has_ghost;
        public boolean more_undercover;
        public boolean configing;
        public boolean configed;
        public int undercover_count;
    }
}
