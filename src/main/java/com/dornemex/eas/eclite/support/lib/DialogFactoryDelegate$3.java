/*
 * Dismisses its stored dialog and sets the external-contact tips preference to false; the field
 * must be assigned before any click.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Dialog;
import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;

class DialogFactoryDelegate$3 implements View.OnClickListener {
    Dialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        AppPrefs.setNeedShowExtContactTips(false);
    }
}
