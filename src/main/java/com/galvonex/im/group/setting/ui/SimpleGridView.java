/*
 * Lays adapter views out as a vertical stack of horizontal rows, each holding up to numColumns
 * equal-width cells. setAdapter clears all children and builds every row at once, so the column
 * count and line spacing only take effect if set before it.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleGridView extends LinearLayout {

    private int numColumns =2 ;
    private Adapter adapter;
    private int lineSpacePx;

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private void refreshViews(){
        if(adapter!=null){
            int count = adapter.getCount();

            // Row count rounds up: 5 items in 2 columns give 2 full rows plus 1 partial row, so 3
            // rows.
            int rowCount = count % numColumns != 0 ? count / numColumns + 1 : count / numColumns;
            List<LinearLayout> lineLayouts = new ArrayList<>();
            for(int i = 0; i < rowCount; i++){
                LinearLayout ll = new LinearLayout(getContext());
                // Weight sum equals the column count, so cells in a short last row keep their
                // column width instead of stretching.
                ll.setWeightSum(numColumns);
                lineLayouts.add(ll);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if(i>0){
                    lp.topMargin = lineSpacePx;
                }
                addView(ll,lp);
            }
            // One shared params object with zero width and weight 1 gives every cell an equal
            // share of its row.
            LayoutParams cellLp = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);

            for(int i = 0; i < count; i++){
                // Item i goes into row i / numColumns; for example, item 3 in 2 columns lands in
                // row 1.
                int lineIndex = i/numColumns;
                LinearLayout ll = lineLayouts.get(lineIndex);
                ll.addView(adapter.getView(i,ll),cellLp);
            }
            lineLayouts.clear();
        }
    }

    /**
     * 每一行显示的单元格数量
     */
    public void setNumColumns(int numColumns) {
        // Zero falls back to the default of 2; any other value is used as given.
        this.numColumns = numColumns == 0?2:numColumns;
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        refreshViews();
    }

    public void setLineSpacePx(int space) {
        lineSpacePx = space;
    }

    public interface Adapter{
        int getCount();
        View getView(int position,ViewGroup parent);
    }
}
