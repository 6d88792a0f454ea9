package com.galvonex.service.provider;

import android.app.Activity;
import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJava;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.base.IYzjProvider;

/**
 * The "JsBridgeUtil" service: creates the operation of a "xuntong:" bridge call from the
 * operations that the manifest's bridge modules register (JsBridgeManager). While this service
 * exists, JsCallJava also resolves "gardavex://" calls through those modules.
 */
public class JsBridgeProvider implements IYzjProvider<IJsBridgeService> {

    private IJsBridgeService mJsBridgeService = new IJsBridgeService() {

        /**
         * Null when no module registers the name; JsCallJava then answers the page that the bridge
         * has no such function.
         */
        @Override
        public Object createOperation(Activity activity, String functionName, Object... bizObj) {
            Class<? extends BaseJsOperation> clazz = JsBridgeManager.getInstance(activity).getXuntongOperations().get(functionName);
            return JsCallJava.newOperationInstance(clazz, activity, bizObj);
        }
    };

    /**
     * Returns the same instance on every call.
     */
    @Override
    public IJsBridgeService newService(Context application) {
        return mJsBridgeService;
    }

    @Override
    public void applyOptions(Context application) {

    }

    @Override
    public String getServiceName() {
        return "JsBridgeUtil";
    }
}
