package cn.sytarex.connect.model;

/**
 * A peer's answer SDP (action "answers") handed on by the media server.
 */
public class Answer {
    private int connectorId;
    private String sdpAnswer;

    public int getConnectorId() {
        return connectorId;
    }

    public String getSdpAnswer() {
        return sdpAnswer;
    }
}
