package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout of tag chips (person tags, reasons): rows of chips that wrap, as FlowLayout1
 * lays them out.
 */
public class TagsFlowLayout extends FlowLayout1 {

    public TagsFlowLayout(Context context) {
        super(context);
    }

    public TagsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
