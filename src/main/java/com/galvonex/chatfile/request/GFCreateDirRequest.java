/*
 * Creates a folder with the given name inside a group and reads the new folder's fileId and
 * createTime from the reply into a CreateDirResult. setParams has to run first, because getParams
 * puts both fields into the map unconditionally and would otherwise send nulls.
 */
package com.galvonex.chatfile.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GFCreateDirRequest extends Request<CreateDirResult> {
    public String groupId;
    public String name;

    public GFCreateDirRequest() {
        super(1, UrlUtils.getDefaultServerUrl("docrest/v1/group/folder/create"), null);
    }

    @Override
    protected CreateDirResult parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            CreateDirResult createDirResult = new CreateDirResult();
            // optString gives an empty string for a missing key, so a reply without these fields
            // still yields a result instead of an exception.
            String fileId = jsonObject.optString("fileId");
            String createTime = jsonObject.optString("createTime");
            createDirResult.setFileId(fileId);
            createDirResult.setCreateTime(createTime);
            return createDirResult;
        } catch (JSONException e) {
            // Only a reply that is not valid JSON ends up as a ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("name", name);
        return params;
    }

    /**
     * The folder name is kept in the public name field, which getParams sends under the key name.
     */
    public void setParams(String groupId, String folderName) {
        this.groupId = groupId;
        this.name = folderName;
    }
}
