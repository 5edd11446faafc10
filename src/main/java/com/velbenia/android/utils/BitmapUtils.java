package com.velbenia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velbenia.android.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * The image behind the uri, or null when it cannot be read.
     */
    public static Bitmap decodeUri(Uri uri) {
        try (InputStream in = MyApplication.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
