/*
 * Timer task that closes a dialog. run executes on the Timer's own thread, so it posts the
 * dismissal to the activity's handler. The posted code first checks that the dialog is non-null
 * and still showing.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Dialog;

import java.util.TimerTask;

class InvitesPhoneNumberActivity$4 extends TimerTask {
    Dialog dialog;
    InvitesPhoneNumberActivity activity;

    @Override
    public void run() {
        InvitesPhoneNumberActivity.getHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                Dialog current = InvitesPhoneNumberActivity$4.this.dialog;
                if (current != null && current.isShowing()) {
                    InvitesPhoneNumberActivity$4.this.dialog.dismiss();
                }
            }
        });
    }
}
