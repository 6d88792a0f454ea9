/*
 * Dismisses the dialog kept in its field; assign the field before any click reaches it.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Dialog;
import android.view.View;

class DialogFactoryDelegate$9 implements View.OnClickListener {
    Dialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
