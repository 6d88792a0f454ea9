package com.dornemex.eas.eclite.support.lib;

import android.content.DialogInterface;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * Sets the external-contact tips preference to false when the dialog is cancelled; it closes
 * nothing itself.
 */
class DialogFactoryDelegate$4 implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        AppPrefs.setNeedShowExtContactTips(false);
    }
}
