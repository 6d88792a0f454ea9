/*
 * Handles the single app-center route by opening a web light app with a fixed app id. supportUrl
 * matches the URI cut at its first '?'.
 */
package com.galvonex.router.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.framework.router.RouteHandler;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.HashSet;
import java.util.Set;

public class LightAppRouterHandler implements RouteHandler {
    private Set<String> urls = new HashSet<String>();

    public LightAppRouterHandler() {
        urls.add("gardavex://lightApp/appCenter");
    }

    @Override
    public void execRoute(Context context, String routeUri, int flags, Bundle bundle, String callBackId) {
        // Only an Activity context opens anything; any other context makes this a no-op. The
        // route's query, flags and bundle are ignored.
        if (context instanceof Activity)
            LightAppUIHelper.startWebByAppId((Activity) context, "10713");
    }

    @Override
    public boolean supportUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String key = url;
        if (key.contains("?")) {
            int index = key.indexOf("?");
            key = key.substring(0, index);
        }

        return urls.contains(key);
    }
}
