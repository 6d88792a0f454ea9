/*
 * Dismisses its stored dialog on click; the field has to be set before the listener fires.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Dialog;
import android.view.View;

class DialogFactoryDelegate$7 implements View.OnClickListener {
    Dialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
