/*
 * Tells the face-to-face group service to abandon the session given to setParam. The reply body is
 * ignored: parse always returns an empty Response, so the listener only learns that the call
 * succeeded.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class F2FAbortRequest extends PureJSONRequest<F2FAbortRequest.Response> {
    public class Response {
    }

    /**
     * Must be set through setParam before getPureJSON runs; nothing else in this class assigns it.
     */
    private String sessionId;

    public F2FAbortRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/f2fgroup/abort"), listener);
    }

    @Override
    protected Response parse(String response) throws ParseException {
        Response resp = new Response();
        return resp;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("sessionId", sessionId);
        return js.toString();
    }

    public void setParam(String sessionId) {
        this.sessionId = sessionId;
    }
}
