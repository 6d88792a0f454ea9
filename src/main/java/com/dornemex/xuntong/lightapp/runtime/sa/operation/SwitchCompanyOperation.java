/*
 * Handles a JS request to switch the current company. A non-empty "eid" is handed to the company
 * switch with the host activity, and the current screen is then finished; otherwise the response
 * is marked as failed.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class SwitchCompanyOperation extends BaseJsMiddleOperation {
    public SwitchCompanyOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse response) throws Exception {
        super.dispose(req, response);
        JSONObject params = req.getParams();
        if ( params == null ) {
            response.setSuccess( false );
            response.setErrorMessage( AndroidUtils.getStringRes( R.string.js_bridge_2 ) );
            return;
        }

        // optString without a fallback yields an empty string when "eid" is absent, which takes
        // the failure branch.
        String eid = params.optString( "eid" );
        if ( !StringUtils.isEmpty( eid ) ) {
            ActivityIntentTools.switchCompany( mActivity, eid);
            FoldUtils.finishSelf();
        } else {
            response.setSuccess( false );
            response.setErrorMessage( AndroidUtils.getStringRes( R.string.js_bridge_2 ) );
        }
    }
}
