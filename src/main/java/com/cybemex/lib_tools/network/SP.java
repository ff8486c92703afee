package com.cybemex.lib_tools.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, one SharedPreferences file. init(Context) must run first (the
 * application does it at start through ToolsInitializer). A key never stored reads as "", false
 * or 0, or as the default a caller passes.
 */
public class SP {

    private static final String NAME = "SP";
    private static final SP instance = new SP();

    private SharedPreferences preferences;

    public static SP get() {
        return instance;
    }

    public static void init(Context context) {
        instance.preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void store(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void store(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void store(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void store(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void clear(String key) {
        preferences.edit().remove(key).apply();
    }
}
