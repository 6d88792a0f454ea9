package com.galvonex.imsdk.mars.remote;

import org.json.JSONObject;

/**
 * Receives the long-link pushes of one command id, registered with MarsServiceProxy.setPushHandler.
 */
public interface PushMessageHandler {
    void handlePush(JSONObject pushObj);
}
