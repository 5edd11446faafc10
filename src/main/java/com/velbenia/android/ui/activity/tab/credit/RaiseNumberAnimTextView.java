package com.velbenia.android.ui.activity.tab.credit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that counts up from 0 to the number it is given.
 */
public class RaiseNumberAnimTextView extends TextView {

    public RaiseNumberAnimTextView(Context context) {
        super(context);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts up over one second; the text ends at the number itself.
     */
    public void setNumberWithAnim(int number) {
        ValueAnimator animator = ValueAnimator.ofInt(0, number);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.setDuration(1000).start();
    }
}
