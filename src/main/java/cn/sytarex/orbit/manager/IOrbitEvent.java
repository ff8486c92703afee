/*
 * Callback interface through which an Orbit room reports to its owner: errors, joins and leaves,
 * the member list, remote users' connection states and render views, stats reports, mute changes,
 * screen sharing, room messages and the final disconnect. An owner has to implement all of these
 * methods, since none has a default body.
 */
package cn.sytarex.orbit.manager;

import cn.sytarex.connect.model.ConnectMessage;
import cn.sytarex.connect.model.Message;
import cn.sytarex.sdk.model.User;

import java.util.List;

import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;

/**
 * What an Orbit room tells its owner, on the thread that entered the room.
 */
public interface IOrbitEvent {
    void onError(int errorCode, String error);

    /**
     * ConnectMessage has no fields, so the call itself is the news.
     */
    void onConnectStateChange(ConnectMessage connectMessage);

    void onGetMessageFromRoom(String type, String content);

    void onEnterRoomSuccess(String result);

    void onUserJoined(User user);

    void onRoomUserList(List<User> users);

    /**
     * Identifies the newcomer by appId and a Message.UserInfo rather than by a User.
     */
    void onOtherUserComingRoom(String appId, Message.UserInfo userInfo);

    void onUserLeave(User user);

    void onRemoteRenderView(User user, SurfaceViewRenderer renderer);

    void onRemoteUserDisconnected(User user);

    void onRemoteUserConnected(User user);

    void onRemoteUserFailed(User user);

    void onRemoteUserLoading(User user);

    void onStatesReport(StatsReport[] statsReports);

    /**
     * The mute-all state arrives as text, not as a boolean.
     */
    void onMuteAll(String status);

    void onShareScreen(OrbitRoomConfig orbitRoomConfig);

    void onChangeMuteStatus(String fromId, boolean muteAudio, boolean muteVideo);

    void onDisconnectFromRoom(String reason);
}
