package com.velbenia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velbenia.android.ui.view.PagerViews;

/**
 * A pager that does not follow swipes: its pages change only through setCurrentItem, e.g. from the
 * tabs above it.
 */
public class NoScrollViewPager extends PagerViews {

    public NoScrollViewPager(Context context) {
        super(context);
        setLocked(true);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLocked(true);
    }
}
