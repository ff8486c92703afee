/*
 * Red packet details passed between Android components as a Parcelable: id, title, avatar, name,
 * room id and type, a password, a word, a copy flag and a special type. A Parcel stores no field
 * names, so writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The static CREATOR is what the platform uses to rebuild instances.
 */
package cybemex.project.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketInfo implements Parcelable {
    private String id;
    private String title;
    private String avatar;
    private String name;
    private String roomId;
    private String psw;
    private String roomType;
    private String word;
    private boolean copy;
    private String specialType;

    /**
     * Takes all ten fields in declaration order, with copy as the ninth argument.
     */
    public RedPacketInfo(String id, String title, String avatar, String name, String roomId, String psw, String roomType, String word,boolean copy, String specialType) {
        this.id = id;
        this.title = title;
        this.avatar = avatar;
        this.name = name;
        this.roomId = roomId;
        this.psw = psw;
        this.roomType = roomType;
        this.word = word;
        this.copy = copy;
        this.specialType = specialType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isCopy() {
        return copy;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written in field order, and writeString also takes null. A new field has to be
     * added here and at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeString(this.roomId);
        dest.writeString(this.psw);
        dest.writeString(this.roomType);
        dest.writeString(this.word);
        // A boolean is written as one byte, 1 for true and 0 for false, which matches readByte()
        // != 0 on the read side.
        dest.writeByte(this.copy ? (byte) 1 : (byte) 0);
        dest.writeString(this.specialType);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; reading out of order
     * would shift every later field. The constructor is protected, so outside code goes through
     * CREATOR.
     */
    protected RedPacketInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.roomId = in.readString();
        this.psw = in.readString();
        this.roomType = in.readString();
        this.word = in.readString();
        // Any nonzero byte reads as true.
        this.copy = in.readByte() != 0;
        this.specialType = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR, which the platform uses to unmarshal single
     * instances and typed arrays.
     */
    public static final Parcelable.Creator<RedPacketInfo> CREATOR = new Parcelable.Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel source) {
            return new RedPacketInfo(source);
        }

        // Returns an array of nulls of the requested size for the platform to fill.
        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };

    @Override
    public String toString() {
        return "RedPacketInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", roomId='" + roomId + '\'' +
                ", psw='" + psw + '\'' +
                ", roomType='" + roomType + '\'' +
                ", word='" + word + '\'' +
                ", copy=" + copy +
                ", specialType='" + specialType + '\'' +
                '}';
    }
}
