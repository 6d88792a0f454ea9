/*
 * Hands the reply's data array to IndustryBean.getIndustryBeanList, and industries is left null if
 * the body is null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.IndustryBean;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class GetunderlinebycodeResponse extends Response {

	public List<IndustryBean> industries;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json != null) {
			// A missing or non-array data yields null, which is passed on unchanged.
			industries = IndustryBean.getIndustryBeanList(json.optJSONArray("data"));
		}
	}

}
