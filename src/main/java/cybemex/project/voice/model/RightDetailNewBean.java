package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import cybemex.project.voice.constants.VoiceConstants;

/**
 * Payload of "right_detail_changed_new": one room right (type) changed to detail, valid from
 * curr_time until expire_time (server time).
 */
public class RightDetailNewBean implements Keepable {
    public String type;
    public int detail;
    public long curr_time;
    public long expire_time;

    public boolean inMic() {
        return VoiceConstants.INSERT_SPEAK.equals(type);
    }

    public boolean isPrivate() {
        return VoiceConstants.PRIVATE_MODE.equals(type);
    }
}
