package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * Payload of "set_audio_user_label": the user whose label changed, label included.
 */
public class RoomLabel implements Keepable {
    public EnterRoomResult.EnterRoomUserItem uinfo;
}
