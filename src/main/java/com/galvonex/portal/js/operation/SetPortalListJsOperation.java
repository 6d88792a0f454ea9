/*
 * Handles the "setPortalList" bridge call. It parses the whole parameter object into
 * SetPortalListData with Gson and answers with a localized error if parsing yields null. Otherwise
 * it logs the data, passes it to OnSetPortalList on the main thread and replies success.
 */
package com.galvonex.portal.js.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;

public class SetPortalListJsOperation extends BaseJsOperation {
    public SetPortalListJsOperation(Activity activity, Object... implArray) {
        super(activity, implArray);
    }

    @Override
    public void dispose(BaseJsRequest action, final BaseJsResponse response) throws Exception {
        response.setFinished(true);
        final OnSetPortalList listener = getImplFromArgs(OnSetPortalList.class);
        // Without a listener, throws the bridge's not-supported exception before any parsing.
        if (listener == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                    AndroidUtils.getFormattedString(R.string.not_support_use, "setPortalList"));
        }
        // Gson returns null for empty input, which the next check turns into an error reply.
        final SetPortalListData data = GsonHelper.getGson().fromJson(action.getParams().toString(), SetPortalListData.class);
        if (data == null) {
            response.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        YZJLog.error("OnSetPortalList", "dispose: " + data.toString());
        // The listener is called and the reply sent on the main thread, so success follows
        // applyPortalList.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.applyPortalList(data);
                response.sendSuccess(null);
            }
        });
    }
}
