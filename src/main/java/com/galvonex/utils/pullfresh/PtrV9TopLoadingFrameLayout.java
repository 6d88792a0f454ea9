package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh container whose header shows the loading state at the top of the list.
 */
public class PtrV9TopLoadingFrameLayout extends PtrClassicFrameLayout {

    public PtrV9TopLoadingFrameLayout(Context context) {
        super(context);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
