/*
 * Starts activities that external modules register. The constructor merges each non-null module's
 * router map (stripped route to activity class name) into one map, and supportUrl and execRoute
 * look up the URI without its query there. Modules are read once, at construction, so this
 * instance does not see modules added later.
 */
package com.galvonex.router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.galvonex.framework.router.RouteHandler;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.module.sdk.YzjModule;
import com.galvonex.module.sdk.YzjModuleManager;

public class ExternalRouterHandler implements RouteHandler {

    private final ArrayMap<String, String> classNames = new ArrayMap<>();

    public ExternalRouterHandler() {
        loadExternalModules();
    }

    private static String stripQuery(String url) {
        int firstQuery = url.indexOf("?");
        if (firstQuery > -1) {
            url = url.substring(0, firstQuery);
        }
        return url;
    }

    private void loadExternalModules() {
        ArrayMap<String, YzjModule> modules = YzjModuleManager.getInstance().getModules();
        if (!modules.isEmpty()) {
            for (int i = 0; i < modules.size(); i++) {
                YzjModule module = modules.get(modules.keyAt(i));
                if (module != null) {
                    // putAll lets a later module's entry replace an earlier one for the same
                    // route.
                    classNames.putAll(module.getRouterMap());
                }
            }
        }
    }

    @Override
    public void execRoute(Context context, String routeUri, int flags, Bundle bundle, String requestId) {
        String routerHost = ExternalRouterHandler.stripQuery(routeUri);
        YZJLog.debug("router", "ExternalRouterHandler execRoute host = " + routerHost);
        // Unregistered routes are logged and dropped without starting anything.
        if (!classNames.containsKey(routerHost)) {
            YZJLog.warn("router", "ExternalRouterHandler execRoute host is not register~!~!~");
            return;
        }
        Uri uri = Uri.parse(routeUri);
        String className = classNames.get(routerHost);
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.setData(uri);
        // The raw query string, e.g. "a=1&b=2", is put as routeParam. A non-null bundle passed to
        // replaceExtras below replaces all extras, this one included.
        intent.putExtra("routeParam", uri.getQuery());
        if (bundle != null) {
            // 替换旧版intent extra 和 data等传递的数据
            intent.replaceExtras(bundle);
        }
        // 设置requestId
        if (!TextUtils.isEmpty(requestId)) {
            // Put after replaceExtras so it survives the bundle.
            intent.putExtra("callback_id", requestId);
        }
        // A non-Activity context needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean supportUrl(String routeUri) {
        YZJLog.debug("router", "ExternalRouterHandler supportUrl url = " + routeUri);
        String cleanKey = ExternalRouterHandler.stripQuery(routeUri);
        return classNames.containsKey(cleanKey);
    }
}
