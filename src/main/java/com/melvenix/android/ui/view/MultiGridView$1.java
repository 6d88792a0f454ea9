/*
 * One-shot global layout listener that fills in the item size from the container's measured width
 * when none was set, reports that size, and then lays the grid out.
 */
package com.melvenix.android.ui.view;

import android.view.ViewTreeObserver;

class MultiGridView$1 implements ViewTreeObserver.OnGlobalLayoutListener {

    MultiGridView multiGridView;

    @Override
    public void onGlobalLayout() {
        // Removed first so the work runs only once, on the first layout pass.
        MultiGridView.getContainer(this.multiGridView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (MultiGridView.getItemSize(this.multiGridView) <= 0) {
            // The width left after padding and gaps is split evenly. For example, width 1000, 4
            // columns, spacing 20 and padding 10 on each side give (1000 - 60 - 20) / 4 = 230.
            // columnCount must be positive.
            MultiGridView.setItemSize(this.multiGridView, (MultiGridView.getContainer(this.multiGridView).getMeasuredWidth() - (MultiGridView.getColumnCount(this.multiGridView) - 1) * MultiGridView.getHorizontalSpacing(this.multiGridView) - MultiGridView.getContainer(this.multiGridView).getPaddingLeft() - MultiGridView.getContainer(this.multiGridView).getPaddingRight()) / MultiGridView.getColumnCount(this.multiGridView));
            if (MultiGridView.getWidthValueListener(this.multiGridView) != null) {
                MultiGridView.getWidthValueListener(this.multiGridView).onItemWidthValue(MultiGridView.getItemSize(this.multiGridView));
            }
        }
        this.multiGridView.layoutItems();
    }
}
