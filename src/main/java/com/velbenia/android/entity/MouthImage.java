package com.velbenia.android.entity;

import android.graphics.Bitmap;

/**
 * A picked image, already decoded (PublishMouthActivity, Bimp.tempSelectBitmap2).
 */
public class MouthImage {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
