package cybemex.project.common.model;

import org.json.JSONObject;

/**
 * A message the server pushes on a socket; code and message come from its payload when present.
 */
public class ServerMessageEvent extends BaseServerEvent {

    public int code;

    public ServerMessageEvent(String fromSocketType, JSONObject jsonObject) {
        super(fromSocketType, jsonObject);
        if (payload != null) {
            this.code = payload.optInt(CODE);
            this.message = payload.optString("message");
        }
    }
}
