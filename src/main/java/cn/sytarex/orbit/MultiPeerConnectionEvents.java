package cn.sytarex.orbit;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Events of the peer connections of MultiPeerConnectionClient, each for the connection (connector)
 * id it was created with.
 */
public interface MultiPeerConnectionEvents {
    void onLocalDescription(int connectorId, SessionDescription sdp);

    void onIceCandidate(int connectorId, IceCandidate candidate);

    void onIceConnected(int connectorId);

    void onIceDisconnected(int connectorId);

    void onIceFailed(int connectorId);

    void onIceChecking(int connectorId);

    void onIceStateChanged(int connectorId, PeerConnection.IceGatheringState iceGatheringState);

    void onPeerConnectionClosed(int connectorId);

    void onPeerConnectionError(String description);

    void onPeerConnectionStatsReady(int connectorId, StatsReport[] reports);
}
