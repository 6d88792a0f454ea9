package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid a home hands to the workbench fragment as its footer menu (IDragGridView.getMFooterGridMenu).
 */
public class DragGridView extends GridView {

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
