/*
 * Fetches the group list from the given server URL, either incrementally or by page. It works the
 * same way as ExtGroupListRequest but calls the groupList endpoint. The body is built from
 * lastUpdateTime and offset, which can be set directly or through setParams.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群列表。
 *
 */
public class GroupListRequest extends PureJSONRequest<String> {

    public String lastUpdateTime;
    public int offset = 0;
    /**
     * Exposed so that callers can read and write these parameters under the same key names used in
     * the body.
     */
    public static final String LAST_UPDATE_TIME_PARAM = "lastUpdateTime";
    public static final String OFFSET_PARAM = "offset";
    private static final int PAGE_SIZE = 100;// 单页上限

    public GroupListRequest(String serverUrl, Response.Listener<String> listener) {
        // The path is appended directly, so serverUrl needs a trailing slash.
        super(serverUrl + "xuntong/ecLite/convers/v3/groupList", listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // When lastUpdateTime is set, offset is ignored. For example, time "t" gives
        // {"lastUpdateTime":"t","useMS":true}, and an empty time with offset 0 gives count 100 and
        // offset 0.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            object.put(LAST_UPDATE_TIME_PARAM, lastUpdateTime);
        } else {
            object.put("count", PAGE_SIZE);
            object.put(OFFSET_PARAM, offset);
        }
        object.put("useMS", true);
        return object.toString();
    }

    public void setParams(String lastUpdateTime, int offset) {
        this.lastUpdateTime = lastUpdateTime;
        this.offset = offset;
    }
}
