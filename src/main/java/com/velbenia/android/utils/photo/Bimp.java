package com.velbenia.android.utils.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velbenia.android.entity.ImageItem;
import com.velbenia.android.entity.MouthImage;
import com.velbenia.android.entity.ReasonImge;
import com.velbenia.android.entity.ReasonImge2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The images picked on each screen, kept across screens: tempSelectBitmap (album and photo
 * filter), tempSelectBitmap2 (appraisal), tempSelectBitmap3 / 4 (refund and exchange reasons).
 * max counts how many of them the grids have shown.
 */
public class Bimp {
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    public static ArrayList<MouthImage> tempSelectBitmap2 = new ArrayList<MouthImage>();
    public static ArrayList<ReasonImge> tempSelectBitmap3 = new ArrayList<ReasonImge>();
    public static ArrayList<ReasonImge2> tempSelectBitmap4 = new ArrayList<ReasonImge2>();

    /**
     * Decodes the image file at path, halving its size until both sides are at most 1000 px.
     * Throws IOException when the file cannot be read.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > 1000 || options.outHeight / sampleSize > 1000) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
