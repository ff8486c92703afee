/*
 * Hands out one lazily built wrapper over a private preferences file; getInstance is synchronized,
 * so concurrent first calls build only one, and it takes its context from
 * Environment.GetAppContext, which must be ready before the first call.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garteria.Environment;

/**
 * Small settings kept for the app in one preferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "common_sp";
    private static SPUtils sInstance;

    private final SharedPreferences mPreferences;

    private SPUtils(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtils(Environment.GetAppContext());
        }
        return sInstance;
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    /**
     * apply() writes to disk in the background, but a following getInt already sees the new value.
     */
    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
