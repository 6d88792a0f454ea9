/*
 * Base for JS operations that only work inside a mini-app container. Subclasses call super.dispose
 * first; it checks that an IMiniAppOperation was passed in the constructor arguments and copies
 * its app id into appId for the subclass to use.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;

import org.json.JSONException;

/**
 * <pre>
 *     title : 小程序 Api 基础
 * </pre>
 */
public abstract class BaseJsMiniAppOperation extends BaseJsMiddleOperation {

    protected String appId;

    public BaseJsMiniAppOperation(Activity act, Object... objects) {
        super(act, objects);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws JSONException {
        IMiniAppOperation miniAppOperation = getImplFromArgs(IMiniAppOperation.class);
        if (miniAppOperation == null) {
            // Aborts the whole operation, so subclass code after super.dispose never runs outside
            // a mini-app.
            throw new IllegalArgumentException("此 API 只能在小程序容器内调用");
        }
        appId = miniAppOperation.getAppId();
    }
}
