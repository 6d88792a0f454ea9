/*
 * Builds a GET call to the contact service user-search endpoint that carries a person id, an open
 * id and a job number as parameters, and returns the raw response body unchanged. Call setParams
 * before the request runs, because getParams reads the three fields as they stand at that moment.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class UserSearchRequest extends Request<String> {
    private String personId;
    private String openId;
    private String jobNo;

    public UserSearchRequest(Response.Listener<String> listener) {
        super(Method.GET, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultServerUrl("/contact-service/user/search");
    }

    /**
     * The third argument fills jobNo. An argument left null is still put into the map, as a null
     * value.
     */
    public void setParams(String personId, String openId, String no) {
        this.personId = personId;
        this.openId = openId;
        this.jobNo = no;
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("personId", personId);
        params.put("openId", openId);
        params.put("jobNo", jobNo);
        return params;
    }
}
