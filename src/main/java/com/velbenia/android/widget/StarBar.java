/*
 * Draws five stars from one shared Path, sizes itself from dp-based star size and spacing, and
 * turns touches along x into a mark. Every change of the mark, from code or from onTouchEvent,
 * goes through setStarMark, which clamps it, rounds it when asked, redraws and notifies.
 * onSizeChanged rebuilds the star path. onDraw moves that path to each slot and fills the clipped
 * share of it the mark covers.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbenia.android.R;

/**
 * A row of five stars showing a mark from 0 to 5, with fractions filled in part. When isClickable
 * is set, a touch sets the mark (whole stars only after setIntegerMark(true)) and tells the
 * OnStarChangeListener.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    /**
     * A public field read on each touch; while it is false, touches go to View's default handling.
     */
    public boolean isClickable = false;
    private boolean integerMark = false;
    private float starMark = 0;
    /**
     * starSize and starSpacing are pixels from 16 dp and 4 dp; at density 2 they are 32 and 8.
     */
    private int starSize;
    private int starSpacing;
    private final Path starPath = new Path();
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStarChangeListener onStarChangeListener;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (16 * density);
        starSpacing = (int) (4 * density);
        emptyPaint.setColor(getResources().getColor(R.color.defaultFornt3));
        fillPaint.setColor(getResources().getColor(R.color.orang));
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.onStarChangeListener = listener;
    }

    /**
     * Sets the mark, kept within 0..5 and rounded up to a whole star in integer mode.
     */
    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        // Math.ceil turns 2.3 into 3 in integer mode, while 0 stays 0.
        starMark = integerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
        // The listener is called on every set, including each touch event, even when the mark has
        // not changed.
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with no padding this is 5 × 32 + 4 × 8 = 192 px wide and 32 px tall;
        // resolveSize lets the parent's spec limit or override it.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        starPath.reset();
        float radius = starSize / 2f;
        // Ten vertices, 36° apart, alternate between the outer radius and 0.4 of it. They start
        // straight up (−90°) and are centred at (radius, radius), inside a starSize square.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = radius + (float) (r * Math.cos(angle));
            float y = radius + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (starSize + starSpacing), getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            // The share of star i to fill: a mark of 2.5 fills stars 0 and 1 fully, fills star 2
            // half, and leaves stars 3 and 4 empty.
            float filled = Math.max(0, Math.min(1, starMark - i));
            if (filled > 0) {
                // The clip keeps the fill to the left share of the star's square; restore drops
                // the clip before the next star.
                canvas.clipRect(0, 0, starSize * filled, starSize);
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // The slot comes from x. With 32 px stars and 8 px spacing, x = 100 falls in slot
                // 2 (100 / 40) and is 20 px into it, so inStar = 20 / 32 = 0.625 and the mark is
                // 2.625.
                int star = (int) (x / (starSize + starSpacing));
                // A touch in the gap after a star gives more than 1, which is capped. A touch left
                // of the padding gives a negative share, which Math.max sets to 0. setStarMark's
                // clamp handles marks outside 0..5.
                float inStar = Math.min(1, (x - star * (starSize + starSpacing)) / starSize);
                setStarMark(star + Math.max(0, inStar));
                break;
            default:
                break;
        }
        // While isClickable is set, every event is consumed.
        return true;
    }
}
