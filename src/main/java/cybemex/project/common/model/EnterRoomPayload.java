/*
 * Carries what is needed to enter a room and can cross Android component boundaries as a
 * Parcelable. writeToParcel writes each field in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. CreateSimplePayload builds a
 * minimal payload: room id, game type and password come from the caller, and token and user id
 * come from the global user state. toString prints every field.
 */
package cybemex.project.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornedex.GlobalUserState;

public class EnterRoomPayload implements Parcelable {
    /**
     * CREATOR is what the Android framework calls to rebuild instances from a parcel. newArray
     * only allocates, leaving each slot null.
     */
    public static final Creator<EnterRoomPayload> CREATOR = new Creator<EnterRoomPayload>() {
        @Override
        public EnterRoomPayload createFromParcel(Parcel in) {
            return new EnterRoomPayload(in);
        }

        @Override
        public EnterRoomPayload[] newArray(int size) {
            return new EnterRoomPayload[size];
        }
    };
    public String token;
    public String password;
    public String gameType;
    public String roomId;
    public String userName;
    public String userId;
    public int userSex;
    public String avatar;
    public int exp;
    public String socketUrl;
    public int active_count;

    /**
     * These strings start empty, but a payload read from a parcel takes whatever was written,
     * which can include null.
     */
    public String from = "";

    public String child_type = "";
    public String inviter = "";
    public String invitee = "";
    public String socketEt = "";

    public boolean jumpEnter;

    public String where = "";

    public EnterRoomPayload() {

    }

    /**
     * Reads must mirror writeToParcel exactly. Strings and ints share one stream, so adding,
     * removing or reordering a field on only one side shifts every later value. For example,
     * active_count is read after socketEt to match the write side.
     */
    protected EnterRoomPayload(Parcel in) {
        token = in.readString();
        password = in.readString();
        gameType = in.readString();
        roomId = in.readString();
        userName = in.readString();
        userId = in.readString();
        userSex = in.readInt();
        avatar = in.readString();
        exp = in.readInt();
        socketUrl = in.readString();
        from = in.readString();

        child_type = in.readString();
        inviter = in.readString();
        invitee = in.readString();
        socketEt = in.readString();

        active_count = in.readInt();
        where = in.readString();
        // The boolean travels as a single byte, and any non-zero byte reads back as true.
        jumpEnter = in.readByte() != 0;
    }

    /**
     * jumpEnter is written last, as a byte, so a payload rebuilt from a parcel keeps it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor depends on, so a new field has to go in
        // the same place in both methods.
        dest.writeString(token);
        dest.writeString(password);
        dest.writeString(gameType);
        dest.writeString(roomId);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeInt(userSex);
        dest.writeString(avatar);
        dest.writeInt(exp);
        dest.writeString(socketUrl);
        dest.writeString(from);

        dest.writeString(child_type);
        dest.writeString(inviter);
        dest.writeString(invitee);
        dest.writeString(socketEt);
        // active_count is written after the four extra strings even though it is declared earlier,
        // and where follows it. The reader uses the same order.
        dest.writeInt(active_count);
        dest.writeString(where);
        dest.writeByte((byte) (jumpEnter ? 1 : 0));
    }


    /**
     * Every other field keeps its default. userName, avatar and socketUrl stay null, userSex, exp
     * and active_count stay 0, jumpEnter stays false, and from, child_type, inviter, invitee,
     * socketEt and where stay empty.
     */
    public static EnterRoomPayload CreateSimplePayload(String roomId, String gameType, String password) {
        EnterRoomPayload payload = new EnterRoomPayload();
        payload.password = password;
        payload.roomId = roomId;
        payload.gameType = gameType;
        payload.token = GlobalUserState.getGlobalState().getToken();
        payload.userId = GlobalUserState.getGlobalState().getUserId();
        return payload;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public String toString() {
        return "EnterRoomPayload{" +
                "token='" + token + '\'' +
                ", password='" + password + '\'' +
                ", gameType='" + gameType + '\'' +
                ", roomId='" + roomId + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", userSex=" + userSex +
                ", avatar='" + avatar + '\'' +
                ", exp=" + exp +
                ", socketUrl='" + socketUrl + '\'' +
                ", from='" + from + '\'' +
                ", child_type='" + child_type + '\'' +
                ", inviter='" + inviter + '\'' +
                ", invitee='" + invitee + '\'' +
                ", socketEt='" + socketEt + '\'' +
                ", active_count=" + active_count +
                ", sendEnter=" + jumpEnter +
                ", where=" + where +
                '}';
    }
}
