package com.garteria;

import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneToolKit {

    /**
     * The device's zone id, e.g. "Asia/Shanghai".
     */
    public static String GetCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Remaining milliseconds as "mm:ss", whole seconds: 90,500 gives "01:30".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
