/*
 * Holds an alives list of integers, a type and a duration, all shown by toString.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.List;

public class VoiceSpyBeforeVote implements Serializable, Keepable {
    /**
     * Null until assigned, in which case toString prints null.
     */
    public List<Integer> alives;
    public String type;
    public int duration;

    @Override
    public String toString() {
        return "VoiceSpyBeforeVote{" +
                "alives=" + alives +
                ", type='" + type + '\'' +
                ", duration=" + duration +
                '}';
    }
}
