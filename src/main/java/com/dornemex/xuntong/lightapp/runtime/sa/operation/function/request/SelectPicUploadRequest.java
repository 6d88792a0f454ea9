/*
 * Uploads files through AbsUploadRequest and returns a map with the reply as a JSONObject plus the
 * response headers and status code.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import com.galvonex.networksdk.network.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPicUploadRequest extends AbsUploadRequest {

    public SelectPicUploadRequest(int method, String url, Response.Listener listener) {
        super(method, url, listener);
    }

    /**
     * If the reply is not a JSON object, responseBody is left out of the map while headers and
     * status are still set.
     */
    @Override
    protected Object setParse(String rawResultData) {
        HashMap<String, Object> resp = new HashMap<>();
        try {
            resp.put("responseBody", new JSONObject(rawResultData));
        } catch (JSONException ignore) {
        }
        resp.put("responseHeader", this.resHeader);
        resp.put("statusCode", this.statusCode);
        return resp;
    }

}
