/*
 * Click listener that dismisses the popup in popWindow, which must be assigned before any click
 * arrives.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.view.View;

class SignatureTipPopWindow$1 implements View.OnClickListener {
    SignatureTipPopWindow popWindow;

    @Override
    public void onClick(View v) {
        this.popWindow.dismiss();
    }
}
