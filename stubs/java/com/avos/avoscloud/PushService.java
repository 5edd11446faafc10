/* Stand-in for LeanCloud's PushService (not served): no push server is reached, the calls are accepted and do nothing. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
    }
}
