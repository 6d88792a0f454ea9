/*
 * Picks a localized name from a JSON object keyed zh_cn and en_us, or tests whether either entry
 * contains a key.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.galvonex.language.AppLanguageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class I18nParseHelper {
	/**
	 * English falls back to zh_cn when en_us is empty; other languages, null and malformed JSON
	 * all yield an empty string.
	 */
	public static String getName(String nameJson) {
		if (nameJson == null)
			return "";
		try {
			JSONObject jObj = new JSONObject(nameJson);
			if (AppLanguageManager.isChinese()) {
				return jObj.optString("zh_cn");
			} else if (AppLanguageManager.isEnglish()) {
				String en = jObj.optString("en_us");
				return TextUtils.isEmpty(en) ? jObj.optString("zh_cn") : en;
			}
		} catch (JSONException e) {
		}
		return "";
	}

	/**
	 * Case-sensitive; a missing entry reads as empty, so an empty key matches any valid JSON.
	 */
	public static boolean isContains(String key, String nameJson) {
		if (key == null || nameJson == null)
			return false;
		try {
			JSONObject jObj = new JSONObject(nameJson);
			return jObj.optString("zh_cn").contains(key) || jObj.optString("en_us").contains(key);
		} catch (JSONException e) {
		}
		return false;
	}
}
