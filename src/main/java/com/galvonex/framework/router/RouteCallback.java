package com.galvonex.framework.router;

/**
 * Told how a route ended: whether it succeeded, and what the opened page gave back (a message,
 * or data).
 */
public interface RouteCallback {

    void onResult(boolean success, Object result);
}
