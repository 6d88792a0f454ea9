package com.galvonex.router.action;

import android.content.Context;
import android.os.Bundle;

/**
 * What ActionHandler runs for a route URI.
 */
public interface RouterAction {

    /**
     * @param routeUri  the full route URI, query included
     * @param requestId the callback key of the route, may be empty
     */
    void execute(Context context, String routeUri, String requestId, Bundle bundle);
}
