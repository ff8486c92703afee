package com.garteria;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats. Server times are ISO-8601 in UTC, e.g. "2017-12-12T10:21:26.409Z"; shown dates
 * are in the device's zone.
 */
public class DateToolKit {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String ISO_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * A null or empty format gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateStr(Date date, String format) {
        return new SimpleDateFormat(TextUtils.isEmpty(format) ? DEFAULT_FORMAT : format, Locale.getDefault()).format(date);
    }

    public static String getDateStr(long time, String format) {
        return getDateStr(new Date(time), format);
    }

    public static String getCurrentISOTime() {
        return utcFormat(ISO_FORMAT).format(new Date());
    }

    /**
     * Reads an ISO-8601 UTC time with or without milliseconds.
     */
    public static Date getDateFromUTCTime(String utcTime) throws ParseException {
        if (utcTime == null) {
            throw new ParseException("null time", 0);
        }
        try {
            return utcFormat(ISO_FORMAT).parse(utcTime);
        } catch (ParseException e) {
            return utcFormat(ISO_FORMAT_NO_MILLIS).parse(utcTime);
        }
    }

    /**
     * Milliseconds of an ISO-8601 UTC time, or 0 when it can't be read.
     */
    public static long transformStampTime(String utcTime) {
        try {
            return getDateFromUTCTime(utcTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * "mm:ss", or "HH:mm:ss" from one hour up: 90 gives "01:30", 3725 gives "01:02:05".
     */
    public static String formatCounterDownTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static boolean IsToday(Date date) {
        return isTheSameDay(date.getTime(), System.currentTimeMillis());
    }

    public static boolean IsToday(long time) {
        return isTheSameDay(time, System.currentTimeMillis());
    }

    /**
     * Same calendar day in the device's zone.
     */
    public static boolean isTheSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
