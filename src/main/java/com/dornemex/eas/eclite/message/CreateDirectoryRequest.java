/*
 * Creates a folder in a group's file store. It sends groupId and name both as pairs and in the
 * JSON body, with the openToken as an extra pair, in mode 1.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 网盘新建文件夹
 **/
public class CreateDirectoryRequest extends Request {

    public String groupId;
    public String name;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(6, "docrest/v1/group/folder/add");
    }

    @Override
    public Pair[] getExtraParams() {
        // The token is read from AppSPConfigModule at each call.
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("groupId", groupId).add("name", name).toArray();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // JSONObject.put with a null value removes the key, so a null groupId or name is left out
        // of the body.
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("name", name);

        return json;
    }

}
