/*
 * Posts the app id given to setAppId as a JSON body to the toAdminOpenApp path, with mode 2 and
 * type 3 set at initialization.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class NotifyAdminOpenAppReqNew extends RequsetWithAppkeyAndSignature {

    private String appId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3,"openaccess/lightapp/toAdminOpenApp");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // The key here is lowercase "appid", unlike the "appId" used in NoteAppExpiredNoticedReq.
        json.put("appid",appId);
        return json;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
