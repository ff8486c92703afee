package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.model.EnterRoomResult;

/**
 * The room's users that hold a role (admins, guests), from /room/roleInfo.
 */
public class VoiceAdminListMode implements Keepable {
    public List<EnterRoomResult.EnterRoomUserItem> users;
}
