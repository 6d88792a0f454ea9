/*
 * Holds the reply to folder creation; name comes from the caller through the constructor, and only
 * fileId and createTime come from the server.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 网盘新建文件夹返回response
 **/
public class CreateDirectoryResponse extends Response {
    public String fileId;
    public String name;
    public String createTime;

    public CreateDirectoryResponse(String name) {
        this.name = name;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        data.optJSONArray("data");
        // optString gives an empty string when the key is missing.
        fileId = data.optString("fileId");
        createTime = data.optString("createTime");
    }
}
