/*
 * Builds the request that fetches custom emoji changes from the get endpoint, sending
 * lastModifiedTime in a JSON body and no query pairs.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(prefix = "m")
@Data
public class SyncEmotionReq extends Request {
    /**
     * Uses the same key name as the lastModifiedTime values read back in SyncEmotionResp and
     * AddEmotionResp. If it is left null, org.json leaves the key out of the body.
     */
    private String mLastModifiedTime;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "msgassist/message/customemoji/get.json");
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("lastModifiedTime", mLastModifiedTime);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
