/*
 * Builds the request for external persons by their external IDs. getJsonBody sends extIds under
 * the key extids and includeCrm as getCrm.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 根据外部人员Id获取外部人员信息
 *
 */
public class GetExtPersonsByExtIdsRequest extends RequsetWithAppkeyAndSignature {
	/**
	 * 外部人员Id
	 */
	public String extIds;
	/**
	 * 是否获取crm
	 */
	public boolean includeCrm = false;

    @Override
    public void initialize() {
        setTypeAndPath(3, "/user-service/extuser/by-ext-id");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("extids", extIds);
		// getCrm is sent as false unless a caller sets includeCrm.
		json.put("getCrm",includeCrm);
        return json;
    }
}
