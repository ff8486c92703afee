/*
 * Runs one room session: it opens a signaling socket, reacts to signaling callbacks by creating a
 * peer connection and exchanging offers, answers and ICE candidates through
 * MultiPeerConnectionClient, and relays room and peer events to an IOrbitEvent listener. The room
 * actions and every non-empty callback body are queued with execute on the executor obtained from
 * the peer client. The listener is always reached through executeInUiThread. Remote descriptions
 * that arrive before onConnectedToRoom sets isConnecting are held in mRemoteSDPs and replayed
 * there. The expected order is enterRoom, then exitRoom; after exitRoom the instance stays closed
 * and enterRoom does nothing.
 */
package cn.sytarex.orbit.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.sytarex.analytics.IUmengEventDefines;
import cn.sytarex.connect.model.ConnectMessage;
import cn.sytarex.connect.model.MultiVideoMap;
import cn.sytarex.connect.model.RtcRoom;
import cn.sytarex.connect.model.ScreenShareMessage;
import cn.sytarex.connect.model.UserLeave;
import cn.sytarex.connector.SocketIORTCClient;
import cn.sytarex.orbit.MultiPeerConnectionClient;
import cn.sytarex.orbit.MultiPeerConnectionEvents;
import cn.sytarex.orbit.OrbitLogger;
import cn.sytarex.sdk.model.RoomInfo;
import cn.sytarex.sdk.model.User;
import cn.sytarex.service.SytarexApplication;
import cn.sytarex.support.ReportRobot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bradarex.apprtc.AppRTCClient;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoRenderer;

public class OrbitRoom implements AppRTCClient.SignalingEvents, MultiPeerConnectionEvents, IUmengEventDefines {

    /**
     * Error code handed to the listener's onError when the socket reports a channel error through
     * onChannelError.
     */
    public static final int CODE_ERROR_BY_SOECKT = 111;
    private IOrbitEvent mIOrbitEvent;
    private String mRoomId;
    /**
     * Sentinel returned by getConnectId until a valid room reply supplies the real connector id.
     */
    public static final int NONE_CONNECTID = -999;
    private int connectId = NONE_CONNECTID;
    private AppRTCClient mSocket;
    private MultiPeerConnectionClient mPeerClient;
    private RtcRoom mRtcRoom;
    private OrbitRoomConfig mRoomConfig;
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * this room, so listener callbacks run on that thread.
     */
    private Handler mUIHandler = new Handler();
    /**
     * Remote descriptions keyed by connector id, buffered while isConnecting is false; a later SDP
     * for the same id replaces the earlier one.
     */
    private SparseArray<SessionDescription> mRemoteSDPs = null;
    /**
     * Once exitRoom sets this, enterRoom returns at once and executeInUiThread drops every new
     * post to the listener.
     */
    private boolean hasDestroy = false;
    /**
     * True only from a valid room reply carrying roomInfo until exitRoom; mRtcRoom is always
     * assigned before this turns true.
     */
    private boolean isConnecting = false;

    public OrbitRoom(MultiPeerConnectionClient peerClient, OrbitRoomConfig roomConfig, IOrbitEvent iOrbitEvent) {
        this.mPeerClient = peerClient;
        this.mRoomId = roomConfig.getRoomId();
        this.mRoomConfig = roomConfig;
        this.mIOrbitEvent = iOrbitEvent;
        mUsers = new SparseArray<>();
        mRemoteSDPs = new SparseArray<>();
    }


