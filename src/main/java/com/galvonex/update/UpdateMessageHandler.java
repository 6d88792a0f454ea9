/*
 * Shows and hides the owner's loading dialog from messages. Message 17 replaces any showing
 * loading dialog with a new one whose text comes from msg.obj. Message 18 dismisses the dialog if
 * it is showing and clears the stored reference either way. Other message codes are ignored.
 */
package com.galvonex.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.galvonex.utils.dialog.DialogFactory;

class UpdateMessageHandler extends Handler {
    UpdateVersionUtil owner;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17: {
                // String.valueOf turns a null obj into the text "null" rather than failing.
                String message = String.valueOf(msg.obj);
                // A dialog that is already showing is dismissed and cleared first, so a second 17
                // does not stack dialogs.
                if (UpdateVersionUtil.getLoadingDialog(owner) != null && UpdateVersionUtil.getLoadingDialog(owner).isShowing()) {
                    UpdateVersionUtil.getLoadingDialog(owner).dismiss();
                    UpdateVersionUtil.setLoadingDialog(owner, null);
                }
                Activity activity = owner.activity;
                if (activity != null)
                    UpdateVersionUtil.setLoadingDialog(owner, DialogFactory.createLoadingDialog(activity, message));
                if (UpdateVersionUtil.getLoadingDialog(owner) != null)
                    UpdateVersionUtil.getLoadingDialog(owner).show();
                break;
            }
            case 18:
                if (UpdateVersionUtil.getLoadingDialog(owner) != null) {
                    if (UpdateVersionUtil.getLoadingDialog(owner).isShowing())
                        UpdateVersionUtil.getLoadingDialog(owner).dismiss();
                    // Clearing even a hidden dialog makes the next message 17 create a fresh one
                    // instead of reusing a stale one.
                    UpdateVersionUtil.setLoadingDialog(owner, null);
                }
                break;
        }

    }
}
