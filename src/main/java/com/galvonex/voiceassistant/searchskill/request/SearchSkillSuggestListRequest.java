/*
 * Requests skill suggestions for a keyword and returns them as a JSONArray. The whole query
 * string, with the encoded keyword and optional paging, is built once in the constructor; parse
 * accepts a bare array or the list array inside an object, falling back to an empty array.
 */
package com.galvonex.voiceassistant.searchskill.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索技能联想列表。
 * <p>
 * GET /skillmarket/api/skill-management/suggest-list
 */
public class SearchSkillSuggestListRequest extends Request<JSONArray> {

    public SearchSkillSuggestListRequest(String keyword, Response.Listener<JSONArray> listener) {
        // Null paging values leave pageSize and pageNum out of the query.
        this(keyword, null, null, listener);
    }

    public SearchSkillSuggestListRequest(String keyword, Integer pageNum, Integer pageSize, Response.Listener<JSONArray> listener) {
        super(0, UrlUtils.getDefaultServerUrl(buildPath(keyword, pageNum, pageSize)), listener);
    }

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
            JSONArray listArr = result.optJSONArray("list");
            return listArr == null ? new JSONArray() : listArr;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private static String buildPath(String keyword, Integer pageNum, Integer pageSize) {
        StringBuilder builder = new StringBuilder("/skillmarket/api/skill-management/suggest-list?keyword=")
                .append(encodeKeyword(keyword));
        // Paging values are appended only when positive, pageSize before pageNum; e.g. keyword "
        // tea cup ", pageNum 2, pageSize 0 gives suggest-list?keyword=tea%20cup&pageNum=2.
        if (pageSize != null && pageSize > 0) {
            builder.append("&pageSize=").append(pageSize);
        }
        if (pageNum != null && pageNum > 0) {
            builder.append("&pageNum=").append(pageNum);
        }
        return builder.toString();
    }

    private static String encodeKeyword(String keyword) {
        String trimmed = keyword == null ? "" : keyword.trim();
        try {
            // URLEncoder emits + for spaces, which is rewritten to %20; a literal plus in the
            // keyword is already %2B, so the replace leaves it alone. A null keyword becomes an
            // empty value, keyword=.
            return URLEncoder.encode(trimmed, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (Exception e) {
            // If encoding throws, the original untrimmed, unencoded keyword is used.
            return keyword;
        }
    }
}
