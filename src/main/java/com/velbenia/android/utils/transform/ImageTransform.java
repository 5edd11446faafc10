/*
 * A Glide transformation that paints the bitmap into a same-size ARGB_8888 bitmap through a
 * clamped shader, drawing only a rounded rectangle so the corners outside it stay transparent.
 */
package com.velbenia.android.utils.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of an image (radius 5 dp). Callers put it after a crop, which fixes the
 * size first.
 */
public class ImageTransform extends BitmapTransformation {

    private final float radius;

    public ImageTransform(Context context) {
        super(context);
        // 5 dp in pixels: at density 3 the radius is 15 px.
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Sized from the input, not from outWidth and outHeight, so the size comes from the
        // preceding crop; the pool is tried first to reuse a bitmap.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so results for screens of different density are
        // kept apart.
        return getClass().getName() + radius;
    }
}
