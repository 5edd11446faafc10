package com.velbenia.android.entity;

import android.graphics.Bitmap;

/**
 * A picked image, already decoded (ReturnFoodAndMoneyActivity, Bimp.tempSelectBitmap3).
 */
public class ReasonImge {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
