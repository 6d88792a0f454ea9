package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtraFriendWechatInviteInfo;

import org.json.JSONObject;

/**
 * The WeChat invitation (link, title, text) from the "data" object; null when there is none.
 */
public class ExtraFriendWechatInviteResponse extends OpenResponse {

	public ExtraFriendWechatInviteInfo info;

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.optJSONObject("data");
		info = data == null ? null : new ExtraFriendWechatInviteInfo(data);
	}
}