    /**
     * Only queues the work; the server's answer arrives later through onConnectedToRoom. The
     * multi-video branch sends fixed encoding args and a fixed server type, while other room types
     * send the configured meeting server type.
     */
    public void enterRoom() {
        execute("OrbitRoom enter", () -> {
            if (hasDestroy) {
                return;
            }
            hasDestroy = false;
            mSocket = new SocketIORTCClient(OrbitRoom.this, mRoomConfig.getUser(), mRoomConfig.getRoomServer());
            UserManager.getInstance().setUser(mRoomConfig.getUser());
            OrbitLogger.log("PCRTCClient", "enterRoom: " + mRoomConfig);
            if (mRoomConfig.getRoomType() == OrbitRoomConfig.MULTI_VIDEO_TYPE) {
                // "7" is the server type that OrbitRoomConfig.setMeetingServerType maps to
                // MULTI_VIDEO_TYPE, so the request agrees with the room type chosen here.
                RoomInfo roomInfo = new RoomInfo(mRoomConfig.getRoomId(), null, String.valueOf(7), mRoomConfig.getRtmpLocation());
                RoomInfo.Args args = new RoomInfo.Args();
                args.bandwidth = 90;
                args.min_encoding_bitrate = 50;
                args.type = "ORBIT_CLASSROOM";
                args.video_encoding = "VP9";
                roomInfo.setArgs(args);
                mSocket.connectToRoom(roomInfo);
            } else {
                mSocket.connectToRoom(new RoomInfo(mRoomConfig.getRoomId(), null, String.valueOf(mRoomConfig.getMeetingServerType()), mRoomConfig.getRtmpLocation()));
            }
        });
    }


    /**
     * Nulling the socket makes the later socket sends (mute, closeVideo, local SDP, ICE candidates
     * and states) skip silently; peer connections are not closed here.
     */
    public void exitRoom() {
        execute("OrbitRoom exit", () -> {
            hasDestroy = true;
            isConnecting = false;
            if (mSocket != null) {
                mSocket.disconnectFromRoom();
                mSocket = null;
            }
            mRemoteSDPs.clear();
            mUsers.clear();
        });
    }

    /**
     * All room state is read and written inside tasks passed through this wrapper.
     */
    private void execute(String tag, Runnable runnable) {
        mPeerClient.shareSequenceExecutor().execute(tag, runnable);
    }

    /**
     * Passes the delay unchanged to executeDelay on the same shared executor.
     */
    private void execute(String tag, Runnable runnable, long timeDelay) {
        mPeerClient.shareSequenceExecutor().executeDelay(tag, runnable, timeDelay);
    }

    /**
     * hasDestroy is checked only at post time, so a runnable posted just before exitRoom still
     * reaches the listener.
     */
    private void executeInUiThread(final Runnable runnable) {
        if (!hasDestroy) {
            mUIHandler.post(runnable);
        }
    }

