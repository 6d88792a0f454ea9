/*
 * Bridges WebView callbacks to the app's page logic. It logs each event and routes clicked URLs to
 * local handling, the JS bridge or external apps. It serves intercepted resources from QingJs,
 * local and asset sources, and reports 4xx/5xx and SSL errors. Page start and finish share state:
 * onPageStarted sets pageLoading and records the start time, and the first onPageFinished after it
 * reports timing and offline-hit metrics from the view model, then resets the counters. When the
 * render process dies, a reload is marked pending and posted to the view, which runs the action
 * given to setReloadAction.
 */
package com.galvonex.web.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.SensorsTrackUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.SaBridgeUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.ProductFlavors;
import com.galvonex.utils.DigestUtil;
import com.galvonex.utils.PatternUtils;
import com.galvonex.web.helper.HtmlFilePreviewGuard;
import com.galvonex.web.helper.IJsBridgeHelper;
import com.galvonex.web.helper.LocalResourceInterceptorHelper;
import com.galvonex.web.helper.OnResourceResponseProcess;
import com.galvonex.web.helper.WebClientInterceptorHelper;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.helper.WebViewPreloadManager;
import com.galvonex.web.helper.WebViewStuckWatchdog;
import com.galvonex.web.helper.WebWhiteChecker;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.qingjs.QingJsInterceptorHelper;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.SampleWebView;

import java.net.URI;
import java.util.regex.Pattern;

public abstract class LightAppWebViewClientAdapter<T extends View> implements ILightAppWebViewClientAdapter, BaseModel.IBaseCallback {

    /**
     * getClass() returns the runtime subclass, so log lines carry the subclass name.
     */
    private final String simpleClassName = this.getClass().getSimpleName();
    private IPageListener pageListener;
    /**
     * Set through setJsBridgeHelper; both shouldOverrideUrlLoading and onLoadResource call it.
     */
    private IJsBridgeHelper jsBridgeHelper;
    /**
     * Set through setPageTag and used as the tag in every log line and error report.
     */
    protected String pageTag;
    private LightAppErrorReportModel errorReportModel = new LightAppErrorReportModel() ;
    //错误状态码
    private final Pattern statusCodePattern = PatternUtils.compile("^[4,5]{1}[0-9]{2}");
    private IWebContext webContext;
    private boolean isX5;

    /**
     * Registers this adapter with the error report model through the BaseModel callback interface.
     */
    protected LightAppWebViewClientAdapter(IWebContext webContext,boolean isX5){
        this.webContext = webContext;
        this.isX5 = isX5;
        errorReportModel.addCallback(this);
    }

