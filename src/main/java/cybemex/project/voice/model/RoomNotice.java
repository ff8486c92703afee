/*
 * Carries one room notice text, which starts as an empty string rather than null until it is
 * assigned.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class RoomNotice implements Serializable, Keepable {
    public String text = "";

    @Override
    public String toString() {
        return "RoomNotice{" +
                "text='" + text + '\'' +
                '}';
    }
}
