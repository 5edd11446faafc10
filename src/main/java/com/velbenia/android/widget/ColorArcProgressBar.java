/*
 * Draws a gauge as two strokes on the same oval, fitted to the largest centred square: a track
 * over the full 270 degrees and a fill whose sweep is current percent of that. setCurrentValues
 * animates current from its present value to the target and invalidates on every frame, so onDraw
 * repaints the fill as it moves. Both paints share a 10 dp round-capped stroke.
 */
package com.velbenia.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc of 270 degrees, filled in colour up to the current value out of 100.
 */
public class ColorArcProgressBar extends View {

    /**
     * Android angles run clockwise from 3 o'clock, so 135 is lower left and a 270 degree sweep
     * ends at lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float current;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        // Copies style, cap and width from the track, so it has to follow the track setup; only
        // the colour then differs.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.parseColor("#23E8BD"));
    }

    /**
     * Moves the fill to value (0 to 100; values outside are kept to that range) in one second.
     */
    public void setCurrentValues(int value) {
        // Starts from current, so a new value given mid-animation continues from where the fill
        // is; 150 animates to 100.
        ValueAnimator animator = ValueAnimator.ofFloat(current, Math.max(0, Math.min(100, value)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(1000).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by a full stroke width so the stroke, centred on the oval's edge, stays inside the
        // view: a 200 by 300 view with a 30 px stroke gets a 140 px oval from (30, 80) to (170,
        // 220).
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        arc.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // At current 50 the fill sweeps 135 degrees.
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * current / 100, false, progressPaint);
    }
}
