/*
 * Saves an app's access settings. Each setter stores one value, and getJsonBody copies all eight
 * values into the JSON body with no URL parameters. The request does no checks of its own, so the
 * caller must fill the fields consistently before it is sent.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Saves who may use an app: its maintainers and the two scopes (spArr, chArr, as JSON array
 * texts) with their types.
 */
public class SetOpenAppAuthRequest extends RequsetWithAppkeyAndSignature {

	private String appId;
	private String openId;
	private String appName;
	private String maintainers;
	/**
	 * spArr and chArr hold JSON array text and are sent as strings. The body therefore carries
	 * them quoted, for example "[\"a\"]", not as nested arrays.
	 */
	private String spArr;
	private String chArr;
	/**
	 * The two types are ints that default to 0, so an unset type is still sent as 0. The string
	 * fields differ: a null one leaves its key out.
	 */
	private int chType;
	private int spType;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/lightapp/setOpenAppAuth");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("appId", appId);
		json.put("openId", openId);
		json.put("appName", appName);
		json.put("maintainers", maintainers);
		json.put("spArr", spArr);
		json.put("chArr", chArr);
		json.put("chType", chType);
		json.put("spType", spType);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setMaintainers(String maintainers) {
		this.maintainers = maintainers;
	}

	public void setSpArr(String spArr) {
		this.spArr = spArr;
	}

	public void setChArr(String chArr) {
		this.chArr = chArr;
	}

	public void setChType(int chType) {
		this.chType = chType;
	}

	public void setSpType(int spType) {
		this.spType = spType;
	}
}
