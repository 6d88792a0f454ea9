/*
 * Sends a group id and a folder id to the group folder delete endpoint and hands back the whole
 * JSON reply without reading any of it.
 */
package com.galvonex.chatfile.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GFDeleteFolderRequest extends Request<JSONObject> {
    public String folderId;
    public String groupId;

    public GFDeleteFolderRequest() {
        super(1, UrlUtils.getDefaultServerUrl("docrest/v1/group/folder/del"), null);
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
        // The folder id goes out under the key fileId, not folderId.
        params.put("fileId", folderId);
        return params;
    }

    public void setParams(String groupId, String fileId) {
        this.groupId = groupId;
        this.folderId = fileId;
    }
}
