package com.velbenia.android.entity;

import android.graphics.Bitmap;

/**
 * A picked image, already decoded (RetrunFoodAndChangeFdActivity, Bimp.tempSelectBitmap4).
 */
public class ReasonImge2 {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
