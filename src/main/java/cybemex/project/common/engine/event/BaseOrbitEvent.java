/*
 * Gives IOrbitEvent a default body for every callback, so a subclass overrides only the events it
 * needs. Most callbacks do nothing. The error, leave, disconnect, connect, failure and loading
 * callbacks only write their own name to PLog under one fixed tag.
 */
package cybemex.project.common.engine.event;

import cn.sytarex.connect.model.ConnectMessage;
import cn.sytarex.connect.model.Message;
import cn.sytarex.orbit.manager.IOrbitEvent;
import cn.sytarex.orbit.manager.OrbitRoomConfig;
import cn.sytarex.sdk.model.User;

import com.garteria.PLog;

import java.util.List;

import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;

public class BaseOrbitEvent implements IOrbitEvent {
    /**
     * The tag string differs from the class name, so log lines from here show under that tag.
     */
    private static final String TAG = "SimpleRoomEvent";

    @Override
    public void onError(int error_code, String error) {
        // Only the method name is logged; error_code and error are dropped, so a subclass that
        // needs them must override.
        PLog.i(TAG, "onError: ");
    }

    @Override
    public void onConnectStateChange(ConnectMessage connectMessage) {

    }

    @Override
    public void onGetMessageFromRoom(String type, String content) {

    }

    @Override
    public void onEnterRoomSuccess(String result) {

    }

    @Override
    public void onUserJoined(final User user) {

    }

    @Override
    public void onRoomUserList(List<User> users) {

    }

    @Override
    public void onOtherUserComingRoom(String appId, Message.UserInfo userInfo) {

    }

    @Override
    public void onUserLeave(User user) {
        PLog.i(TAG, "onUserLeave: ");
    }

    @Override
    public void onRemoteRenderView(User user, SurfaceViewRenderer renderer) {

    }

    @Override
    public void onRemoteUserDisconnected(final User user) {
        PLog.i(TAG, "onRemoteUserDisconnected: ");
    }

    @Override
    public void onRemoteUserConnected(final User user) {
        PLog.i(TAG, "onRemoteUserConnected: ");
    }

    @Override
    public void onRemoteUserFailed(final User user) {
        PLog.i(TAG, "onRemoteUserFailed: ");
    }

    @Override
    public void onStatesReport(final StatsReport[] statsReports) {

    }

    @Override
    public void onMuteAll(String status) {

    }

    @Override
    public void onShareScreen(OrbitRoomConfig orbitRoomConfig) {

    }

    @Override
    public void onChangeMuteStatus(String fromId, boolean muteAudio, boolean muteVideo) {

    }

    @Override
    public void onDisconnectFromRoom(String reason) {
        PLog.i(TAG, "onDisconnectFromRoom: ");
    }

    @Override
    public void onRemoteUserLoading(User user) {
        PLog.i(TAG, "onRemoteUserLoading: ");
    }
}
