package cybemex.project.voice.pk;

import cybemex.project.common.engine.context.IRoomSocketContext;
import cybemex.project.voice.pk.bean.RoomPkBean;

/**
 * What a PK call context needs from its room: the socket, the opponent and the local rights.
 */
public interface IPKService extends IShareRoom {

    IRoomSocketContext getSocketContext();

    boolean canConnectMic();

    RoomPkBean getRoomPkBean();

    boolean isMaster();

    boolean isSilence();
}
