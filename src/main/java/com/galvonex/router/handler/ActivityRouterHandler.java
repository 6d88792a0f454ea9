/*
 * Opens activities for route URIs. At construction it copies RouterConfig's route-to-activity
 * pairs into a map keyed by the URI without its query, and supportUrl and execRoute look routes up
 * by that same key. execRoute builds an Intent carrying the full URI, the caller's extras and the
 * callback id. For one exact web route, a Flutter channel event can replace the activity start.
 */
package com.galvonex.router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.galvonex.framework.router.RouteHandler;
import com.galvonex.router.activity.RouterConfig;
import com.galvonex.router.activity.RouterConfigBean;
import com.galvonex.web.ui.WebParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityRouterHandler implements RouteHandler {

    private final Map<String, Class<? extends Activity>> activities = new HashMap<>();

    public ActivityRouterHandler() {
        loadRouterConfig();
    }

    /**
     * Empty URIs are skipped, and a repeated key overwrites the earlier activity.
     */
    private void register(String routeUri, Class<? extends Activity> activityClass) {
        if (TextUtils.isEmpty(routeUri)) {
            return;
        }
        //去掉参数的key
        String cleanKey = stripQuery(routeUri);
        activities.put(cleanKey, activityClass);
    }

    private static String stripQuery(String url) {
        int firstQuery = url.indexOf("?");
        if (firstQuery > -1) {
            url = url.substring(0, firstQuery);
        }
        return url;
    }

    private void loadRouterConfig() {
        // An exception from the config source or a bean ends registration at that point, and
        // routes registered before it stay in the map.
        try {
            List<RouterConfigBean> configs = RouterConfig.getRouterConfigs();
            if (null != configs) {
                for (RouterConfigBean config : configs) {
                    register(config.routeUri, config.activityClass);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void execRoute(Context context, String routeUri, int flags, Bundle bundle, String requestId) {
        String cleanKey = stripQuery(routeUri);
        Intent intent = new Intent();
        // Without a registered class, the intent carries only the URI as data and is resolved by
        // the system from that.
        if (activities.containsKey(cleanKey)) {
            intent.setClass(context, activities.get(cleanKey));
        }
        intent.setData(Uri.parse(routeUri));
        if (bundle != null) {
            // 替换旧版intent extra 和 data等传递的数据
            intent.replaceExtras(bundle);
        }
        // 设置requestId
        if (!TextUtils.isEmpty(requestId)) {
            // Added after replaceExtras so the bundle cannot wipe it out.
            intent.putExtra("callback_id", requestId);
        }
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        // Compares the whole URI, so the same route with a query string skips this branch and
        // always starts the activity.
        if("gardavex://web/new".equals(routeUri) && bundle != null) {
            WebParams params = new WebParams.Builder()
                    .setAppId(bundle.getString("appid"))
                    .setTitle(bundle.getString("titleName"))
                    .setUrlParams(bundle.getString("webviewUrl"))
                    .build();
            if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(params.getAppId())) {
                ChannelManager.getInstance()
                        .sendUiEvent("gotoWeb", params.toMap());
                return;
            }
        }
        context.startActivity(intent);
    }

    @Override
    public boolean supportUrl(String routeUri) {
        String key = stripQuery(routeUri);

        return activities.containsKey(key);
    }
}
