/*
 * Decodes the reply to a batch emoji call by mapping the "data" string of the JSON body into the
 * inner SyncEmotionParams type through Gson, then keeping the result in params.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import org.json.JSONObject;

public class BatchAddEmotionResp extends Response {
    private SyncEmotionParams params;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // optString returns an empty string, rather than throwing, when the reply has no "data"
        // key.
        params = GsonUtils.fromJson(json.optString("data"), SyncEmotionParams.class);
    }


    /*===============================================================================
                              inner class
    ===============================================================================*/

    /**
     * 自定义表情附加参数
     */
    public class SyncEmotionParams {

    }

    /**
     * 具体表情
     */
    public class EmData {

    }
}
