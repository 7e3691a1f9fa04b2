package com.zenlenix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String NAME = "config";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** @return the value, or "" when none is stored */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Removes the key, or every key when key is null. */
    public static void clearPreference(Context context, String key) {
        SharedPreferences.Editor editor = preferences(context).edit();
        (key == null ? editor.clear() : editor.remove(key)).apply();
    }
}
