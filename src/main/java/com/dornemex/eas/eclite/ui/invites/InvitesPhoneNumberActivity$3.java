/*
 * Dismiss counterpart of the cancel listener that stops and clears the activity's timer. A
 * cancelled Android dialog is also dismissed, so both listeners can run, and the null check turns
 * the second run into a no-op.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.DialogInterface;

class InvitesPhoneNumberActivity$3 implements DialogInterface.OnDismissListener {
    InvitesPhoneNumberActivity activity;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (InvitesPhoneNumberActivity.getTimer(activity) != null) {
            InvitesPhoneNumberActivity.getTimer(activity).cancel();
            InvitesPhoneNumberActivity.setTimer(activity, null);
        }
    }
}
