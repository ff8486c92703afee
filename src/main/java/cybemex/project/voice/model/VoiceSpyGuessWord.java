/*
 * Holds a position and a duration, both shown by toString.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoiceSpyGuessWord implements Serializable, Keepable {
    /**
     * Defaults to -10086, a negative value that differs from 0 until assigned.
     */
    public int position = -10086;
    public int duration;

    @Override
    public String toString() {
        return "VoiceSpyGuessWord{" +
                "position=" + position +
                ", duration=" + duration +
                '}';
    }
}
