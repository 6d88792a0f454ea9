/*
 * One navigation request, built by CommonRouter.route and configured by chained calls before
 * navigate or dispatch. Dispatch registers the callback, finds the newest matching handler, and
 * lets the global filter veto, observe or take over the request.
 */
package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvonex.framework.router.cache.RouteCache;

public class Route{

    private Context context;
    private String path;
    private Bundle extras;
    private int flags;
    private RouteCache cache;

    Route(Context context, String path){
        this.context = context;
        this.path = path;
    }

    public Route addFlags(int flags) {
        // Flags accumulate by OR, e.g. addFlags(1) then addFlags(4) gives 5.
        this.flags |= flags;
        return this;
    }

    public boolean navigate(){
        return dispatch(null, null);
    }

    public boolean navigate(RouteCallback callback){
        return dispatch(callback, null);
    }

    /**
     * The callback is registered before the handler is used so the filter and handler receive its
     * key; with owner null, an Activity context supplies its lifecycle fragment as owner.
     */
    public boolean dispatch(RouteCallback callback, @Nullable Object owner){
        RouteHandler handler = CommonRouter.findHandler(path);
        String callbackKey = CallbackCenter.register(context, callback, owner);
        String realPath = path;
        RouteFilter filter = CommonRouter.getFilter();
        if(handler != null){
            // 没有过滤器时直接交给handler处理
            boolean shouldContinueRoute = true;
            if(filter != null){
                // beforeRoute returning true stops the handler call, yet dispatch still returns
                // true.
                shouldContinueRoute = !filter.beforeRoute(context, realPath, extras, cache, callbackKey);
            }
            if(shouldContinueRoute){
                handler.execRoute(context, realPath, flags, extras, callbackKey);
                if(filter != null) {
                    filter.afterRoute(context, realPath, extras, cache, callbackKey);
                }
            }
            return true;
        }

        // onRouteFailed returning true means the filter handled the unmatched path and keeps the
        // key; otherwise the key is released and the callback gets a failure message.
        if(filter != null && filter.onRouteFailed(context, realPath, extras, callbackKey)){
            return true;
        }
        CallbackCenter.unregister(callbackKey);
        if(callback != null) {
            callback.onResult(false, "No route item for path:" + path);
        }
        return false;
    }


    public Route withExtras(Bundle extras){
        this.extras = extras;
        return this;
    }


}
