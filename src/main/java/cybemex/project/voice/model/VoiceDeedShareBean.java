/*
 * Carries what is shared about a user: a key id, nickname, room id or room type, uid, head image
 * url and time, with an optional bitmap.
 */
package cybemex.project.voice.model;

import android.graphics.Bitmap;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoiceDeedShareBean implements Serializable, Keepable {

    public String id;
    public String nickname;
    public String roomId;
    public String roomType;
    public int uid;
    public String headImageUrl;
    public long time;
    /**
     * Transient, so Java serialization skips it and a deserialized copy has a null bitmap.
     */
    public transient Bitmap bitmap;

    public VoiceDeedShareBean() {
    }

    /**
     * Sets the room id but leaves roomType null.
     */
    public VoiceDeedShareBean(String keyId, String nickname, String roomId, int uid, String headArrtar) {
        this.id = keyId;
        this.nickname = nickname;
        this.roomId = roomId;
        this.uid = uid;
        this.headImageUrl = headArrtar;
    }

    /**
     * Sets roomType but leaves roomId null; time stays 0 in both constructors.
     */
    public VoiceDeedShareBean(String keyId, String nickname, int uid, String headArrtar, String roomType) {
        this.id = keyId;
        this.uid = uid;
        this.nickname = nickname;
        this.headImageUrl = headArrtar;
        this.roomType = roomType;
    }

    @Override
    public String toString() {
        // Leaves out roomType and bitmap.
        return "VoiceDeedShareBean{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", roomId='" + roomId + '\'' +
                ", uid=" + uid +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", time=" + time +
                '}';
    }
}
