/*
 * Carries one WebRTC ICE candidate along with room, user and connector details, and converts in
 * both directions: setCandidate copies an org.webrtc.IceCandidate into the nested Candidate, and
 * getIceCandidate builds a new one from it.
 */
package cn.sytarex.connect.model;

import cn.sytarex.sdk.model.RoomInfo;
import cn.sytarex.sdk.model.User;

public class IceCandidate extends BaseModel {
    private String action = "iceCandidate";
    private Candidate candidate;
    private RoomInfo roomInfo;
	private User userInfo;
    private int connectorId;

    /**
     * Non-static inner class, so each Candidate instance is tied to an enclosing IceCandidate
     * instance.
     */
    public class Candidate {
        String candidate;
        int sdpMLineIndex;
        String sdpMid;

        public String getSdp() {
            return candidate;
        }

    }

    public void setCandidate(org.webrtc.IceCandidate candidate) {
        this.candidate = new Candidate();
        this.candidate.candidate = candidate.sdp;
        this.candidate.sdpMid = candidate.sdpMid;
        this.candidate.sdpMLineIndex = candidate.sdpMLineIndex;
    }

    public void setConnectorId(int connectorId) {
        this.connectorId = connectorId;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

    /**
     * The candidate field must be set first, or this line throws NullPointerException. The
     * arguments follow the org.webrtc constructor order: sdpMid, sdpMLineIndex, then the sdp line.
     */
    public org.webrtc.IceCandidate getIceCandidate() {
        return new org.webrtc.IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.candidate);
    }

    public int getConnectorId() {
        return connectorId;
    }
}
