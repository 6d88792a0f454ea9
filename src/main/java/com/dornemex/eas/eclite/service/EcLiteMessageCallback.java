package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * Waits for one kind of message the IM service fetches (its type, e.g. 10 for the group list);
 * registered with EcLite.dispatchMessage.
 */
public interface EcLiteMessageCallback {
    int getType();

    void onMessage(Response response);
}
