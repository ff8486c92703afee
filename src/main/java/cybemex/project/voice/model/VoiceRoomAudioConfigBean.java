package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * What the audio socket needs to join a room's voice channel: the room and its media server.
 */
public class VoiceRoomAudioConfigBean implements Keepable {
    public String roomId;
    public EnterRoomResult.RoomServerMessage mediaServer;
}
