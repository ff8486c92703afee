package cn.sytarex.support;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about this device that the requests carry.
 */
public class ConstInfo {
    private static final String PREF_NAME = "const_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The device's ANDROID_ID; where the system gives none, a random id made once and kept in the
     * preferences, so the value stays the same across starts.
     */
    public static String getDeviceIdOnPhone(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SharePreStoreUtils.getString(PREF_NAME, context, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharePreStoreUtils.save(PREF_NAME, context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * The ISO country code of the device in upper case, e.g. "CN": the SIM's, else the mobile
     * network's, else the locale's.
     */
    public static String getCountryCode(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }
}
