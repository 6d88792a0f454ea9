/*
 * Deletes the classification whose id was given to setParam, sending that id as the only body
 * field; the reply is discarded and an empty Response returned.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteClassifyRequest extends PureJSONRequest<DeleteClassifyRequest.Response>{
    public class Response{
    }

    private String classifyId;
    public DeleteClassifyRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener){
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/deleteClassify"), listener);
    }

    @Override
    protected DeleteClassifyRequest.Response parse(String json) throws ParseException {
        return new Response();
    }

    @Override
    public String getPureJSON() throws JSONException {
       JSONObject param=new JSONObject();
       // A null id makes put drop the key, leaving an empty JSON object.
       param.put("classifyId",classifyId);
        return param.toString();
    }

    public void setParam(String classifyId){
        this.classifyId=classifyId;
    }
}
