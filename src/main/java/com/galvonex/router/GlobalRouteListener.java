/*
 * A route filter that handles route cache data around navigation and registers the route handlers.
 * Before a route, it stores any supplied cache through the cache manager, passing the I/O
 * executor, and logs the elapsed time and size. After a route, it removes memory-type caches that
 * have a non-empty key. Route failures are only logged. onInit adds four handlers to the common
 * router.
 */
package com.galvonex.router;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteFilter;
import com.galvonex.framework.router.cache.RouteCache;
import com.galvonex.framework.router.cache.RouteCacheManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.router.handler.ActionHandler;
import com.galvonex.router.handler.ActivityRouterHandler;
import com.galvonex.router.handler.InnerRouteHandler;
import com.galvonex.router.handler.LightAppRouterHandler;

public class GlobalRouteListener implements RouteFilter {
    @Override
    public boolean beforeRoute(Context context, String url, Bundle data, RouteCache cache, String requestId) {
        long start = SystemClock.uptimeMillis();
        if (cache != null) {
            RouteCacheManager.getInstance(context)
                    .put(cache, OCDThreadUtils.INSTANCE.getIoExecutorService());
            YZJLog.infoWithTag(
                    "RouteCacheManager",
                    String.format("beforeRoute url：%s，缓存数据耗时：%s ms，数据大小 %s kb", url, (SystemClock.uptimeMillis() - start) + "", cache.getData().length / 1024 + ""));
        }
        return false;
    }

    @Override
    public void afterRoute(Context context, String url, Bundle data, RouteCache cache, String requestId) {
        if (cache != null && !TextUtils.isEmpty(cache.getKey())) {
            // Only MEMORY caches are removed after routing; caches of other types stay in the
            // manager.
            if (cache.getType() == RouteCache.RouteCacheType.MEMORY) {
                RouteCacheManager.getInstance(context).remove(cache);
            }
        }
    }

    @Override
    public boolean onRouteFailed(Context context, String url, Bundle data, String requestId) {
        // The message logs the url, the bundle and the request id.
        YZJLog.error("GlobalRouteListener", String.format("url:%s,data:%s,callbackId:%s", url, data, requestId));
        return false;
    }

    @Override
    public void onInit(Context context) {
        //初始化路由
        CommonRouter.addHandler(new ActivityRouterHandler());
        CommonRouter.addHandler(new InnerRouteHandler());
        CommonRouter.addHandler(new LightAppRouterHandler());
        CommonRouter.addHandler(new ActionHandler());
    }
}
