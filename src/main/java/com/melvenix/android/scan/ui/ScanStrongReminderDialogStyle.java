package com.melvenix.android.scan.ui;

import android.app.Dialog;

/**
 * The look and behaviour shared by the reminder dialogs shown over the scanner: a touch on the
 * camera preview around the dialog does not close it; the buttons, back or the caller do.
 */
public final class ScanStrongReminderDialogStyle {

    private ScanStrongReminderDialogStyle() {
    }

    public static void apply(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
    }
}
