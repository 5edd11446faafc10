package com.velbenia.android.adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * Tells a NineGridImageView how to make its image views and how to load one item into one.
 */
public abstract class ImageGridAdapter<T> {

    protected abstract void displayImage(Context context, ImageView imageView, T item);

    /**
     * A plain image view that fills its cell, cropping the picture.
     */
    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
