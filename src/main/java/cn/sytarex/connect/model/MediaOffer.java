/*
 * Carries a local offer SDP to the media server; serialized with Gson through
 * BaseModel.toJsonString, so the fixed action and the inherited messageUUID go along.
 */
package cn.sytarex.connect.model;

import cn.sytarex.sdk.model.RoomInfo;
import cn.sytarex.sdk.model.User;

/**
 * The local offer SDP sent to the media server for one connector.
 */
public class MediaOffer extends BaseModel {
    private String action = "mediaOffer";
    private RoomInfo roomInfo;
    private User userInfo;
    private String type;
    private String sdpOffer;
    private int connectorId;

    public MediaOffer(RoomInfo roomInfo, User userInfo, String type, String sdpOffer) {
        this.roomInfo = roomInfo;
        this.userInfo = userInfo;
        this.type = type;
        this.sdpOffer = sdpOffer;
    }

    /**
     * The constructor leaves connectorId at 0, so a message serialized before this call names
     * connector 0.
     */
    public void setConnectorId(int connectorId) {
        this.connectorId = connectorId;
    }
}
