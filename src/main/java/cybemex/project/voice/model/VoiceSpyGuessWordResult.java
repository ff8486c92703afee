/*
 * Holds a guessed word, a duration and a success flag, all printed by toString; success defaults
 * to false.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoiceSpyGuessWordResult implements Serializable, Keepable {
    public String word;
    public int duration;
    public boolean success;

    @Override
    public String toString() {
        return "VoiceSpyGuessWordResult{" +
                "word='" + word + '\'' +
                ", duration=" + duration +
                ", success=" + success +
                '}';
    }
}
