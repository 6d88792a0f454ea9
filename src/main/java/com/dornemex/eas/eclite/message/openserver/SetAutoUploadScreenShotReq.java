package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Saves whether screenshots are uploaded by themselves ("1" or "0") and whether a tip is shown
 * when they are. The answer is a SetAutoUploadScreenShotResp.
 */
public class SetAutoUploadScreenShotReq extends RequsetWithAppkeyAndSignature {

	private String autoUpload;
	private String showTips;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openapi/client/v1/securitycenter/user/setAutoUpload.json");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("autoUpload", autoUpload);
		json.put("showTips", showTips);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

	public void setAutoUpload(String autoUpload) {
		this.autoUpload = autoUpload;
	}

	public void setShowTips(String showTips) {
		this.showTips = showTips;
	}
}
