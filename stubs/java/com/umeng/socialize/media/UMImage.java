/* Stand-in for Umeng Share's UMImage (com.umeng.socialize.media): an image to share, from a resource or a URL; nothing is shared. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
