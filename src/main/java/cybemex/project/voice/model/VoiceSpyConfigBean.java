package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * A spy game setup as the master sets it: the switches and the two words.
 */
public class VoiceSpyConfigBean implements Keepable {
    public boolean more_undercover;
    public boolean has_ghost;
    public boolean can_cut_speaker;
    public boolean can_guess;
    public String first;
    public String second;
}
