package com.velbenia.android.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a number up in a TextView. Static: QueryScoreActivity calls it through a null field.
 */
public class ScrollNumbers {

    /** Shows 0 rising to number (as a whole number) over duration milliseconds. */
    public static void startAnim(final TextView textView, float number, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.valueOf(((Float) animation.getAnimatedValue()).intValue()));
            }
        });
        animator.start();
    }
}
