package com.alnedex.im.router.zoom.module.common.push;

import org.json.JSONObject;

/**
 * Meeting notifications pushed by the server (invites, calls), and the user's action on one.
 */
public interface IMeetingNotify {

    /**
     * @param serverTimeMillis the server's time when the push was sent
     */
    void notify(JSONObject payload, long serverTimeMillis);

    /**
     * @param muteRing true to stop the incoming-call ring
     */
    void action(String action, boolean muteRing);
}
