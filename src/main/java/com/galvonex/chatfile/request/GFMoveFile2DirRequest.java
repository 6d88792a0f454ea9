/*
 * Describes a server call to the group file move endpoint, sent with method code 1. Callers fill
 * groupId, ids and toFileId directly or through setParams before the request runs. getParams
 * copies the three fields into the form parameters, and parse turns the reply text into a JSON
 * object.
 */
package com.galvonex.chatfile.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GFMoveFile2DirRequest extends Request<JSONObject> {
    public String groupId;
    public String ids;
    public String toFileId;

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            JSONObject jobj = new JSONObject(response);
            return jobj;
        } catch (JSONException e) {
            return null;
        }
    }

    public GFMoveFile2DirRequest() {
        super(1, UrlUtils.getDefaultServerUrl("docrest/v1/group/file/move"),null);
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on every call, so field changes made before sending are picked up.
        // Any unset field goes in as a null value, which HashMap accepts.
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", this.groupId);
        map.put("ids", this.ids);
        map.put("toFileId", this.toFileId);
        return map;
    }

    public void setParams(String groupId, String ids, String toFileId) {
        this.groupId = groupId;
        this.ids = ids;
        this.toFileId = toFileId;
    }
}
