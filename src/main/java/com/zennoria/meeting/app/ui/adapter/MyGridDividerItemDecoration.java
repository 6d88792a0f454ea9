package com.zennoria.meeting.app.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid of spanCount columns: divider between neighbouring cells, space at
 * the left and right edges, verticalMargin between rows and topMargin above the first row. The
 * first headerCount items (headers spanning the whole width) get no offsets.
 */
public class MyGridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int divider;
    private final int space;
    private final int verticalMargin;
    private final int topMargin;
    private final int spanCount;
    private int headerCount;

    public MyGridDividerItemDecoration(int divider, int space, int verticalMargin, int topMargin, int spanCount) {
        this.divider = divider;
        this.space = space;
        this.verticalMargin = verticalMargin;
        this.topMargin = topMargin;
        this.spanCount = spanCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        // Each cell gives up the same width: the two edges and the gaps shared out over the columns.
        int total = 2 * space + (spanCount - 1) * divider;
        int perCell = total / spanCount;
        int left = space + column * (divider - perCell);
        outRect.left = left;
        outRect.right = perCell - left;
        outRect.top = position < spanCount ? topMargin : verticalMargin;
        outRect.bottom = 0;
    }
}
