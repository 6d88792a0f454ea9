/*
 * Finishes an enterprise-auth request when an activity result arrives. dispose only marks the
 * response finished, and onActivityResult sends an empty successful result once the request code
 * matches the enterprise-auth constant.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.Intent;
import android.os.Bundle;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONObject;

public class EnterpriseAuthOperation extends BaseJsMiddleOperation implements IJsActResult {
    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        Bundle bundle = new Bundle();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes send nothing.
        if (requestCode == RequestCodeConstants.REQUEST_ENTERPRISE_AUTH) {
            mResp.setData(new JSONObject());
            mResp.setSuccess(true);
            mResp.sendResult();
        }
        // Returns false in every case, including a matching code.
        return false;
    }

    /**
     * The base class gets a null activity and null args.
     */
    protected EnterpriseAuthOperation(){
        super(null,null);
    }

}
