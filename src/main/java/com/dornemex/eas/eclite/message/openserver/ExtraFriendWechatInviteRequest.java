package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Asks the server for an invitation that a user (userId) sends to an external friend through
 * WeChat. The answer is an ExtraFriendWechatInviteResponse.
 */
public class ExtraFriendWechatInviteRequest extends RequsetWithAppkeyAndSignature {

	public String userId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/extcontact/wechatInvite");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
