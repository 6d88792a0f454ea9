package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shown in place of a list that has no rows; a tap on it asks for the list again.
 */
public class EmptyDataLayout extends FrameLayout {

    public EmptyDataLayout(Context context) {
        super(context);
    }

    public EmptyDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
