/*
 * A header container whose height and top margin the list sets in pixels as the header is pulled
 * down.
 */
package com.galvonex.im.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvenix.android.util.Utils;

public class YZJRelativeLayout extends RelativeLayout {
    private Context context;

    public YZJRelativeLayout(Context context) {
        this(context, null);
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setHeight(int h) {
        ViewGroup.LayoutParams rlp = getLayoutParams();
        // Changes the existing params in place, so they must already be set; requestLayout applies
        // them.
        rlp.height = h;
        requestLayout();
    }

    public void setTopMargin(int top) {
        // A top of 170dp gives a margin of zero, and smaller values move the view up by the
        // difference. The params must be FrameLayout ones, or the cast throws.
        top = top - Utils.dp2px(context, 170);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
        setLayoutParams(params);
        requestLayout();
    }
}
