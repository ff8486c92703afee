/*
 * Media server settings: server type, media server, room id, gme id and secret, a message id and a
 * quality level that defaults to 3. It implements Serializable, so the whole object can be passed
 * along as one value.
 */
package cybemex.project.common.model;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class OliveChangeBean implements Keepable, Serializable {
    public String server_type = "";
    public String media_server = "";
    public String room_id = "";
    public String gme_id = "";
    public String gme_secret = "";
    public long msg_id;
    public int quality = 3;

    /**
     * True only when server_type is exactly "gme". isOlive checks "orbit" in the same way, so at
     * most one of the two is true, and an empty or other type makes both false.
     */
    public boolean isGme() {
        return TextUtils.equals("gme", server_type);
    }

    public boolean isOlive() {
        return TextUtils.equals("orbit", server_type);
    }

    @Override
    public String toString() {
        return "OliveChangeBean{" +
                "server_type='" + server_type + '\'' +
                ", media_server='" + media_server + '\'' +
                ", room_id='" + room_id + '\'' +
                ", gme_id='" + gme_id + '\'' +
                ", gme_secret='" + gme_secret + '\'' +
                ", msg_id=" + msg_id +
                ", quality=" + quality +
                '}';
    }
}
