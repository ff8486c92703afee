package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * The word handed to the local player when a spy game starts, and how long it is shown (ms).
 */
public class VoiceAssignedRole implements Keepable {
    public String role;
    public int duration;
}
