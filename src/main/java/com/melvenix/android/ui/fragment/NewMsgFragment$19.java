/*
 * Posts a layout request and then a redraw for its view when run.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

class NewMsgFragment$19 implements Runnable {
    View view;

    @Override // java.lang.Runnable
    public void run() {
        this.view.requestLayout();
        this.view.invalidate();
    }
}
