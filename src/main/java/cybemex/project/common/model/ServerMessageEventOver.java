/*
 * Built from a ServerMessageEvent by copying its code, type, payload and message, then reading
 * msg_id from the payload. The constants hold key names, and MSG_ID is the one the constructor
 * reads.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import org.json.JSONObject;

/**
 * 服务器消息最终解析内容
 */
public class ServerMessageEventOver implements Keepable {

    public static final String TYPE = "type";
    public static final String PAYLOAD = "payload";
    public static final String MSG_ID = "msg_id";
    public static final String MSG_TIME = "msg_time";
    public static final String REQUEST_ID = "request_id";
    public static final String CODE = "code";
    public static final String RESEND = "resend";


    /**
     * Both start at -1. The constructor never sets msg_time and replaces msg_id only when a
     * payload exists.
     */
    public long msg_id = -1;
    public long msg_time = -1;
    public String type;
    public JSONObject payload;
    public int code;

    public boolean resend = false;
    public String message = "";

    public ServerMessageEventOver(ServerMessageEvent event) {
        this.code = event.code;
        this.type = event.type;
        this.payload = event.payload;
        this.message = event.message;
        if (this.payload != null) {
            // optLong returns 0 when the key is absent or not numeric, so a payload without msg_id
            // turns the -1 default into 0.
            this.msg_id = this.payload.optLong(MSG_ID);
        }
    }

    @Override
    public String toString() {
        return "ServerMessageEventOver{" +
                "type='" + type + '\'' +
                ", msg_id=" + msg_id +
                ", msg_time=" + msg_time +
                ", payload=" + payload +
                ", resend=" + resend +
                '}';
    }
}
