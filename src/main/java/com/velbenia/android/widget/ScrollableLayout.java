/*
 * Scrolls its own content, always through scrollTo, between 0 and the header's measured height.
 * onMeasure records that height as maxY and makes the layout that much taller than the height it
 * is given. onInterceptTouchEvent takes over a vertical drag once it passes the touch slop in a
 * direction the header can still move. onTouchEvent then scrolls by each move and, on release, may
 * start a Scroller fling whose frames computeScroll applies. scrollTo clamps every offset and
 * reports each change to the listener.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velbenia.android.utils.scroll.ScrollableHelper;

/**
 * A vertical layout whose first child is a header that scrolls away: dragging up first hides the
 * header (up to its height, maxY) and only then reaches the content below; dragging down brings it
 * back once the current page (getHelper()) is at its top. The content below the header is given the
 * full height, so what follows the header fills the screen once the header is gone.
 */
public class ScrollableLayout extends LinearLayout {
    /**
     * Its isTop() decides whether a downward drag may bring the header back.
     */
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener mOnScrollListener;
    /**
     * The header's height from the last measure, and the upper bound of the scroll offset.
     */
    private int maxY;
    private float mDownY, mLastY;
    private boolean mDragging;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // UNSPECIFIED lets the header take its full natural height, whatever the parent
            // allows.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
        }
        // The height grows by maxY. Given 1000 px and a 200 px header, the layout measures 1200
        // px, so at offset 200 the children below the header fill the 1000 visible px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A new touch stops any fling still running.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop
                        && (dy < 0 ? getScrollY() < maxY : getScrollY() > 0 && mHelper.isTop())) {
                    mDragging = true;
                    // mLastY restarts here, so the slop distance already covered is not applied as
                    // a jump on the first scroll.
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once this returns true, Android sends the child a cancel and routes the rest of the
        // gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Claiming the down event lets the rest of the gesture reach this view when no
                // child has taken it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes mLastY − y positive, which raises the offset; scrollTo
                // clamps the result to 0..maxY.
                scrollBy(0, (int) (mLastY - ev.getY()));
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, capped at the system's maximum fling
                // speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                // The velocity is negated so that an upward fling (negative Y velocity) moves the
                // offset up.
                int velocityY = (int) -mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    // The fling runs in y between 0 and maxY, with x held at 0.
                    mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
                    invalidate();
                }
                // The tracker is recycled at the end of each gesture; the next event obtains a new
                // one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame goes through scrollTo, so fling positions are clamped and reported like
            // drags. postInvalidate keeps frames coming until the scroller finishes.
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Keeps the offset within 0..maxY and reports each change.
     */
    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(maxY, y));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(y, maxY);
            }
        }
    }
}
