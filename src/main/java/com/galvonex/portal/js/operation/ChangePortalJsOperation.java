/*
 * Handles the "changePortal" bridge call. It needs an OnSetPortalList implementation among the
 * constructor arguments and reads the portalId parameter. On the main thread it asks the listener
 * to select that portal and then replies success with no data.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.ocrm.im.R;

public class ChangePortalJsOperation extends BaseJsOperation {
    public ChangePortalJsOperation(Activity activity, Object... implArray) {
        super(activity, implArray);
    }

    @Override
    public void dispose(BaseJsRequest action, final BaseJsResponse response) throws Exception {
        response.setFinished(true);
        final OnSetPortalList listener = getImplFromArgs(OnSetPortalList.class);
        // Without a listener, throws the bridge's IllegalArgumentException with a localized
        // not-supported message naming the method.
        if (listener == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                    AndroidUtils.getFormattedString(R.string.not_support_use, "changePortal"));
        }
        final String portalId = action.getParams().optString("portalId");
        // The selection and the reply both run on the main thread, so success is sent only after
        // selectPortalById returns.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.selectPortalById(portalId);
                response.sendSuccess(null);
            }
        });
    }
}
