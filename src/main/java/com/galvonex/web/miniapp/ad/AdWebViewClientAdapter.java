/*
 * Extends LightAppWebViewClientAdapter with three things for ad pages: forwarding network errors
 * to an optional listener, forwarding SSL errors to an optional listener, and serving intercepted
 * requests from an AdInterceptorHelper. The listeners are stored through their setters and read
 * when the matching callback fires. Interception depends on the app item given to setAppItem,
 * because that item goes only to the interceptor helper. The WebViewClient that owns this adapter
 * calls these methods from its platform callbacks.
 */
package com.galvonex.web.miniapp.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.web.client.IHybridWebViewClientAdapter;
import com.galvonex.web.client.LightAppWebViewClientAdapter;
import com.galvonex.web.helper.OnResourceResponseProcess;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.ui.IWebContext;

public class AdWebViewClientAdapter<T extends View>
        extends LightAppWebViewClientAdapter<T>
        implements IHybridWebViewClientAdapter {

    private static final String TAG = AdWebViewClientAdapter.class.getSimpleName();

    /**
     * Every response this adapter intercepts comes from this helper, configured through
     * setAppItem.
     */
    private final AdInterceptorHelper interceptorHelper = new AdInterceptorHelper();

    private IReceiveErrorListener errorListener;
    private IReceiveSSLErrorListener sslErrorListener;

    public AdWebViewClientAdapter(IWebContext webContext, boolean canHttpsInCORS) {
        super(webContext, canHttpsInCORS);
    }

    @Override
    public void onReceiveError(IWebView webView, int errorCode, String failingUrl, boolean isForMainFrame, boolean isWebResourceRequest) {
        WebLogHelper.logErrorWithSubTag(TAG, pageTag, "onReceiveError: " + errorCode + "|" + failingUrl);
        WebLogHelper.logWarn(pageTag, "onReceiveError: " + errorCode + "|" + failingUrl);
        WebLogHelper.logByConfig("onReceiveError,url=" + webView.getUrl() + " ,failingUrl=" + failingUrl + " ,errorCode=" + errorCode + " ,isForMainFrame=" + isForMainFrame);
        // The base handling always runs before the listener check, whether or not the listener is
        // notified.
        super.onReceiveError(webView, errorCode, failingUrl, isForMainFrame, isWebResourceRequest);

        // -8: timeout, -2: host lookup failure
        boolean isNet = (errorCode == -8 || errorCode == -2);

        // The field is read once, so the null check and the call below use the same reference.
        IReceiveErrorListener listener = errorListener;
        // The listener fires only for a main-frame timeout or host-lookup error on the page
        // currently shown. For example, error -2 on the main frame with a failingUrl equal to
        // webView.getUrl() notifies the listener, while error -6, a subframe error, or a null page
        // URL does not.
        if (listener != null
                && webView.getUrl() != null
                && TextUtils.equals(webView.getUrl(), failingUrl)
                && isNet && isForMainFrame) {
            listener.onReceiveError(errorCode, failingUrl);
        }

        if (webView instanceof WebView) {
            ((WebView) webView).getTitle();
        }
    }

    @Override
    public void onReceivedSslError(Context context, String url, int errorCode, OnReceiveSslListener listener) {
        // The listener receives the same OnReceiveSslListener that the base class got, so it can
        // proceed or cancel the pending load.
        super.onReceivedSslError(context, url, errorCode, listener);
        if (sslErrorListener != null)
            sslErrorListener.onReceiveSslError(errorCode, url, listener);
    }

    @Override
    public void setAppItem(IAppItem appItem) {
        // The base implementation is not called, so the app item reaches only the interceptor
        // helper.
        interceptorHelper.setAppItem(appItem);
    }

    @Override
    public <WRR> WRR shouldInterceptRequest(boolean newRequest, boolean isForMain, String url, OnResourceResponseProcess<WRR> wrrOnResourceResponseProcess) {
        WebLogHelper.logByConfig("shouldInterceptRequest,fromWebResourceRequest = " + newRequest + " isForMainFrame = " + isForMain + " url = " + url + " begin");
        // isForMain is only logged. The result depends solely on the URL and the helper's app
        // item, and a null result means the WebView loads the resource itself.
        WRR response = interceptorHelper.loadResponse(url, wrrOnResourceResponseProcess);
        WebLogHelper.logByConfig("shouldInterceptRequest,fromWebResourceRequest = " + newRequest + " url = " + url + " ,and webResourceResponse is " + (response == null ? "empty" : "exits"));
        return response;
    }

    /**
     * Entry point for the legacy URL-only callback, which has no frame information, so isForMain
     * is always false.
     */
    public <WRR> WRR interceptFromUrl(boolean newRequest, String url, OnResourceResponseProcess<WRR> process) {
        return shouldInterceptRequest(newRequest, false, url, process);
    }

    @Override
    public void setSslErrorListener(IReceiveSSLErrorListener sslErrorListener) {
        this.sslErrorListener = sslErrorListener;
    }

    @Override
    public void setErrorListener(IReceiveErrorListener listener) {
        errorListener = listener;
    }
}
