/*
 * Decodes the bind reply's token and tokenSecret and also writes them to the static fields of
 * ThirdpartyAccountUtil, so later code can read the new credentials from there. When data is
 * missing or null, neither the private fields nor those statics change.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;

import org.json.JSONObject;

public class MobileBindThirdAccountResponse extends Response {
	private String token;
	private String tokenSecret;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.has("data") && !json.isNull("data")) {
			token = json.getJSONObject("data").optString("token");
			tokenSecret = json.getJSONObject("data").optString("tokenSecret");
			
			ThirdpartyAccountUtil.token = token;
			ThirdpartyAccountUtil.tokenSecret = tokenSecret;
		}
	}
	
}
