/*
 * Asks the server to delete the notice whose id was given to setParam, sending that id as the only
 * field of the JSON body. The reply body is not read: parse returns an empty Response whatever
 * arrives.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DelAnnouncementRequest extends PureJSONRequest<DelAnnouncementRequest.Response>{
    public class Response{
    }

    private String noticeId;
    public DelAnnouncementRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener){
        super(UrlUtils.getDefaultServerUrl("groupassist/notice/delete"), listener);
    }

    @Override
    protected DelAnnouncementRequest.Response parse(String json) throws ParseException {
        return new Response();
    }

    @Override
    public String getPureJSON() throws JSONException {
       // If setParam was never called the id is null, and put then drops the key, leaving an empty
       // object.
       JSONObject param=new JSONObject();
       param.put("noticeId",noticeId);
        return param.toString();
    }

    public void setParam(String noticeId){
        this.noticeId=noticeId;
    }
}
