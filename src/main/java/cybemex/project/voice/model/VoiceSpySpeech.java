/*
 * Holds a position, duration, dead flag, type, lefts count and loop index, and toString prints
 * each of them.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoiceSpySpeech implements Serializable, Keepable {

    public int position;
    public int duration;
    /**
     * When not assigned, the primitive fields default to 0 and false, and type to null.
     */
    public boolean dead;
    public String type;
    public int lefts;
    public int loop_index;

    @Override
    public String toString() {
        return "VoiceSpySpeech{" +
                "position=" + position +
                ", duration=" + duration +
                ", dead=" + dead +
                ", type='" + type + '\'' +
                ", lefts=" + lefts +
                ", loop_index=" + loop_index +
                '}';
    }

}
