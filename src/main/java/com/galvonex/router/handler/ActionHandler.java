/*
 * Runs a RouterAction chosen by the route URI with its query string removed. supportUrl and
 * execRoute strip the query the same way, so a route that passes supportUrl is found by the same
 * key in execRoute.
 */
package com.galvonex.router.handler;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.framework.router.RouteHandler;
import com.galvonex.router.action.RouterAction;

import java.util.HashMap;
import java.util.Map;

public class ActionHandler implements RouteHandler {

    private final Map<String, RouterAction> actions = new HashMap<>();

    @Override
    public void execRoute(Context context, String routeUri, int flags, Bundle bundle, String requestId) {
        String key = stripQuery(routeUri);
        RouterAction action = actions.get(key);
        // The action gets the original routeUri with its query, not the stripped key.
        action.execute(context, routeUri, requestId, bundle);
    }

    @Override
    public boolean supportUrl(String routeUri) {
        String key = stripQuery(routeUri);
        return actions.containsKey(key);
    }

    private static String stripQuery(String url) {
        int firstQuery = url.indexOf("?");
        if (firstQuery > -1) {
            url = url.substring(0, firstQuery);
        }
        return url;
    }
}
