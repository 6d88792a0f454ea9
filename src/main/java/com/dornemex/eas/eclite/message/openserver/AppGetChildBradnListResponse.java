/*
 * Decodes the sub-brand list: decodeBody walks the "data" array in order and turns each object
 * entry into a LightAppBrand appended to brandList, skipping entries that are not objects.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.LightAppBrand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-brands of a brand, from the "data" array.
 */
public class AppGetChildBradnListResponse extends OpenResponse {

	public List<LightAppBrand> brandList = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		// A missing or non-array "data" returns at once and leaves brandList empty.
		JSONArray data = res.optJSONArray("data");
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item == null) {
				continue;
			}
			LightAppBrand brand = new LightAppBrand();
			brand.brandId = item.optString("brandId");
			brand.brandName = item.optString("brandName");
			brand.logoPath = item.optString("logoPath");
			brand.bannerPath = item.optString("bannerPath");
			brand.note = item.optString("note");
			// underlineType falls back to 1 when the key is absent or not a number; the text
			// fields above fall back to empty text.
			brand.underlineType = item.optInt("underlineType", 1);
			brandList.add(brand);
		}
	}
}
