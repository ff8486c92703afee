package com.garteria.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells a stock emulator from a device by its build properties, for the "em" request header.
 */
public class EmulatorCheckUtil {

    /**
     * "1" on an emulator, "0" otherwise.
     */
    public static String getEmCode(Context context) {
        return isEmulator() ? "1" : "0";
    }

    private static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.HARDWARE).contains("goldfish") || String.valueOf(Build.HARDWARE).contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }
}
