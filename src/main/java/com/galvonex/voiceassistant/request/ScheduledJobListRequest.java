/*
 * Requests one page of scheduled jobs, filtered by status scope and business type and optionally
 * by group. Both constructors end in buildBody, which normalizes the inputs into a fixed body that
 * getPureJSON serializes. parse accepts either a JSON object or a bare JSON array as the reply and
 * always returns an object to the listener.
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

public class ScheduledJobListRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public ScheduledJobListRequest(String statusScope,
                                   String bizType,
                                   int page,
                                   int pageSize,
                                   Response.Listener<JSONObject> listener) {
        // Passes a null groupId, which buildBody leaves out of the body.
        this(statusScope, bizType, page, pageSize, null, listener);
    }

    public ScheduledJobListRequest(String statusScope,
                                   String bizType,
                                   int page,
                                   int pageSize,
                                   String groupId,
                                   Response.Listener<JSONObject> listener) {
        super(
            UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/scheduled-job/list"),
            listener
        );
        // The body is computed once here, so the paging values cannot change after construction.
        body = buildBody(statusScope, bizType, page, pageSize, groupId);
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        if (TextUtils.isEmpty(rawData)) {
            return new JSONObject();
        }
        try {
            // Trimming first lets a reply with leading whitespace before "[" still be detected as
            // an array.
            String trimmed = rawData.trim();
            if (trimmed.startsWith("[")) {
                // A bare array is wrapped under "data" so the result is always an object. For
                // example, "[{...}]" becomes {"data":[{...}]}.
                return new JSONObject().put("data", new JSONArray(trimmed));
            }
            return new JSONObject(rawData);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private static JSONObject buildBody(String statusScope,
                                        String bizType,
                                        int page,
                                        int pageSize,
                                        String groupId) {
        // An empty or null scope falls back to "all".
        String scope = TextUtils.isEmpty(statusScope) ? "all" : statusScope;
        JSONObject json = new JSONObject();
        try {
            // When Me.get() returns null, jobNo is sent as an empty string instead of throwing.
            json.put("jobNo", Me.get() != null ? Me.get().jobNo : "");
            json.put("statusScope", scope);
            json.put("bizType", bizType == null ? "" : bizType);
            json.put("subBizType", "");
            // Both paging values are floored at 1 with no upper limit; for example, page 0 and
            // pageSize -5 become 1 and 1.
            json.put("page", Math.max(page, 1));
            json.put("pageSize", Math.max(pageSize, 1));
            // groupId is sent only when it is non-empty, so both null and "" leave the key out.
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
