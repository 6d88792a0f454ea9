/*
 * Looks up a person by job number in the contact service and returns the first record of the reply
 * as a PersonInfo. setJobNo() must run before getParams() wraps the number into a JSON data
 * parameter. Each request also sends the current user's eid and the appkey and signature headers.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonInfoByJobNoRequest extends Request<PersonInfo> {

    private String jobNo;

    @Override
    protected PersonInfo parse(String str) throws ParseException {
        try {
            JSONArray response = new JSONArray(str);
            // An empty reply array returns null, not an error. A reply that is not a JSON array
            // raises ParseException.
            if(response.length() <= 0) return null;
            // Only the first element is used, and any further matches are ignored.
            JSONObject personInfo = response.optJSONObject(0);
            return new PersonInfo(personInfo);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetPersonInfoByJobNoRequest(Response.Listener<PersonInfo> event) {
        super(1, UrlUtils.getDefaultServerUrl("contact-service/user/getPersonInfoByJobNo"), event);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        JSONObject param = new JSONObject();
        try{
            JSONArray array = new JSONArray();
            array.put(jobNo);
            // For jobNo "1001", the data parameter becomes the text {"array":["1001"]}.
            param.put("array", array);
        }catch (JSONException e){}

        final Map<String, String> params = new HashMap<>();
        params.put("data", param.toString());
        params.put("eid", Me.get().open_eid);
        return params;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }
}
