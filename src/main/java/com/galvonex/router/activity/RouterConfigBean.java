package com.galvonex.router.activity;

import android.app.Activity;

/**
 * One route of RouterConfig: the route URI and the activity it opens.
 */
public class RouterConfigBean {
    public final String routeUri;
    public final Class<? extends Activity> activityClass;

    public RouterConfigBean(String routeUri, Class<? extends Activity> activityClass) {
        this.routeUri = routeUri;
        this.activityClass = activityClass;
    }
}
