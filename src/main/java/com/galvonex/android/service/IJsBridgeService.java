package com.galvonex.android.service;

import android.app.Activity;

/**
 * The "JsBridgeUtil" service: lets a module create the operation for a light-app bridge call
 * before JsCallJava looks in its own table.
 */
public interface IJsBridgeService {

    /**
     * @return the operation for functionName, created with the page's activity and the objects its
     * host offers; anything that is not a BaseJsOperation leaves the call to JsCallJava's table
     */
    Object createOperation(Activity activity, String functionName, Object... bizObj);
}
