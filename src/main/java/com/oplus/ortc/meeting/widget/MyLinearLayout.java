/*
 * A LinearLayout with single-side setters for its own margins, padding and width. Margin setters
 * write into layout params cached on first use and do nothing when the view's params are not
 * margin params. Padding setters keep the other three sides.
 */
package com.oplus.ortc.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 布局
 */
public class MyLinearLayout extends LinearLayout {
    private MarginLayoutParams marginLayoutParams;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Caches whichever params object exists at the first successful call; while none qualifies,
     * the check repeats on each call.
     */
    private void ensureMarginLayoutParams() {
        if (marginLayoutParams == null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                marginLayoutParams = (MarginLayoutParams) layoutParams;
            }
        }
    }

    public void setMarginLeft(int left) {
        ensureMarginLayoutParams();
        if (marginLayoutParams != null) {
            // Written without setLayoutParams or requestLayout, so the new margin appears at the
            // next layout pass.
            marginLayoutParams.leftMargin = left;
        }
    }

    public void setMarginRight(int margeRight) {
        ensureMarginLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.rightMargin = margeRight;
        }
    }

    public void setPaddingLeft(int left) {
        setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingRight(int right) {
        setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            // Reassigning the params makes the view lay out again; with no params yet, the width
            // is dropped.
            setLayoutParams(layoutParams);
        }
    }
}
