package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid that shows all its items at their full height, for use inside a scrolling list (it does
 * not scroll itself).
 */
public class GridView extends android.widget.GridView {

    public GridView(Context context) {
        super(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
