/*
 * Posts a group id and message id to the notrace delMsg path in mode 2, with isSpecialMode
 * returning true.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 无痕消息删除请求类
 **/
public class DelTraceLessMsgRequest extends Request {

    public String groupId = "";
    public String msgId = "";

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/notrace/delMsg");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject o = new JSONObject();
        // putOpt skips null values; the empty-string defaults are still sent unless a caller sets
        // a field to null.
        o.putOpt("groupId", groupId);
        o.putOpt("msgId", msgId);
        return o;
    }

    @Override
    public boolean isSpecialMode() {
        // Always true for this request; how the base Request uses it is not shown here.
        return true;
    }
}
