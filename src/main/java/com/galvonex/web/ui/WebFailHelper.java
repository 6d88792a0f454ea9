/*
 * Shows and hides the failure and SSL-error overlays of an embedded web page, and turns user taps
 * on them into reloads, activity finishes or SSL decisions. The bind methods attach the views and
 * set the flags that gate the public show methods, so callers must bind before showing.
 * showFailCode and showFailMessage toggle the failure page, set its texts and report errors;
 * showSslPage either shows the SSL layer at once or asks the server how to treat the domain. The
 * fragment, web control and SSL listener fields are shared state, read later by click handlers and
 * network callbacks.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.MtpReportUtil;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.web.client.LightAppWebViewClientAdapter;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.request.CheckUrlSecurityRequest;
import com.galvonex.web.view.IWebControl;

import java.util.HashMap;

/**
 * WebView 加载失败页面的 helper：
 * <ul>
 *   <li>{@code bindFailView} / {@code bindLightFailView} 绑定通用失败页，
 *       {@code showFailCode} / {@code showFailMessage} 控制其展示</li>
 *   <li>{@code bindSslView} 绑定 SSL 错误层，{@code showSslPage} 做域名安全校验并展示</li>
 * </ul>
 */
public class WebFailHelper implements AbsWebAppHelper.IFailControl {

    private TextView sslErrorTv;
    private TextView sslProcessTv;
    private TextView sslDescTv;
    private View sslErrorView;

    /**
     * Set only by bindSslView; until then showSslPage returns without doing anything.
     */
    private boolean sslReady = false;
    private View failView;

    private IWebControl webControl;
    private Fragment fragment;
    private LightAppWebViewClientAdapter.OnReceiveSslListener sslListener;

    /** 失败页"点击刷新"时用于重新加载的监听器；{@code clearLoadListener()} 之后置空。 */
    private IWebLoadListener loadListener;

    /**
     * Set by bindFailView or bindLightFailView; while false, showFailCode and showFailMessage
     * ignore every call.
     */
    private boolean clickEnabled = false;

    // --- 长按计数（5 次手势打开开发者设置入口）---
    private static final int LONG_CLICK_COUNT = 5;
    /**
     * In milliseconds, since it is compared with differences of System.currentTimeMillis values
     * and passed to postDelayed.
     */
    private static final int LONG_CLICK_TIME_LIMIT = 3000;
    private int clickCount = 0;
    private long lastClickTime = 0;
    /**
     * Holds the reset task most recently posted on failView, so the next long press can remove it
     * before posting a new one.
     */
    private Runnable pendingReset;

    // --- 最近一次失败页的 url / appId 缓存 ---
    private String failUrl;
    /**
     * Written only on the server-error branch of setResultInternal; resolveAppId falls back to it
     * when the web control gives no id.
     */
    private String failAppId;

    /**
     * @param loadListener 用户点击刷新后用于重新发起加载的回调，可为 {@code null}。
     * @param fragment     承载失败页的 Fragment，用于关闭 loading、跳开发者设置等。可为 {@code null}。
     */
    public WebFailHelper(IWebLoadListener loadListener, Fragment fragment) {
        // The fragment may be replaced later by showSslPage or bindLightFailView.
        this.loadListener = loadListener;
        this.fragment = fragment;
    }

    /**
     * 当前处于文件预览页（{@link WebFilePreviewActivity} 承载 or URL 包含 {@code newpreview}），
     * 点击时直接 finish 而非 reload。
     */
    private boolean isFilePreview() {
        Fragment frag = fragment;
        // A null fragment or a detached activity yields null, which fails instanceof, so the URL
        // check below runs instead.
        if ((frag != null ? frag.getActivity() : null) instanceof WebFilePreviewActivity) {
            return true;
        }
        IWebControl control = webControl;
        if (control != null && control.getWebView() != null) {
            String url = control.getWebView().getUrl();
            // Any URL containing the substring counts, wherever it appears.
            return url != null && url.contains("newpreview");
        }
        return false;
    }

    /** 设备与服务器时间偏差超过 10 分钟。 */
    private boolean isTimeSkewed() {
        // Example: server time 1,000,000 ms and device time 1,601,000 ms give a gap of 601,000 ms,
        // above 600,000, so the clock counts as skewed.
        return Math.abs(NetWorkManager.getInstance().getServerTime() - System.currentTimeMillis()) > 1000 * 60 * 10;
    }

