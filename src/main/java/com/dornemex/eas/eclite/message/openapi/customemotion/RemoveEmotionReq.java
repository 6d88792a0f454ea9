/*
 * Builds the remove-emoji request: initialize sets mode 2 and the remove endpoint path, no query
 * pairs are sent, and getJsonBody puts emojiIds into a JSON body.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RemoveEmotionReq extends Request {
    /**
     * The class has no setter, so only subclasses or code in the same package fill this field. It
     * is sent as one string.
     */
    protected String emojiIds;


    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "msgassist/message/customemoji/remove.json");
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("emojiIds", emojiIds);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
