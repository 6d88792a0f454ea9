/*
 * Posts the app id given to setAppId as a JSON body to the noteAppExpiredNoticed path, with mode 2
 * and type 3 set at initialization.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class NoteAppExpiredNoticedReq extends RequsetWithAppkeyAndSignature {

    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3,"/appservice/v2/lightApp/noteAppExpiredNoticed");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // A null appId leaves the key out, because JSONObject.put removes a key given null.
        json.put("appId",appId);
        return json;
    }
}
