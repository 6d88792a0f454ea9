/*
 * Carries form data for creating a company from a phone account. The caller sets the public
 * fields, and getJsonBody maps them onto the body. Account, name and company name go at the top
 * level. Industry, scale, type, the free-service flag and area go inside a nested info object, and
 * the members array goes under persons.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneCreateCompanyRequest extends RequsetWithAppkeyAndSignature {
	public String phone;
	public String name;
	public String companyName;
	public boolean freeService;
	public String industryId;
	public String industryName;
	public String scale;
	public String type;
	public String area;
	public JSONArray members;
	public String fromWhere;
	public String joinSourceType;
	public String joinSource;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/createcompanyForV9");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("account", phone);
		jsonObject.put("name", name);
		// The body key is the lower-case companyname, not the field's spelling, and industryId is
		// sent under industry.
		jsonObject.put("companyname", companyName);
		JSONObject info = new JSONObject();
		info.put("industry", industryId);
		info.put("industryName", industryName);
		info.put("scale", scale);
		info.put("type", type);
		info.put("freeService", freeService);
		info.put("area", area);
		jsonObject.put("info", info);
		jsonObject.put("persons", members);
		jsonObject.put("fromWhere", fromWhere);
        jsonObject.put("joinSourceType", joinSourceType);
		jsonObject.put("joinSource", joinSource);
		return jsonObject;
	}

}
