/*
 * Loads a light app into a web view by first asking the server for an access ticket and then
 * opening the address in the reply. prepare and load start a fresh round through the inner
 * service. That service enqueues the request and retries failed attempts up to a fixed count. On
 * success it adjusts the user agent, checks the target address against the app's reported address,
 * rewrites the URL and loads it, unless a workbench verification step takes over. Failures can
 * fall back to an address stored locally for the app, to the page URL itself, or to an error view,
 * and releaseAll cancels the pending request and disposes every Rx subscription collected in one
 * shared composite.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.SensorsTrackUtil;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.ttverify.IWorkInterface;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.alnedex.mall.lbs.dao.LbsMallQingAppRepo;
import com.alnedex.mall.lbs.entity.AllQingApp;
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.OkHttpDns;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.utils.GateWayUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.helper.LightUrlEnvironmentVerifier;
import com.galvonex.web.helper.UserAgentHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.SampleWebView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.InetAddress;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class WebNormalAppHelper extends AbsWebAppHelper {
    private final static String TAG = "WebNormalAppHelper";
    private NormalAppService appService;
    /**
     * Id returned by NetManager.enqueue for the latest ticket request; each retry overwrites it,
     * so releaseAll cancels only the most recent attempt.
     */
    private String pendingRequest;

    /**
     * Collects the database lookup and network-diagnostic subscriptions so releaseAll can dispose
     * them together; it is set to null on release, which is why subscribers check it before
     * adding.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public WebNormalAppHelper(Activity activity, BaseFragment fragment,
                              IWebControl iWebControl, ITitleControl iTitleControl, IProgressControl iProgressControl, IFailControl iFailControl) {
        super(activity, fragment, iWebControl, iTitleControl, iProgressControl, iFailControl);
        appService = new NormalAppService();
    }

    /**
     * prepare and load both start only when isReady holds, and both zero the retry count first, so
     * every call gets a full set of attempts.
     */
    @Override
    public void prepare() {
        if (isReady()) {
            appService.resetAndRequest();
        }
    }

    @Override
    public void setDelay(long value) {

    }

    @Override
    public void setTimeOutHandler(WebHelper.TimeOutHandler timeOutHandler) {

    }

    @Override
    public void load() {
        if (isReady()) {
            appService.resetAndRequest();
        }
    }


    /**
     * Holds the per-round state of the ticket flow; retries are driven by the chain requestTicket,
     * then onFail, then handleTicketFailure, which can call requestTicket again.
     */
    class NormalAppService {
        /**
         * Counts attempts in the current round: resetAndRequest sets it to 0 and requestTicket
         * raises it before sending, so the first attempt runs with 1.
         */
        private int retryCount = 0;
        /**
         * Start time of the latest attempt only, so the ticket duration recorded before the page
         * load leaves out earlier failed attempts.
         */
        private long requestStartTime;

        void resetAndRequest() {
            retryCount = 0;
            requestTicket();
        }

        /**
         * Each call counts as one attempt, logs it, builds the access request for the current
         * appId and pageUrl and hands it to NetManager; the outcome arrives in onSuccess or
         * onFail.
         */
        void requestTicket() {
            retryCount++;
            requestStartTime = System.currentTimeMillis();
            WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "startLoadLightUrl");
            WebLogHelper.logError(appId, "Ready ask ticket,and appId = "
                    + appId + ",requestTime = " + retryCount +
                    ", urlParams = " + pageUrl
            );


            LightAppAccessReq request = new LightAppAccessReq(
                    new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {

                        @Override
                        protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                            // The reply can arrive after the page is gone and webControl has been
                            // cleared, so nothing is touched in that case.
                            if (webControl == null) {
                                WebLogHelper.logError(appId, "iWebControl is null, activity may be destroyed");
                                return;
                            }
                            
                            if (webControl.getWebContext() != null && webControl.getWebContext().getViewModel() != null) {
                                // Copies the server's web cache flag into the live WebParams; this
                                // is skipped when the view model, the params or the extra params
                                // are missing.
                                WebParams webParams = webControl.getWebContext().getViewModel().getWebParamsLive().getValue();
                                if (webParams != null && result != null && result.getExtraParam() != null) {
                                    webParams.setWebviewCache(result.getExtraParam().iswebcache);
                                }
                            }

                            // 当 isEnableHybrid=true 时，走 getLightInfo 接口获取最新的应用信息并应用到 GateWayUtil
                            if (result != null) {
                                // The response's app id wins when present; otherwise the id this
                                // helper was started with is used for the refresh.
                                final String accessAppId = !TextUtils.isEmpty(result.getAppid()) ? result.getAppid() : appId;
                                    
                                if (Objects.equals(result.getType(), 2) && !TextUtils.isEmpty(accessAppId)) {
                                    WebLogHelper.logError(appId, "LightAppAccess enter isEnableHybrid=true, refresh via getLightInfo, appId=" + accessAppId);
                                    AppInfoService appInfoService = new AppInfoService();
                                    // Only a non-null portal model is applied, both to the view
                                    // model and to the shared GateWayUtil.currentApp, so any other
                                    // code reading the current app sees it as well.
                                    appInfoService.fetchAppInfoFromNet(accessAppId, (success, portalModel, isCache) -> {
                                        if (webControl != null && webControl.getWebContext() != null && webControl.getWebContext().getViewModel() != null && portalModel != null) {
                                            // The view model's page url reads the schema from this portal model.
                                            webControl.getWebContext().getViewModel().setPortalModel(portalModel);
                                            GateWayUtil.currentApp = portalModel;
                                        }
                                    });
                                }
                            }

                            // The progress view is shown here, before the address check below, so
                            // a failed check still follows a visible progress state.
                            if (progressControl != null) {
                                progressControl.showProgress();
                            }
                            // appId is replaced by the response's id only when both ids are
                            // non-empty and differ. The user agent then gets the new app's id and
                            // name appended.
                            if (!TextUtils.isEmpty(appId)
                                    && !TextUtils.isEmpty(result.getAppid())
                                    && !appId.equals(result.getAppid())) {
                                appId = result.getAppid();
                                //获取当前UA，UA原始值
                                if (webControl.getWebViewSetting() != null) {
                                    webControl.getWebViewSetting().setUserAgentString(
                                            UserAgentHelper.appendLightAppInfo(webControl.getWebViewSetting().getUserAgentString(),
                                                    result.getAppid(), result.getAppName())
                                    );
                                }
                            }

                            // For gateway addresses a token string is passed to setUrl, but only
                            // when the user agent does not already carry the gatewayToken2 marker
                            // and a token is available.
                            if (GateWayUtil.isGatewayUrl(result.getUrl())) {
                                String gatewayToken2 = GateWayUtil.getGatewayToken(activity);
                                if (webControl.getWebViewSetting() != null && !webControl.getWebViewSetting().getUserAgentString().contains("gatewayToken2:") && !TextUtils.isEmpty(gatewayToken2)) {
                                    webControl.setUrl("gatewayToken2:" + gatewayToken2);
                                }
                            }

                            // 轻应用透传 灰度环境
                            if (webControl.getWebViewSetting() != null) {
                                String xLappGray = result.getXLappGray();
                                if (!TextUtils.isEmpty(xLappGray)) {
                                    String userAgemt = webControl.getWebViewSetting().getUserAgentString();
                                    // An existing gray marker is cut out before the new value is
                                    // passed on. Example: agent "A x-lapp-gray:old;B" has the
                                    // marker at index 2 and the semicolon at 17, giving "A " plus
                                    // "B". With no semicolon after the marker, co becomes the
                                    // length and Math.min keeps the substring in range, dropping
                                    // everything from the marker to the end.
                                    if (userAgemt.contains("x-lapp-gray:")) {
                                        final String  XLAPPGRAY = "x-lapp-gray:";
                                        int xLappGrayIndex = userAgemt.indexOf(XLAPPGRAY);
                                        int co = userAgemt.indexOf(";", xLappGrayIndex);
                                        if (co == -1) {
                                            co = userAgemt.length();
                                        }
                                        userAgemt = userAgemt.substring(0, xLappGrayIndex) + userAgemt.substring(Math.min(co + 1, userAgemt.length()));
                                        webControl.getWebViewSetting().setUserAgentString(userAgemt);
                                    }
                                    webControl.setUrl("x-lapp-gray:" + xLappGray);
                                }
                            }

                            // url is what gets loaded and falls back to pageUrl when the reply has
                            // none; urlToCheck below uses the same fallback but turns a null
                            // pageUrl into an empty string for the verifier.
                            String url = result.getUrl();
                            if (TextUtils.isEmpty(url)) {
                                url = pageUrl;
                            }
                            WebLogHelper.logError(appId, "Ask ticket is success,and url = " + url);

                            // 域名校验
                            String urlToCheck = result.getUrl();
                            if (TextUtils.isEmpty(urlToCheck)) {
                                urlToCheck = pageUrl != null ? pageUrl : "";
                            }
                            String appAddress = result.getAppAddress();
                            // The target address is checked against the app address in the reply.
                            // On a mismatch the hosts of both are tracked, the fail view is shown,
                            // the title load timer is stopped, and the method returns before
                            // anything is loaded.
                            if (!LightUrlEnvironmentVerifier.verifyUrlEnvironment(
                                    getHostActivity(),
                                    appId,
                                    appAddress,
                                    urlToCheck)) {
                                // 域名校验失败，显示错误页面
                                WebLogHelper.logError(appId, "域名校验未通过，显示错误页面");

                                // 埋点：域名校验失败
                                String reportedUri = Uri.parse(appAddress).getHost();
                                String targetUri = Uri.parse(urlToCheck).getHost();
                                SensorsManager.WebContainerVerification.trackWebContainerVerification(
                                        result.getAppName(),
                                        result.getAppid(),
                                        result.getUrl(),
                                        reportedUri,
                                        targetUri);

                                if (failControl != null) {
                                    failControl.showFailMessage(false, urlToCheck, appId);
                                    if (titleControl instanceof WebTitleBarHelper) {
                                        ((WebTitleBarHelper) titleControl).cancelLoadTimer();
                                    }
                                }
                                return;
                            }
                            if (progressControl != null) {
                                progressControl.setProgressMessage(result.getTitlePbColor());
                            }
                            if (titleControl != null) {
                                titleControl.setSubtitle(result.getTitleBgColor());
                            }
                            if (titleControl != null) {
                                titleControl.hideTitle();
                            }
                            onReset();

                            // The network diagnostics run off the main thread and do not hold up
                            // the load; the URL is processed once, and the same string is used by
                            // every load path in the callback below.
                            Uri uri = Uri.parse(url);
                            checkNetworkAsync(uri);
                            final String finalRealUrl = processUrl(url);
                            // TtParams are derived from the parsed URI, the app id and the extra
                            // params; the result callback then decides whether verification
                            // replaces the direct load.
                            OCDRxUtils.<WebParams.TtParams>subscribeSupplier(() -> {
                                        return WebParams.TtParams.fromUri(uri, appId, result.getExtraParam());
                                    },
                                    (ttParams) -> {
                                        boolean isVerify = false;
                                        // When verification is needed, a jump to another workbench
                                        // app is tried first; only if that returns false is
                                        // verifyWorkApp called, with callbacks that can later
                                        // finish the screen or load the URL.
                                        if (IMWorkbenchManager.isNeedVerify(ttParams.sensitiveFlag, ttParams.verifyInterval)) {
                                            IWorkInterface iWorkInterface = new IWorkInterface() {

                                                @Override
                                                public void finish() {
                                                    FoldUtils.doNotFinishHomeActivity(getHostActivity());
                                                }

                                                @Override
                                                public void jumpToUrl() {
                                                    if (webControl != null && webControl.getWebView() != null) {
                                                        WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "loadRequest WebLogHelperTypeTicket");
                                                        webControl.getWebView().loadUrl(finalRealUrl);
                                                    }
                                                    if (titleControl != null) {
                                                        titleControl.setTitleUrl(finalRealUrl);
                                                    }
                                                }
                                            };
                                            // A true return from the jump is treated like a passed
                                            // verification, so the direct load below is skipped.
                                            if (SchemeUtil.jumpToWorkbenchApp(getHostActivity(), finalRealUrl, appId)) {
                                                isVerify = true;
                                                WebLogHelper.logError(appId, "jumpToOtherApp");
                                            } else {
                                                try {
                                                    // An exception leaves isVerify false, so the page is
                                                    // then loaded directly as if no verification
                                                    // applied.
                                                    isVerify = new IMWorkbenchManager().verifyWorkApp(getHostActivity(), ttParams.sensitiveFlag, ttParams.verifyInterval, iWorkInterface);
                                                } catch (Exception e) {
                                                    WebLogHelper.logWarnWithException(TAG, appId, e);
                                                }
                                            }
                                        }

                                        // Reached when no verification was needed, when the jump
                                        // and the verification both returned false, or after an
                                        // exception; the elapsed ticket time and the upgrade type
                                        // are recorded before the load.
                                        if (!isVerify) {
                                            long requestDuration = System.currentTimeMillis() - requestStartTime;
                                            putParam("webInit_ticket_ms", requestDuration);
                                            putParam("hybrid_upgrade_type", "h5");

                                            long webTag = System.currentTimeMillis();
                                            WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "loadFirstUrl: " + finalRealUrl + ", webTag = " + webTag);
                                            WebLogHelper.logError(appId, "im-web finalRealUrl = " + finalRealUrl);

                                            /**
                                             * 轻应用免登获取ticket 解析跳转url  跳转到加载页面
                                             */
                                            if (null != webControl && null != webControl.getWebView()) {
                                                SensorsTrackUtil.emptyTrackFlag(true, "", "轻应用");
                                                SensorsTrackUtil.trackWebInitEnd(SampleWebView.isOppoCore ? "oppo" : "system", getParams(), getViewModel(), appId);
                                                WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "loadRequest WebLogHelperTypeTicket");
                                                webControl.getWebView().loadUrl(finalRealUrl);
                                            }
                                            if (titleControl != null) {
                                                titleControl.updateTitle(finalRealUrl, result.getExtraParam());
                                            }
                                        }
                                    });
                        }

                        // Logs and tracks the failure, then, depending on the package-name check,
                        // either looks for a stored address or goes straight to the shared failure
                        // handling.
                        @Override
                        protected void onFail(NetworkException exception) {
                            WebLogHelper.logError(appId, "Ask ticket is fail,appId=" + appId + ",exception=" + exception.getMessage());
                            SensorsTrackUtil.emptyTrackFlag(false, exception.getMessage(), "轻应用");
                            if ("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                                loadCachedApp(appId, exception);
                            } else {
                                handleTicketFailure(exception);
                            }
                        }
                    }
            );
            request.setAppid(appId);
            request.setUrlParam(pageUrl);
            pendingRequest = NetManager.getInstance().enqueue(request);
        }

        /**
         * Looks up a stored address for the app on the database executor. The full app list entry
         * is tried first, then the user's frequently used entry, both keyed by the current user
         * id, and an empty string is emitted when neither has an address.
         */
        void loadCachedApp(String cacheAppId, NetworkException exception) {
            RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@NotNull ObservableEmitter<String> e) throws Exception {
                    AllQingApp allQingApp = LbsMallQingAppRepo.getInstance().getAllQingApp(UserPrefs.getWbUserId(), cacheAppId);
                    if (allQingApp != null && !TextUtils.isEmpty(allQingApp.getAppAdress())) {
                        e.onNext(allQingApp.getAppAdress());
                        e.onComplete();
                        return;
                    }
                    PersonCommonOftenQingApp commonOftenQingApp = LbsMallQingAppRepo.getInstance().getPersonCommonOftenQingApp(UserPrefs.getWbUserId(), cacheAppId);
                    if (commonOftenQingApp != null && !TextUtils.isEmpty(commonOftenQingApp.getAppAdress())) {
                        e.onNext(commonOftenQingApp.getAppAdress());
                        e.onComplete();
                        return;
                    }
                    e.onNext("");
                    e.onComplete();
                }
            }, new Observer<String>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {
                    if (disposables != null) {
                        disposables.add(d);
                    }
                }

                @Override
                public void onNext(@NotNull String s) {
                    // A non-empty address is processed and loaded like a ticket URL; an empty one
                    // passes the original network exception to handleTicketFailure, which may
                    // retry or show the failure.
                    WebLogHelper.logError(appId, "Ask ticket is getTicketFailToGetCacheUrlByAppId = " + s);
                    if (!TextUtils.isEmpty(s)) {
                        final String finalRealUrl = processUrl(s);
                        if (null != webControl && null != webControl.getWebView()) {
                            long webTag = System.currentTimeMillis();
                            WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "loadFirstUrl: " + finalRealUrl + ", webTag = " + webTag);
                            SensorsTrackUtil.trackWebInitEnd(SampleWebView.isOppoCore ? "oppo" : "system", getParams(), getViewModel(), appId);
                            WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "loadRequest WebLogHelperTypeTicket");
                            webControl.getWebView().loadUrl(finalRealUrl);
                        }
                        if (titleControl != null) {
                            titleControl.setTitleUrl(finalRealUrl);
                        }
                    } else {
                        handleTicketFailure(exception);
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            }, OCDThreadUtils.INSTANCE.getDbExecutorService());
        }

        /**
         * Decides what follows a failed attempt, in this order: a cancelled request is only
         * logged; with no appId but a page URL starting with "http" (which includes https) that
         * URL is loaded without a ticket; after the attempt limit the fail code view is shown;
         * otherwise another attempt starts.
         */
        void handleTicketFailure(NetworkException exception) {
            if (exception instanceof CanceledException) {
                WebLogHelper.logError(appId, "Ask ticket is cancel");
            } else if (TextUtils.isEmpty(appId) &&
                    !TextUtils.isEmpty(pageUrl) &&
                    pageUrl.startsWith("http")) {
                WebLogHelper.logError(appId, "Ask ticket is fail,but url = " + pageUrl);
                final String finalRealUrl = processUrl(pageUrl);
                if (null != webControl && null != webControl.getWebView()) {
                    long webTag = System.currentTimeMillis();
                    WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "loadFirstUrl: " + finalRealUrl + ", webTag = " + webTag);
                    SensorsTrackUtil.trackWebInitEnd(SampleWebView.isOppoCore ? "oppo" : "system", getParams(), getViewModel(), appId);
                    WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "loadRequest WebLogHelperTypeTicket");
                    webControl.getWebView().loadUrl(finalRealUrl);
                }
                if (titleControl != null) {
                    titleControl.setTitleUrl(finalRealUrl);
                }
            } else if (isRetryExhausted()) {
                WebLogHelper.logError(appId, "Ask ticket is fail,overtime");
                if (failControl != null)
                    failControl.showFailCode(false, -8);
            } else {
                WebLogHelper.logError(appId, "Ask ticket is fail,retry");
                requestTicket();
            }
        }

        /**
         * Because the count is raised before each send, failures after attempts 1 and 2 retry and
         * the failure after attempt 3 shows the error, giving three attempts per round.
         */
        boolean isRetryExhausted() {
            return retryCount >= 3;
        }
    }

   

    /**
     * 执行网络检测和DNS解析（后台线程）
     */
    private void logNetworkAndDns(Uri uri, ObservableEmitter<String> emitter) throws Exception {
        if (activity != null) {
            ConnectivityManager connMgr = (ConnectivityManager) activity.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (info != null) {
                boolean connected = info.isConnectedOrConnecting();
                WebLogHelper.logInfoWithSubTag(TAG, appId, "network is vpn: " + connected);
            }
            ActivityManager.MemoryInfo mi = MelvenixApplication.getAvailableMemory(activity);
            WebLogHelper.logInfoWithSubTag(TAG, appId, "onLowMemory: totalMem" + mi.totalMem
                    + ", available Mem" + mi.availMem + ",threshold:" + mi.threshold
                    + ",isLowMemory:" + mi.lowMemory);
        }

        // DNS解析验证
        OkHttpDns dns = new OkHttpDns.Builder().build();
        try {
            List<InetAddress> list = dns.lookup(uri.getHost());
            WebLogHelper.logInfoWithSubTag(TAG, appId, "network dns lookup: " + list.get(0).toString());
        } catch (Exception e) {
            WebLogHelper.logInfoWithSubTag(TAG, appId, e.getMessage());
        }
    }

    /**
     * 异步网络检测和DNS解析，避免阻塞主线程
     * 使用 RxJava 在子线程中执行，完成后回到主线程
     */
    private void checkNetworkAsync(Uri uri) {
        // The observer has no handling, so this chain serves to move the diagnostics onto the IO
        // scheduler; its subscription is kept in disposables so releaseAll can dispose it.
        Observable.<String>create(emitter -> {
                    logNetworkAndDns( uri, emitter);
                })
                .subscribeOn(OCDSchedulers.getIoScheduler())  // 在 IO 线程执行
                .observeOn(AndroidSchedulers.mainThread())  // 回到主线程执行 onNext/onError
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        // 执行完成后的回调（主线程）
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 错误处理（主线程）
                    }

                    @Override
                    public void onComplete() {
                        // 完成回调（主线程）
                    }
                });
    }

    /**
     * Adds a timestamp only to URLs that carry a fragment, adds an mtptab flag when the page is
     * the home tab, and returns the input unchanged when it is empty or when any step throws.
     */
    private String processUrl(String value) {
        if (TextUtils.isEmpty(value)) return value;

        try {
            WebLogHelper.logError(appId, "processUrl start, url: " + value);
            
            Uri uri = Uri.parse(value);
            String query = uri.getQuery();
            String fragment = uri.getFragment();
            Uri.Builder uriBuilder = uri.buildUpon();

            if (!TextUtils.isEmpty(fragment)) {
                uriBuilder.fragment(null);
                String timeStamp = "time=" + System.currentTimeMillis();

                if (!TextUtils.isEmpty(query)) {
                    uriBuilder.appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));
                } else {
                    fragment += (fragment.contains("?") ? "&" : "?") + timeStamp;
                }
            }

            // Read once into a local so the null checks and the later use see the same control,
            // even if setWebControl replaces the field meanwhile.
            IWebControl webControl = this.webControl;
            if (webControl != null && webControl.getWebContext() != null && webControl.getWebContext().getViewModel() != null) {
                WebParams webParams = webControl.getWebContext().getViewModel().getWebParamsLive().getValue();
                if (webParams != null && FoldUtils.isHomeActivity(activity) && webParams.isHomeTab()) {
                    uriBuilder.appendQueryParameter("mtptab", "true");
                }
            }

            // The fragment was cleared on the builder and is appended by hand, so the characters /
            // ? & = stay unescaped while other characters are encoded.
            String processedUrl = uriBuilder.build().toString();
            if (!TextUtils.isEmpty(fragment)) {
                processedUrl += "#" + Uri.encode(fragment, "/?&=");
            }

            WebLogHelper.logError(appId, "processUrl final: " + processedUrl);
            return processedUrl;
        } catch (Exception e) {
            WebLogHelper.logWarn(appId, "processUrl error: " + e.getMessage());
            return value;
        }
    }

    /**
     * Cancels the pending ticket request, disposes all collected subscriptions, drops the
     * composite and then runs the base release; subscribers that start later find a null composite
     * and skip adding.
     */
    public void releaseAll() {
        // 取消尚未完成的免登请求
        if(!TextUtils.isEmpty(pendingRequest)){
            NetManager.getInstance().cancelRequest(pendingRequest);
        }
        disposables.clear();
        disposables = null;
        super.release();
    }

    /**
     * Callbacks read the field when they run, so a ticket result that arrives after a replacement
     * uses the new control.
     */
    public void setWebControl(IWebControl webControl) {
        this.webControl = webControl;
    }
}
