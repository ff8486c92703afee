/*
 * Carries four fields through a Parcel. writeToParcel writes the id, name, sex and image url in
 * that order, and the Parcel constructor reads them back in the same order. Both methods must keep
 * that order when a field is added. CREATOR is the hook Android uses to rebuild the object.
 */
package cybemex.thirdparty.leancloud.chatkit.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat or gift target user, handed between pages in an intent.
 */
public class UserData implements Parcelable {

    public String userId;
    public String userName;
    public int userSex;
    public String userImageUrl;

    /**
     * Fills every field in one call. The empty constructor instead leaves the strings null and the
     * sex at 0.
     */
    public static UserData createUserData(String userId, String userName, int userSex, String userImageUrl) {
        UserData data = new UserData();
        data.userId = userId;
        data.userName = userName;
        data.userSex = userSex;
        data.userImageUrl = userImageUrl;
        return data;
    }

    public UserData() {
    }

    protected UserData(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userSex = in.readInt();
        userImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeInt(userSex);
        dest.writeString(userImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
