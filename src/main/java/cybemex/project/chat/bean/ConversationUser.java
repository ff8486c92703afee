/*
 * Describes a chat participant that is kept as conversation data and passed between Android
 * components as a Parcelable. Parceling writes six plain fields and two Serializable objects in a
 * fixed order, which the Parcel constructor reads back; create_at is never parceled. isAfter
 * compares create_at with another UTC time, and isEqual matches the basic profile fields.
 */
package cybemex.project.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garteria.DateToolKit;
import com.nornedex.NameEffect;
import com.nornedex.UserVipInfo;
import com.mirezo.action.Keepable;

import java.text.ParseException;
import java.util.Date;

public class ConversationUser implements Keepable, Parcelable {

    public String userId;
    public int userSex;
    public String userName;
    public String userHead;
    public String userHeadDecorate;
    public String messageBoxDecorate;
    public UserVipInfo userVipInfo;
    public NameEffect name_effect;
    /**
     * Neither writeToParcel nor the Parcel constructor touches this field, so a parceled copy
     * comes back with create_at null, and isAfter on that copy returns false.
     */
    public transient String create_at;

    public ConversationUser() {

    }

    /**
     * create_at 是否晚于给定的 UTC 时间,任一为空或解析失败时返回 false.
     */
    public boolean isAfter(String at) {
        try {
            if (TextUtils.isEmpty(create_at)) {
                return false;
            }
            if (TextUtils.isEmpty(at)) {
                return false;
            }
            Date msgDate = DateToolKit.getDateFromUTCTime(create_at);
            Date inviteDate = DateToolKit.getDateFromUTCTime(at);
            // Date.after is strict, so two equal timestamps return false.
            return msgDate.after(inviteDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares only id, name, sex and head; decorations, VIP info and the name effect are ignored.
     * TextUtils.equals treats two nulls as equal, so null arguments match a user whose fields are
     * null.
     */
    public boolean isEqual(String userId, String userName, int sex, String head) {
        return TextUtils.equals(userId, this.userId) &&
                TextUtils.equals(userName, this.userName) &&
                sex == this.userSex &&
                TextUtils.equals(head, this.userHead);

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods, or later values are read from the wrong positions.
     */
    protected ConversationUser(Parcel in) {
        userId = in.readString();
        userSex = in.readInt();
        userName = in.readString();
        userHead = in.readString();
        userHeadDecorate = in.readString();
        messageBoxDecorate = in.readString();
        userVipInfo = (UserVipInfo) in.readSerializable();
        name_effect = (NameEffect) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(userSex);
        dest.writeString(userName);
        dest.writeString(userHead);
        dest.writeString(userHeadDecorate);
        dest.writeString(messageBoxDecorate);
        dest.writeSerializable(userVipInfo);
        dest.writeSerializable(name_effect);
    }

    public static final Creator<ConversationUser> CREATOR = new Creator<ConversationUser>() {
        @Override
        public ConversationUser createFromParcel(Parcel in) {
            return new ConversationUser(in);
        }

        @Override
        public ConversationUser[] newArray(int size) {
            return new ConversationUser[size];
        }
    };

    @Override
    public String toString() {
        return "ConversationUser{" +
                "userId='" + userId + '\'' +
                ", userSex=" + userSex +
                ", userName='" + userName + '\'' +
                ", userHead='" + userHead + '\'' +
                '}';
    }
}
