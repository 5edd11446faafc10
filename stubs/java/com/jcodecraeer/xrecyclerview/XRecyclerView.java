/*
 * Stand-in for XRecyclerView (not served): a RecyclerView that asks LoadingListener.onLoadMore once the list
 * comes to rest at its end (again only after loadMoreComplete), and onRefresh when pulled down at its top.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class XRecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private float downY;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void loadMoreComplete() {
        loadingData = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !loadingData
                && !canScrollVertically(1)) {
            loadingData = true;
            loadingListener.onLoadMore();
        }
    }

    /**
     * Unlike the library, no refresh header follows the finger and there is no refreshComplete;
     * onRefresh fires on lift after a downward drag of more than four touch slops while the list
     * is at its top.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && loadingListener != null
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4
                && !canScrollVertically(-1)) {
            loadingListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }
}
