/*
 * Lays out an image grid. setImagesData rebuilds the child image views from a list through the
 * adapter, onMeasure sizes every child to one square cell and makes the view tall enough for the
 * rows used, and onLayout places the children row by row. The cell size is worked out from the
 * measured width each time, so measuring must come before layout, and setAdapter must be called
 * before setImagesData.
 */
package com.velbenia.android.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine images in square cells, three to a row, with a small gap between cells. The adapter
 * makes the image views and loads each item; items past the ninth are not shown.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX = 9;
    private static final int COLUMNS = 3;
    private final int gap;
    private ImageGridAdapter<T> adapter;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp gap in pixels, e.g. 12 px at density 3.0.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ImageGridAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * Removes the previous children first so the view holds only the new list.
     */
    public void setImagesData(List<T> items) {
        removeAllViews();
        for (int i = 0; i < Math.min(items.size(), MAX); i++) {
            ImageView imageView = adapter.createImageView(getContext());
            addView(imageView);
            adapter.displayImage(getContext(), imageView, items.get(i));
        }
    }

    private int cellSize() {
        // With width 330, no padding and gap 12: (330 - 24) / 3 = 102 per cell; integer division
        // leaves any remainder unused at the right edge.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is stored first because cellSize reads getMeasuredWidth; the height 0 is
        // replaced below.
        setMeasuredDimension(width, 0);
        int cell = cellSize();
        // Rows round up: 4 children give (4 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Two rows of 102 with a gap of 12 give 216; no children give 0.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
