package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * A friend request received in the room: who sent it and whether it has been answered.
 */
public class VoiceAddFriendBean implements Keepable {
    public String id;
    public boolean isHandle;

    public VoiceAddFriendBean(String id, boolean isHandle) {
        this.id = id;
        this.isHandle = isHandle;
    }
}
