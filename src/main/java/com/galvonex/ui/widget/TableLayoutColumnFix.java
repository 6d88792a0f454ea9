/*
 * Makes exactly one column of a TableLayout shrinkable and every other column non-shrinkable,
 * taking the column count from its row children.
 */
package com.galvonex.ui.widget;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

public class TableLayoutColumnFix {

    /**
     * 只让指定的Column可收缩
     */
    public static void shrinkOnlyColumn(TableLayout tableLayout, int columnIndex) {
        if (null == tableLayout) {
            return;
        }

        // If the target column is already shrinkable, nothing changes.
        if (!tableLayout.isColumnShrinkable(columnIndex)) {
            //在非自适应的情况才进行处理
            int childCount = tableLayout.getChildCount();
            // With a single TableRow, only that row's cells are counted. An index at or beyond its
            // cell count leaves every column non-shrinkable.
            if (childCount == 1) {
                //只有一行时，按该行的列数处理
                View rowView = tableLayout.getChildAt(0);
                if (rowView instanceof TableRow) {
                    TableRow tableRow = (TableRow) rowView;
                    int columnCount = tableRow.getChildCount();

                    for (int i = 0; i < columnCount; i++) {
                        tableLayout.setColumnShrinkable(i, i == columnIndex);
                    }

                    return;
                }
            }


            int columnCount = 0;
            for (int r = 0; r < childCount; r++) {
                View rowView = tableLayout.getChildAt(r);
                if (rowView instanceof TableRow) {
                    columnCount = Math.max(columnCount, ((TableRow) rowView).getChildCount());
                }
            }

            // The bound max(columnCount, columnIndex + 1) covers the target even past the widest
            // row. Example: rows of 3 and 5 cells with columnIndex 1 set columns 0 to 4, and only
            // column 1 is shrinkable.
            for (int i = 0; i < Math.max(columnCount, columnIndex + 1); i++) {
                if (i == columnIndex) {
                    //只有指定的Column开启自适应
                    tableLayout.setColumnShrinkable(i, true);
                } else {
                    tableLayout.setColumnShrinkable(i, false);
                }
            }
        }
    }
}
