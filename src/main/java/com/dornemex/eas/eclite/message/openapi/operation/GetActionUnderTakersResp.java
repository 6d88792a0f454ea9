/*
 * Decodes the undertaker lookup reply by mapping the "data" string of the body with Gson into
 * GetActionUnderTakerParams, which getParams returns. params stays null until decodeBody runs.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import org.json.JSONObject;

public class GetActionUnderTakersResp extends Response {

    private GetActionUnderTakerParams params;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        params = GsonUtils.fromJson(json.optString("data"), GetActionUnderTakerParams.class);
    }

    public GetActionUnderTakerParams getParams() {
        return params;
    }
}