    private static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int idx = url.indexOf('?');
        return idx >= 0 ? url.substring(0, idx) : url;
    }

    /**
     * Set by onRenderProcessKilled; reloadIfRenderKilled does nothing while it is false.
     */
    private boolean reloadPending = false;
    private Runnable reloadAction;

    /**
     * Runs from the view's message queue after a render-process kill. The reload is skipped when
     * the activity is missing, finishing or destroyed, or when no reload action was supplied.
     */
    private void reloadIfRenderKilled() {
        if (!reloadPending) {
            return;
        }

        Activity activity = this.webContext != null ? webContext.getActivity() : null;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && reloadAction != null) {
            WebLogHelper.logDebugWithSubTag(simpleClassName,pageTag,"WebView render process was killed, reloading current page");
            reloadAction.run();
        }
    }


    private void logDebug(String string){
        // Prefixes each message with the isX5 flag, for example "true|onPageStarted url:...".
        WebLogHelper.logInfoWithSubTag(simpleClassName,pageTag,isX5 + "|" + string);
    }

    /**
     * lastPageFinishTime debounces finish reports and pageStartTime measures load time, with 0
     * meaning no start was recorded. pageLoading limits reporting to the first finish after a
     * start, and sensorsTracked makes the first-pair event fire once per adapter.
     */
    private long lastPageFinishTime = 0;
    private long pageStartTime = 0;
    private boolean pageLoading = false;
    private boolean sensorsTracked;

    public void onPageStarted(T v, String url) {
        WebViewStuckWatchdog.onPageStarted(url);
        if (this.webContext != null && this.webContext.getViewModel() != null) {
            this.webContext.getViewModel().resume();
        }
        String name = v != null ? v.getClass().getSimpleName() : "null";
        WebLogHelper.logInfoWithSubTag("MTPWebView_expand",pageTag,
                "onPageStarted: WebExpandClient onLoadStart, controller = "+name+", url = "+ url);
        logDebug("onPageStarted url:" +url);
        pageLoading = true;
        // onPageFinished reads the same uptimeMillis clock, so the difference between the two is
        // the load time.
        pageStartTime = SystemClock.uptimeMillis();
        if(pageListener!=null){
            pageListener.onPageStarted(url);
        }

        // Storage is injected both at start and at finish unless a preview is available; the view
        // is cast to IWebView for this.
        if(!HtmlFilePreviewGuard.isPreviewAvailable(webContext)){
            SaBridgeUtil.injectStorage((IWebView) v, pageTag);
        }
    }


    public void onReceiveError(IWebView webView, int errorCode, String errString, boolean isMainUrl, boolean hasAddedForm) {
        String mainUrl = webView != null ? webView.getUrl() : "null";
        WebLogHelper.logWarnWithSubTag("LightAppWebViewClientAdapter",pageTag, "onReceiveError: "
                + "errorCode = "+errorCode+", failingUrl = "+errString+", currentUrl = "+mainUrl+", isForMainFrame = "+isMainUrl+", isFormRequest = "+hasAddedForm);

        // For example, errorCode 404 gives "404" and is reported, while negative WebView error
        // codes never match.
        if (statusCodePattern.matcher(errorCode + "").find()) {
            // A null errString is reported as an empty string.
            errorReportModel.reportLightApp(errorCode + "", pageTag, Me.get().openId, errString==null ? "" : errString);
        }
    }

    public void onReceivedHttpError(Uri url, int status) {
        String error = url != null ? url.toString() : "null";
        WebLogHelper.logWarnWithSubTag("LightAppWebViewClientAdapter",pageTag,"onReceivedHttpError: url = "+error + ", statusCode = "+status);

        // The same 4xx/5xx filter is applied to the HTTP status; a null URL is reported as an
        // empty string.
        if (statusCodePattern.matcher(status + "").find()) {
            errorReportModel.reportLightApp(status + "",pageTag, Me.get().openId, url == null ? "" : url.toString());
        }
    }

    public void onReceivedSslError(Context context, String url, int primaryError, OnReceiveSslListener l) {
        // Builds "<prefix>WebView-onReceivedSslError/<MD5 hex of the user's default phone>/<url>",
        // with the prefix present only when isX5 is true. The error is only reported; it is
        // neither proceeded nor cancelled here.
        String sslError = String.format("%sWebView-onReceivedSslError/%s/%s",(isX5 ? "X5" : ""),DigestUtil.md5Hex(Me.get().defaultPhone),url);
        WebLogHelper.logWarnWithSubTag("LightAppWebViewClientAdapter",pageTag,"onReceivedSslError: url = "+url + ", primaryError = " + primaryError + ", trackError = " + sslError);
        TrackUtil.reportException(sslError);
    }

    public void setRenderKilledUrl(String renderKilledUrl) {
        this.renderKilledUrl = renderKilledUrl;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public void setReloadAction(Runnable reloadAction) {
        this.reloadAction = reloadAction;
    }

    public <WRR> WRR shouldInterceptRequest(boolean isFormRequest, boolean isMainUrl, String url, OnResourceResponseProcess<WRR> processor) {
        WebLogHelper.logErrorWithSubTag("LightAppWebViewClientAdapter",pageTag,
                "shouldInterceptRequest: url = "+url+", fromWebResourceRequest = "+isFormRequest+", isForMainFrame = "+isMainUrl);
        logDebug("shouldInterceptRequest: " + isFormRequest);
        // Main-frame requests notify the stuck watchdog before any lookup.
        if (isMainUrl) {
            WebViewStuckWatchdog.onMainFrameRequest(pageTag, url);
        }
        Activity activity = webContext != null ? webContext.getActivity() : null;
        // Sources are tried in order: QingJs, local resource, bundled asset. The first non-null
        // response wins, and null lets the WebView fetch from the network.
        WRR webResourceResponse = QingJsInterceptorHelper.Companion.getInstance().intercept(url,processor,activity);
        if(webResourceResponse == null){
            webResourceResponse = LocalResourceInterceptorHelper.getInstance().getLocalResource(url,pageTag,processor);
        }

        return webResourceResponse != null ?  webResourceResponse : WebClientInterceptorHelper.getInstance().loadAssetResponse(url,processor);
    }

    public boolean shouldOverrideUrlLoading(T v, String url, String mainUrl) {
        logDebug("shouldOverrideUrlLoading url = "+url+"\n webViewUrl = "+mainUrl);
        // Returning false lets the WebView load the URL itself.
        if (url == null) {

            return false;
        }
        // Without a live activity nothing can be launched, so the WebView handles the URL.
        if (webContext==null || webContext.getActivity()==null || webContext.getActivity().isFinishing()){
            return false;
        }

        Activity activity =  webContext.getActivity();

        // Local-resource URLs are consumed without any navigation.
        if(LocalResourceInterceptorHelper.getInstance().isLocalResourceUrl(url)){
            return true;
        }else if(LocalResourceInterceptorHelper.getInstance().isMbsPayUrl(url)){
            PackageManager packageManager = activity.getPackageManager();

            // The URL is opened only when that package has a launch intent. It is consumed either
            // way, so the WebView never loads it.
            if(packageManager.getLaunchIntentForPackage("com.chinamworld.main")!=null){
                activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
            }

            return true;
        }

        // For an IWebView, the bridge sees every URL before the scheme checks, and a URL it parses
        // stops here.
        if(v instanceof IWebView){
            boolean result = jsBridgeHelper.parse(url);
            if (result) {
                return true;
            }
        }

        //手机唤起
        if (url.startsWith("http") || url.startsWith("content:")
                || url.startsWith("file:")) {
            return false;
        }
        // URI.create throws on malformed text, and startActivity throws when no app handles the
        // intent. Both are logged, and the URL still counts as handled.
        try {
            //增加第三方白名单
            if(ProductFlavors.isSchemeWhitelistEnabled()) {
                URI uri = URI.create(url);
                String scheme = uri.getScheme();
                if (WebConfigHelper.getInstance().isWhiteScheme(scheme)){

                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
            else{
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            WebLogHelper.logInfoWithSubTag(simpleClassName, pageTag, e.getMessage());
        }

        // Every non-web URL that reaches this point is consumed, whether or not an app was
        // launched.
        return true;
    }

    @Override
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    public void setPageListener(IPageListener listener) {
        this.pageListener = listener;
    }

    public void doUpdateVisitedHistory(T v, String url, boolean isReload) {
        WebLogHelper.logErrorWithSubTag("LightAppWebViewClientAdapter",pageTag,
                "doUpdateVisitedHistory: url = "+url+", isReload = "+isReload);
        logDebug("doUpdateVisitedHistory url:" +url);

        if(pageListener!=null){
            pageListener.onUpdateVisitedHistory(url);
        }
        // Empty URLs do not overwrite the view model's page URL.
        if (!TextUtils.isEmpty(url) && webContext!=null && webContext.getViewModel()!=null) {
            webContext.getViewModel().setPageUrl(url);
        }
    }


    @Override
    public void setJsBridgeHelper(IJsBridgeHelper jsBridgeHelper) {
        this.jsBridgeHelper = jsBridgeHelper;
    }

    public IWebContext getWebContext() {
        return webContext;
    }

    public String getRenderKilledUrl() {
        return renderKilledUrl;
    }

    /**
     * URL of the page whose render process was killed; it is set together with reloadPending and
     * read back through getRenderKilledUrl.
     */
    private String renderKilledUrl = null;
    /**
     * 渲染进程被回收时，标记待重载并尝试重新加载当前页面
     */
    public boolean onRenderProcessKilled(View view, String url) {
        setReloadPending(true);
        setRenderKilledUrl(url);
        if (view instanceof IWebView) {
            WebWhiteChecker.getInstance().onRenderProcessGone((IWebView) view, url);
        }
        // Posting defers the reload to the view's message queue instead of running it inside the
        // callback. Returning true tells the WebView the kill was handled.
        view.post(this::reloadIfRenderKilled);
        return true;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public void onLoadResource(String url) {
        WebLogHelper.logErrorWithSubTag("LightAppWebViewClientAdapter",pageTag,"onLoadResource: url = "+url);
        logDebug("onLoadResource: ");
        // Every loaded resource URL is also offered to the JS bridge.
        jsBridgeHelper.parse(url);
    }

    public void onPageFinished(T v, String url, String pageName) {
        WebViewStuckWatchdog.onPageFinished(url);
        String name = v != null ? v.getClass().getSimpleName() : "null";
        WebLogHelper.logInfoWithSubTag("MTPWebView_expand",pageTag,
                "onPageFinished: WebExpandClient onLoadStop, controller = "+name+", url = "+ url+", pageName = "+pageName);
        logDebug("onPageFinished url:" +url);
        if (pageListener != null) {
            pageListener.onPageFinished(url);
        }

        // Only the first finish after onPageStarted reports; later finishes for the same load skip
        // all metrics.
        if (pageLoading) {
            pageLoading = false;
            WebViewPreloadManager.getInstance().onFirstScreenDone();
            // With finishes at 5000 and 5600 ms, the gap of 600 is not over 1000, so the second
            // only logs. lastPageFinishTime starts at 0, so the first finish passes.
            if (SystemClock.uptimeMillis() - lastPageFinishTime > 1000) {
                lastPageFinishTime = SystemClock.uptimeMillis();
                if (!sensorsTracked) {
                    sensorsTracked = true;
                    SensorsTrackUtil.emptyTrackPair(url, pageName);
                }

                SensorsTrackUtil.emptyTrackPairAlt(url, pageName);
            } else {
                WebLogHelper.logDebugWithSubTag("LightAppWebViewClientAdapter",pageTag,"onPageFinished: 页面加载完成时间小于1秒，可能异常, url = "+url);
            }
            //轻应用上报离线资源拦截命中率相关指标
            IWebContext webContext = this.webContext;
            if (webContext != null && webContext.getViewModel() != null) {
                WebFragmentViewModel vm = webContext.getViewModel();
                if (vm != null) {
                    WebFragmentViewModel.ResourceHitSnapshot snap = vm.getResourceHitSnapshot();
                    // The report is sent only when the snapshot has a hit, but the counter and the
                    // start time are reset either way.
                    if (snap.hasAnyHit()) {
                        String kernel = SampleWebView.isOppoCore ? "oppo" : "system";
                        // Load time runs from the last onPageStarted, and -1 is sent when no start
                        // was recorded.
                        long loadMs = (pageStartTime > 0) ? (SystemClock.uptimeMillis() - pageStartTime) : -1L;
                        Object extrasTypeObj = vm.getExtrasCopy().get("web_type");
                        // isHybrid is true only when web_type equals the string "hybrid"; the raw
                        // value is sent as well.
                        boolean isHybrid = "hybrid".equals(extrasTypeObj);
                        PortalModel pm = vm.getPortalModel();
                        String appName = pm != null ? pm.getAppName() : null;
                        // Falls back to the view model's display title when no page name was
                        // passed.
                        String pageNameFinal = TextUtils.isEmpty(pageName) ? vm.getDisplayTitle() : pageName;
                        SensorsTrackUtil.trackOfflineHitRate(
                                snap.getPackageTotal(),
                                snap.getPackageHit(),
                                snap.getAllTotal(),
                                snap.getAllHit(),
                                snap.getQingJsHit(),
                                kernel,
                                vm.getLastIndex(),
                                loadMs,
                                vm.nextSequence(),
                                snap.getResourceUrls(),
                                isHybrid,
                                extrasTypeObj,
                                vm.getAppId4(),
                                appName,
                                pageNameFinal,
                                stripQuery(url),
                                vm.getWebSessionId(),
                                vm.isPaused()
                        );
                    }
                    // Resetting here makes the next page's counts start from zero.
                    vm.resetResourceCounter();
                    pageStartTime = 0;
                }
            }
        }

        if(!HtmlFilePreviewGuard.isPreviewAvailable(webContext)){
            SaBridgeUtil.injectStorage((IWebView) v, pageTag);
        }
    }

    /**
     * Decision callbacks for an SSL error, passed through onReceivedSslError; this class calls
     * neither of them.
     */
    public interface OnReceiveSslListener {
        void proceed();
        void cancel();
    }

}
