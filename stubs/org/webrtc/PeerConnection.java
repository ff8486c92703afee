// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the members the Orbit voice engine calls. It negotiates but carries no media: an offer or
// answer holds no media section, no ICE candidate is gathered, and once both descriptions are set
// the connection reports CHECKING then CONNECTED.
package org.webrtc;

import java.util.List;

/**
 * Keeps the local and remote descriptions as they are given. The first time both are set while not
 * disposed, it reports CHECKING then CONNECTED, and it reports them only once.
 */
public class PeerConnection {
    public enum TcpCandidatePolicy {DISABLED}

    public enum BundlePolicy {MAXBUNDLE}

    public enum RtcpMuxPolicy {REQUIRE}

    public enum KeyType {ECDSA}

    public enum CandidateNetworkPolicy {ALL}

    public enum ContinualGatheringPolicy {GATHER_CONTINUALLY}

    public enum IceConnectionState {CHECKING, CONNECTED, DISCONNECTED, FAILED}

    public enum IceGatheringState {}

    public enum SignalingState {}

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public KeyType keyType;
        public CandidateNetworkPolicy candidateNetworkPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final String EMPTY_SDP = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";

    private final Observer observer;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;
    private boolean disposed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return !disposed;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Unlike WebRTC, which builds descriptions on its own signaling thread, this calls the
        // observer at once, before createOffer returns, and always with the same fixed
        // description.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, EMPTY_SDP));
    }

    /** An answer needs the remote offer first. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer to answer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, EMPTY_SDP));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        // Any description is accepted, even null, and onSetSuccess comes before any connection
        // events, all on the caller's thread.
        sdpObserver.onSetSuccess();
        connectIfNegotiated();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        connectIfNegotiated();
    }

    private void connectIfNegotiated() {
        if (!disposed && !connected && localDescription != null && remoteDescription != null) {
            connected = true;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return !disposed;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return !disposed;
    }

    public boolean getStats(StatsObserver statsObserver) {
        statsObserver.onComplete(new StatsReport[0]);
        return true;
    }

    public void dispose() {
        // Only the flag changes. Offers, answers and descriptions still work after dispose, but no
        // connection events follow, and addStream, addIceCandidate and removeIceCandidates return
        // false.
        disposed = true;
    }
}
