/*
 * Carries a couple type and couple id between screens as a Parcelable, and isSelf tells whether
 * the type marks the caller's own couple.
 */
package cybemex.couple.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirezo.action.Keepable;

public class CoupleLaunchData implements Keepable, Parcelable {
    public String coupleType;
    public String coupleId;

    public CoupleLaunchData() {
    }

    /**
     * TextUtils.equals accepts null, so a null coupleType returns false instead of throwing. Only
     * the exact string matches.
     */
    public boolean isSelf() {
        return TextUtils.equals("COUPLE_TYPE_SELF", coupleType);
    }

    /**
     * Reads must follow the write order in writeToParcel, type then id, or the two fields would
     * come back swapped.
     */
    protected CoupleLaunchData(Parcel in) {
        coupleType = in.readString();
        coupleId = in.readString();
    }

    public static final Creator<CoupleLaunchData> CREATOR = new Creator<CoupleLaunchData>() {
        @Override
        public CoupleLaunchData createFromParcel(Parcel in) {
            return new CoupleLaunchData(in);
        }

        @Override
        public CoupleLaunchData[] newArray(int size) {
            return new CoupleLaunchData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coupleType);
        dest.writeString(coupleId);
    }
}
