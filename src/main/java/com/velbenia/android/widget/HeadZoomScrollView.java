/*
 * The head is found once, after inflation: the first child of the scroll view's first child;
 * without one, touches pass straight to ScrollView. While the page is at scroll position 0,
 * dragging down sets the head's layout height to its resting height plus half the pull and
 * consumes the event. On release or cancel, an animation returns it to the resting height in 200
 * ms. startY of -1 means no pull is in progress, and headHeight holds the height to return to.
 */
package com.velbenia.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scroll view whose head (the first view inside its content) grows while the page is pulled
 * down at the top, and springs back to its height on release.
 */
public class HeadZoomScrollView extends ScrollView {

    private View head;
    private int headHeight;
    private float startY = -1;
    private ValueAnimator backAnimator;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            head = ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (head != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // The first move seen at the top becomes the pull's starting point.
                        if (startY < 0) {
                            startY = ev.getY();
                            // Grabbing the head while it springs back stops the animation and
                            // keeps the earlier headHeight, since the head is still stretched and
                            // its current height is not the resting one.
                            if (backAnimator != null && backAnimator.isRunning()) {
                                backAnimator.cancel();
                            } else {
                                headHeight = head.getHeight();
                            }
                        }
                        // Half the pull distance goes to the head.
                        int pull = (int) ((ev.getY() - startY) * 0.5f);
                        // e.g. a 300 px drag adds 150 px; dragging upward gives a pull of 0 or
                        // less, and the event goes on to normal scrolling.
                        if (pull > 0) {
                            setHeadHeight(headHeight + pull);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only runs after a move at the top has set startY.
                    if (startY >= 0) {
                        startY = -1;
                        // Starts from the stretched height; the animator is kept so the next pull
                        // can cancel it.
                        ValueAnimator back = ValueAnimator.ofInt(head.getHeight(), headHeight);
                        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setHeadHeight((Integer) animation.getAnimatedValue());
                            }
                        });
                        backAnimator = back;
                        back.setDuration(200).start();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Changing layout params makes the head lay out again at the new height.
     */
    private void setHeadHeight(int height) {
        ViewGroup.LayoutParams params = head.getLayoutParams();
        params.height = height;
        head.setLayoutParams(params);
    }
}
