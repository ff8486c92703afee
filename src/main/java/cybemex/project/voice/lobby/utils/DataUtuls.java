/*
 * Turns a millisecond timestamp into a localized last-online label by comparing its calendar
 * fields with the current time. An earlier year, or a gap of more than three days, gives the
 * three-days label. The same day of the month gives an hour count or the just-now label, and any
 * other case gives a day count taken from day-of-year values.
 */
package cybemex.project.voice.lobby.utils;

import com.R;

import java.util.Calendar;
import java.util.Date;

import cybemex.project.common.utils.MessageUtils;

/**
 * 最后在线时间工厂类
 * 三天之前 几天前 几小时前
 */
public class DataUtuls {
    /**
     * 获取时间差
     */
    public static String getDataString(Long time) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        if (now.get(Calendar.YEAR) > date.get(Calendar.YEAR)) {
            // 不再同一年
            return MessageUtils.getString(R.string.string_online_3_days);

        } else {
            // Example: today is day 40 of the year and the timestamp is day 36; 40 > 39, so the
            // three-days label is returned.
            if (now.get(Calendar.DAY_OF_YEAR) > date.get(Calendar.DAY_OF_YEAR) + 3) {
                return MessageUtils.getString(R.string.string_online_3_days);

            } else {
                if ((now.get(Calendar.DAY_OF_MONTH)) > (date.get(Calendar.DAY_OF_MONTH) + 3)) {
                    return MessageUtils.getString(R.string.string_online_3_days);
                } else {
                    if (now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)) {
                        if (now.get(Calendar.HOUR_OF_DAY) > date.get(Calendar.HOUR_OF_DAY)) {
                            // Only whole clock hours are compared: 15:05 against 13:50 gives 2,
                            // while a time in the same hour gives the just-now label.
                            int day = now.get(Calendar.HOUR_OF_DAY) - date.get(Calendar.HOUR_OF_DAY);
                            return MessageUtils.getString(R.string.string_online_hours, day);

                        } else {
                            return MessageUtils.getString(R.string.string_online_just);
                        }

                    } else {
                        int day = now.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
                        return MessageUtils.getString(R.string.string_online_days, day);
                    }

                }
            }
        }
    }
}
