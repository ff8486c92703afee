package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * Reply of /config/room; nothing of it is read yet.
 */
public class VoiceRoomConfigAPI implements Keepable {
}
