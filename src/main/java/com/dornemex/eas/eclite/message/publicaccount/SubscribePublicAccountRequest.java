/*
 * Subscribes to or unsubscribes from a public account. setPublicId and setSubscribe fill the two
 * fields. initialize sets mode 2 and the subscribe path, and getJsonBody sends both fields in the
 * body.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Subscribes to (subscribe 1) or unsubscribes from (subscribe 0) a public account. The answer is a
 * SubscribePublicAccountResponse.
 */
public class SubscribePublicAccountRequest extends Request {

    private String publicId;
    /**
     * Defaults to 0, so a request whose setSubscribe is never called sends 0, the unsubscribe
     * value.
     */
    private int subscribe;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/pubacct/subscribe.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("publicId", publicId);
        // subscribe goes out as a JSON number, not as text.
        body.put("subscribe", subscribe);
        return body;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }
}
