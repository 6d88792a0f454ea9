/*
 * Renames one group classification on the server. setParam stores the id and new name, getPureJSON
 * sends them as classifyId and classifyName, and parse ignores the reply and returns an empty
 * Response.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateClassifyRequest extends PureJSONRequest<UpdateClassifyRequest.Response> {

    private String classifyId;
    private String classifyName;

    public class Response {

    }

    @Override
    protected Response parse(String s) throws ParseException {
        return new Response();
    }

    public UpdateClassifyRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/updateClassify"), listener);
    }

    /**
     * Any field that setParam has not set is null, and org.json drops keys with null values, so
     * the body then lacks that key.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("classifyId", classifyId);
        jsonObject.put("classifyName", classifyName);

        return jsonObject.toString();
    }

    public void setParam(String classifyId, String classifyName) {
        this.classifyId = classifyId;
        this.classifyName = classifyName;
    }
}
