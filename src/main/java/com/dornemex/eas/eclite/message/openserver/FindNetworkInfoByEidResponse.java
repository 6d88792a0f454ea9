/*
 * Decodes the network info reply into a CompanyContact, which stays null when data is absent or
 * JSON null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 根据外网企业号获取企业号信息
 */
public class FindNetworkInfoByEidResponse extends Response {
	public CompanyContact companyContact;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json.has("data") && !json.isNull("data")) {
	        JSONObject data = json.getJSONObject("data");
	        companyContact = new CompanyContact();
	        // getString throws JSONException if networkPhotoUrl, networkName or userCount is
	        // missing, so a partial data object fails the whole decode.
	        companyContact.networkPhotoUrl = data.getString("networkPhotoUrl");
	        companyContact.networkName = data.getString("networkName");
	        companyContact.usercount = data.getString("userCount");
	        // Only allowMemberCount is optional, and it defaults to true when absent.
	        companyContact.allowMemberCount = data.optBoolean("allowMemberCount",true);
        }
    }

}
