/*
 * Sets the toped flag of one group notice on the server, using the group id, notice id and flag
 * given to setParam. The reply is discarded and an empty Response is returned.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ToTopAnnounceRequest extends PureJSONRequest<ToTopAnnounceRequest.Response> {
    private String groupId;
    private String noticeId;
    private boolean toped;

    public class Response {

    }

    @Override
    protected Response parse(String s) throws ParseException {
        return new Response();
    }

    public ToTopAnnounceRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/notice/toped"), listener);
    }

    /**
     * toped is a primitive boolean, so it is always present in the body. If setParam was never
     * called it defaults to false and goes out as "toped":false.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("groupId", groupId);
        jsonObject.put("noticeId", noticeId);
        jsonObject.put("toped", toped);

        return jsonObject.toString();
    }

    public void setParam(String groupId,String noticeId, boolean toped) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.toped = toped;
    }


}
