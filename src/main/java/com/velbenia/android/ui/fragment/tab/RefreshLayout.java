/*
 * Adds load-more and horizontal-swipe handling to SwipeRefreshLayout's pull-to-refresh. After a
 * layout pass, the last child is captured if it is a ListView, and its scroll events come back to
 * this class. When the list's last adapter row becomes visible in the loaded state, the footer is
 * added, the state switches to unloaded, and the listener's loadMore runs. No further load fires
 * until setLoading(STATE_LOADED) removes the footer. Touch interception records the down point and
 * stops intercepting for the rest of a gesture once a move is judged horizontal.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velbenia.android.R;

/**
 * 下拉刷新和上拉加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout implements
        AbsListView.OnScrollListener {
    /**
     * Set while a load is pending; setLoading adds the footer in this state, and onScroll ignores
     * the bottom of the list.
     */
    public static final int STATE_UNLOAD = 1;
    /**
     * Idle state; onScroll starts a load only in this state.
     */
    public static final int STATE_LOADED = 2;
    private RecyclerView recyclerView;
    private RefreshLayout.LoadMoreListener loadListener;
    private ListView listView;
    private View footerView;
    /**
     * Starts idle, so the first time the list reaches its last row a load is triggered.
     */
    private int loadState = STATE_LOADED;
    private float downY;
    private float downX;
    /**
     * Minimum travel in pixels, from the system configuration, before a move counts as a
     * deliberate horizontal drag.
     */
    private final int touchSlop;
    /**
     * True once the current gesture has been judged horizontal; cleared on down, up and cancel.
     */
    private boolean dragging;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Inflated once with no parent, so the same view instance can be added and removed
        // repeatedly by setLoading.
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The ListView is looked up only after a layout pass, once children exist. Only the last child
        // is checked (the first is the progress circle SwipeRefreshLayout adds itself), and only a ListView is taken.
        if (listView == null) {
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(childs - 1);

            if (childView instanceof ListView) {
                listView = (ListView) childView;
                listView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Any value other than STATE_UNLOAD removes the footer and re-arms the trigger in onScroll.
     * This relies on the ListView captured in onLayout.
     */
    public void setLoading(int state) {
        this.loadState = state;

        if (this.loadState == STATE_UNLOAD) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    public void setOnLoadListener(RefreshLayout.LoadMoreListener loadMoreListener) {
        this.loadListener = loadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Fires only for a non-empty adapter whose last row is visible: with 20 rows, position 19
        // must be on screen. onScroll is called many times while scrolling, so the state check
        // below keeps it to one load at a time.
        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0 &&
                listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            if (loadState == STATE_LOADED) {
                // The state is switched before loadMore is called, so scroll callbacks raised
                // during loading already see STATE_UNLOAD and do not call it again.
                setLoading(STATE_UNLOAD);
                loadListener.loadMore();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        boolean b = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = motionEvent.getY();
                downX = motionEvent.getX();
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Later moves of a horizontal gesture return false without reaching
                // SwipeRefreshLayout, so it cannot start a refresh drag partway through.
                if (dragging) {
                    return false;
                }

                float curY = motionEvent.getY();
                float curX = motionEvent.getX();
                float xDiff = Math.abs(curX - downX);
                float yDiff = Math.abs(curY - downY);

                // Horizontal only when sideways travel passes the slop and exceeds vertical
                // travel. Example: slop 24, dx 30, dy 10 marks the gesture horizontal; dx 30, dy
                // 40 does not.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    dragging = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        // Down, up, cancel and vertical moves fall through to SwipeRefreshLayout's own pull
        // detection.
        b = super.onInterceptTouchEvent(motionEvent);

        return b;
    }


    /**
     * Called from onScroll when the list reaches its last row while idle. The next call comes only
     * after setLoading(STATE_LOADED).
     */
    public interface LoadMoreListener {
        void loadMore();
    }
}
