/*
 * Handles the "hidePortalHeader" bridge call. It looks up an OnShowPortalHeader among the
 * constructor arguments and fails with a not-supported error if there is none. Otherwise it calls
 * onShowHeader(false) on the main thread and replies success. ShowPortalHeaderJsOperation does the
 * same with true.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.ocrm.im.R;

public class HidePortalHeaderJsOperation extends BaseJsOperation {
    public HidePortalHeaderJsOperation(Activity activity, Object... implArray) {
        super(activity, implArray);
    }

    @Override
    public void dispose(BaseJsRequest action, final BaseJsResponse response) throws Exception {
        response.setFinished(true);
        final OnShowPortalHeader listener = getImplFromArgs(OnShowPortalHeader.class);
        if (listener == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                    AndroidUtils.getFormattedString(R.string.not_support_use, "hidePortalHeader"));
        }
        // The header change and the reply run together on the main thread, so success follows the
        // UI update.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onShowHeader(false);
                response.sendSuccess(null);
            }
        });
    }
}
