/*
 * Wraps Android SharedPreferences in static helpers addressed first by a preference file name and
 * then by an entry key, holding no state of its own. Every call reopens the file through
 * getSharedPreferenceByName. Writers do nothing when either name is empty, commit synchronously
 * and swallow failures. Readers check contains() before the typed read and fall back to a per-type
 * value when the name, key or entry is missing: -1 for numbers, "" or the given default for
 * strings, the default for booleans, null for sets.
 */
package cn.sytarex.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class SharePreStoreUtils {

    /**
     * Stores a String. An empty file name or key makes the call a no-op. commit() writes the
     * change before returning, and any exception during the edit is ignored, so the caller gets no
     * signal of failure.
     */
    public static void save(String key2SharedPref, Context context, String key, String vals) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        try {
            editor.edit().putString(key, vals).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Removes every entry in the named file. Unlike the save overloads it does not check the name
     * for emptiness, and it prints exceptions instead of ignoring them.
     */
    public static void clear(String key2SharedPref, Context context) {
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        try {
            editor.edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard, commit and silent catch as the String overload, using putInt. The long, boolean,
     * float and Set overloads below differ only in the put call.
     */
    public static void save(String key2SharedPref, Context context, String key, int vals) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        try {
            editor.edit().putInt(key, vals).commit();
        } catch (Exception e) {
        }
    }

    public static void save(String key2SharedPref, Context context, String key, long vals) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        try {
            editor.edit().putLong(key, vals).commit();
        } catch (Exception e) {
        }
    }

    public static void save(String key2SharedPref, Context context, String key, boolean vals) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        try {
            editor.edit().putBoolean(key, vals).commit();
        } catch (Exception e) {
        }

    }

    public static void save(String key2SharedPref, Context context, String key, float vals) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        try {
            editor.edit().putFloat(key, vals).commit();
        } catch (Exception e) {
        }

    }

    /**
     * A null set reaches putStringSet unchanged, because only the two names are checked.
     */
    public static void save(String key2SharedPref, Context context, String key, Set<String> vals) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        try {
            editor.edit().putStringSet(key, vals).commit();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the stored int only when the entry exists, and -1 for every miss. For example, with
     * no "count" entry, getInt(name, ctx, "count", 5) returns -1, not 5. This means a stored -1
     * reads the same as an absent entry.
     */
    public static int getInt(String key2SharedPref, Context context, String key, int def) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return -1;
        }
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        // The contains() check means def is never the fallback here. A value stored under another
        // type makes getInt throw ClassCastException, and that exception is not caught.
        if (editor.contains(key)) {
            return editor.getInt(key, def);
        }
        return -1;
    }

    /**
     * The 0 passed along is not what callers see on a miss, which is -1.
     */
    public static int getInt(String key2SharedPref, Context context, String key) {
        return getInt(key2SharedPref, context, key, 0);
    }

    /**
     * Unlike the numeric getters, every miss (empty name, empty key or absent entry) returns def.
     */
    public static boolean getBoolean(String key2SharedPref, Context context, String key, boolean def) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return def;
        }
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        if (editor.contains(key)) {
            return editor.getBoolean(key, def);
        }
        return def;
    }

    public static boolean getBoolean(String key2SharedPref, Context context, String key) {
        return getBoolean(key2SharedPref, context, key, false);
    }

    /**
     * Follows getInt: the stored long when present, otherwise -1 regardless of _def.
     */
    public static long getLong(String key2SharedPref, Context context, String key, long _def) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return -1;
        }
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        if (editor.contains(key)) {
            return editor.getLong(key, _def);
        }
        return -1;
    }

    public static long getLong(String key2SharedPref, Context context, String key) {
        return getLong(key2SharedPref, context, key, 0);
    }

    /**
     * Every miss yields "", not def. For example, an absent key with def "x" returns "".
     */
    public static String getString(String key2SharedPref, Context context,
                                   String key, String def) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        if (editor.contains(key)) {
            return editor.getString(key, def);
        }
        return "";
    }

    /**
     * Returns def on every miss, so callers can tell an absent entry from a stored empty string.
     */
    public static String getStringWithDef(String key2SharedPref, Context context,
                                          String key, String def) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return def;
        }
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        if (editor.contains(key)) {
            return editor.getString(key, def);
        }
        return def;
    }

    public static String getString(String key2SharedPref, Context context, String key) {
        return getString(key2SharedPref, context, key, "");
    }

    public static float getFloat(String key2SharedPref, Context context, String key) {
        return getFloat(key2SharedPref, context, key, 0);
    }

    /**
     * Follows getInt: the stored float when present, otherwise -1 regardless of _def.
     */
    public static float getFloat(String key2SharedPref, Context context, String key, float _def) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return -1;
        }
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        if (editor.contains(key)) {
            return editor.getFloat(key, _def);
        }
        return -1;
    }

    /**
     * Every miss returns null rather than defV.
     */
    public static Set<String> getStringSet(String key2SharedPref, Context context, String key,
                                           Set<String> defV) {
        if (TextUtils.isEmpty(key2SharedPref)) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final SharedPreferences editor = getSharedPreferenceByName(context,
                key2SharedPref);
        if (editor.contains(key)) {
            return editor.getStringSet(key, defV);
        }
        return null;
    }

    public static Set<String> getStringSet(String key2SharedPref, Context context, String key) {
        return getStringSet(key2SharedPref, context, key, null);
    }


    /**
     * All helpers go through here, so the name passed by callers alone decides which preference
     * file is read or written. The mode argument given is Context.MODE_APPEND.
     */
    public static SharedPreferences getSharedPreferenceByName(Context context,
                                                              String name) {
        return context.getSharedPreferences(name, Context.MODE_APPEND);
    }
}
