package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * One user on a room's black list.
 */
public class VoiceBlackListMode implements Keepable {
    public String id;
    public long uid;
    public String name;
    public String image;
    public int sex;
}
