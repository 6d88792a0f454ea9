/*
 * Reserves and draws grid lines with one drawable. getItemOffsets leaves a gap the divider's size
 * right of and below each cell, and onDraw paints the divider into those gaps. Both of them pick
 * the last column and the last row from the adapter position alone, so each cell is taken to span
 * one column. Both do nothing when the theme gives no divider.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines between the cells of a grid list (GridLayoutManager), drawn with the theme's list
 * divider: one under each cell that is not in the last row, one right of each cell that is not in
 * the last column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // This can be null, and every later method then returns at once.
        divider = array.getDrawable(0);
        array.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts as one column. Every item is then in the last column, so
        // only lines below items are drawn.
        return 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // With 3 columns, positions 2, 5 and 8 close their rows and get no right line.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // The row count is rounded up. 7 items in 3 columns make 3 rows, so only position 6 is in
        // the last row.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // Each offset equals the divider's intrinsic size, so the gap fits the line that onDraw
        // paints there.
        int right = isLastColumn(position, spanCount) ? 0 : divider.getIntrinsicWidth();
        int bottom = isLastRow(position, spanCount, itemCount) ? 0 : divider.getIntrinsicHeight();
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastRow(position, spanCount, itemCount)) {
                // The line below runs past the right margin by the divider's width, so it also
                // covers the corner where it meets the vertical line.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin + divider.getIntrinsicWidth(),
                        top + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
            if (!isLastColumn(position, spanCount)) {
                // The line to the right starts after the right margin and spans the cell's height
                // with its top and bottom margins.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, child.getTop() - params.topMargin,
                        left + divider.getIntrinsicWidth(), child.getBottom() + params.bottomMargin);
                divider.draw(canvas);
            }
        }
    }
}
