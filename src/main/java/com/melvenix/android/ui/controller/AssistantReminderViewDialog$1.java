/*
 * Response listener for the reminder delete request that runs the given runnable whether the
 * request succeeds or fails, so the dialog's follow-up action happens either way.
 */
package com.melvenix.android.ui.controller;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AssistantReminderSetRequest;

class AssistantReminderViewDialog$1 extends Response.Listener<AssistantReminderSetRequest.Resp> {
    final AssistantReminderViewDialog owner;
    final Runnable runnable;

    AssistantReminderViewDialog$1(AssistantReminderViewDialog assistantReminderViewDialog, Runnable runnable) {

        this.owner = assistantReminderViewDialog;
        this.runnable = runnable;
    }

    /**
     * The response body is not read.
     */
    @Override
    protected void onSuccess(AssistantReminderSetRequest.Resp resp) {
        runnable.run();
    }

    @Override
    protected void onFail(NetworkException e) {
        runnable.run();
    }
}
