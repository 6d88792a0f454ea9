/*
 * Handles the reply to the screen-record report by writing the whole JSON reply to the error log
 * under the ScreenResponse tag; nothing is parsed or kept.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public class RecordScreenshotResponse extends Response {
    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        YZJLog.error("ScreenResponse",jsonObject.toString());
    }
}
