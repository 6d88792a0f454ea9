package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.framework.router.cache.RouteCache;

/**
 * Sees every route before and after its handler runs, and the routes that no handler supports.
 */
public interface RouteFilter {

    /**
     * Called once, with the application context, by CommonRouter.init.
     */
    void onInit(Context context);

    /**
     * @return true to stop the route here (the handler does not run)
     */
    boolean beforeRoute(Context context, String url, Bundle data, RouteCache cache, String callbackKey);

    void afterRoute(Context context, String url, Bundle data, RouteCache cache, String callbackKey);

    /**
     * No handler supports the route.
     *
     * @return true when the filter took care of it
     */
    boolean onRouteFailed(Context context, String url, Bundle data, String callbackKey);
}
