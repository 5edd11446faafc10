/*
 * Stand-in for Umeng Share's UMShareAPI (com.umeng.socialize, not served): third-party sign-in. No platform is
 * reached, so authorisation and the user-info call report onCancel, later on the main looper as the SDK's
 * answers come. A test may set the data they complete with (setAuthResult); nothing in the app calls it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> authResult;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: non-null makes doOauthVerify and getPlatformInfo complete with a copy of data, until set again. */
    public static void setAuthResult(Map<String, String> data) {
        authResult = data;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        report(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        report(platform, ACTION_GET_PROFILE, listener);
    }

    /** No platform activity was started, so there is nothing to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void report(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = authResult == null ? null : new HashMap<String, String>(authResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
