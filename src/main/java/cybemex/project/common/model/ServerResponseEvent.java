/*
 * Wraps a server response event, reading code, message and request_id from its JSON payload after
 * the base event stores type and payload; a null payload throws NullPointerException here.
 */
package cybemex.project.common.model;

import org.json.JSONObject;

public class ServerResponseEvent extends BaseServerEvent {

    public String message;

    public int code;

    public String request_id;

    public ServerResponseEvent(String type, JSONObject payload) {
        super(type, payload);

        // optInt yields 0 and optString yields "" when the key is absent, so a missing code is
        // indistinguishable from code 0.
        this.code = payload.optInt("code");
        this.message = payload.optString("message");
        this.request_id = payload.optString("request_id");
    }

    public String getRequestId() {
        return request_id;
    }

    @Override
    public String toString() {
        return "ServerResponseEvent{" + "code=" + code + " " + super.toString() + "}";
    }
}
