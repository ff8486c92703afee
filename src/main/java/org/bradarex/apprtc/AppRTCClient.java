/*
 * Declares both directions of one channel. The room calls the client to join, leave, send SDP and
 * ICE candidates per connector, broadcast, send custom messages and switch mute or video.
 * SignalingEvents brings back connection results, peers' descriptions and candidates, membership
 * and mute changes, and socket state. SignalingParameters bundles what a peer connection is built
 * from.
 */
package org.bradarex.apprtc;

import cn.sytarex.connect.model.ConnectMessage;
import cn.sytarex.connect.model.MultiVideoMap;
import cn.sytarex.connect.model.RtcRoom;
import cn.sytarex.connect.model.ScreenShareMessage;
import cn.sytarex.connect.model.UserLeave;
import cn.sytarex.sdk.model.RoomInfo;
import cn.sytarex.sdk.model.User;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;

/**
 * The signalling channel of a room: what the room sends to the media server, and the events it
 * hands back (SignalingEvents).
 */
public interface AppRTCClient {

    void connectToRoom(RoomInfo roomInfo);

    void disconnectFromRoom();

    /**
     * The offer and the answer each go out with the id of the peer connection they belong to.
     */
    void sendOfferSdp(int connectorId, SessionDescription sdp);

    void sendAnswerSdp(int connectorId, SessionDescription sdp);

    void sendLocalIceCandidate(int connectorId, IceCandidate candidate);

    /**
     * Unlike the other ICE sends, removals carry no connector id.
     */
    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void sendIceState(PeerConnection.IceConnectionState iceConnectionState, int connectorId);

    /**
     * Here the connector id is a String, unlike the int used by the SDP and ICE calls.
     */
    void broadcastMessage(String connectorId, String message);

    void sendCustomMessage(String json);

    void closeVideo(boolean stop);

    void mute(boolean stop);

    void muteAll(boolean stop);

    /**
     * What a peer connection is built from: the ICE servers and whether this side starts the
     * offer, plus what a signalling server may hand over with them.
     */
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        public final String clientId;
        public final String wssUrl;
        public final String wssPostUrl;
        public final SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        /**
         * Stores the given lists and descriptions as they are, with no copy. Later changes the
         * caller makes to the lists show through.
         */
        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, String clientId,
                                   String wssUrl, String wssPostUrl, SessionDescription offerSdp,
                                   List<IceCandidate> iceCandidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.clientId = clientId;
            this.wssUrl = wssUrl;
            this.wssPostUrl = wssPostUrl;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    /**
     * Events of the signalling channel; the room ids and uuids are those the server uses.
     */
    interface SignalingEvents {
        void onConnectedToRoom(RtcRoom rtcRoom);

        void onConnectedUserStatus(String uuid, int connectorId, User toUser);

        void onRemoteDescription(int connectorId, SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        /**
         * Unlike onRemoteIceCandidate, this carries the connector id the candidate is meant for.
         */
        void onRemoteCandidate(int connectorId, IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        void onChannelClose(String userId);

        void onChannelError(String userId, String description);

        void onBroadcastReceived(String roomId, String json);

        void onUserLeave(String userId, UserLeave userLeave);

        void onUserJoined(String uuid, User user);

        void onPeerClosed(int connectorId);

        void onMuteAll(String userId, String muteStatus);

        void onChangeMuteStatus(String myUuid, String toUuid, boolean mute, boolean videoActivate);

        void onShareScreen(String uuid, ScreenShareMessage screenShareMessage);

        void onConnectChanged(String uuid, ConnectMessage connectMessage);

        void onEnterRoom(String uuid, String roomId);

        void onFinishRoom();

        void onSocketError(String exc, String domain);

        void onSocketConnected(String domain);

        void onMyUuid(String uuid);

        /**
         * The timestamp arrives with the list as a String and is not parsed here.
         */
        void onRoomUserList(String timestamp, List<User> userList);

        /**
         * Pairs a connector with a user's uuid and with the renderer that user's video goes to.
         */
        void onVideoRenderPaired(int connectorId, String uuid, VideoRenderer.Callbacks render);

        void onVideoPairInfo(String timestamp, MultiVideoMap multiVideoMap);

        void onCustomMessage(String action, String from, String msg);

        /**
         * Takes no arguments; it only signals that broadcasting may begin.
         */
        void canStartBroadcast();
    }
}
