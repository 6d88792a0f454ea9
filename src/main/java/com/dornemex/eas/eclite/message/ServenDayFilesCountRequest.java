/*
 * Asks the docrest endpoint for a file count. networkId, threadId and desc go in the JSON body and
 * the open token as an extra parameter. getParams returns null, so these three fields appear only
 * in the body.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class ServenDayFilesCountRequest extends Request {
    public String networkId;// String 是 网络id
    public String threadId;// String 是 网络圈的id
    public boolean desc;// boolean true表示按降序，false表示升序

    @Override
    public void initialize() {
        setTypeAndPath(6, "/docrest/doc/user/servendayfilecount");
    }

    @Override
    public Pair[] getExtraParams() {
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("networkId", networkId);
        jsonObject.put("threadId", threadId);
        // desc is a primitive and goes out as false when unset. networkId or threadId left null
        // are dropped from the body by put.
        jsonObject.put("desc", desc);
        return jsonObject;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
