/*
 * Searches scheduled jobs by keyword, returning one page that is filtered by status scope and
 * business type and optionally by group. Both constructors go through buildBody, which fills
 * defaults, floors the paging values and adds optional keys only when they are present.
 * getPureJSON serializes that fixed body. parse normalizes a bare array reply into an object under
 * "data".
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledJobSearchRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public ScheduledJobSearchRequest(String statusScope,
                                     String bizType,
                                     String keyword,
                                     int page,
                                     int pageSize,
                                     Response.Listener<JSONObject> listener) {
        // Delegates with a null groupId, which leaves groupId out of the body.
        this(statusScope, bizType, keyword, page, pageSize, null, listener);
    }

    public ScheduledJobSearchRequest(String statusScope,
                                     String bizType,
                                     String keyword,
                                     int page,
                                     int pageSize,
                                     String groupId,
                                     Response.Listener<JSONObject> listener) {
        super(
            UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/scheduled-job/search"),
            listener
        );
        // Computed once, so this request always sends the same search parameters.
        body = buildBody(statusScope, bizType, keyword, page, pageSize, groupId);
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        if (TextUtils.isEmpty(rawData)) {
            return new JSONObject();
        }
        try {
            String trimmed = rawData.trim();
            // A reply such as "[{...}]" is returned as {"data":[{...}]}, so listeners always
            // receive an object.
            if (trimmed.startsWith("[")) {
                return new JSONObject().put("data", new JSONArray(trimmed));
            }
            // The object branch parses the original text, not the trimmed copy.
            return new JSONObject(rawData);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private static JSONObject buildBody(String statusScope,
                                        String bizType,
                                        String keyword,
                                        int page,
                                        int pageSize,
                                        String groupId) {
        // A null or empty status scope defaults to "all".
        String scope = TextUtils.isEmpty(statusScope) ? "all" : statusScope;
        JSONObject json = new JSONObject();
        try {
            // A null result from Me.get() gives an empty jobNo rather than an exception.
            json.put("jobNo", Me.get() != null ? Me.get().jobNo : "");
            json.put("statusScope", scope);
            json.put("bizType", bizType == null ? "" : bizType);
            json.put("subBizType", "");
            // Both values are floored at 1 with no upper bound, so page -3 is sent as 1.
            json.put("page", Math.max(page, 1));
            json.put("pageSize", Math.max(pageSize, 1));
            // searchMode is always "keyword", even when no keyword key is added below.
            json.put("searchMode", "keyword");
            // The keyword is trimmed before it is sent, so "  foo " goes out as "foo". A
            // whitespace-only keyword is sent as "".
            if (!TextUtils.isEmpty(keyword)) {
                json.put("keyword", keyword.trim());
            }
            // groupId is included only when non-empty, so null and "" behave the same.
            if (!TextUtils.isEmpty(groupId)) {
                json.put("groupId", groupId);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return body.toString();
    }
}
