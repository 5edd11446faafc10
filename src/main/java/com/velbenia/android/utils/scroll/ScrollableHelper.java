package com.velbenia.android.utils.scroll;

import android.view.View;

/**
 * Tells a ScrollableLayout whether the scrolling view of the page now shown is at its top, which
 * is when a downward drag should bring the header back instead of scrolling that view.
 */
public class ScrollableHelper {
    private ScrollableContainer mCurrentContainer;

    /**
     * A page whose scrolling view (list, grid, web view) sits under a ScrollableLayout's header.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentContainer = container;
    }

    /**
     * True when no page is set, when it has no view yet, or when its view cannot scroll up further.
     */
    public boolean isTop() {
        if (mCurrentContainer == null) {
            return true;
        }
        View scrollableView = mCurrentContainer.getScrollableView();
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }
}
