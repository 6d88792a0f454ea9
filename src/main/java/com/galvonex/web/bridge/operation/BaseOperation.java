package com.galvonex.web.bridge.operation;

import android.app.Activity;

import com.galvonex.web.bridge.callback.WebJSCallHandler;
import com.galvonex.web.bridge.model.WebJSCallModel;

/**
 * One JS bridge call of a web page. {@link WebJSCallHandler} finds the operation for the call's
 * name (OperationUtils), hands it the call and itself through {@link #initialize}, then runs
 * {@link #handle}; the operation answers the page through {@link #webJSCallHandler}.
 */
public abstract class BaseOperation {

    /**
     * The call: its bridge name, callback id and arguments.
     */
    public WebJSCallModel model;

    /**
     * Sends the answer back to the page.
     */
    public WebJSCallHandler webJSCallHandler;

    /**
     * The activity that holds the web page.
     */
    public Activity activity;

    public void initialize(WebJSCallModel model, WebJSCallHandler handler) {
        this.model = model;
        this.webJSCallHandler = handler;
        this.activity = handler.getWebContext().getActivity();
    }

    public abstract void handle();

    /**
     * The activity that holds the web page; for subclasses whose own names hide {@link #activity}.
     */
    public Activity getActivity2() {
        return activity;
    }

    /**
     * Finds the object of the given type that the page's container offers the bridge: first
     * among the objects handed to the bridge helper (JsBridgeHelper.dispatch), then the web
     * context and its activity. Null when none is of that type.
     */
    public <T> T findHandlerOfType(Class<T> type) {
        if (webJSCallHandler == null) {
            return null;
        }
        Object[] args = webJSCallHandler.getJsBridgeHelper().getOperationArgs();
        if (args != null) {
            for (Object arg : args) {
                if (type.isInstance(arg)) {
                    return type.cast(arg);
                }
            }
        }
        Object webContext = webJSCallHandler.getWebContext();
        if (type.isInstance(webContext)) {
            return type.cast(webContext);
        }
        if (type.isInstance(activity)) {
            return type.cast(activity);
        }
        return null;
    }
}
