/*
 * Describes a server call to the group folder rename endpoint, sent with method code 1. Callers
 * set groupId, newName and fileId, directly or through setParams, before the request runs.
 * getParams sends those three fields as form parameters, and parse returns the reply as a JSON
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

public class GFRenameDirRequest extends Request<JSONObject> {
    public String groupId;
    public String newName;
    public String fileId;

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            JSONObject jobj = new JSONObject(response);
            return jobj;
        } catch (JSONException e) {
            return null;
        }
    }

    public GFRenameDirRequest() {
        super(1, UrlUtils.getDefaultServerUrl("docrest/v1/group/folder/update_name"), null);
    }

    @Override
    public Map<String, String> getParams() {
        // Built anew on each call from the current fields; any field left unset goes in as a null
        // value.
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", this.groupId);
        map.put("newName", this.newName);
        map.put("fileId", this.fileId);
        return map;
    }

    public void setParams(String groupId, String newName, String fileId) {
        this.groupId = groupId;
        this.newName = newName;
        this.fileId = fileId;
    }
}
