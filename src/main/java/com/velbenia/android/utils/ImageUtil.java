package com.velbenia.android.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Writes bitmap to path + ".png" (isPng) or path + ".jpg" and returns that file's path.
     */
    public static String saveToFile(String path, boolean isPng, Bitmap bitmap) throws IOException {
        String fileName = path + (isPng ? ".png" : ".jpg");
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return fileName;
    }
}
