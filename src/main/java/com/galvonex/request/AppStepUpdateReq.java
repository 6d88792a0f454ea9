/*
 * Uploads step counts for a user. Callers fill userId and a list of StepData entries through the
 * Lombok accessors. getPureJSON then turns them into an object holding userId and a data array,
 * and the reply text is discarded.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
public class AppStepUpdateReq extends PureJSONRequest<String> {

    private String userId;
    private List<StepData> data;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray stepDatas = new JSONArray();
        JSONObject mJsonObj;
        // data must be set before the body is built, because a null list makes this loop throw
        // NullPointerException. Each entry becomes an object with timeId and step. For example,
        // two entries give a two-element array in list order, and an empty list gives an empty
        // array.
        for (StepData stepData : data) {
            mJsonObj = new JSONObject();
            mJsonObj.put("timeId", stepData.getTimeId());
            mJsonObj.put("step", stepData.getStep());
            stepDatas.put(mJsonObj);
        }

        object.put("userId", userId);
        object.put("data", stepDatas);
        return object.toString();
    }

    public AppStepUpdateReq(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("openapi/client/v1/opendata/rest/steps/update"), listener);
    }

    @Override
    protected String parse(String json) throws ParseException {
        return null;
    }

    @Data
    public static class StepData {

        private String timeId;
        private int step;

    }
}
