/* Stand-in for Umeng Share's log helper (com.umeng.socialize.utils.Log): writes to the Android log, and shows toasts. */
package com.umeng.socialize.utils;

import android.content.Context;
import android.widget.Toast;

public class Log {
    private static final String TAG = "umengsocial";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
