/*
 * Cancel listener for a dialog: on cancel it stops the activity's timer, if one is set, and clears
 * the field through the activity's static accessors.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.DialogInterface;

class InvitesPhoneNumberActivity$2 implements DialogInterface.OnCancelListener {
    InvitesPhoneNumberActivity activity;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (InvitesPhoneNumberActivity.getTimer(activity) != null) {
            InvitesPhoneNumberActivity.getTimer(activity).cancel();
            InvitesPhoneNumberActivity.setTimer(activity, null);
        }
    }
}
