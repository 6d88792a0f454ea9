/*
 * Creates a message mark at msgassist/message/mark/create.json. The ids are nested under a params
 * object in the JSON body, and getParams returns null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MarkCreateRequest extends Request {
    public String appId;
    public String messageId;
    public String groupId;
    public String todoId;
    //标记类型，为 -1 时不传
    public int markType = -1;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(5, "msgassist/message/mark/create.json");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        final JSONObject o = new JSONObject();
        JSONObject params = new JSONObject();
        params.putOpt("messageId", messageId);
        params.putOpt("groupId", groupId);
        params.putOpt("todoId", todoId);
        params.putOpt("appId", appId);
        o.putOpt("params", params);

        // -1 means no mark type, so the key is left out. Because putOpt skips null values, unset
        // ids are also omitted; with all defaults the body is {"params":{}}.
        if (markType != -1) {
            o.putOpt("markType", markType);
        }

        return o;
    }
}
