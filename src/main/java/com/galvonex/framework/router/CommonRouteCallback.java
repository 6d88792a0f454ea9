package com.galvonex.framework.router;

/**
 * A route callback whose result is data of a known type: {@link #onRouteFinish()} comes first,
 * then {@link #onRouteResult}.
 *
 * @param <T> the type of the data that the opened page gives back
 */
public abstract class CommonRouteCallback<T> implements RouteCallback {

    /**
     * The route has ended, before its result is handed over.
     */
    public void onRouteFinish() {
    }

    public abstract void onRouteResult(boolean success, T data);

    /**
     * The route could not be opened (no page for its path); error tells why. By default the route
     * ends without data.
     */
    public void onError(Object error) {
        onRouteFinish();
        onRouteResult(false, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            onError(result);
            return;
        }
        onRouteFinish();
        onRouteResult(success, (T) result);
    }
}
