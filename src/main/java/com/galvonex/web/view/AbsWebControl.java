/*
 * Builds and drives a hybrid web view. The constructor creates the bridge helper, asks subclasses
 * for the client adapters and the settings wrapper, gives the bridge to both adapters, binds them
 * to the view, and then applies listeners and settings in that order. Later setters go through the
 * adapters when they exist, so they do nothing once release has cleared them. getFlowListener
 * returns a listener that loads the final URL or shows a failure view, and a script-facing object
 * posts bridge calls to the main thread. Teardown either returns the view to a preload pool or
 * stops and destroys it.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewWideViewPort;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.UserAgent;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.web.chrome.ILightAppWebViewChromeClientAdapter;
import com.galvonex.web.client.IHybridWebViewClientAdapter;
import com.galvonex.web.client.ILightAppWebViewClient;
import com.galvonex.web.helper.HtmlFilePreviewGuard;
import com.galvonex.web.helper.IJsBridgeHelper;
import com.galvonex.web.helper.JsBridgeHelper;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.helper.WebViewPreloadManager;
import com.galvonex.web.miniapp.MiniAppCompatUrlHelper;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.sysoppo.OppoSysWebView;
import com.galvonex.web.ui.AbsWebAppHelper;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.ui.WebParams;

public abstract class AbsWebControl<WV extends IWebViewOwner, WVC extends IHybridWebViewClientAdapter.Get,
        WVCC extends ILightAppWebViewChromeClientAdapter.Get> implements IWebControl<WV> {
    private static final String TAG = "AbsWebControl";
    // 是否允许透明背景
    private final boolean transparent;
    // 宿主上下文
    public IWebContext webContext;
    // WebView 宿主
    private WV webView;
    // WebView 客户端适配对象
    private WVC webViewClient;
    // WebView Chrome 客户端适配对象
    private WVCC chromeClient;
    // WebViewSetting
    private IWebViewSetting webViewSetting;
    // 当前轻应用的 appId
    private String appId;
    // 标题栏
    protected TitleBar titleBar;
    // 加载失败时显示的视图
    protected View customView;

    /**
     * Created first in the constructor and given to both adapters; destroyWebView and onDestroy
     * set it to null, so later bridge uses check for null.
     */
    private IJsBridgeHelper jsBridgeHelper;

    /**
     * Used before the fail view when the setup flow reports an error.
     */
    private AbsWebAppHelper.IFailControl failControl;

    /**
     * The same instance also serves as the touch listener; release detaches it and sets it to
     * null.
     */
    WebLongClickListener longClickListener;
    /**
     * Exposed to page scripts as AndroidInterface unless HTML file preview is available.
     */
    AbsWebControl<WV, WVC, WVCC>.JavascriptInterfaceObject jsInterfaceObject = new JavascriptInterfaceObject();

    /**
     * Delegates with transparent set to false, so the user agent is extended and the skin
     * background colour is used.
     */
    public AbsWebControl(IWebContext context,
                         WV webView,
                         String appId) {
        this(context, webView, appId, false);
    }

    public AbsWebControl(IWebContext context,
                         WV webView,
                         String appId,
                         boolean transparent) {
        this.transparent = transparent;
        this.webContext = context;
        this.webView = webView;
        // Must exist before the adapters are created, because both receive it just below.
        this.jsBridgeHelper = new JsBridgeHelper(context, webView, this);
        // The abstract factories run inside this constructor, before any subclass field
        // initialisers, so implementations must not rely on subclass fields. The appId passed here
        // is not stored; the appId field stays null until loadUrl4 runs.
        this.webViewClient = createWebViewClient(appId);
        this.chromeClient = createChromeClient();
        this.webViewSetting = createWebViewSetting(webView);
        // Either factory may return null or a wrapper with no adapter; every later use of the
        // adapters repeats this guard.
        if (webViewClient != null && webViewClient.getAdapter() != null) {
            webViewClient.getAdapter().setJsBridgeHelper(jsBridgeHelper);
        }
        if (chromeClient != null && chromeClient.getAdapter() != null) {
            chromeClient.getAdapter().set(jsBridgeHelper);
        }
        // Binding comes before initListeners and initSettings, both of which read the
        // webViewSetting created above.
        bindClients(webView, webViewClient, chromeClient);

        initListeners();
        initSettings();

        // 设置宽视图模式
        jsBridgeHelper.dispatch(new SampleViewWideViewPort());
    }

    // 创建ViewClient适配对象
    protected abstract WVC createWebViewClient(String appId);

    // 创建ChromeClient适配对象
    protected abstract WVCC createChromeClient();

    // 创建WebViewSetting对象
    protected abstract IWebViewSetting createWebViewSetting(WV webView);

    // 绑定ViewClient及ChromeClient
    protected abstract void bindClients(WV webView, WVC viewClient, WVCC chromeClient);

    /**
     * Applies settings in a fixed order; applyDefaultSettings sits between the basic and zoom
     * steps, so every value written after it takes precedence over anything it sets.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // 1. JavaScript功能检查和设置
        try {
            // If enabling throws, it retries with false; an exception from that second call
            // escapes to the constructor.
            webViewSetting.setJavaScriptEnabled(true);
        } catch (Exception e) {
            WebLogHelper.logWarnWithSubTag(TAG, appId, "WebView JavaScript设置失败: " + e.getMessage());
            webViewSetting.setJavaScriptEnabled(false);
        }

        // 2. 用户代理设置
        if (!transparent) {
            // Transparent mode keeps the stock agent. Otherwise the result is the stock agent,
            // then a semicolon, then UserAgent.getUserAgent().
            String userAgent = webViewSetting.getUserAgentString();
            webViewSetting.setUserAgentString(userAgent + ";" + UserAgent.getUserAgent());
        }
        WebLogHelper.logByConfig("UserAgent = " + webViewSetting.getUserAgentString());
        // Copies the final agent into the shared web params. Unlike onUrlReady, this does not
        // check webContext or its view model for null, so both must be set at construction.
        WebParams webParams = webContext.getViewModel().getWebParamsLive().getValue();
        if (webParams != null) {
            webParams.setUserAgent(webViewSetting.getUserAgentString());
        }

        // 3. 基础功能设置
        webViewSetting.setSupportZoom(true);  //支持缩放
        webViewSetting.setBuiltInZoomControls(true); //启用内置缩放控件
        // SampleViewWideViewPort may turn this off later.
        webViewSetting.setUseWideViewPort(true);
        webViewSetting.setSavePassword(false);    // 不保存密码

        webViewSetting.applyDefaultSettings();

        // 4. 缩放控制设置
        webViewSetting.setDisplayZoomControls(false);  //隐藏原生的缩放控件

        // 5. 安全相关设置
        webViewSetting.setAllowFileAccess(false);  //禁用文件访问
        webViewSetting.setAllowFileAccessFromFileURLs(false); //禁止文件URL访问其他本地文件
        webViewSetting.setAllowUniversalAccessFromFileURLs(false); //禁止文件URL的通用访问

        // 6. 媒体播放设置
        try {
            // NoSuchMethodError is caught on its own because it is an Error, not an Exception, and
            // the second catch would not handle it.
            boolean requiresUserGesture = WebConfigHelper.getInstance().isMediaPlaybackRequiresUserGesture();
            webViewSetting.setMediaPlaybackRequiresUserGesture(requiresUserGesture);
        } catch (NoSuchMethodError e) {
            // 该方法依赖WebView内核支持
            WebLogHelper.logDebugWithSubTag(TAG, appId, "setMediaPlaybackRequiresUserGesture不支持: " + e.getMessage());
        } catch (Exception e) {
            WebLogHelper.logWarnWithSubTag(TAG, appId, "WebView媒体播放设置失败: " + e.getMessage());
        }

        // 7. 内容加载设置
        webViewSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //兼容模式，阻止不安全的脚本和框架

        // 8. 字体大小设置
        webViewSetting.setMinimumFontSize(8);
        webViewSetting.setMinimumLogicalFontSize(8);
        webViewSetting.setDefaultFontSize(16);
        webViewSetting.setDefaultFixedFontSize(13);

        webViewSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 9. 存储设置
        webViewSetting.setDomStorageEnabled(true); // 启用DOM存储

        // 10. 支持应用缓存
        long maxSize = 10 * 1024 * 1024;
        // maxSize is 10 × 1024 × 1024 = 10,485,760 bytes; the product is computed in int, well
        // inside its range, before it widens to long.
        webViewSetting.setAppCacheMaxSize(maxSize);
        String appCachePath = YZJFileUtils.getLightAppPath();
        webViewSetting.setAppCachePath(appCachePath);
        webViewSetting.setAppCacheEnabled(true);

        // 11. 缓存模式设置
        webViewSetting.setCacheMode(-1);

        // 12. 数据库设置
        webViewSetting.setDatabaseEnabled(true);
        // The same path is used for the geolocation database.
        final String databasePath = YZJFileUtils.getDatabasePath();
        webViewSetting.setGeolocationEnabled(true);
        webViewSetting.setGeolocationDatabasePath(databasePath);

        // 13. 文本缩放设置
        webViewSetting.setTextZoom(100);

        // 14. 硬件加速
        try {
            // The hardware layer is tried first. The software fallback runs only if that call
            // throws, and a failure in the fallback is logged and ignored.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE);
        } catch (Exception e) {
            try {
                // 不支持硬件加速时使用软件渲染
                WebLogHelper.logDebugWithSubTag(TAG, appId, "硬件加速设置失败，使用软件渲染: " + e.getMessage());
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE);
            } catch (Exception e2) {
                WebLogHelper.logWarnWithSubTag(TAG, appId, "WebView内存管理设置失败: " + e2.getMessage());
            }
        }
    }

    /**
     * Runs before initSettings and relies on webViewSetting, webContext and jsInterfaceObject
     * already being set.
     */
    private void initListeners() {
        // Remote debugging follows the team preference only as it stands at construction.
        webViewSetting.setWebContentsDebuggingEnabled(TeamPrefs.isOpenWebViewRemoteDebug());

        // 移除系统注入的 JS 接口
        webViewSetting.removeJavascriptInterface("accessibility");
        webViewSetting.removeJavascriptInterface("accessibilityTraversal");
        webViewSetting.removeJavascriptInterface("searchBoxJavaBridge_");
        // Clears any earlier binding of this name before the conditional add below, so only
        // jsInterfaceObject can end up under it.
        webViewSetting.removeJavascriptInterface("AndroidInterface");

        // When HTML file preview is available, the page gets no AndroidInterface at all.
        if (!HtmlFilePreviewGuard.isPreviewAvailable(webContext)) {
            webViewSetting.addJavascriptInterface(jsInterfaceObject, "AndroidInterface");
        }
        // 如果允许透明，那么就将WebView的背景设置透明
        if (transparent) {
            webViewSetting.setBackgroundColor(Color.TRANSPARENT);
        } else {
            webViewSetting.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_1));
        }

        // DownloadListener 下载监听器
        webViewSetting.setDownloadListener(new SampleDownloadListener());

        //处理webview长按事件
        longClickListener = new WebLongClickListener(webContext.getActivity(), (View) webView, webView, webViewSetting);
        // One listener handles both long clicks and touches; release detaches both before it
        // releases the listener.
        webViewSetting.setLongClickListener(true, longClickListener);
        webViewSetting.setTouchListener(true, longClickListener);
    }

    /**
     * Hands the download to whichever activity handles ACTION_VIEW for the URL, then deals with
     * the page that started it.
     */
    private class SampleDownloadListener implements IWebViewDownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                    long contentLength, String extra) {
            try {
                // Does nothing if the context is gone or its activity is finishing, so no intent
                // is started from a closing screen.
                if (webContext != null && webContext.getActivity() != null && !webContext.getActivity().isFinishing()) {
                    Activity activity = webContext.getActivity();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent); // 调用系统浏览器下载
                    // 交给系统下载后，看当前是否是空页面
                    if (webView != null) {
                        String webUrl = webView.getUrl();
                        if (webUrl == null) { // 如果是空页面则finish
                            if (!ActivityUtils.isActivityFinishing(activity)) {
                                activity.finish();
                            }
                        } else if (TextUtils.equals(url, webUrl)) { // 如果下载链接和当前链接相同就在webView中回退
                            // Goes back one page when possible and finishes the activity when
                            // there is no history. If the download URL differs from the page URL,
                            // the page is left as it is.
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else if (!ActivityUtils.isActivityFinishing(activity)) {
                                activity.finish();
                            }
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Passed to the bridge helper in the constructor; it does nothing once release has set
     * webViewSetting to null.
     */
    private class SampleViewWideViewPort implements IWebViewWideViewPort {
        @Override
        public void disableUseWideViewPort() {
            if(webViewSetting != null) {
                webViewSetting.setUseWideViewPort(false);
            }
        }
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Returns the view last passed to addWebView, or null if none was passed.
     */
    public View getFailView() {
        return customView;
    }

    /**
     * Decides whether Back should move within page history; it handles only the two known view
     * types, and any other owner returns false. Example: history [about:blank, A] with A current
     * reads the earlier item, which starts with about:, and returns false; history [task root,
     * task home?id=1] with home current strips the query, matches the pair and returns false.
     */
    public boolean canGoBackInHistory() {
        if (webView instanceof SysWebView) {
            WebBackForwardList forwardList = ((SysWebView) webView).copyBackForwardList();
            if (forwardList.getSize() > 0) {
                WebHistoryItem curHistory = forwardList.getCurrentItem();
                // A blank current page in a two-item history counts as having no history.
                if (curHistory != null && "about:blank".equals(curHistory.getUrl()) && forwardList.getSize() == 2) {
                    return false;
                }
                int current = forwardList.getCurrentIndex();
                if (curHistory != null && current > 0) {
                    // The pre-decrement reads the entry just before the current one, so current
                    // index 3 reads index 2.
                    WebHistoryItem lastHistory = forwardList.getItemAtIndex(--current);
                    if (lastHistory != null) {
                        String curTaskUrl = curHistory.getUrl();
                        String lastTaskUrl = lastHistory.getUrl();
                        if (isAboutUrl(lastTaskUrl)) {
                            return false;
                        }
                        if (isSameTaskPage(curTaskUrl, lastTaskUrl)) {
                            return false;
                        }
                    }
                }
            }
            // Falls back to the view's own answer when no special case applied.
            return webView.canGoBack();
        } else if (webView instanceof OppoSysWebView) {
            com.heytap.browser.export.webview.WebBackForwardList forwardList = ((OppoSysWebView) webView).copyBackForwardList();
            if (forwardList.getSize() > 0) {
                com.heytap.browser.export.webview.WebHistoryItem curHistory = forwardList.getCurrentItem();
                if (curHistory != null && "about:blank".equals(curHistory.getUrl()) && forwardList.getSize() == 2) {
                    return false;
                }
                int current = forwardList.getCurrentIndex();
                if (curHistory != null && current > 0) {
                    com.heytap.browser.export.webview.WebHistoryItem lastHistory = forwardList.getItemAtIndex(--current);
                    if (lastHistory != null) {
                        String curTaskUrl = curHistory.getUrl();
                        String lastTaskUrl = lastHistory.getUrl();
                        if (isAboutUrl(lastTaskUrl)) {
                            return false;
                        }
                        if (isSameTaskPage(curTaskUrl, lastTaskUrl)) {
                            return false;
                        }
                    }
                }
            }
            return webView.canGoBack();
        }
        return false;
    }

    /**
     * A case-insensitive test of the first six characters, so "ABOUT:blank" matches; null, or a
     * string shorter than six characters, gives false.
     */
    private static boolean isAboutUrl(String lastTaskUrl) {
        return lastTaskUrl != null && lastTaskUrl.regionMatches(true, 0, "about:", 0, 6);
    }

    /**
     * True only when, after cutting everything from the first '?', the current page equals the
     * task-manage home URL and the previous one equals the task-manage root URL. A trailing slash
     * or a fragment on either URL makes the match fail.
     */
    private static boolean isSameTaskPage(String curTaskUrl, String lastTaskUrl) {
        if (curTaskUrl == null || curTaskUrl.isEmpty()) {
            return false;
        }
        if (lastTaskUrl == null || lastTaskUrl.isEmpty()) {
            return false;
        }
        if (curTaskUrl.contains("?")) {
            curTaskUrl = curTaskUrl.substring(0, curTaskUrl.indexOf("?"));
        }

        if (lastTaskUrl.contains("?")) {
            lastTaskUrl = lastTaskUrl.substring(0, lastTaskUrl.indexOf("?"));
        }

        return "https://gateway.example/task-manage/home".equals(curTaskUrl)
                && "https://gateway.example/task-manage/".equals(lastTaskUrl);
    }

    /**
     * Loads nothing. It records the app id and passes it to the adapters as the page tag and the
     * app id; a null argument changes nothing and keeps any earlier id.
     */
    @Override
    public final void loadUrl4(String appId) {
        if (appId != null) {
            this.appId = appId;
            if (webViewClient != null && webViewClient.getAdapter() != null) {
                webViewClient.getAdapter().setPageTag(appId);
            }
            if (chromeClient != null && chromeClient.getAdapter() != null) {
                chromeClient.getAdapter().setAppId(appId);
            }
        }
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public final void setPageListener(IPageListener listener) {
        // The listener is dropped without notice if release has cleared the client or there is no
        // adapter; the other forwarding setters behave the same way.
        if (webViewClient != null && webViewClient.getAdapter() != null) {
            webViewClient.getAdapter().setPageListener(listener);
        }
    }

    @Override
    public void setTitleChangedListener(IWebViewTitleChangedListener listener) {
        if (chromeClient != null && chromeClient.getAdapter() != null) {
            chromeClient.getAdapter().setTitleChangedListener(listener);
        }
    }

    @Override
    public final IJsBridgeHelper get() {
        return jsBridgeHelper;
    }

    @Override
    public IWebContext getWebContext() {
        return webContext;
    }

    @Override
    public final WV getWebView() {
        return webView;
    }

    /**
     * Returns the wrapper, not its adapter, and returns null after release.
     */
    @Override
    public Object getWebViewClient() {
        return webViewClient;
    }

    @Override
    public void setSslErrorListener(IReceiveSSLErrorListener listener) {
        if (webViewClient != null && webViewClient.getAdapter() != null) {
            webViewClient.getAdapter().setSslErrorListener(listener);
        }
    }

    @Override
    public void addWebView(View webView) {
        this.customView = webView;
    }

    /**
     * Tears down without pausing or destroying the view itself; the view goes to the preload
     * manager's destroyOwner instead.
     */
    @Override
    public final void destroyWebView() {
        try {
            // release runs first, unbinding the clients and clearing the settings and the context
            // before the view is detached.
            release();
            if (jsBridgeHelper != null) {
                jsBridgeHelper.release();
                jsBridgeHelper = null;
            }

            // 先置空引用，再从视图层级中移除
            final WV tmpWebView = webView;
            if (tmpWebView != null) {
                webView = null;
                if (tmpWebView instanceof View) {
                    ViewGroup parent = (ViewGroup) ((View) tmpWebView).getParent();
                    if (parent != null) {
                        parent.removeView((View) tmpWebView);
                    }
                }
                WebViewPreloadManager.getInstance().destroyOwner(tmpWebView);
            }
        } catch (Exception e) {
            WebLogHelper.logWarnWithSubTag(TAG, appId, "onDestroyAfterRenderCrash: " + e.getMessage());
        }
    }

    /**
     * Appends the URL and a semicolon straight onto the current agent, with no separator before
     * the URL. For example, agent "A;B" and url "u" give "A;Bu;". Each call appends again.
     */
    @Override
    public void setUrl(String url) {
        if (webViewSetting != null) {
            String userAgent = webViewSetting.getUserAgentString();
            webViewSetting.setUserAgentString(userAgent + url + ";");
            WebLogHelper.logByConfig("after appendUserAgent，UserAgent = " + webViewSetting.getUserAgentString());
        }
    }

    @Override
    public final void setErrorListener(IReceiveErrorListener listener) {
        if (webViewClient != null && webViewClient.getAdapter() != null) {
            webViewClient.getAdapter().setErrorListener(listener);
        }
    }

    @Override
    public void setProgressListener(IWebViewProgressListener listener) {
        if (chromeClient != null && chromeClient.getAdapter() != null) {
            chromeClient.getAdapter().setProgressListener(listener);
        }
    }

    /**
     * The chrome adapter and the bridge both receive every result; returning false reports the
     * result as not consumed in every case.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null && chromeClient.getAdapter() != null) {
            chromeClient.getAdapter().onActivityResult(requestCode, resultCode, data);
        }
        if (jsBridgeHelper != null) {
            jsBridgeHelper.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * The chrome adapter decides first; history navigation runs only if it declines. Returns true
     * whenever canGoBackInHistory says yes, even if the view has been set to null in the meantime.
     */
    @Override
    public final boolean onBackPressed() {
        if (chromeClient != null && chromeClient.getAdapter() != null && chromeClient.getAdapter().handleBackPress()) {
            return true;
        }
        if (canGoBackInHistory()) {
            if (webView != null) {
                webView.goBack();
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike destroyWebView, this first tries to return the view to the preload pool. Only when
     * the pool refuses is the view detached, paused, stopped, cleared and destroyed; exceptions
     * are swallowed.
     */
    @Override
    public final void onDestroy() {
        try {
            release();
            if (jsBridgeHelper != null) {
                jsBridgeHelper.release();
                jsBridgeHelper = null;
            }
            // release has already unbound the clients, so a view that goes back to the pool
            // carries none of this control's adapters.
            if (WebViewPreloadManager.getInstance().recycleToPool(webView)) {
                // Recycled to the pool: detach only, do NOT pause/destroy
                webView = null;
            } else if (webView != null) {
                if (webView instanceof View) {
                    ViewGroup parent = (ViewGroup) ((View) webView).getParent();
                    if (parent != null) {
                        parent.removeView((View) webView);
                    }
                }
                // Pausing and stopping come before destroy, so no load is running when the view is
                // destroyed.
                webView.pause();
                webView.stopLoading();
                webView.clearHistory();
                webView.clearCache(false);
                webView.destroy();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void pause() {
        if (webView != null) {
            webView.pause();
        }
    }

    /**
     * Returns the app id set by loadUrl4, or null until that has run.
     */
    @Override
    public String getUrl3() {
        return appId;
    }

    @Override
    public IWebViewSetting getWebViewSetting() {
        return webViewSetting;
    }

    /**
     * Release WebView internal references (clients, settings, listeners).
     * Does NOT null this.webView — that is the caller's responsibility.
     */
    @Override
    public void release() {
        // onDestroy is called on the wrapper itself only when it implements
        // ILightAppWebViewClient; the field is set to null either way.
        if (webViewClient != null && webViewClient instanceof ILightAppWebViewClient) {
            ((ILightAppWebViewClient) webViewClient).onDestroy();
        }
        webViewClient = null;

        if (chromeClient != null && chromeClient.getAdapter() != null) {
            chromeClient.getAdapter().onDestroy();
        }
        chromeClient = null;

        // Binding nulls detaches this control's clients from the view before the context reference
        // is dropped.
        if (webView != null) {
            bindClients(webView, null, null);
        }
        // After this, paths that depend on webContext, such as onUrlReady and the download
        // listener, do nothing.
        webContext = null;

        // A second call skips everything below, because the settings field is set to null at the
        // end.
        if (webViewSetting != null) {
            webViewSetting.setLongClickListener(false, null);
            webViewSetting.setTouchListener(false, null);
            if (longClickListener != null) {
                longClickListener.release();
                longClickListener = null;
            }
            // Unbinds the bridge object so the page can no longer reach it.
            webViewSetting.removeJavascriptInterface("AndroidInterface");
            webViewSetting.setDownloadListener(null);
            webViewSetting = null;
        }
    }

    @Override
    public void resume() {
        if (webView != null) {
            webView.resume();
        }
    }

    @Override
    public void setFailControl(AbsWebAppHelper.IFailControl failControl) {
        this.failControl = failControl;
    }

    @Override
    public void setCacheMode(int cacheMode) {
        if (webViewSetting != null) {
            webViewSetting.setCacheMode(cacheMode);
        }
    }

    @Override
    public final void setWebViewScrollChangedListener(IWebViewScrollChangedListener l) {
        if (webView != null) {
            webView.setWebViewScrollChangedListener(l);
        }
    }

    /**
     * Clears the scroll listener and drops webContext; no navigation happens here, and the paths
     * that depend on webContext stop working afterwards.
     */
    @Override
    public void reload() {
        setWebViewScrollChangedListener(null);
        webContext = null;
    }

    @Override
    public final DefaultSetupFlow.OnFlowListener getFlowListener() {
        // Each call builds a new listener bound to this control.
        return new SampleFlowListener(this);
    }

    /**
     * These static accessors read fields of the given control and are used by the inner listener
     * classes.
     */
    private static AbsWebAppHelper.IFailControl getFailControl(AbsWebControl absWebControl) {
        return absWebControl.failControl;
    }

    private static IJsBridgeHelper getJsBridgeHelper(AbsWebControl absWebControl) {
        return absWebControl.jsBridgeHelper;
    }

    private static String getAppIdOf(AbsWebControl absWebControl) {
        return absWebControl.appId;
    }

    private static IWebViewOwner getWebViewInstance(AbsWebControl absWebControl) {
        return absWebControl.webView;
    }

    private static IHybridWebViewClientAdapter.Get getWebViewClientAdapter(AbsWebControl absWebControl) {
        return absWebControl.webViewClient;
    }

    /**
     * Receives setup-flow callbacks. A ready item records the app id, a ready URL loads the page,
     * and an error shows a native failure view. Most lookups use AbsWebControl.this; the
     * webControl field holds that same instance when getFlowListener creates the listener.
     */
    private class SampleFlowListener implements DefaultSetupFlow.OnFlowListener {
        private AbsWebControl webControl;

        public SampleFlowListener(AbsWebControl webControl) {
            this.webControl = webControl;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError() {
            try {
                if (webControl == null) {
                    return;
                }
                WebLogHelper.logWarnWithSubTag(TAG, getAppIdOf(AbsWebControl.this), "OnFlowListener.onError -> show native fail page");
                // A fail control takes priority over the fail view; with neither set, the error is
                // only logged.
                if (getFailControl(webControl) != null) {
                    getFailControl(webControl).showFailCode(false, -9999);
                } else if (webControl.getFailView() != null) {
                    webControl.getFailView().setVisibility(View.VISIBLE);
                } else {
                    WebLogHelper.logDebugWithSubTag(TAG, getAppIdOf(AbsWebControl.this), "OnFlowListener.onError: failView/failControl both null");
                }
            } catch (Exception e) {
                WebLogHelper.logErrorWithThrowable(TAG, getAppIdOf(AbsWebControl.this), "OnFlowListener.onError failed", e);
            }
        }

        @Override
        public void onItemReady(IAppItem item) {
            // Ignored when the item is null or when release has removed the client adapter.
            if (getWebViewClientAdapter(AbsWebControl.this) != null && getWebViewClientAdapter(AbsWebControl.this).getAdapter() != null && item != null) {
                WebLogHelper.logInfoWithSubTag(TAG, item.getAppId3(), "onDataAvailable: " + item.getAppId3() + "|" + item.getIndexUrl());

                // Records the app id, which sets the adapter's page tag, before the item itself is
                // given to the adapter.
                loadUrl4(item.getAppId3());
                getWebViewClientAdapter(AbsWebControl.this).getAdapter().setAppItem(item);
            }
        }

        @Override
        public void onUrlReady(String url) {
            // Needs a view, a URL and a context, so nothing loads after release or reload.
            if (getWebViewInstance(AbsWebControl.this) != null && url != null && webContext != null) {
                Activity activity = webContext.getActivity();
                WebParams webParams = null;
                if (webContext.getViewModel() != null) {
                    webParams = webContext.getViewModel().getWebParamsLive().getValue();
                }

                // On the home activity's home tab, mtptab=true is added with '?' or '&' depending
                // on whether a query already exists. For example, "p" becomes "p?mtptab=true" and
                // "p?a=1" becomes "p?a=1&mtptab=true".
                if (webParams != null && FoldUtils.isHomeActivity(activity)) {
                    if (!TextUtils.isEmpty(url) && webParams.isHomeTab()) {
                        url = url + (url.contains("?") ? "&mtptab=true" : "?mtptab=true");
                    }
                }

                String appId = null;
                // Web params supply the app id when present; otherwise the view model's id is
                // used.
                if (webParams != null) {
                    appId = webParams.getAppId();
                } else if (webContext != null && webContext.getViewModel() != null) {
                    appId = webContext.getViewModel().getAppId4();
                }

                WebLogHelper.logErrorWithSubTag(TAG, appId, "onStartLoadUrl: url = " + url);

                // An empty first-load URL marks this as the first load and logs it with a
                // timestamp tag; missing params count as empty.
                boolean isEmptyLoadUrl = TextUtils.isEmpty(webParams != null ? webParams.getFirstLoadUrl() : null);
                if (isEmptyLoadUrl) {
                    WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "loadFirstUrl: url = " + url + ", webTag = " + System.currentTimeMillis());
                }

                // The URL may be rewritten for mini-app compatibility. Only a changed URL is
                // logged, and the rewritten URL is the one loaded.
                String loadUrl = MiniAppCompatUrlHelper.rewriteMiniAppUrl(url);
                if (!TextUtils.equals(url, loadUrl)) {
                    WebLogHelper.logByConfig("MiniAppChromeFix onStartLoadUrl appId=" + appId
                            + " rewritten=" + true
                            + " loadUrl=" + loadUrl);
                }

                getWebViewInstance(AbsWebControl.this).loadUrl(loadUrl);
            }
        }
    }

    /**
     * Bound as AndroidInterface. Its call method runs on a WebView background thread, not the UI
     * thread, so parsing is posted to the main thread and call always returns an empty string.
     */
    private class JavascriptInterfaceObject {
        // 向 JS 提供Hybrid容器的桥接框架
        @JavascriptInterface
        public String call(final String data) {
            WebLogHelper.logInfoWithSubTag(TAG, getAppIdOf(AbsWebControl.this), "JavascriptInterface call: " + data);
            // When BridgeInterceptCode.isDownloadUrl accepts the current app id, the message is
            // dropped without parsing.
            if (BridgeInterceptCode.isDownloadUrl(getAppIdOf(AbsWebControl.this))) {
                return "";
            }
            HandlerUtil.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    // The helper is read again on the main thread because a destroy call may have
                    // set it to null after the post.
                    if (getJsBridgeHelper(AbsWebControl.this) != null) {
                        getJsBridgeHelper(AbsWebControl.this).parse(data);
                    }
                }
            });
            return "";
        }
    }
}
