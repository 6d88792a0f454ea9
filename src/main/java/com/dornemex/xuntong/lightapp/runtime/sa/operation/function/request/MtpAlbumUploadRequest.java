/*
 * Uploads files as a multipart request through AbsUploadRequest and wraps the reply in a map of
 * responseBody, responseHeader and statusCode.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import android.text.TextUtils;

import com.galvonex.networksdk.network.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MtpAlbumUploadRequest extends AbsUploadRequest {

    public MtpAlbumUploadRequest(int method, String url, Response.Listener listener) {
        super(method, url, listener);
    }

    /**
     * Arrays and objects are parsed, plain text stays raw, other JSON values become null, and
     * empty input gives an empty body. Text that breaks the JSON tokenizer makes the whole result
     * null rather than a map, so the listener must check for null.
     */
    @Override
    protected Object setParse(String rawResultData) {
        Object responseBody = rawResultData;
        HashMap<String, Object> resp = new HashMap<>();
        if (!TextUtils.isEmpty(rawResultData)) {
            Object result = null;
            try {
                result = new JSONTokener(rawResultData).nextValue();
                if (result instanceof JSONArray) {
                    responseBody = new JSONArray(rawResultData);
                } else if (result instanceof JSONObject) {
                    responseBody = new JSONObject(rawResultData);
                } else if (!(result instanceof String)) {
                    responseBody = null;
                }
                resp.put("responseBody", responseBody);
            } catch (JSONException ignore) {
                return null;
            }
        } else {
            resp.put("responseBody", "");
        }
        resp.put("responseHeader", this.resHeader);
        resp.put("statusCode", this.statusCode);
        return resp;
    }

}
