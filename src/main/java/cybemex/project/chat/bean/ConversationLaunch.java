/*
 * Parcelable set of parameters for opening a conversation: chat type, title, feedback flag and
 * kind, target id, origin, the two participant users, prefilled content and an auto-send flag. The
 * Parcel constructor and writeToParcel carry the same fields in the same order, and the CREATOR
 * rebuilds instances through that constructor.
 */
package cybemex.project.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationLaunch implements Parcelable {

    public static final String DEFAULT_CLIENT_SENDER = "DEFAULT_CLIENT_SENDER";
    public static final String RN_CLIENT_SENDER = "RN_CLIENT_SENDER";

    /**
     * 1 means single chat and 2 group chat, as isSingle and isGroup test; any other value makes
     * both return false.
     */
    public int conversationType = 1;
    public String title = "";
    public boolean isFeedBack = false;
    public String feedBackType = "default";

    public ConversationLaunch() {
    }

    public String tid = "";

    public String from = "";

    public ConversationUser leftUser;
    public ConversationUser rightUser;

    public String content = "";

    //是否自动发送
    public int autoSend = 1;


    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one side
     * must be added at the same position on the other, or every later field is read from the wrong
     * bytes.
     */
    protected ConversationLaunch(Parcel in) {
        conversationType = in.readInt();
        title = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true, matching the
        // 1 or 0 written in writeToParcel.
        isFeedBack = in.readByte() != 0;
        feedBackType = in.readString();
        tid = in.readString();
        from = in.readString();
        // Either user may be null; Parcel's writeParcelable records null and readParcelable
        // returns null for it.
        leftUser = in.readParcelable(ConversationUser.class.getClassLoader());
        rightUser = in.readParcelable(ConversationUser.class.getClassLoader());
        content = in.readString();
        autoSend = in.readInt();
    }

    public static final Creator<ConversationLaunch> CREATOR = new Creator<ConversationLaunch>() {
        @Override
        public ConversationLaunch createFromParcel(Parcel in) {
            return new ConversationLaunch(in);
        }

        @Override
        public ConversationLaunch[] newArray(int size) {
            return new ConversationLaunch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType);
        dest.writeString(title);
        dest.writeByte((byte) (isFeedBack ? 1 : 0));
        dest.writeString(feedBackType);
        dest.writeString(tid);
        dest.writeString(from);
        dest.writeParcelable(leftUser, flags);
        dest.writeParcelable(rightUser, flags);
        dest.writeString(content);
        dest.writeInt(autoSend);
    }

    public boolean isSingle() {
        return conversationType == 1;
    }

    public boolean isGroup() {
        return conversationType == 2;
    }

    public boolean isFeedBack() {
        return isFeedBack;
    }

    /**
     * The class does not override hashCode, so this is the identity hash: two launches with equal
     * fields get different senders, and an instance rebuilt from a Parcel gets a new one.
     */
    public String getClientSender() {
        return hashCode() + "";
    }

    /**
     * Leaves out content and autoSend.
     */
    @Override
    public String toString() {
        return "ConversationLaunch{" +
                "conversationType=" + conversationType +
                ", title='" + title + '\'' +
                ", isFeedBack=" + isFeedBack +
                ", feedBackType='" + feedBackType + '\'' +
                ", tid='" + tid + '\'' +
                ", from='" + from + '\'' +
                ", leftUser=" + leftUser +
                ", rightUser=" + rightUser +
                '}';
    }
}
