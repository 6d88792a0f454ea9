/*
 * Shows a centred 24dp indeterminate ProgressBar as the refresh header. Its alpha follows the
 * refresh layout's callbacks: it tracks the pull fraction while moving, becomes fully opaque on
 * release and becomes invisible again when the refresh finishes.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull-down header of the workbench's refresh layout: a progress ring that fades in while the
 * page is pulled and spins while it refreshes.
 */
public class WorkbenchHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progressBar;

    public WorkbenchHeader(Context context) {
        this(context, null);
    }

    public WorkbenchHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkbenchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setAlpha(0f);
        // 24dp converted to pixels and truncated, so a density of 2.75 gives 66px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // percent can go above 1 when pulled past the header height, so it is clamped to 0..1: 0.4
        // gives alpha 0.4 and 1.3 gives 1.
        progressBar.setAlpha(Math.min(1f, Math.max(0f, percent)));
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progressBar.setAlpha(1f);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressBar.setAlpha(0f);
        // Returning 0 lets the header close at once after the ring is hidden.
        return 0;
    }
}
