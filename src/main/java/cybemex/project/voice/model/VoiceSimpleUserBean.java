package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

/**
 * A room user reduced to what lists of players show: id, number, name, head and seat.
 */
public class VoiceSimpleUserBean implements Keepable {
    public String userId;
    public int uid;
    public String userName;
    public String headUrl;
    public int position;

    public VoiceSimpleUserBean(String userId, int uid, String userName, String headUrl, int position) {
        this(userId, userName, headUrl, position);
        this.uid = uid;
    }

    public VoiceSimpleUserBean(String userId, String userName, String headUrl, int position) {
        this.userId = userId;
        this.userName = userName;
        this.headUrl = headUrl;
        this.position = position;
    }
}
