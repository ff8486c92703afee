package cybemex.project.common.model;

import org.json.JSONObject;

/**
 * A message the server pushes on a socket. Like {@link ServerResponseEvent}, code, message and
 * request_id are read from the top level of the frame; a missing key gives 0 or "".
 */
public class ServerMessageEvent extends BaseServerEvent {

    public int code;

    public String request_id = "";

    public ServerMessageEvent(String fromSocketType, JSONObject jsonObject) {
        super(fromSocketType, jsonObject);
        if (jsonObject != null) {
            this.code = jsonObject.optInt(CODE);
            this.message = jsonObject.optString("message");
            this.request_id = jsonObject.optString(REQUEST_ID);
        }
    }

    public String getRequestId() {
        return request_id;
    }
}
