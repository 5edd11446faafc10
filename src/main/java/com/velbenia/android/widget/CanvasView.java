/*
 * Draws a red filled 80-degree pie wedge around a fixed centre and animates its size between
 * minRadius and maxRadius. Each onDraw picks a growing or shrinking step by whether openRectF is
 * set. While openFlag is true, that step posts a runnable that changes radius by delay and
 * invalidates, so drawing and posting repeat until a bound is reached. reOpenLoad starts each run.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/***
 * 加载动画效果
 */
public class CanvasView extends View {

    Paint mPaint;
    Paint circlePaint;
    float centerX = 510;
    float centerY = 800;
    float minRadius = 300;
    float maxRadius = 600;
    /**
     * The wedge's bounding square has this as its side length, not twice it.
     */
    volatile float radius = minRadius;
    float delay = 20;
    /**
     * Non-null once a growing run has ended at maxRadius; it routes onDraw to the shrinking
     * branch.
     */
    volatile RectF openRectF = null;
    /**
     * True while a run is in progress; reaching either bound clears it, which stops further posts.
     */
    volatile boolean openFlag = false;

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Direction is chosen per frame, so a run ending at maxRadius makes the next reOpenLoad
        // shrink, and one ending at minRadius makes it grow.
        if (openRectF == null) {
            //绘画大的扇形
            drawAnimationBiggerArc(canvas);
        } else {
            //绘画扇形
            drawAnimationSmallerArc(canvas);
        }
    }

    /***
     *
     * 绘画一个扇形动画效果
     *
     * @param canvas
     */

    private void drawAnimationSmallerArc(Canvas canvas) {
        // Half the radius on each side gives a square of side radius; at radius 300 that is left
        // 360, right 660.
        final float left = centerX - radius / 2;
        final float right = centerX + radius / 2;
        final float top = centerY - radius / 2;
        final float bottom = centerY + radius / 2;
        Log.e("left:right:", left + ":" + right + ":" + top + ":" + bottom);
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawArc(rectF,//弧线所使用的矩形区域大小
                0,  //开始角度
                80, //扫过的角度
                true, //　是否使用中心
                mPaint);  //画笔
        // Without openFlag only a still frame is drawn and nothing further is scheduled.
        if (openFlag) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From 600 in steps of 20, the radius reaches 300 after 15 ticks; the next
                    // tick clamps it and ends the run.
                    if (radius <= minRadius) {
                        radius = minRadius;
                        openRectF = null;
                        openFlag = false;
                    } else {
                        radius -= delay;
                    }
                    invalidate();
                }
            }, 10);
        }
    }
    /***
     *
     * 绘画一个大的扇形
     */

    private void drawAnimationBiggerArc(Canvas canvas) {
        final float left = centerX - radius / 2;
        final float right = centerX + radius / 2;
        final float top = centerY - radius / 2;
        final float bottom = centerY + radius / 2;
        Log.e("left:right:", left + ":" + right + ":" + top + ":" + bottom);
        final RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawArc(rectF,//弧线所使用的矩形区域大小
                0,  //开始角度
                80, //扫过的角度
                true, //　是否使用中心
                mPaint);  //画笔
        if (openFlag) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From 300, the radius reaches 600 after 15 ticks; the next tick records the
                    // square and clears the flag, so the following redraw takes the shrinking
                    // branch without posting.
                    if (radius >= maxRadius) {
                        radius = maxRadius;
                        openRectF = rectF;
                        openFlag = false;
                    } else {
                        radius += delay;
                    }
                    invalidate();
                }
            }, 10);
        }
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.FILL);//填充

        circlePaint = new Paint();
        circlePaint.setColor(Color.BLUE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The direction of the run depends on whether openRectF is set when it starts.
     */
    public void reOpenLoad() {
        openFlag = true;
        invalidate();
    }
}
