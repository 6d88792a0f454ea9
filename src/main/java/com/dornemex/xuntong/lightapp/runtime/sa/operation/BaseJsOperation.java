package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsBroadcastModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;

/**
 * One call of a light-app page over the "xuntong:" or "ttcall:" bridge. JsCallJava creates the
 * operation with the page's activity and the objects its host supplies (args), then calls
 * {@link #handle}; the subclass does the work in {@link #dispose} and answers through the
 * response.
 */
public abstract class BaseJsOperation {
    private static final String TAG = "BaseJsOperation";

    protected final Activity mActivity;
    protected BaseJsRequest mReq;
    protected BaseJsResponse mResp;
    /** Gateway credentials of the light app, from the host's IActivityOperation; null without it. */
    protected String gatewayAppId;
    protected String gatewayAppKey;

    private final Object[] args;
    private IWebView webView;
    private JsActivityResultModel resultModel;
    private JsBroadcastModel jsBroadcastModel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseJsOperation(Activity activity, Object... args) {
        this.mActivity = activity;
        this.args = args;
    }

    /**
     * Does the work of the call. The reply is sent after this returns, unless the subclass marked
     * the response finished (it then sends the reply itself, possibly later).
     */
    public abstract void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception;

    /**
     * Runs the call: parses the url into the request, builds the response and disposes.
     *
     * @param directSend true for "ttcall:" calls, which are answered through TTBridge.callback
     */
    public void handle(String url, String functionName, String callbackId, boolean directSend) {
        mReq = new BaseJsRequest();
        mResp = new BaseJsResponse(webView);
        mResp.setOperation(this);
        mResp.setActivityResult(resultModel);
        // BaseJsResponse passes its "callbackId" where JavaCallJs takes the function name and its
        // event name where JavaCallJs takes the callback id.
        mResp.setCallbackId(functionName);
        mResp.setJsEventName(callbackId);
        mResp.setDirectSend(directSend);
        IActivityOperation activityOperation = getImplFromArgs(IActivityOperation.class);
        if (activityOperation != null) {
            gatewayAppId = activityOperation.getAppId();
            gatewayAppKey = activityOperation.getAppKey();
        }
        try {
            mReq.parse(url);
            dispose(mReq, mResp);
            if (!mResp.isFinished()) {
                mResp.sendResult();
            }
        } catch (Exception e) {
            JsLog.error(TAG, functionName + ": " + e.getMessage());
            mResp.sendError(e.getMessage());
        }
    }

    /**
     * @return the first of the host's objects that is a T, or null
     */
    protected <T> T getImplFromArgs(Class<T> clazz) {
        if (args == null || clazz == null) {
            return null;
        }
        for (Object arg : args) {
            if (clazz.isInstance(arg)) {
                return clazz.cast(arg);
            }
        }
        return null;
    }

    protected <T> T fromJson(String json, Class<T> clazz) {
        return GsonHelper.getGson().fromJson(json, clazz);
    }

    protected void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    protected void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public IWebView getWebView() {
        return webView;
    }

    public void setWebView(IWebView webView) {
        this.webView = webView;
    }

    public JsActivityResultModel getResultModel() {
        return resultModel;
    }

    public void setResultModel(JsActivityResultModel resultModel) {
        this.resultModel = resultModel;
    }

    public JsBroadcastModel getJsBroadcastModel() {
        return jsBroadcastModel;
    }

    public void setJsBroadcastModel(JsBroadcastModel jsBroadcastModel) {
        this.jsBroadcastModel = jsBroadcastModel;
    }
}
