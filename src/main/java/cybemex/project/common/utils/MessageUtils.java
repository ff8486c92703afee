/*
 * Builds user-facing text from app string resources. Lookups fall back to empty values when
 * Environment has no application context. Long text can be cut with a trailing ellipsis. An
 * encoded online status can be turned into an OnlineModel whose label depends on how long ago the
 * timestamp was. GetOnlineMessage parses the input and passes the label choice to
 * getOnlineMessage, which compares the timestamp with the current clock.
 */
package cybemex.project.common.utils;

import android.text.TextUtils;

import com.R;
import com.garteria.Environment;

import cybemex.project.common.model.OnlineModel;

public class MessageUtils {

    /**
     * Millisecond spans computed in int arithmetic. The largest, THREE_DAYS at 259,200,000, still
     * fits in an int before widening to long.
     */
    public static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
    public static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000;
    public static final long THREE_DAYS = 3 * 24 * 60 * 60 * 1000;
    public static final long HOUR = 60 * 60 * 1000;
    /**
     * Returns "" instead of dereferencing a missing application context.
     */
    public static String getString(int resId) {
        if (Environment.GetAppContext() != null)
            return Environment.GetAppContext().getString(resId);
        return "";
    }

    public static String getString(int resId, Object... formatArgs) {
        if (Environment.GetAppContext() != null)
            return Environment.GetAppContext().getString(resId, formatArgs);
        return "";
    }

    /**
     * An empty array, not null, when there is no context.
     */
    public static String[] getStringArray(int resId) {
        if (Environment.GetAppContext() != null) {
            return Environment.GetAppContext().getResources().getStringArray(resId);
        }
        return new String[]{};
    }

    /**
     * 大于limit, 裁剪limit之后的字符串并添加...
     *
     * @param message
     * @param limit
     */
    public static String subStringWithEllipsizeEnd(String message, int limit) {
        // Null and empty input both yield "". Longer text keeps its first limit characters plus
        // "...", so "abcdefgh" with limit 5 becomes "abcde...". Text of length limit or less comes
        // back unchanged, and a negative limit makes substring throw.
        if (!TextUtils.isEmpty(message)) {
            int length = message.length();
            if (length > limit) {
                message = message.substring(0, limit);
                message = message + "...";
            }
        } else {
            message = "";
        }
        return message;
    }

    /**
     * 获取用户在线时间
     * @param onlineTime
     * @return
     */
    public static OnlineModel GetOnlineMessage(String onlineTime) {
        if (TextUtils.isEmpty(onlineTime)) return null;

        // Expects "state:timestamp", such as "1:0". A missing second part or a non-numeric part
        // throws, is caught, and yields null.
        String[] timeArray = onlineTime.split(":");
        try{
            int onlineState = Integer.parseInt(timeArray[0]);
            long time = Long.parseLong(timeArray[1]);
            OnlineModel model = new OnlineModel();
            if (onlineState != 0) {//在线状态
                model.isOnline = true;
            }
            model.state = getOnlineMessage(onlineState, time);
            return model;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化在线时间
     * @param onlineState
     * @param time
     * @return
     */
    private static String getOnlineMessage(int onlineState, long time) {
        if (onlineState != 0) {
            return getString(R.string.string_online);
        } else {
            // Buckets are tested from the largest down. A gap of 19,800,000 ms (5.5 hours) is
            // under a day and at least HOUR, and integer division shows it as 5 hours. A future
            // timestamp gives a negative gap and reads as online.
            long gap = System.currentTimeMillis() - time;
            if (gap < 0) return getString(R.string.string_online);
            if (gap >= THREE_DAYS) {
                return getString(R.string.string_online_3_days);
            } else if (gap < THREE_DAYS && gap >= TWO_DAYS) {
                return getString(R.string.string_online_2_days);
            } else if (gap < TWO_DAYS && gap >= ONE_DAY_TIME) {
                return getString(R.string.string_online_1_days);
            } else if (gap < ONE_DAY_TIME && gap >= HOUR) {
                int gapHours = (int) (gap / HOUR);
                return getString(R.string.string_online_hours, Integer.toString(gapHours));
            } else {
                return getString(R.string.string_online_just);
            }
        }
    }

}
