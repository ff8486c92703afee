package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * The two words of a spy game: one for the people, the other for the undercover players.
 */
public class VoiceWords implements Keepable {
    public String first;
    public String second;
}
