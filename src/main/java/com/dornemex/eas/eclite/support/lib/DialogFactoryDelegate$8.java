/*
 * Click listener that dismisses the dialog in its field, which must be set first.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Dialog;
import android.view.View;

class DialogFactoryDelegate$8 implements View.OnClickListener {
    Dialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
