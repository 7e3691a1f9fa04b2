/*
 * Reads and writes the app's default SharedPreferences by key. Writes use apply, which updates the
 * in-memory values at once and saves them to disk in the background.
 */
package com.zenlenix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the value, or "" when none is saved
     */
    public static String getString(Context context, String key) {
        // A saved empty string cannot be told apart from a missing value.
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * @return the value, or -1 when none is saved
     */
    public static long getLong(Context context, String key) {
        // -1 marks a missing value, but it can also be stored, so the two cases look the same.
        return preferences(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes the key; a null key clears every preference.
     */
    public static void clearPreference(Context context, String key) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // A null key removes every key in the default preferences, not only those written here.
        if (key == null) {
            editor.clear();
        } else {
            editor.remove(key);
        }
        editor.apply();
    }
}
