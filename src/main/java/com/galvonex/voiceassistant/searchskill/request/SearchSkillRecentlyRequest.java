/*
 * Loads recently used entries for the skill search page with a GET and reduces several reply
 * shapes to one JSONArray. A bare array is returned as is; an object yields its data array, else
 * its list array, else an empty array, and an empty body also gives an empty array.
 */
package com.galvonex.voiceassistant.searchskill.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索技能页最近使用记录。
 * <p>
 * GET /im-assistant/api/v1/recently-org/list
 */
public class SearchSkillRecentlyRequest extends Request<JSONArray> {

    @Override
    protected JSONArray parse(String raw) throws ParseException {
        if (TextUtils.isEmpty(raw)) {
            return new JSONArray();
        }

        try {
            raw = raw.trim();
            if (raw.startsWith("[")) {
                return new JSONArray(raw);
            }
            JSONObject result = new JSONObject(raw);
            // data takes precedence, so {"data":[1],"list":[2]} yields [1]. optJSONArray returns
            // null when data is missing or not an array, which moves on to list.
            JSONArray dataArr = result.optJSONArray("data");
            if (dataArr != null) {
                return dataArr;
            }
            JSONArray listArr = result.optJSONArray("list");
            return listArr == null ? new JSONArray() : listArr;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SearchSkillRecentlyRequest(Response.Listener<JSONArray> listener) {
        super(0, UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/recently-org/list"), listener);
    }
}
