/*
 * Fetches the external group list from the given server URL in one of two modes. If a last update
 * time is set, the request asks for changes since then. Otherwise it asks for a page of 100
 * starting at the offset. The response string is passed through unparsed.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取外部群列表。
 *
 */
public class ExtGroupListRequest extends PureJSONRequest<String> {

    public String lastUpdateTime;
    public int offset = 0;
    private static final int PAGE_SIZE = 100;// 单页上限

    public ExtGroupListRequest(String serverUrl, Response.Listener<String> listener) {
        // serverUrl must end with a slash, because the path is appended with no separator.
        super(serverUrl + "xuntong/ecLite/convers/v3/extGroupList", listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A non-empty lastUpdateTime switches to incremental mode and leaves count and offset out.
        // For example, an empty time with offset 200 gives
        // {"count":100,"offset":200,"useMS":true}.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            object.put("lastUpdateTime", lastUpdateTime);
        } else {
            object.put("count", PAGE_SIZE);
            object.put("offset", offset);
        }
        // useMS is sent in both modes.
        object.put("useMS", true);
        return object.toString();
    }

    public void setParams(String lastUpdateTime, int offset) {
        this.lastUpdateTime = lastUpdateTime;
        this.offset = offset;
    }
}
