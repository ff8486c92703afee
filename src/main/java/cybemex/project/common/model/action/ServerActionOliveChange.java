package cybemex.project.common.model.action;

import cybemex.project.common.model.EnterRoomResult;

/**
 * The room's voice channel changed: the payload is the room's new audio server, read like the one
 * the enter result carries.
 */
public class ServerActionOliveChange extends EnterRoomResult.RoomServerMessage {
}
