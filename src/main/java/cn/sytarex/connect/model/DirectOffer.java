package cn.sytarex.connect.model;

/**
 * A peer's offer SDP (action "directOffers") that this client answers.
 */
public class DirectOffer {
    private int connectorId;
    public SDP offer;

    public int getConnectorId() {
        return connectorId;
    }
}
