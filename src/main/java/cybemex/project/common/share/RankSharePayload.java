package cybemex.project.common.share;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

/**
 * A rank entry to share as a picture: who, the place, the scores, and for a room's owner the rank
 * list it comes from (all time, last week or yesterday).
 */
public class RankSharePayload implements Keepable {
    public String image;
    public String name;
    public String rankIndex;
    public String rankScore;
    public String rankLove;
    public String type;
    public String owner_type;

    public boolean isOwnerAll() {
        return TextUtils.equals(owner_type, "all");
    }

    public boolean isOwnerLastWeek() {
        return TextUtils.equals(owner_type, "last_week");
    }

    public boolean isOwnerYesterDay() {
        return TextUtils.equals(owner_type, "yesterday");
    }
}
