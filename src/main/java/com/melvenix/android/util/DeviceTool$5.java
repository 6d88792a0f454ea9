/*
 * Global-layout listener that measures the soft-keyboard height and notifies callback when a new
 * positive height appears, storing it in the shared DeviceTool.keyboardHeight.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

class DeviceTool$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    Activity activity;
    DeviceTool.OnGotInputHeightCallback callback;

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Root height minus the visible frame's bottom minus the navigation bar: root 2400,
        // visible bottom 1500 and bar 120 give 780; a result of 0 or below is ignored.
        int inputHeight = this.activity.getWindow().getDecorView().getRootView().getHeight() - rect.bottom
                - ActivityIntentTools.getNavigationBarHeight(this.activity);
        // Comparing with the shared static value makes the callback fire only when the height
        // changes, not on every layout pass.
        if (inputHeight > 0 && inputHeight != DeviceTool.keyboardHeight && inputHeight > 0) {
            DeviceTool.keyboardHeight = inputHeight;
            callback.onInputHeightGot(inputHeight);
        }
    }
}
