package cn.sytarex.connect.model;

/**
 * The ICE connection state of one connector, as the lower-case state name, e.g. "connected".
 */
public class IceState extends BaseModel {
    private String action = "iceState";
    private String state;
    private int connectorId;

    public IceState(String state, int connectorId) {
        this.state = state;
        this.connectorId = connectorId;
    }
}
