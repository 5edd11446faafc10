package com.velbenia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages one above the other, each as high as the container: the first child (the product) and
 * the second (its details). Pulling up past the end of the first page, or down past the top of the
 * second, drags the container; on release it settles on the page dragged to when the drag passed a
 * fifth of the height, else it springs back.
 */
public class ScrollViewContainer extends ViewGroup {
    private Scroller mScroller;
    private SlideListener mSlideListener;
    private int mCurrentPage;
    private float mLastY;
    private boolean mDragging;

    /**
     * Told after each change of page: slideTop(true) when a slide back to the top page is possible
     * (the details page shows), slideBottom(true) when a slide down to the details is possible
     * (the top page shows).
     */
    public interface SlideListener {
        void slideTop(boolean isSlideTop);

        void slideBottom(boolean isSlideBottom);
    }

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setSlideUpOrBottomListener(SlideListener listener) {
        mSlideListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (changed && mScroller.isFinished()) {
            scrollTo(0, mCurrentPage * height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (!mDragging) {
                    View page = getChildAt(mCurrentPage);
                    mDragging = mCurrentPage == 0 ? dy < 0 && !page.canScrollVertically(1)
                            : dy > 0 && !page.canScrollVertically(-1);
                    if (mDragging) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    int y = Math.max(0, Math.min(getHeight(), getScrollY() - (int) dy));
                    scrollTo(0, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void settle() {
        int moved = Math.abs(getScrollY() - mCurrentPage * getHeight());
        int page = moved > getHeight() / 5 ? 1 - mCurrentPage : mCurrentPage;
        mScroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY(), 300);
        invalidate();
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mSlideListener != null) {
                mSlideListener.slideTop(page == 1);
                mSlideListener.slideBottom(page == 0);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
