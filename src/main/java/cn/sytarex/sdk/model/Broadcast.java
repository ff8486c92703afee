package cn.sytarex.sdk.model;

import cn.sytarex.connect.model.BaseModel;

/**
 * A text that a client sends to the others of its room; the server hands it on as a "tip"
 * message.
 */
public class Broadcast extends BaseModel {
    private String action = "message";
    private String type = "tip";
    public String connectorId;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
