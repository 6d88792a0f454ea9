/*
 * Decodes the reply to an add-emoji call. decodeBody reads the "data" field as a string, maps it
 * with Gson into AddEmotionParams, and getParams returns the result. Until decodeBody runs,
 * getParams returns null.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import org.json.JSONObject;

public class AddEmotionResp extends Response {
    private AddEmotionParams params;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        params = GsonUtils.fromJson(json.optString("data"), AddEmotionParams.class);
    }

    public AddEmotionParams getParams() {
        return params;
    }

    /*===============================================================================
                              inner class
    ===============================================================================*/

    /**
     * 自定义表情添加附加参数
     */
    public static class AddEmotionParams {
        private EmotionDetail add;
        private String lastModifiedTime;

        public EmotionDetail getAdd() {
            return add;
        }

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }
    }
}
