/*
 * Reads the file count from the top-level data value, which is a plain number here. optInt yields
 * 0 when it is missing or not numeric.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class SevenDayFilesCountResponse extends Response {
    public int count;

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        count = jsonObject.optInt("data");
    }
}