    // ---------------------------------------------------------------------
    // AppRTCClient.SignalingEvents interface implementation.
    @Override
    public void onConnectedToRoom(final RtcRoom rtcRoom) {
        // Reports receipt first, then either sets up negotiation for a valid room or reports the
        // mapped error code and message.
        execute("onConnectedToRoom", () -> {
            ReportRobot.robot.reportReceiveRoomInfo();
            if (rtcRoom.isValidRoom()) {
                mRtcRoom = rtcRoom;
                connectId = rtcRoom.getConnectorId();
                ArrayList<VideoRenderer.Callbacks> localPeerHolder = new ArrayList<>();
                // Only non-multi-video rooms create their single peer connection here, keyed by
                // the connector id, with an empty renderer list and this object as the event sink.
                if (mRoomConfig.getRoomType() != OrbitRoomConfig.MULTI_VIDEO_TYPE) {
                    mPeerClient.createPeerConnection(
                            connectId,
                            null,
                            localPeerHolder,
                            mRoomConfig.getStandbyRelay(),
                            mRoomConfig.getTurnServers(),
                            this);
                    try {
                        // Boolean.parseBoolean gives true only for "true" in any case; null, "1"
                        // or "yes" all give false.
                        for (User user : rtcRoom.getUserList()) {
                            executeInUiThread(() -> mIOrbitEvent.onChangeMuteStatus(user.getUuid(), Boolean.parseBoolean(user.getMuteStatus()), Boolean.parseBoolean(user.getVideoActivate())));
                        }
                    } catch (Exception e) {
                        executeInUiThread(() -> mIOrbitEvent.onError(7, e.getMessage()));
                    }
                    // Lets ICE callbacks name the peer for this connector id; multi-video rooms
                    // store nothing, so their ICE callbacks pass a null user.
                    mUsers.put(rtcRoom.getConnectorId(), rtcRoom.getToUserInfo());
                }
                // Without roomInfo, isConnecting stays false and later remote descriptions keep
                // being cached rather than applied.
                if (rtcRoom.roomInfo != null) {
                    isConnecting = true;
                }
                // As answerer, a description cached before this point is applied and answered now;
                // the entry stays in mRemoteSDPs until exitRoom clears it, and with no cached
                // entry the answer waits for onRemoteDescription.
                if (TextUtils.equals(rtcRoom.getSelf().getRole(), "answer")) {//如果本机是answer，要使用缓存的onRemoteDescription
                    if (mRemoteSDPs.get(rtcRoom.getConnectorId()) != null) {
                        mPeerClient.setRemoteDescription(rtcRoom.getConnectorId(), mRemoteSDPs.get(rtcRoom.getConnectorId()));
                        mPeerClient.createAnswer(rtcRoom.getConnectorId());
                    }
                } else {
                    // Any role other than "answer" starts negotiation by creating the offer.
                    ReportRobot.robot.reportCreateOffer();
                    mPeerClient.createOffer(rtcRoom.getConnectorId());
                }
                executeInUiThread(() -> {
                    mIOrbitEvent.onRoomUserList(rtcRoom.getUserList());
                });
            } else {
                // The server's code is translated by OrbitManagerErrorCode.dispatchErrorCode
                // before reaching the listener.
                executeInUiThread(() -> mIOrbitEvent.onError(OrbitManagerErrorCode.dispatchErrorCode(rtcRoom.getCode()), rtcRoom.getMsg()));
            }
        });
    }


    @Override
    public void onConnectedUserStatus(String uuid, int connectorId, final User toUser) {
    }


    @Override
    public void onRemoteDescription(int connectorId, final SessionDescription sdp) {
        // mRtcRoom cannot be null when isConnecting is true, because it is assigned before the
        // flag is set; an offerer only applies the remote answer.
        execute("onRemoteDescription[" + connectorId + "]", () -> {
            if (isConnecting) {
                mPeerClient.setRemoteDescription(connectorId, sdp);
                if (TextUtils.equals(mRtcRoom.getSelf().getRole(), "answer")) {
                    mPeerClient.createAnswer(connectorId);
                }
            } else {//尚未连接时，需要缓存onRemoteDescription
                mRemoteSDPs.put(connectorId, sdp);
            }
        });
    }

    @Override
    public void onChannelClose(String userId) {
        // Two hops: queued on the executor first, then posted to the Handler thread.
        execute("onChannelClose", () -> executeInUiThread(() -> {
            mIOrbitEvent.onDisconnectFromRoom(userId);
        }));
    }

    @Override
    public void onChannelError(String userId, String description) {
        execute("onChannelError", () -> executeInUiThread(() -> mIOrbitEvent.onError(CODE_ERROR_BY_SOECKT, description)));
    }

    @Override
    public void onBroadcastReceived(String roomId, String json) {
        execute("onBroadcastReceived", () -> executeInUiThread(() -> mIOrbitEvent.onGetMessageFromRoom("roomMessage", json)));
    }

    @Override
    public void onUserLeave(String userId, UserLeave userLeave) {
        execute("onUserLeave", () -> executeInUiThread(() -> {
            if (mIOrbitEvent != null && userLeave != null) {
                mIOrbitEvent.onUserLeave(userLeave.getLeaveUser());
            }
        }));
    }

    @Override
    public void onRemoteIceCandidate(IceCandidate candidate) {
    }


    @Override
    public void onRemoteCandidate(int connectorId, IceCandidate candidate) {
        // Candidates are passed straight to the peer client with no caching, unlike remote
        // descriptions.
        execute("onRemoteCandidate", () -> {
            if (mPeerClient != null) {
                mPeerClient.addRemoteIceCandidate(connectorId, candidate);
            }
        });
    }

