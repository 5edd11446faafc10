package com.velbenia.android.utils;

import android.util.Log;

/**
 * Log lines of the 1.5.1 screens: log for server responses, info for other notes.
 */
public class LogUtils {
    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
