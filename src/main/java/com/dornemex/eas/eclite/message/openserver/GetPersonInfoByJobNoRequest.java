/*
 * Requests person info by job number. The JSON body holds a userNos array, and the reply is parsed
 * as a JSONArray that is handed to the listener. A caller sets either one job number or a list,
 * and a non-empty list takes precedence.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过工号获取人员信息
 * 
 */
public class GetPersonInfoByJobNoRequest extends PureJSONRequest<JSONArray> {

    private String jobNo;

    private JSONArray jobNos;

    @Override
    protected JSONArray parse(String data) throws ParseException {
        try {
            // Any failure while building the array, including a reply that is not a JSON array, is
            // wrapped in ParseException.
            return new JSONArray(data);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetPersonInfoByJobNoRequest(Response.Listener<JSONArray> listener) {
        // The URL is resolved once, at construction, from the default server URL and the contact
        // info path.
        super(UrlUtils.getDefaultServerUrl("contact-service/client/contact/info"), listener);
    }

    public String getJobNo() {
        return jobNo;
    }

    public JSONArray getJobNos() {
        return jobNos;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null or empty jobNos falls back to jobNo: with jobNos empty and jobNo "A1", the body
        // is {"userNos":["A1"]}.
        if (jobNos != null && jobNos.length() > 0) {
            json.put("userNos", jobNos);
        } else {
            json.put("userNos", new JSONArray(new String[] { jobNo }));
        }
        return json.toString();
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public void setJobNos(JSONArray jobNos) {
        this.jobNos = jobNos;
    }

}
