/*
 * Keeps no data: decodeBody only writes the whole reply to the error log under a fixed tag, so the
 * response adds no fields of its own.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public class SetAutoUploadScreenShotResp extends Response {
    @Override
    protected void decodeBody(JSONObject result) throws Exception {
        YZJLog.error("SetUploadScreenShotResp", result.toString());
    }
}
