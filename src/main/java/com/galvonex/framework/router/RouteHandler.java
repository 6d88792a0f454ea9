package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens the routes (URIs such as "gardavex://chat/activity") of one kind; {@link CommonRouter}
 * asks its handlers, newest first, which one supports a route.
 */
public interface RouteHandler {

    boolean supportUrl(String routeUri);

    /**
     * @param callbackKey the key of the caller's callback in CallbackCenter, for
     *                    CommonRouter.notifySuccess / notifyResult
     */
    void execRoute(Context context, String routeUri, int flags, Bundle bundle, String callbackKey);
}
