/*
 * Searches run records for scheduled jobs, optionally narrowed to one task id, one page at a time.
 * The constructor clamps the inputs through buildBody into a fixed body, which getPureJSON
 * serializes. parse accepts an array or an object reply and always returns an object.
 */
package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledJobRunRecordSearchRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject body;

    public ScheduledJobRunRecordSearchRequest(String taskId,
                                              int page,
                                              int pageSize,
                                              Response.Listener<JSONObject> listener) {
        super(
                UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/run-record/search-task-info"),
                listener
        );
        // The body is built once here, so the clamped paging values stay fixed for the life of the
        // request.
        body = buildBody(taskId, page, pageSize);
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        if (TextUtils.isEmpty(rawData)) {
            return new JSONObject();
        }
        try {
            String trimmed = rawData.trim();
            if (trimmed.startsWith("[")) {
                // A bare array reply is wrapped under "data"; for example, "[]" becomes
                // {"data":[]}.
                return new JSONObject().put("data", new JSONArray(trimmed));
            }
            // Unlike the array branch's sibling requests, this branch parses the trimmed text.
            return new JSONObject(trimmed);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    private static JSONObject buildBody(String taskId, int page, int pageSize) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", Math.max(page, 1));
            // pageSize is clamped to the range 1 to 50. For example, 100 becomes 50, 0 becomes 1,
            // and 20 stays 20.
            json.put("pageSize", Math.max(1, Math.min(pageSize, 50)));
            // A whitespace-only taskId passes this check and is sent as "" after trimming, while
            // null or "" leaves the key out.
            if (!TextUtils.isEmpty(taskId)) {
                json.put("taskId", taskId.trim());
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
