/*
 * Static helpers that detach a view, change its visibility only when the value differs, and reflow
 * the visible children of a GridLayout into numbered cells.
 */
package com.calnetec.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class ViewUtils {
    /**
     * Returns true only if the view had a ViewGroup parent and was removed from it.
     */
    public static boolean removeFromParent(View view) {
        if(view == null) {
            return false;
        }
        
        ViewGroup parent = null;
        
        if(view.getParent() instanceof ViewGroup) {
            parent = (ViewGroup)view.getParent();
        }

        if(parent != null) {
            parent.removeView(view);
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns whether the visibility actually changed, so callers can skip follow-up work when it
     * did not.
     */
    public static boolean setVisibilityIfChanged(View view, int visibility) {
        if(view == null) {
            return false;
        }
        
        if(view.getVisibility() == visibility) {
            return false;
        } else {
            view.setVisibility(visibility);
            return true;
        }
    }

    public static void relayoutGrid(GridLayout gridlayout) {
        if(gridlayout == null) {
            return;
        }

        // visibleIdx counts only visible children, so hidden ones leave no gaps. Cells wrap after
        // columnCount - 1 columns, and rows start at 1, which leaves row 0 free. With 4 columns,
        // the third visible child goes to column 2, row 1, and the fourth goes to column 0, row 2.
        int visibleIdx = 0;
        int maxColumn = gridlayout.getColumnCount() - 1;
        for(int i = 0; i < gridlayout.getChildCount(); ++i) {
            View v = gridlayout.getChildAt(i);
            if(v.getVisibility()!= View.VISIBLE) {
                continue;
            }
            // Each visible child must carry GridLayout.LayoutParams, or this cast fails.
            GridLayout.LayoutParams param =(GridLayout.LayoutParams) v.getLayoutParams();
            param.columnSpec=GridLayout.spec(visibleIdx % maxColumn);
            param.rowSpec=GridLayout.spec(visibleIdx / maxColumn + 1);
            v.setLayoutParams(param);
            ++visibleIdx;
        }
    }

    public static void relayoutGridWeighted(GridLayout gridlayout) {
        if (gridlayout == null) {
            return;
        }

        int visibleIdx = 0;
        int maxColumn = gridlayout.getColumnCount() - 1;
        for (int i = 0; i < gridlayout.getChildCount(); ++i) {
            View v = gridlayout.getChildAt(i);
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            GridLayout.LayoutParams param = (GridLayout.LayoutParams) v.getLayoutParams();
            // Uses the same placement as relayoutGrid, but each column spec gets weight 1 so
            // visible cells share spare horizontal space equally.
            param.columnSpec = GridLayout.spec(visibleIdx % maxColumn, 1f);
            param.rowSpec = GridLayout.spec(visibleIdx / maxColumn + 1);
            v.setLayoutParams(param);
            ++visibleIdx;
        }
    }
}
