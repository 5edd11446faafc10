package com.velbenia.android.entity;

import android.graphics.Bitmap;

import com.velbenia.android.utils.photo.Bimp;

import java.io.IOException;

/**
 * An image of the device album (AlbumHelper fills imagePath) or a saved, filtered photo
 * (GalleryImgeActivity sets the bitmap). Album images are decoded on the first getBitmap().
 */
public class ImageItem {

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The bitmap; when none was set it is decoded, scaled down, from imagePath (null if that fails). */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            try {
                bitmap = Bimp.revitionImageSize(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
