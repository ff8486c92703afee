/*
 * Plain holder for one voice-room server message or response, with public fields that handlers
 * read and fill in.
 */
package cybemex.project.voice.handler;

import com.garteria.transport.Transportable;
import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

import org.json.JSONObject;

public class VoiceMessageBean implements Keepable, Transportable {

    public int code;                    //code
    public long msg_id;                 //serial
    public String type;
    /**
     * Starts as an empty JSONObject so a bean made with the no-argument constructor can be read
     * with opt calls; the other constructors replace it with whatever is passed, null included.
     */
    public JSONObject payload = new JSONObject();
    public String message;
    public boolean isMessage;
    public EnterRoomResult.EnterRoomUserItem userItem;
    public boolean display = true;
    public boolean isClient;

    public VoiceMessageBean() {
    }

    public VoiceMessageBean(int code, long msg_id, String type, JSONObject payload, String message, boolean isMessage) {
        this.code = code;
        this.msg_id = msg_id;
        this.type = type;
        this.payload = payload;
        this.message = message;
        this.isMessage = isMessage;
    }

    public VoiceMessageBean(JSONObject payload) {
        this.payload = payload;
    }

}
