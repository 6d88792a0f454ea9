/*
 * Deletes files from a group's file store. It sends groupId and one ids string as pairs, with the
 * openToken as an extra pair, in mode 1 and with no JSON body.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class DeleteFileRequest extends Request {

    public String groupId;
    /**
     * A single string sent under the key "ids".
     */
    public String fileIds;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(6, "docrest/v1/group/file/del");
    }

    @Override
    public Pair[] getExtraParams() {
        // The token is read from AppSPConfigModule at each call.
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("groupId", groupId).add("ids", fileIds).toArray();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // Returns null, so no JSON body is built for this request.
        return null;
    }
}
