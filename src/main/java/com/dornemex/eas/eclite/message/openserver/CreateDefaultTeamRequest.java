package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Creates a team for a user who has none; userId carries the team's name as the caller gives it,
 * account the login account. The answer is a CreateDefaultTeamResponse.
 */
public class CreateDefaultTeamRequest extends RequsetWithAppkeyAndSignature {

	public String userId;
	public String account;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/createDefaultTeam");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("account", account);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
