/*
 * A change of adapter or of its data rebuilds one child per position. onMeasure gives each child
 * its natural width and the list's full height, and onLayout places the children left to right,
 * shifted by offset. Drags caught by the gesture detector change offset and request a new layout,
 * where offset is clamped; taps are matched to the child under the finger.
 */
package com.velbenia.android.ui.pic;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways by dragging. Every row of the adapter is
 * made once when the adapter is set or changes, so it suits short lists; a tap reports the row
 * under it to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels of content scrolled past the left edge; during a drag it may leave its range until
     * onLayout clamps it.
     */
    private int offset;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };
    private final GestureDetector gestures;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector report the later scroll and
                // tap of the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one, so a finger moving left gives
                // a positive value and moves the content left.
                offset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child i is adapter position i because fill adds one child per position, in
                // order. The children's left and right already include the offset shift, matching
                // the tap's view coordinates.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops the old adapter's later changes from triggering rebuilds.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        offset = 0;
        fill();
    }

    private void fill() {
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            // addViewInLayout adds rows without a layout request each; the single requestLayout
            // after the loop covers them all. The null convertView means every row view is made
            // anew.
            addViewInLayout(adapter.getView(i, null, this), -1,
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
        }
    }

    /**
     * Lays the rows side by side, shifted by the dragged offset, which is kept between the first
     * row at the left edge and the last row at the right edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Example: rows totalling 900 px in a 400 px list keep offset between 0 and 500. When the
        // rows are narrower than the list, the upper bound is negative and max pins offset at 0.
        offset = Math.max(0, Math.min(offset, total - (r - l)));
        int left = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children get the event first, and the detector sees it even when a child consumed it, so
        // drags and taps still work over clickable rows.
        return gestures.onTouchEvent(ev) || handled;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
