/*
 * Touch listener that hides the soft keyboard on every touch and returns false, so the event still
 * reaches the view.
 */
package com.melvenix.android.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

class DeviceTool$4 implements View.OnTouchListener {
    ScrollView scrollView;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ActivityUtils.hideSoftInput(scrollView.getContext());
        return false;
    }
}
