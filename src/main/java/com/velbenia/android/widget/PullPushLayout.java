/*
 * Stretches a header inside a ScrollView when the content is pulled down at scroll offset 0, and
 * puts it back on release, telling an optional listener at each stage. getHeader() finds the
 * header on the first touch or scroll and records its height at that moment as the resting height.
 * onTouchEvent tracks the start of the pull in mPullStartY, and setHeaderHeight writes each new
 * height into the header's layout params. onScrollChanged turns the scroll offset into an alpha
 * that stops at ALPHA_MAX.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose content begins with a header (the first child of its content, e.g. the image
 * banner). Pulled down at the top, the header stretches by half the pull and springs back on
 * release. While scrolling, onSlide gives an alpha from 0 (top) to ALPHA_MAX (header scrolled away)
 * for a title bar to fade in.
 */
public class PullPushLayout extends ScrollView {
    private static final int ALPHA_MAX = 180;
    private OnTouchEventMoveListenre mListener;
    private View mHeader;
    private int mOriginalHeaderHeight;
    private int mHeaderHeight;
    /**
     * -1 means no pull is under way; it goes back to -1 on up or cancel.
     */
    private float mPullStartY = -1;

    public interface OnTouchEventMoveListenre {
        void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight);

        void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight);

        void onSlide(int alpha);
    }

    public PullPushLayout(Context context) {
        super(context);
    }

    public PullPushLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventMoveListenre(OnTouchEventMoveListenre listener) {
        mListener = listener;
    }

    private View getHeader() {
        // The header is found only once. Its height at that first call becomes
        // mOriginalHeaderHeight for every later pull and alpha.
        if (mHeader == null && getChildCount() > 0) {
            View content = getChildAt(0);
            // When the content is a ViewGroup with children, its first child is stretched;
            // otherwise the content itself is.
            mHeader = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                    ? ((ViewGroup) content).getChildAt(0) : content;
            mOriginalHeaderHeight = mHeaderHeight = mHeader.getHeight();
        }
        return mHeader;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getHeader() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    // The first move seen at offset 0 fixes the pull's start. A drag that begins
                    // lower down therefore counts only from where the content reached the top.
                    if (mPullStartY < 0) {
                        mPullStartY = ev.getY();
                    }
                    float pull = ev.getY() - mPullStartY;
                    // An upward or zero pull falls through to ScrollView's normal scrolling.
                    if (pull > 0) {
                        // The header grows by half the pull: 120 px down on a 300 px header makes
                        // it 360 px.
                        setHeaderHeight(mOriginalHeaderHeight + (int) (pull / 2));
                        if (mListener != null) {
                            mListener.onSlideDwon(mOriginalHeaderHeight, mHeaderHeight);
                        }
                        // Consuming the move keeps ScrollView from also scrolling while the header
                        // is stretched.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                if (mHeaderHeight > mOriginalHeaderHeight) {
                    // The stretched height is kept so that onSlideUp can still report it after the
                    // reset.
                    int pulledHeight = mHeaderHeight;
                    setHeaderHeight(mOriginalHeaderHeight);
                    if (mListener != null) {
                        mListener.onSlideUp(mOriginalHeaderHeight, pulledHeight);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = height;
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null && getHeader() != null && mOriginalHeaderHeight > 0) {
            // Integer math, growing in step with the offset: a 300 px header scrolled 150 px gives
            // 150 × 180 / 300 = 90, and any offset of 300 px or more gives 180. The
            // mOriginalHeaderHeight > 0 check above keeps this from dividing by zero.
            mListener.onSlide(Math.min(ALPHA_MAX, t * ALPHA_MAX / mOriginalHeaderHeight));
        }
    }
}
