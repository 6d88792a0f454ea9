package com.galvonex.module.sdk.route;

/**
 * Executes the routes that lead into a module; each module is given one
 * ({@link com.galvonex.module.sdk.YzjModule#setRouteExecutor}).
 */
public interface RouteExecutor {
}
