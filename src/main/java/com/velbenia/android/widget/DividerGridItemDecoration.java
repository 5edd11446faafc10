/*
 * getItemOffsets reserves a gap to the right of a cell and below it, sized by the divider's
 * intrinsic width and height, and onDraw paints the divider into those gaps around each child: a
 * horizontal strip under it and a vertical strip to its right. The layout manager must be a
 * GridLayoutManager because of the cast in getItemOffsets.
 */
package com.velbenia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid, drawn with the theme's list divider: one to the right of each
 * cell but the last in its row, one below each cell but those of the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Reads the theme's android:listDivider; the TypedArray is recycled once the drawable has
        // been taken from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The bottom strip runs one divider width past the right edge so it fills the corner
            // where the right and bottom gaps meet.
            mDivider.setBounds(child.getLeft() - params.leftMargin, bottom,
                    right + mDivider.getIntrinsicWidth(), bottom + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            mDivider.setBounds(right, child.getTop() - params.topMargin,
                    right + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // With 3 columns, positions 2, 5 and 8 end their rows.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds itemCount % spanCount cells, or a full row when that is 0: 7 items in
        // 3 columns put positions 6 and up in it, and 6 items put positions 3 and up.
        boolean lastRow = position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : mDivider.getIntrinsicWidth(), lastRow ? 0 : mDivider.getIntrinsicHeight());
    }
}
