/*
 * Builds the request that looks up an enterprise network's info by its external eid. initialize
 * sets the endpoint, and getJsonBody sends the open token together with the eid.
 * FindNetworkInfoByEidResponse decodes the reply.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 根据外网企业号获取企业号信息
 */
public class FindNetworkInfoByEidRequest extends RequsetWithAppkeyAndSignature {
	/**
	 * 外网企业Id
	 */
    public String eid;

    @Override
    public void initialize() {
        setTypeAndPath(3, "contact-service/network/info");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // The open token is read from AppSPConfigModule each time the body is built.
        json.put("token", AppSPConfigModule.getInstance().getOpenToken());
        json.put("eid", eid);
        return json;
    }
}
