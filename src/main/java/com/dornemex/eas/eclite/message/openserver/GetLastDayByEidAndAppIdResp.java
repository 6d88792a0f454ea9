/*
 * Reads lastDay from the data object, defaulting to -1 when the field is absent or not a number.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 功能：获取 Eid 和 AppId 的 lastDay 协议回包
 *
 */
public class GetLastDayByEidAndAppIdResp extends Response {

    /**
     * Holds 0 until decodeBody runs.
     */
    private int lastDay;
    
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        lastDay = data.optInt("lastDay",-1);
    }

    public int getLastDay() {
        return lastDay;
    }
    
}
