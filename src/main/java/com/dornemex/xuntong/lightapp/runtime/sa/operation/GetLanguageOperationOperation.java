/*
 * Answers a language query with the fixed value "zh-CN" under the key "language".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class GetLanguageOperationOperation extends BaseJsMiddleOperation {
    /**
     * The base class gets a null activity and null args.
     */
    protected GetLanguageOperationOperation(){
        super(null,null);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        response.setFinished(true);
        try {
            JSONObject object = new JSONObject();
            // The value is constant and does not depend on any device or user setting.
            object.put("language", "zh-CN");
            mResp.setSuccess(true);
            mResp.setData(object);
            mResp.sendResult();
        } catch (Exception e) {
            mResp.setSuccess(false);
            mResp.setData(null);
            mResp.sendResult();
        }
    }
}
