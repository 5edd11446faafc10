/*
 * Stand-in for the Zhima (Sesame) credit SDK's CreditApp (no published coordinate): no credit service is reached,
 * so authenticate reports onCancel, later on the main looper as the SDK's answer comes. A test may set the
 * Bundle it completes with (setResult); nothing in the app calls it.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CreditApp {
    private static Bundle result;

    /** For tests: non-null makes every later authenticate report onComplete with a copy of it, until set again. */
    public static void setResult(Bundle bundle) {
        result = bundle;
    }

    /** Asks the user to authorise the signed params; the answer goes to the listener. */
    public static void authenticate(Activity activity, String appId, String channelId, String params, String sign,
                                    Map<String, String> extParams, final ICreditListener listener) {
        final Bundle done = result == null ? null : new Bundle(result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (done == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(done);
                }
            }
        });
    }

    /** No SDK activity was started, so there is nothing to finish. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
