/*
 * Logs at error level; String.valueOf turns a null message into the text "null", so Log.e always
 * gets a string.
 */
package com.zenlenix.util;

import android.util.Log;

public class Logger {

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
