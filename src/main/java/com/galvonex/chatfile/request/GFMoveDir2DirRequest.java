/*
 * Moves one or more folders into a target folder within a group and hands back the whole JSON
 * reply, or null when the reply is not valid JSON. setParams has to run first, because getParams
 * puts all three fields into the map unconditionally.
 */
package com.galvonex.chatfile.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GFMoveDir2DirRequest extends Request<JSONObject> {
    public String ids;
    public String groupId;
    public String toFileId;

    public GFMoveDir2DirRequest() {
        super(1, UrlUtils.getDefaultServerUrl("/docrest/v1/group/folder/move"), null);
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject;
        } catch (JSONException e) {
            // A reply that is not valid JSON gives a null result rather than a ParseException.
            return null;
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // The ids field goes out as folderIds and toFileId as toFolderId, so the keys differ from
        // the field names.
        params.put("folderIds", ids);
        params.put("toFolderId", toFileId);
        return params;
    }

    /**
     * The fileIds argument is stored in ids and sent as folderIds.
     */
    public void setParams(String groupId, String fileIds, String toFileId) {
        this.groupId = groupId;
        this.ids = fileIds;
        this.toFileId = toFileId;
    }
}
