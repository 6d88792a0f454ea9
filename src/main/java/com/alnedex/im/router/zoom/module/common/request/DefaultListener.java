/*
 * Base listener for network responses that sends both outcomes to onFinish. On failure it first
 * shows a short toast of the error message, unless isHandlerError claims the error.
 */
package com.alnedex.im.router.zoom.module.common.request;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

public class DefaultListener<T> extends Response.Listener<T> {
    private boolean handleError;

    public DefaultListener() {
        this.handleError = false;
    }

    public DefaultListener(boolean handleError) {
        this.handleError = handleError;
    }

    /**
     * Ignores the error and returns the constructor flag, which is false by default. Subclasses
     * may override this to decide per error.
     */
    public boolean isHandlerError(NetworkException error) {
        return handleError;
    }

    @Override
    protected void onSuccess(T result) {
        onFinish();
    }

    @Override
    protected void onFail(NetworkException error) {
        if (!isHandlerError(error) && !TextUtils.isEmpty(error.getErrorMessage())) {
            ToastUtils.showShortToastText(AndroidUtils.getAppContext(), error.getErrorMessage());
        }
        onFinish();
    }

    public void onFinish() {

    }
}
