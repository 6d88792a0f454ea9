/*
 * Asks the server to compare faces by file id, sending the id as the JSON body {"fileId": ...}. It
 * returns the response as a JSONObject, or null when the body is not valid JSON.
 */
package com.galvonex.face.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：人脸比对-使用fileId通信
 */
public class FaceCompareRequest extends PureJSONRequest<JSONObject> {
    private String mCompareFileId;

    @Override protected JSONObject parse(String response) throws ParseException {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    public FaceCompareRequest(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/gateway/openface/face/compareByFileId"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // setParams must be called before the body is built; with a null id, org.json drops the
        // key and the body is just {}.
        object.put("fileId", mCompareFileId);

        return object.toString();
    }

    @Override protected boolean handleRawResultData() {
        return true;
    }

    public void setParams(String compareFileId) {
        mCompareFileId = compareFileId;
    }
}
