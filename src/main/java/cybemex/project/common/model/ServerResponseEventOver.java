/*
 * Copies a ServerResponseEvent's code, message, request_id, type and payload into a Keepable
 * holder, and takes msg_id from the payload. The string constants name the JSON keys for these
 * fields.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import org.json.JSONObject;

public class ServerResponseEventOver implements Keepable {

    public int code;

    public String message;

    public String request_id;

    public String type;

    public JSONObject payload;

    /**
     * Stays -1 only when the payload is null; otherwise the constructor overwrites it.
     */
    public long msg_id = -1;

    public long msg_time = -1;

    public boolean resend = false;

    public static final String CODE = "code";

    public static final String REQUEST_ID = "request_id";

    public static final String TYPE = "type";

    public static final String PAYLOAD = "payload";

    public static final String MSG_ID = "msg_id";

    public static final String MSG_TIME = "msg_time";

    public static final String RESEND = "resend";

    public ServerResponseEventOver(ServerResponseEvent event) {
        this.code = event.code;
        this.request_id = event.request_id;
        this.message = event.message;
        this.type = event.type;
        this.payload = event.payload;
        this.message = event.message;
        if (payload != null) {
            // optLong returns 0 when msg_id is absent, so a non-null payload without that key
            // gives 0, not -1.
            this.msg_id = payload.optLong(MSG_ID);
        }
    }
}
