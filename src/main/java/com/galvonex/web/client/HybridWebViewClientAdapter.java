/*
 * Extends the light-app client adapter for hybrid pages with an app item held by
 * HybridInterceptorHelper, caller-supplied error and SSL listeners, and offline-resource hit
 * counting. Resource requests go through the base chain first and fall back to the helper only
 * when that yields nothing. Sub-resource outcomes are then tallied in the page's view model, which
 * the base onPageFinished reads into its report and then resets. getMiniAppInfo and onPageFinished
 * skip app data until setAppItem has been called.
 */
package com.galvonex.web.client;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.web.helper.HybridInterceptorHelper;
import com.galvonex.web.helper.OnResourceResponseProcess;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.helper.WebWhiteChecker;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;
import com.galvonex.web.module.OfflineResourceHitCounter;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.qingjs.QingJsInterceptorHelper;
import com.galvonex.web.ui.IWebContext;

public class HybridWebViewClientAdapter<T extends View> extends LightAppWebViewClientAdapter<T> implements IHybridWebViewClientAdapter{

    public HybridWebViewClientAdapter(IWebContext webContext, boolean isX5) {
        super(webContext, isX5);
    }

    private static final String TAG = HybridWebViewClientAdapter.class.getSimpleName();
    /**
     * Supplies the fallback interception, and its appItem field is read directly by getMiniAppInfo
     * and onPageFinished.
     */
    private HybridInterceptorHelper interceptorHelper = new HybridInterceptorHelper();

    /**
     * Set through setSslErrorListener; while it is null, SSL errors are only logged and tracked by
     * the base class.
     */
    private IReceiveSSLErrorListener sslErrorListener;

    /**
     * Set through setErrorListener; it is notified only in the narrow main-frame case checked in
     * onReceiveError.
     */
    private IReceiveErrorListener  errorListener;

    /**
     * 发生异常后，失败的错误码和原因
     */
    @Override
    public void onReceiveError(IWebView webView,int errorCode, String errString, boolean isMainUrl, boolean hasAddedForm) {
        WebLogHelper.logErrorWithSubTag(TAG,pageTag,"onReceiveError: " + errorCode +"|"+ errString);
        WebLogHelper.logWarn(pageTag, "onReceiveError: " + errorCode +"|"+ errString);
        WebLogHelper.logByConfig("onReceiveError," +
                "url="+ webView.getUrl() +" ," +
                "failingUrl="+ errString+" ," +
                "errorCode="+errorCode+" ," +
                "isForMainFrame="+isMainUrl);

        // The base call logs again and reports codes that start with 4 or 5. The WebViewClient
        // error codes tested below are negative, so they are never reported there.
        super.onReceiveError(webView, errorCode, errString, isMainUrl, hasAddedForm);
        boolean isTimeoutOrHostError = errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP;//超时或者域名错误
        // All conditions must hold: main frame, a timeout or host-lookup code, and errString equal
        // to the WebView's current URL. A host-lookup failure on an iframe URL, for example, is
        // ignored.
        if(errorListener!=null && webView.getUrl()!=null && TextUtils.equals(webView.getUrl(),errString)
                && isTimeoutOrHostError && isMainUrl){
            errorListener.onReceiveError(errorCode, errString);
        }
        // Only an android WebView exposes a title here; other IWebView implementations pass an
        // empty title.
        String title = webView instanceof WebView ? ((WebView)webView).getTitle() : "";
        if(getWebContext()!=null){    
            // The session id is null when there is no view model, and the checker receives code
            // and string joined as "code|string".
            String sessionId = getWebContext().getViewModel()==null ? null : getWebContext().getViewModel().getWebSessionId();
            WebWhiteChecker.getInstance().check(webView,pageTag,title,errString,getWebContext().getActivity(),errorCode + "|" + errString,sessionId);
        }
    }

    @Override
    public void onReceivedSslError(Context context, String errString, int errCode,
            OnReceiveSslListener onReceiveSslListener) {
        // The base call only logs and tracks the error. Proceed or cancel is left to the
        // registered listener, and with none set, neither is called here.
        super.onReceivedSslError(context, errString, errCode, onReceiveSslListener);
        if(sslErrorListener!=null){
            sslErrorListener.onReceiveSslError(errCode, errString, onReceiveSslListener);
        }
    }