    @Override
    public void onRemoteIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    /**
     * Connector id to remote user, filled in onConnectedToRoom and read by the ICE state
     * callbacks; SparseArray.get returns null for an unknown id.
     */
    private SparseArray<User> mUsers;

    @Override
    public void onUserJoined(String uuid, final User user) {
        execute("onUserJoined", () -> {
            executeInUiThread(() -> mIOrbitEvent.onUserJoined(user));
        });
    }

    @Override
    public void onPeerClosed(int connectorId) {
        execute("onPeerClosed", () -> {
            // Closes only the peer connection; the mUsers entry and any cached SDP for that id
            // stay until exitRoom.
            mPeerClient.close(connectorId);
        });
    }

    @Override
    public void onMuteAll(final String userId, final String muteStatus) {
        execute("onMuteAll", () -> executeInUiThread(() -> mIOrbitEvent.onMuteAll(muteStatus)));
    }

    @Override
    public void onChangeMuteStatus(String my_uuid, final String toUuid, final boolean mute, final boolean videoActivate) {
        execute("onChangeMuteStatus", () -> executeInUiThread(() -> mIOrbitEvent.onChangeMuteStatus(toUuid, mute, videoActivate)));
    }

    @Override
    public void onShareScreen(String uuid, ScreenShareMessage screenShareMessage) {
    }

    @Override
    public void onConnectChanged(final String uuid, final ConnectMessage connectMessage) {
        execute("onConnectChanged", () -> executeInUiThread(() -> mIOrbitEvent.onConnectStateChange(connectMessage)));
    }

    @Override
    public void onEnterRoom(String uuid, final String roomId) {
        execute("onEnterRoom", () -> executeInUiThread(() -> mIOrbitEvent.onEnterRoomSuccess(roomId)));
    }

    @Override
    public void onFinishRoom() {

    }

    /**
     * One mutable map shared by socket and ICE reports; ICE callbacks overwrite only STATUS, so
     * after onSocketConnected("a") then onIceFailed the report carries TYPE "a" and STATUS
     * "ice_failed".
     */
    private Map<String, String> map_value = new HashMap<String, String>();

    @Override
    public void onSocketError(String exc, String domain) {
        execute("onSocketError", () -> {
            map_value.put("TYPE", domain);
            // For example, exc "timeout" yields STATUS "error:timeout".
            map_value.put("STATUS", "error:" + exc);
            SytarexApplication.getInstance().getReporter().onEvent("create_socket", map_value);
        });
    }

    @Override
    public void onSocketConnected(String domain) {
        execute("onSocketConnected", () -> {
            map_value.put("TYPE", domain);
            map_value.put("STATUS", "create_socket_success");
            SytarexApplication.getInstance().getReporter().onEvent("create_socket", map_value);
        });
    }

    @Override
    public void onMyUuid(String uuid) {

    }

    @Override
    public void onRoomUserList(String timestamp, List<User> userList) {

    }

    @Override
    public void onVideoRenderPaired(int connectorId, String uuid, VideoRenderer.Callbacks render) {

    }

    @Override
    public void onVideoPairInfo(String timestamp, MultiVideoMap multiVideoMap) {
    }

    @Override
    public void onCustomMessage(String action, String from, String msg) {

    }

    // --------------------------------------------------------
    // Implementation detail: observe ICE & MediaStream events and report to events.
    @Override
    public void onLocalDescription(final int connectorId, final SessionDescription sdp) {
        // The role from the room reply picks the direction: "answer" sends an answer SDP, any
        // other role sends an offer. Nothing is sent before the room reply or after exitRoom.
        execute("onLocalDescription", () -> {
            if (mSocket != null && mRtcRoom != null) {
                if (TextUtils.equals(mRtcRoom.getSelf().getRole(), "answer")) {
                    mSocket.sendAnswerSdp(connectorId, sdp);
                } else {
                    mSocket.sendOfferSdp(connectorId, sdp);
                }
            }
        });
    }

