/*
 * Decodes a group status reply, copying groupId and status from the data object into public
 * fields. A missing key gives an empty string or 0.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class SetGroupStatusResponse extends Response {

    public String groupId;
    public int status;

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        final JSONObject dataJson = jsonObject.getJSONObject("data");
        if (dataJson != null) {
            groupId = dataJson.optString("groupId");
            status = dataJson.optInt("status");
        }

    }
}
