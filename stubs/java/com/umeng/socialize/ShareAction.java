/*
 * Stand-in for Umeng Share's ShareAction (com.umeng.socialize, not served): no share board or platform is
 * reached, so open() reports onCancel for the first listed platform, later on the main looper. A test may make
 * shares succeed (setShareResult) or fail (setShareError); nothing in the app calls them.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static SHARE_MEDIA shareResult;
    private static Throwable shareError;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /** For tests: non-null makes every later open() report onStart and onResult for that platform, until set again. */
    public static void setShareResult(SHARE_MEDIA platform) {
        shareResult = platform;
    }

    /** For tests: non-null makes every later open() report onError with it for the first listed platform, until set again. */
    public static void setShareError(Throwable error) {
        shareError = error;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA done = shareResult;
        final Throwable error = shareError;
        final SHARE_MEDIA first = displayList.length > 0 ? displayList[0] : null;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(first, error);
                } else if (done == null) {
                    listener.onCancel(first);
                } else {
                    listener.onStart(done);
                    listener.onResult(done);
                }
            }
        });
    }
}