    @Override
    public void onIceCandidate(int connectorId, final IceCandidate candidate) {
        // Local candidates go out at once under their connector id, whatever the role.
        execute("onIceCandidate[" + connectorId + "]", () -> {
            if (mSocket != null) {
                mSocket.sendLocalIceCandidate(connectorId, candidate);
            }
        });
    }

    @Override
    public void onIceConnected(int connectorId) {
        execute("onIceConnected[" + connectorId + "]", () -> {
            map_value.put("STATUS", "ice_connected");
            SytarexApplication.getInstance().getReporter().onEvent("ice_server", map_value);
            // The listener is told before the server; the disconnected and failed callbacks below
            // send the state first.
            final User user = mUsers.get(connectorId);
            executeInUiThread(() -> mIOrbitEvent.onRemoteUserConnected(user));
            if (mSocket != null) {
                mSocket.sendIceState(PeerConnection.IceConnectionState.CONNECTED, connectorId);
            }
        });
    }

    @Override
    public void onIceDisconnected(int connectorId) {
        execute("onIceDisconnected[" + connectorId + "]", () -> {
            if (mSocket != null) {
                mSocket.sendIceState(PeerConnection.IceConnectionState.DISCONNECTED, connectorId);
            }
            final User user = mUsers.get(connectorId);
            executeInUiThread(() -> mIOrbitEvent.onRemoteUserDisconnected(user));
        });
    }

    @Override
    public void onIceFailed(int connectorId) {
        execute("onIceFailed[" + connectorId + "]", () -> {
            map_value.put("STATUS", "ice_failed");
            SytarexApplication.getInstance().getReporter().onEvent("ice_server", map_value);
            if (mSocket != null) {
                mSocket.sendIceState(PeerConnection.IceConnectionState.FAILED, connectorId);
            }
            final User user = mUsers.get(connectorId);
            executeInUiThread(() -> mIOrbitEvent.onRemoteUserFailed(user));
        });
    }

    @Override
    public void onIceChecking(int connectorId) {
        execute("onIceChecking[" + connectorId + "]", () -> {
            // ICE checking is surfaced to the listener as the remote user loading.
            final User user = mUsers.get(connectorId);
            executeInUiThread(() -> mIOrbitEvent.onRemoteUserLoading(user));
        });
    }


    @Override
    public void onIceStateChanged(int connectorId, PeerConnection.IceGatheringState iceGatheringState) {
    }

    @Override
    public void onPeerConnectionClosed(int connectorId) {

    }

    @Override
    public void onPeerConnectionError(String description) {

    }

    @Override
    public void onPeerConnectionStatsReady(int connectorId, StatsReport[] reports) {
        // Stats reports are forwarded untouched to the listener.
        execute("onPeerConnectionStatsReady", () -> executeInUiThread(() -> mIOrbitEvent.onStatesReport(reports)));
    }

    /**
     * Returns NONE_CONNECTID until onConnectedToRoom handles a valid room.
     */
    public int getConnectId() {
        return connectId;
    }


    @Override
    public void canStartBroadcast() {
    }

    public String getRoomId() {
        return mRoomId;
    }

    /**
     * Dropped silently when no socket exists, before enterRoom runs or after exitRoom.
     */
    public void closeVideo(boolean closeVideo) {
        execute("closeVideo", () -> {
            if (mSocket != null) {
                mSocket.closeVideo(closeVideo);
            }
        });
    }

    public void mute(boolean mute) {
        execute("mute", () -> {
            if (mSocket != null) {
                mSocket.mute(mute);
            }
        });
    }

    public void muteAll(boolean muteAll) {
        // Sends the room-wide mute flag through the socket, skipped when no socket exists.
        execute("mute", () -> {
            if (mSocket != null) {
                mSocket.muteAll(muteAll);
            }
        });
    }
}
