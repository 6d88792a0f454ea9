/*
 * Sends a folder rename to the docrest endpoint using the three public fields, which callers
 * assign directly. The same three values go out both as parameters and in the JSON body, and the
 * open token is added as an extra parameter.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class RenameDirectoryRequest extends Request {
    public String groupId;// String 必须 文件组id
    public String newName;// String 必须 新的名称
    public String fileId;// String 必须 文件id

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(6, "docrest/v1/group/folder/rename");

    }

    @Override
    public Pair[] getExtraParams() {
        // The token is read from the app config singleton on each call, so a token updated after
        // the request was created is still picked up.
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("groupId", groupId).add("newName", newName).add("fileId", fileId).toArray();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("newName", newName);
        jsonObject.put("fileId", fileId);
        return jsonObject;
    }
}
