package cybemex.project.voice.basic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the user has entered a voice room before, so the room's share hint can be
 * offered on the first entry only.
 */
public class ShareIsFirstComeIn {

    private static final String PREFS = "voice_share";
    private static final String KEY_FIRST_COME_IN = "first_come_in";

    /**
     * Returns true on the first call on this device and false on every later one.
     */
    public static boolean build(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = preferences.getBoolean(KEY_FIRST_COME_IN, true);
        if (first) {
            preferences.edit().putBoolean(KEY_FIRST_COME_IN, false).apply();
        }
        return first;
    }
}
