/*
 * Receives the person-lookup response and, when it holds at least one person, passes the list to
 * ModuleRouteExecutor to continue the route; otherwise it reports a fixed failure message through
 * the callback.
 */
package com.galvonex.module;

import android.content.Context;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.ListHelper;
import com.galvonex.module.sdk.route.RouteCallback;
import com.galvonex.networksdk.network.Response;

import io.reactivex.functions.Consumer;

import java.util.List;

class ModuleRouteExecutor$1 implements Consumer<Response<List<PersonDetail>>> {
    /**
     * The constructor sets nothing, so executor, context, route and bundle must be assigned before
     * accept runs; callback may stay null.
     */
    ModuleRouteExecutor executor;
    Context context;
    String route;
    Bundle bundle;
    RouteCallback callback;
    
    ModuleRouteExecutor$1() {
    }
    
    @Override
    public void accept(Response < List < PersonDetail >> response) throws Exception {
    
        // A successful response with an empty or null result counts as a failure, like an
        // unsuccessful one.
        if (response.isSuccess() && !ListHelper.isEmpty(response.getResult())) {
            ModuleRouteExecutor.dispatchRoute(executor, context, route, bundle, response.getResult(), this.callback);
            return;
        }
        
        if (callback != null) {
            callback.onFailure("获取人员数据失败！");
        }
    }
}
