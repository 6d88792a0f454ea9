package com.galvonex.chatfile.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DensityUtil;

/**
 * Gaps of 5dp between the cells of the media grid (the gap MediaTabAdapter sizes its cells for),
 * none at the outer edges. Items spanning the whole row (the month titles) get no side gaps.
 */
public class GFGridDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;

    public GFGridDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int space = DensityUtil.dip2px(view.getContext(), 5.0F);
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.getSpanSize() < spanCount) {
                // Column c of n gets c/n of the gap on its left and the rest of it on its right,
                // so every cell keeps the same width.
                int column = params.getSpanIndex();
                outRect.left = column * space / spanCount;
                outRect.right = space - (column + 1) * space / spanCount;
            }
        }
        outRect.bottom = space;
    }
}
