/*
 * Dismisses the dialog held in its field, which must be assigned before the first click.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Dialog;
import android.view.View;

class DialogFactoryDelegate$6 implements View.OnClickListener {
    Dialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