    private void resetClickCount() {
        clickCount = 0;
    }

    /**
     * 连续长按达到阈值时跳转开发者设置页，否则安排一次 TIME_LIMIT 后的计数重置。
     *
     * @return 始终为 true，表示长按已被消费。
     */
    private boolean handleLongClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A gap over 3000 ms since the last press starts a new series. Example: presses at 0,
        // 1000, 2000, 2500 and 2900 ms reach a count of 5 and open the settings page; a press at
        // 6000 ms would start again at 1.
        if (currentTime - lastClickTime > LONG_CLICK_TIME_LIMIT) {
            clickCount = 0;
        }
        lastClickTime = currentTime;
        clickCount++;

        // Once the count reaches 5 it is reset and the settings page opens only if an activity is
        // attached; the press is consumed either way.
        if (clickCount >= LONG_CLICK_COUNT) {
            clickCount = 0;
            if (fragment != null && fragment.getActivity() != null) {
                HashMap<String, Object> arg = new HashMap<>();
                FlutterPersonalSettingActivity.Companion.start(arg, 0, "systemSetting", fragment.getActivity());
            }
            return true;
        }
        // Only one reset task stays pending, so the count is cleared 3000 ms after the latest
        // press rather than the first.
        if (pendingReset != null) {
            failView.removeCallbacks(pendingReset);
        }
        pendingReset = this::resetClickCount;
        failView.postDelayed(pendingReset, LONG_CLICK_TIME_LIMIT);
        return true;
    }

    /**
     * 轻应用失败页"刷新"的点击分发：
     * <ul>
     *   <li>{@link CustomLightAppFragment} 走自身的 {@code onFailPageReload()} 入口</li>
     *   <li>其他 Fragment 直接使用 {@link #loadListener load()}</li>
     * </ul>
     * 两路径均会先 {@link #beginWebInitGeneration()}。
     */
    private void onReloadClick(Fragment fragment, View root) {
        String appId = resolveAppId();
        WebLogHelper.logInfoWithSubTag("WebFailHelper", appId, "failPage click reload (light)");
        // Unlike bindFailView, this path shows no loading indicator and does not check for a file
        // preview page.
        failView.setVisibility(View.GONE);
        // Both branches mark WebParams as a reload first, so the reload that follows is recorded
        // as user-started.
        if (fragment instanceof CustomLightAppFragment) {
            beginWebInitGeneration();
            ((CustomLightAppFragment) fragment).reload();
        } else {
            beginWebInitGeneration();
            if (loadListener != null) {
                loadListener.load();
            } else {
                WebLogHelper.logWarnWithSubTag("WebFailHelper", appId, "failPage click (light) but iWebLoadListener=null");
            }
        }
    }

    private void logSetResult(boolean isSuccess, int errorCode, String appId) {
        refreshFragment();
        // The stack trace is logged so each failing setResult shows which caller produced it;
        // refreshFragment above also dismisses the loading indicator.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append(element.toString()).append("\n");
        }
        WebLogHelper.logByConfig("setResult [success]=" + isSuccess + " errorCode=" + errorCode + " appId=" + appId + " ---- \n " + sb);
    }

    private String resolveAppId() {
        if (webControl != null) {
            // The web control's id wins when non-empty; otherwise the id cached by the last
            // server-error failure is used, or null when neither is set.
            String appId = webControl.getUrl3();
            if (!TextUtils.isEmpty(appId)) {
                return appId;
            }
        }
        if (!TextUtils.isEmpty(failAppId)) {
            return failAppId;
        }
        return null;
    }


    private WebFragmentViewModel getWebViewModel() {
        return webControl != null && webControl.getWebContext() != null
                ? webControl.getWebContext().getViewModel() : null;
    }

    private WebParams getWebParams(WebFragmentViewModel model) {
        return model != null && model.getWebParamsLive().getValue() != null
                ? model.getWebParamsLive().getValue() : null;
    }

    /** 真正执行 setResult：成功则隐藏，失败则丢弃 WebInit 并按错误码分发文案与埋点。 */
    private void setResultInternal(final boolean isSuccess, final int errorCode) {
        // Nothing can be shown before a fail view is bound, so the result is only logged.
        if (failView == null) {
            WebLogHelper.logInfoWithSubTag("WebFailHelper", resolveAppId(), "setResultInternal abort failView=null success=" + isSuccess + " errorCode=" + errorCode);
            return;
        }

        final String appId = resolveAppId();
        if (isSuccess) {
            WebLogHelper.logDebugWithSubTag("WebFailHelper", appId, "setResult hideFailPage errorCode=" + errorCode);
            failView.setVisibility(View.GONE);
        } else {
            WebLogHelper.logInfoWithSubTag("WebFailHelper", appId, "setResult showFailPage errorCode=" + errorCode + " discardWebInit=true");
            // Cached init state is dropped before the page shows, so the next load does not reuse
            // timing state from the failed one.
            discardWebInitWithoutReport();
            failView.setVisibility(View.VISIBLE);

            // These four codes are treated as network errors; any other code with a live
            // connection counts as a server-side failure.
            boolean isNetworkError = errorCode == -2 || errorCode == -4 || errorCode == -6 || errorCode == -8;
            boolean isConnected = RuntimeConfig.isConnected();

            TextView desc1Tv = failView.findViewById(R.id.id_web_refresh_2_tv);
            TextView desc2Tv = failView.findViewById(R.id.id_web_refresh_tv);

            // The server-error branch shows the message mapped from the error code and reports the
            // failure; a network error or lost connection shows the generic texts and reports
            // nothing.
            if (!isNetworkError && isConnected) {
                if (desc1Tv != null) {
                    desc1Tv.setText(FlutterMultiLangModel.getFormattedText("webview_load_fail_msg_server_error", null));
                }
                if (desc2Tv != null) {
                    desc2Tv.setText(MtpReportUtil.getErrorMessage(errorCode));
                }

                if (webControl != null && webControl.getWebView() != null) {
                    // URL and app id are cached here so later calls to resolveAppId can still
                    // return an id after the web control stops giving one.
                    failUrl = webControl.getWebView().getUrl();
                    failAppId = webControl.getUrl3();
                    if (!TextUtils.isEmpty(failUrl)) {
                        MtpReportUtil.INSTANCE.reportUrlTraceError(failUrl, failAppId, getDescTextView());
                    }
                    // The access-error report needs the jump source from WebParams, so it is sent
                    // only when the whole chain down to WebParams is present.
                    if (webControl.getWebContext() != null
                            && webControl.getWebContext().getViewModel() != null
                            && webControl.getWebContext().getViewModel().getWebParamsLive().getValue() != null) {
                        String jumpSource = webControl.getWebContext().getViewModel().getWebParamsLive().getValue().getJumpSource();
                        String accessMode = MtpReportUtil.getAccessModeOrDefault(jumpSource);
                        MtpReportUtil.INSTANCE.reportPcAccessError(failAppId, failUrl, accessMode, "服务访问不通", "服务加载失败");
                    }
                }
            } else {
                if (desc1Tv != null) {
                    desc1Tv.setText(FlutterMultiLangModel.getFormattedText("app_refresh3", null));
                }
                if (desc2Tv != null) {
                    desc2Tv.setText(FlutterMultiLangModel.getFormattedText("load_fail_msg3", null));
                }
            }
        }

        // Both branches end by dismissing the loading indicator; only failures also log the call
        // stack.
        if (!isSuccess) {
            logSetResult(isSuccess, errorCode, appId);
        } else {
            refreshFragment();
        }
    }

    // ==================== 域名安全校验 / SSL 错误页 ====================

    /**
     * SSL 校验场景的入口：
     * <ul>
     *   <li>本地时间与服务器时差 &gt; 10min → 跳过域名校验，展示 SSL 层由用户确认</li>
     *   <li>否则向服务器校验域名安全，根据返回码分发 UI</li>
     * </ul>
     *
     * @param isTuiliu true：不隐藏通用失败页，SSL 层也保持隐藏。
     */
    public void showSslPage(Fragment fragment, int sslError, boolean isTuiliu, String url, LightAppWebViewClientAdapter.OnReceiveSslListener listener, String appId) {
        // Without a bound SSL layer there is nothing to show, so the request is dropped and the
        // listener is never called.
        if(!sslReady) {
            return;
        }
        // Stored so the back and proceed buttons wired in bindSslView act on this listener and
        // finish this fragment's activity.
        this.fragment = fragment;
        this.sslListener = listener;
        // Error code 4 is sent to the server as the retry flag of the domain check.
        boolean isRetry = (sslError == 4);

        if (fragment instanceof WebFragment) {
            ((WebFragment) fragment).dismissLoading();
        } else if (fragment instanceof CustomLightAppFragment) {
            ((CustomLightAppFragment) fragment).hideLoading();
        } else {
            // Unlike refreshFragment, any other fragment type falls back to the shared loading
            // dialog.
            LoadingDialog.getInstance().dismissLoading();
        }

        // With a skewed clock the domain check is skipped; the layer shows the cautious-access
        // text and the listener waits for the user's choice on the layer's buttons.
        if (isTimeSkewed()) {
            WebLogHelper.logWarnWithSubTag("WebLogHelper", appId, "Skip domain security verification: local time deviation too large");
            if (sslErrorTv != null) {
                sslErrorTv.setText(FlutterMultiLangModel.getFormattedText("ssl_error_block_access_tip_gray", null));
            }
            if (sslErrorView != null) {
                // In the isTuiliu case both overlays are left as they were, so the user sees no
                // SSL prompt.
                sslErrorView.setVisibility(isTuiliu ? View.GONE : View.VISIBLE);
            }
            if (failView != null && !isTuiliu) {
                failView.setVisibility(View.GONE);
            }
            return;
        }

        // Otherwise the UI is decided asynchronously in the request callbacks below.
        verifyDomainSecurity(appId, url, isRetry, listener, isTuiliu);
    }

    /**
     * 向服务器校验域名安全：
     * <ul>
     *   <li>{@code "2"} → 拦截：SSL 层展示"拦截访问"文案</li>
     *   <li>{@code "3"} → 放行：直接调用 {@code proceed()}</li>
     *   <li>{@code "1"} → 灰名单：SSL 层展示"谨慎访问"文案</li>
     *   <li>返回为空 / 请求异常 → 展示 SSL 层（异常时为灰名单文案）</li>
     * </ul>
     *
     * @param preserveFailView 为 true 时不隐藏通用失败页，SSL 层也保持隐藏。
     */
    private void verifyDomainSecurity(String appId, String url, boolean isRetry, LightAppWebViewClientAdapter.OnReceiveSslListener listener, boolean preserveFailView) {
        CheckUrlSecurityRequest request = new CheckUrlSecurityRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // The fail page is hidden before any branch, so the SSL layer or the loaded page
                // is not covered by it.
                if (null != failView && !preserveFailView) {
                    failView.setVisibility(View.GONE);
                }
                if (result != null && listener != null) {
                    WebLogHelper.logWarnWithSubTag("WebLogHelper",  appId, "Domain security verification: " + result);
                    // Blocked: the connection is cancelled at once and the proceed button is
                    // hidden, so only the back button remains.
                    if ("2".equals(result)) {
                        sslErrorView.setVisibility(preserveFailView ? View.GONE : View.VISIBLE);
                        listener.cancel();
                        if (sslErrorTv != null && sslProcessTv != null) {
                            sslErrorTv.setText(FlutterMultiLangModel.getFormattedText("ssl_error_block_access_tip_black", null));
                            sslProcessTv.setVisibility(View.GONE);
                        }
                    } else if ("3".equals(result)) {
                        // Allowed: the SSL error is accepted without showing the layer to the
                        // user.
                        listener.proceed();
                        if (sslErrorView != null) {
                            sslErrorView.setVisibility(View.GONE);
                        }
                    } else if ("1".equals(result)) {
                        // Cautious access: the layer is shown but the listener is not called until
                        // the user taps back or proceed.
                        sslErrorView.setVisibility(preserveFailView ? View.GONE : View.VISIBLE);
                        if (sslErrorTv != null) {
                            sslErrorTv.setText(FlutterMultiLangModel.getFormattedText("ssl_error_block_access_tip_gray", null));
                        }
                    }
                } else {
                    WebLogHelper.logWarnWithSubTag("WebLogHelper",  appId, "Domain security verification: null");
                    // A null result or a null listener shows the layer with whatever text it
                    // already holds; a non-null result outside "1", "2" and "3" changes nothing
                    // beyond hiding the fail page.
                    sslErrorView.setVisibility(preserveFailView ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            protected void onFail(NetworkException ex) {
                WebLogHelper.logWarnWithSubTag("WebLogHelper",  appId, "Domain security verification: exception");
                // A failed request shows the same cautious-access text as the skewed-clock path.
                sslErrorTv.setText(FlutterMultiLangModel.getFormattedText("ssl_error_block_access_tip_gray", null));
                sslErrorView.setVisibility(preserveFailView ? View.GONE : View.VISIBLE);
                if (null != failView && !preserveFailView) {
                    failView.setVisibility(View.GONE);
                }
            }
        });
        // Parameters are set after the callbacks are built and before the request is queued.
        request.setParams(appId, url, isRetry);
        NetManager.getInstance().enqueue(request);
    }

    // ==================== 辅助 ====================

    /** 丢弃 WebParams 与 WebFragmentViewModel 内缓存的 WebInit 状态，不做上报。 */
    private void discardWebInitWithoutReport() {
        WebFragmentViewModel model = getWebViewModel();
        WebParams webParams = getWebParams(model);
        WebLogHelper.logInfoWithSubTag("WebFailHelper", resolveAppId(), "discardWebInitWithoutReport from fail page");
        // Each part is cleared only when present, so a missing view model or WebParams makes this
        // a logged no-op.
        if (model != null) model.discardWebInit();
        if (webParams != null) webParams.clearWebInitTimingState();
    }

    /** 按 Fragment 种类关闭 loading（业务 Fragment / 轻应用 Fragment）。 */
    private void refreshFragment() {
        if (fragment instanceof WebFragment) {
            ((WebFragment) fragment).dismissLoading();
        } else if (fragment instanceof CustomLightAppFragment) {
            ((CustomLightAppFragment) fragment).hideLoading();
        }
    }

    /** 用户点击失败页刷新前，把 {@link WebParams} 标记为重新加载。 */
    private void beginWebInitGeneration() {
        WebParams webParams = getWebParams(getWebViewModel());
        String appId = resolveAppId();
        if (webParams == null) {
            WebLogHelper.logWarnWithSubTag("WebFailHelper", appId, "beginUserReloadWebInit skip: WebParams=null");
        } else {
            WebLogHelper.logInfoWithSubTag("WebFailHelper", appId, "beginUserReloadWebInit isReload=true");
            // Skipped with a warning when WebParams is unavailable; the reload still goes ahead in
            // the callers.
            webParams.setIsReload(true);
        }

    }

    private boolean isFinishPage() {
        if (isFilePreview()) {
            WebLogHelper.logInfoWithSubTag("WebFailHelper", resolveAppId(), "failPage click on file preview: finish instead of reload");
            Activity activity = fragment != null ? fragment.getActivity() : null;
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            // Returns true even when the activity is missing or already finishing, so the caller
            // skips the reload in every file-preview case.
            return true;
        }
        return false;
    }

    // ==================== accessors / listeners ====================

    /** 延迟注入 WebControl。 */
    public void setWebControl(IWebControl webControl) {
        this.webControl = webControl;
    }

    /** 清空 loadListener，之后点击刷新不再触发其 {@code load()}。 */
    public void clearLoadListener() {
        this.loadListener = null;
    }

    /** 绑定 SSL 错误层；绑定后 {@link #showSslPage} 才会生效。 */
    public void bindSslView(View sslView) {
        this.sslErrorView = sslView;
        this.sslReady = true;
        // The back button cancels and finishes the activity only when a listener was stored by
        // showSslPage; before that it does nothing.
        sslErrorView.findViewById(R.id.id_web_ssl_error_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sslListener != null) {
                    sslListener.cancel();
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                }
            }
        });
        this.sslProcessTv = sslErrorView.findViewById(R.id.id_web_ssl_error_process);
        this.sslErrorTv = sslErrorView.findViewById(R.id.id_web_ssl_error_3_tv);
        this.sslDescTv = sslErrorView.findViewById(R.id.id_web_ssl_error_4_tv);
        // Proceed accepts the SSL error and hides the layer, and likewise needs a stored listener.
        sslProcessTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sslListener != null) {
                    sslListener.proceed();
                    if (sslErrorView != null) {
                        sslErrorView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public View getFailView() {
        return failView;
    }

    /** 文案埋点场景下复用的"详细描述" TextView；未 {@link #bindFailView} 前为 {@code null}。 */
    public TextView getDescTextView() {
        // Looked up on each call, so it follows whatever view was bound most recently.
        return failView != null ? failView.findViewById(R.id.id_web_refresh_tv_desc) : null;
    }

    @Override
    public void showFailCode(boolean isSuccess, int errorCode) {
        // Calls made before a fail view is bound are ignored, not queued.
        if (!clickEnabled) return;
        // SSL 错误层可见时不处理
        if (sslErrorView != null && sslErrorView.getVisibility() == View.VISIBLE) {
            // While the SSL layer is visible it takes precedence and failure results are
            // discarded.
            return;
        }
        // View updates must run on the main thread; on the main thread the work runs
        // synchronously.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            setResultInternal(isSuccess, errorCode);
        } else {
            if (fragment != null && fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResultInternal(isSuccess, errorCode);
                    }
                });
            } else if (failView != null) {
                // Without an activity the main-thread Handler is used, but only once a fail view
                // exists; with neither, the result is dropped.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setResultInternal(isSuccess, errorCode);
                    }
                });
            }
        }
    }

    @Override
    public void showFailMessage(boolean isSuccess, String url, String appId) {
        // Unlike showFailCode, this runs on the calling thread and is not suppressed by a visible
        // SSL layer.
        if (!clickEnabled) return;
        if (failView == null) {
            WebLogHelper.logInfoWithSubTag("WebFailHelper", appId, "setVerifyResult abort failView=null");
            return;
        }
        WebLogHelper.logInfoWithSubTag("WebFailHelper", appId, "setVerifyResult success=" + isSuccess + " url=" + url);
        // Cached init state is dropped only on failure, before the page becomes visible.
        if (!isSuccess) {
            discardWebInitWithoutReport();
        }
        failView.setVisibility(isSuccess ? View.GONE : View.VISIBLE);

        TextView headingTv = failView.findViewById(R.id.id_web_refresh_2_tv);
        if (headingTv != null && !isSuccess) {
            headingTv.setText(FlutterMultiLangModel.getFormattedText("webview_load_fail_msg_server_error", null));
        }

        TextView descTv = failView.findViewById(R.id.id_web_refresh_tv);
        if (descTv != null && !isSuccess) {
            descTv.setText(FlutterMultiLangModel.getFormattedText("webview_domain_name_verification_failed", null));
        }

        // Reported with the caller's url and appId, not the values cached in failUrl and
        // failAppId.
        if (!isSuccess) {
            MtpReportUtil.INSTANCE.reportUrlTraceError(url, appId, getDescTextView());
        }
    }

    // ==================== 绑定入口 ====================

    /**
     * 绑定业务 Fragment 的通用失败页。
     * <p>
     * 点击时文件预览页直接 finish，否则隐藏失败页、显示 loading 并 {@code beginWebInitGeneration + load()}。
     */
    public void bindFailView(View rootView, IWebControl webControl) {
        this.failView = rootView;
        this.webControl = webControl;
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In file preview the tap finishes the activity and no reload happens.
                if (isFinishPage()) return;
                // Lets a WebHelper listener restore its state before load() is called.
                if (loadListener instanceof WebHelper) {
                    ((WebHelper) loadListener).recreateIfKilled();
                }
                String appId = resolveAppId();
                WebLogHelper.logInfoWithSubTag("WebFailHelper", appId, "failPage click reload");
                // Order matters: the page is hidden and loading shown first, then WebParams is
                // marked as a reload before load() starts.
                failView.setVisibility(View.GONE);
                if (fragment instanceof WebFragment) {
                    ((WebFragment) fragment).showLoading();
                } else if (fragment instanceof CustomLightAppFragment) {
                    ((CustomLightAppFragment) fragment).showLoading();
                }
                beginWebInitGeneration();
                if (loadListener != null) {
                    loadListener.load();
                } else {
                    WebLogHelper.logWarnWithSubTag("WebFailHelper", appId, "failPage click but iWebLoadListener=null");
                }
            }
        });
        // 按包名决定是否启用长按手势打开开发者设置
        if (AppPackageNameUtils.isLbs(failView.getContext())) {
            // The long-press developer-settings gesture exists only on fail views bound here when
            // the package check passes.
            failView.setOnLongClickListener(v -> handleLongClick(v));
        }
        // Enabled last, after the click listeners are attached, which opens the gate in
        // showFailCode and showFailMessage.
        clickEnabled = true;
    }

    /**
     * 绑定轻应用的通用失败页。
     * <p>
     * 点击行为见 {@link #onReloadClick(Fragment, View)}。
     */
    public void bindLightFailView(Fragment fragment, View rootView) {
        this.fragment = fragment;
        this.failView = rootView;
        // The lambda captures the fragment parameter, not the field, so a later showSslPage that
        // changes the field does not affect this click.
        failView.setOnClickListener(v -> onReloadClick(fragment, v));
        // This binding sets no web control; resolveAppId and the WebParams lookups depend on one
        // being set through setWebControl.
        clickEnabled = true;
    }

}
