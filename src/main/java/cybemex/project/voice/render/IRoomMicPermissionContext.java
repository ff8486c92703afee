package cybemex.project.voice.render;

import java.util.List;

import cybemex.project.common.engine.context.IFMRoomObserver;
import cybemex.project.common.model.EnterRoomResult;

/**
 * Everything the mic permission page needs from its room: the caller's role, online users, room
 * id, observer registration and the up-seat setting.
 */
public interface IRoomMicPermissionContext {

    /**
     * 判断自己是不是房主
     *
     * @return
     */
    boolean selfIsRoomOwner();

    /**
     * 判断自己是不是副房主
     *
     * @return
     */
    boolean selfIsRoomMaster();

    /**
     * @return 获取当前的在线用户
     */
    List<EnterRoomResult.EnterRoomUserItem> getOnLineUsers();

    /**
     * @return 当前房间的id
     */
    String getRoomId();

    /**
     * 增加FmObserver
     *
     * @param observer
     */
    void addFMObserver(IFMRoomObserver observer);

    /**
     * 移除FmObserver
     *
     * @param observer
     */
    void removeFMObserver(IFMRoomObserver observer);

    /**
     * 是否支持上座控制
     * @return
     */
    boolean supportUpSeatController();

    /**
     * 获取上座权限
     * @return
     */
    int getRoomUpSeatRight();

}
