package com.velbenia.android.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView for use inside a scrolling parent: it lays out all its items at full height and
 * leaves vertical scrolling to the parent.
 */
public class NestRecyView extends RecyclerView {

    public NestRecyView(Context context) {
        this(context, null);
    }

    public NestRecyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
