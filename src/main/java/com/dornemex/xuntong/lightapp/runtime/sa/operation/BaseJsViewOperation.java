package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

/**
 * An operation that works on a part of the page host (title bar, web view...), of type V, found
 * among the objects the host supplies.
 */
public abstract class BaseJsViewOperation<V> extends BaseJsMiddleOperation {

    public BaseJsViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * @param view the host's V; null when the host has none and {@link #isViewRequired()} is false
     */
    protected abstract void disposeWithView(BaseJsRequest req, BaseJsResponse resp, V view) throws Exception;

    protected abstract Class<V> getViewClass();

    /**
     * When true (the default), a host without a V answers the call with an error.
     */
    protected boolean isViewRequired() {
        return true;
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        V view = getImplFromArgs(getViewClass());
        if (view == null && isViewRequired()) {
            resp.setFinished(true);
            resp.sendError(mActivity != null ? mActivity.getString(R.string.feature_not_supported) : null);
            return;
        }
        disposeWithView(req, resp, view);
    }
}
