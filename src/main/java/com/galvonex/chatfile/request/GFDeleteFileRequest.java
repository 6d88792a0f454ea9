/*
 * Sends a group id and file ids to the group file delete endpoint and hands back the whole JSON
 * reply without reading any of it.
 */
package com.galvonex.chatfile.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GFDeleteFileRequest extends Request<JSONObject> {
    public String ids;
    public String groupId;

    public GFDeleteFileRequest() {
        super(1, UrlUtils.getDefaultServerUrl("docrest/v1/group/file/del"), null);
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject;
        } catch (JSONException e) {
            // A reply that is not valid JSON gives a null result instead of a ParseException, so
            // callers receive null rather than an error.
            return null;
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("ids", ids);
        return params;
    }

    /**
     * The single fileId argument is sent unchanged as the ids parameter.
     */
    public void setParams(String groupId, String fileId) {
        this.groupId = groupId;
        this.ids = fileId;
    }
}
