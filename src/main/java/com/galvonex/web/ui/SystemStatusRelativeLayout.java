package com.galvonex.web.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * Root of the web and mini-app screens: a RelativeLayout that keeps its content below the system
 * status bar by taking the bar's height as its top padding.
 */
public class SystemStatusRelativeLayout extends RelativeLayout {

    private final int basePaddingTop;

    public SystemStatusRelativeLayout(Context context) {
        this(context, null);
    }

    public SystemStatusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemStatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingTop = getPaddingTop();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(getPaddingLeft(), basePaddingTop + insets.getSystemWindowInsetTop(), getPaddingRight(),
                getPaddingBottom());
        return insets;
    }
}
