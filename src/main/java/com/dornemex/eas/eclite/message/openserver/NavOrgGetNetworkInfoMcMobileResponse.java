/*
 * Copies the network's settings from the reply's data object into public fields. Each field is
 * read through optString or optBoolean, so a missing key gives an empty string or false. Nothing
 * is set when data is absent or null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class NavOrgGetNetworkInfoMcMobileResponse extends Response {

	/**
	 * Filled from the key networkPhotoUrl, not photoUrl.
	 */
	public String photoUrl;
	public String networkName;
	public String creatorId;
	/**
	 * Read with optString, so a numeric userCount arrives as its text; for example, 12 becomes
	 * "12".
	 */
	public String userCount;
	public boolean memberInviteAllowable;
	public boolean apply2JoinAllowable;
	public boolean allowMemberCount;
	public String networkGroupId;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.has("data") && !json.isNull("data")) {
			photoUrl = json.getJSONObject("data").optString("networkPhotoUrl");
			userCount = json.getJSONObject("data").optString("userCount");
			networkName = json.getJSONObject("data").optString("networkName");
			memberInviteAllowable = json.getJSONObject("data").optBoolean("memberInviteAllowable");
			apply2JoinAllowable = json.getJSONObject("data").optBoolean("apply2JoinAllowable");
			creatorId = json.getJSONObject("data").optString("creatorId");
			allowMemberCount = json.getJSONObject("data").optBoolean("allowMemberCount");
			networkGroupId = json.getJSONObject("data").optString("networkGroupId");
		}
	}

}
