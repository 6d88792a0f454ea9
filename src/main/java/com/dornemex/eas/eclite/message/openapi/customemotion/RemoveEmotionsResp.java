/*
 * Decodes the reply to a remove call: decodeBody maps the "data" string of the body with Gson into
 * RemoveEmotionsParams, which getParams exposes. The field stays null until decodeBody has run.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import org.json.JSONObject;

public class RemoveEmotionsResp extends Response {

    private RemoveEmotionsParams params;

    public RemoveEmotionsParams getParams() {
        return params;
    }

    public class RemoveEmotionsParams {
        private String lastModifiedTime;
        /**
         * Held as whatever string Gson reads from the "success" key, not as a boolean, so callers
         * must compare the text.
         */
        private String success;

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public String getSuccess() {
            return success;
        }
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        params = GsonUtils.fromJson(json.optString("data"), RemoveEmotionsParams.class);
    }
}
