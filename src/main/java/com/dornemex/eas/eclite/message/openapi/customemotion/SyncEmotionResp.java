/*
 * Decodes the reply to a sync call. decodeBody maps the "data" string with Gson into
 * SyncEmotionParams, which holds lists of added and removed EmotionDetail entries plus a
 * lastModifiedTime. getParams returns null until decodeBody has run.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import java.util.List;

import org.json.JSONObject;

public class SyncEmotionResp extends Response {
    private SyncEmotionParams params;

    public SyncEmotionParams getParams() {
        return params;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        params = GsonUtils.fromJson(json.optString("data"), SyncEmotionParams.class);
    }


    /*===============================================================================
                              inner class
    ===============================================================================*/

    /**
     * 自定义表情同步附加参数
     */
    public class SyncEmotionParams {
        /**
         * Each list is null, not empty, when its key is missing from the data, because Gson leaves
         * unmatched fields unset. Callers must check for null before iterating.
         */
        private List<EmotionDetail> add;
        private List<EmotionDetail> remove;
        /**
         * Read from the key of the same name, which SyncEmotionReq also uses in its body.
         */
        private String lastModifiedTime;

        public List<EmotionDetail> getAdd() {
            return add;
        }

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public List<EmotionDetail> getRemove() {
            return remove;
        }
    }
}