    @Override
    public void setAppItem(IAppItem appItem) {
        // The helper keeps the item in its appItem field, which getMiniAppInfo and onPageFinished
        // read.
        interceptorHelper.initAppItem(appItem);
    }

    /**
     * Returns null until setAppItem has supplied an item.
     */
    public WebMiniInfoBean getMiniAppInfo() {
        if (interceptorHelper.appItem != null) {
            return interceptorHelper.appItem.getMiniInfo();
        }
        return null;
    }

    @Override
    public <WRR> WRR shouldInterceptRequest(boolean isFormRequest, boolean isMainUrl, String url, OnResourceResponseProcess<WRR> processor) {
        WebLogHelper.logInfoWithSubTag("WebResourceController",pageTag, "interceptRequest: url = " + url);

        WebLogHelper.logByConfig("shouldInterceptRequest," +
                "fromWebResourceRequest = "+isFormRequest +
                " isForMainFrame = "+isMainUrl +
                " url = "+ url+" " + "begin");
        // The base chain (QingJs, local resources, assets) runs first; the app-item helper is
        // consulted only when it returns null.
        WRR webResourceResponse = super.shouldInterceptRequest(isFormRequest, isMainUrl, url, processor);
        if (webResourceResponse == null){
            webResourceResponse = interceptorHelper.interceptResponse(url,processor,pageTag);
        }


        // Only sub-resource requests flagged as coming from a resource request are counted;
        // main-frame loads are excluded. quoted records whether a local response was produced, so
        // each counted request is a hit or a miss.
        if (!isMainUrl && isFormRequest) {
            boolean isQingJsResource = QingJsInterceptorHelper.Companion.getInstance().shouldIntercept(url);
            boolean quoted = webResourceResponse != null;
            IWebContext webContext = getWebContext();
            if (webContext != null && webContext.getViewModel() != null) {
                WebFragmentViewModel vm = webContext.getViewModel();
                // QingJs resources are tallied separately and never reach the HTTP counters, and
                // non-HTTP URLs are not counted at all.
                if (isQingJsResource) {
                    vm.recordQingJsHit(quoted);
                } else if (OfflineResourceHitCounter.isHttpUrl(url)) {
                    vm.setResourceCounting(quoted);
                    // setResourceCounting runs for every HTTP sub-resource, but recordResourceHit
                    // runs only when the helper accepts the URL.
                    if (interceptorHelper.recordOfflineHit(url)) {
                        vm.recordResourceHit(quoted, url);
                    }
                }
            }
        }
        WebLogHelper.logByConfig("shouldInterceptRequest," +
                "fromWebResourceRequest = "+isFormRequest +
                " url = "+ url + " ,and webResourceResponse is "+
                (webResourceResponse == null ? "empty" : "exits"));
        return webResourceResponse;
    }

    /**
     * isMainUrl is fixed to false, so the stuck watchdog is not notified and the request is
     * eligible for counting.
     */
    public <WRR> WRR interceptResourceRequest(boolean isFormRequest, String url, OnResourceResponseProcess<WRR> processor) {
        return shouldInterceptRequest(isFormRequest,false, url, processor);
    }


    @Override
    public void setSslErrorListener(IReceiveSSLErrorListener listener) {
        this.sslErrorListener = listener;
    }

    @Override
    public void setErrorListener(IReceiveErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void onPageFinished(T view, String url, String pageName) {
        IWebContext webContext = getWebContext();
        // The version is stored before super runs because the base onPageFinished reads
        // vm.getLastIndex() into its offline hit report.
        if (webContext!=null && webContext.getViewModel()!=null && interceptorHelper.appItem != null &&
                interceptorHelper.appItem.getVersion() != null) {
            webContext.getViewModel().setLastIndex(interceptorHelper.appItem.getVersion());
        }
        super.onPageFinished(view,url,pageName);
    }
}
