/*
 * Wraps one JSON message received over a socket. The constructor pulls out the type, the payload,
 * the message time and the payload's msg_id, and keeps the socket name passed in so the is* checks
 * can tell which channel the event came from. Parse failures are caught and printed, so fields set
 * before the failure keep their values and the rest keep their defaults.
 */
package cybemex.project.common.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseServerEvent {
    public static final String TYPE = "type";
    public static final String PAYLOAD = "payload";
    public static final String CODE = "code";
    public static final String REQUEST_ID = "request_id";
    public static final String MSG_TIME = "msg_time";
    public static final String MSG_ID = "msg_id";

    public JSONObject jsonObject;
    public String type;
    public long msg_id = -1;
    public long msg_time = -1;
    public String message = "";
    public String fromSocketType;

    public JSONObject payload;

    /**
     * getString throws if the type key is missing, and the catch then leaves type and payload null
     * and both msg_time and msg_id at -1, because type is read first.
     */
    public BaseServerEvent(String fromSocketType, JSONObject jsonObject) {
        this.fromSocketType = fromSocketType;
        this.jsonObject = jsonObject;
        try {
            this.type = this.jsonObject.getString(TYPE);
            // A missing payload becomes an empty object, so payload is non-null once parsing gets
            // past the type. A payload that is not an object makes getJSONObject throw, leaving
            // msg_time at -1.
            if (this.jsonObject.has(PAYLOAD)) {
                this.payload = this.jsonObject.getJSONObject(PAYLOAD);
            } else {
                this.payload = new JSONObject();
            }
            // Without a server time, the local clock in milliseconds is used. optLong gives 0 if
            // the value present is not a number.
            if (this.jsonObject.has(MSG_TIME)) {
                this.msg_time = this.jsonObject.optLong(MSG_TIME);
            } else {
                this.msg_time = System.currentTimeMillis();
            }
            // msg_id is read from inside the payload, not the top level, and stays -1 if absent
            // there.
            if (this.payload != null && this.payload.has(MSG_ID)) {
                this.msg_id = this.payload.optLong(MSG_ID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFromSocketType() {
        return fromSocketType;
    }

    /**
     * Each is* check compares the socket name with a fixed string. TextUtils.equals returns false
     * for null against a non-null string, so a null name matches none of these checks.
     */
    public boolean isMiniGame() {
        return TextUtils.equals(fromSocketType, "mini_game");
    }

    public boolean isWereWolf() {
        return TextUtils.equals(fromSocketType, "werewolf");
    }

    public boolean isBlood() {
        return TextUtils.equals(fromSocketType, "clocktower");
    }


    public boolean isGlobal() {
        return TextUtils.equals(fromSocketType, "global");
    }

    public boolean isAudio() {
        return TextUtils.equals(fromSocketType, "audio");
    }

    public boolean isSpyRoom() {
        return TextUtils.equals(fromSocketType, "undercover");
    }

    public boolean isPair() {
        return TextUtils.equals(fromSocketType, "pair");
    }


    public long getMsgTime() {
        return msg_time;
    }

    @Override
    public String toString() {
        return "type='" + type + "\n" + "payload=" + payload;
    }
}
