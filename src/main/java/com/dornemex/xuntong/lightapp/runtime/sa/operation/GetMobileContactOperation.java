/*
 * Answers the mobile-contact JS API with a fixed error. dispose marks the response finished and
 * sends the tip_local_contact_js_api_off string through mResp, never reading the request params.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;

public class GetMobileContactOperation extends BaseJsMiddleOperation {
    public GetMobileContactOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        mResp.sendError(AndroidUtils.getStringRes(R.string.tip_local_contact_js_api_off));
    }
}
