package com.galvonex.module.sdk.route;

import android.os.Bundle;

/**
 * Told how a route that a module executes ended.
 */
public interface RouteCallback {

    void onSuccess(Bundle result);

    void onFailure(String message);
}
