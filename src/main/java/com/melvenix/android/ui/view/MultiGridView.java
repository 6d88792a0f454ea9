/*
 * Lays an adapter's views out as a grid of square cells inside a container, building one
 * horizontal LinearLayout per row. The static accessors give the two helper listeners access to
 * the private fields. The layout listener fills in itemSize from the container width, and both
 * listeners call layoutItems. Each rebuild recycles the existing rows and cell views so the
 * adapter can reuse them.
 */
package com.melvenix.android.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.LinkedList;

public class MultiGridView {
    private int columnCount;
    private BaseAdapter adapter;
    private LinearLayout container;
    private int itemSize;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private View.OnClickListener itemClickListener;
    private int gravity;
    private ItemWidthValueListener widthValueListener;

    public interface ItemWidthValueListener {
        public void onItemWidthValue(int width);
    }

    static ItemWidthValueListener getWidthValueListener(MultiGridView view) {
        return view.widthValueListener;
    }

    static LinearLayout getContainer(MultiGridView view) {
        return view.container;
    }

    static int getColumnCount(MultiGridView view) {
        return view.columnCount;
    }

    static int getHorizontalSpacing(MultiGridView view) {
        return view.horizontalSpacing;
    }

    static int getItemSize(MultiGridView view) {
        return view.itemSize;
    }

    static void setItemSize(MultiGridView view, int itemSize) {
        view.itemSize = itemSize;
    }

    /**
     * Reuses a recycled row when one is given and otherwise creates one. Gravity and orientation
     * are applied in both cases.
     */
    private LinearLayout obtainRow(LinearLayout row) {
        LinearLayout mLinearLayout = row;
        if (mLinearLayout == null) {
            mLinearLayout = new LinearLayout(container.getContext());
        }
        mLinearLayout.setGravity(gravity);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return mLinearLayout;
    }

    public void layoutItems() {
        // Nothing is laid out until an adapter exists and the item size is known.
        if (adapter == null || itemSize <= 0)
            return;
        LinkedList<LinearLayout> rowQueue = new LinkedList<LinearLayout>();
        LinkedList<View> itemQueue = new LinkedList<View>();
        // Strips the rows and their cells into queues for reuse. Container children that are not
        // LinearLayouts are removed below without being reused.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                rowQueue.add(layout);
                for (int j = 0; j < layout.getChildCount(); j++) {
                    itemQueue.add(layout.getChildAt(j));
                }
                layout.removeAllViews();
            }
        }
        container.removeAllViews();
        LinearLayout row = null;
        // For example, 7 items in 3 columns give ceil(2.33) = 3 rows, with row indexes 0 to 2.
        int rowTotal = (int) Math.ceil(1f * adapter.getCount() / columnCount);
        int rowIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // poll returns null once the recycled cells run out, so the adapter creates a new
            // view. Recycled views come back in their old order, not matched to their position.
            View item = adapter.getView(i, itemQueue.poll(), null);
            item.setClickable(true);
            item.setOnClickListener(itemClickListener);
            LinearLayout.LayoutParams lp = null;
            ViewGroup.LayoutParams itemParams = item.getLayoutParams();
            // Params of another type are replaced, while existing LinearLayout params are resized
            // in place so their other fields remain.
            if (itemParams == null || !(itemParams instanceof LinearLayout.LayoutParams)) {
                lp = new LinearLayout.LayoutParams(itemSize, itemSize);
                item.setLayoutParams(lp);
            } else {
                lp = (LinearLayout.LayoutParams) itemParams;
                lp.width = lp.height = itemSize;
            }
            // Every columnCount-th item opens a new row with no left gap. With 3 columns, items 0,
            // 3 and 6 start rows 0, 1 and 2.
            if (i % columnCount != 0) {
                lp.leftMargin = horizontalSpacing;
            } else {
                rowIndex++;
                lp.leftMargin = 0;
                row = obtainRow(rowQueue.poll());
                container.addView(row);
            }
            // Only cells in the last row get no bottom gap, so spacing appears between rows but
            // not below the grid.
            if (rowIndex != rowTotal - 1) {
                lp.bottomMargin = verticalSpacing;
            } else {
                lp.bottomMargin = 0;
            }
            row.addView(item);
        }
        // Rows and cells not reused in this pass are dropped.
        rowQueue.clear();
        itemQueue.clear();
    }
}
