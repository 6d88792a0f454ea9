/*
 * Hosts one web view and its IWebControl inside a FrameLayout, and picks the Oppo core or the
 * system core each time a control is requested. getOrCreateWebControl and recreateWebControl
 * choose the core through shouldUseOppoCore. They then take the inner view from
 * WebViewPreloadManager's pool (only a SysWebView is accepted) or inflate a merge layout, and wrap
 * it in the matching control. Every inner view carries the id web_merge_wv, which is how later
 * calls find it again to rebind, replace or destroy it. The pool result is kept per instance and
 * copied into the context's view model, while the chosen core goes into a static flag shared by
 * all instances.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.browser.export.extension.ObSdk;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.oppo.im.utils.DeviceUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.helper.WebViewPreloadManager;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.sys.SysJsWebControl;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.sysoppo.OppoSysJsWebControl;
import com.galvonex.web.sysoppo.OppoSysWebView;
import com.galvonex.web.ui.IWebContext;

/**
 * WebView容器，既是View容器。
 * 内部维护一个 IWebControl 作为内部 View 的承载。
 */
public class SampleWebView extends FrameLayout {

    private static final String TAG = "SampleWebView";
    /**
     * 最近一次创建 WebControl 时是否使用 Oppo 内核
     */
    public static boolean isOppoCore = false;
    /**
     * Null before the first request and after detachWebControl or clearWebControl. A non-null
     * control whose web context is null is treated as released and gets rebound.
     */
    private IWebControl webControl;
    /**
     * Lets setWaterMarkEnabled act only when the requested state differs from the current one.
     */
    private boolean isWaterMarkAdded = false;
    /** 记录上一次创建 WebControl 时是否命中了 WebViewOwner 缓存池 */
    private Boolean lastWebViewPoolHit;
    /**
     * All three constructors forward to init, which only logs; no web view exists until a control
     * is requested.
     */
    public SampleWebView(Context context) {
        super(context);
        init(context, null);
    }

    public SampleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SampleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // ── 内部方法 ──────────────────────────────────────────────────────

    /**
     * Oppo 内核不走预热池，每次 inflate OppoSysWebView。
     */
    private OppoSysWebView inflateOppoWebView(String appId, IWebContext context) {
        // Oppo views always count as a pool miss, and unlike the system path no pool refill is
        // scheduled.
        YZJLog.debug("WebPreload",
                "Oppo \u5185\u6838\u4e0d\u8d70\u9884\u70ed\u6c60\uff0cinflate OppoSysWebView appId=" + appId);
        recordPoolHit(context, false);
        // Inflating the merge layout with this as root adds the view directly to this FrameLayout,
        // so the findViewById below finds it under web_merge_wv.
        inflate(getContext(), R.layout.web_merge_oppo_sys_web, this);
        return (OppoSysWebView) findViewById(R.id.web_merge_wv);
    }

    /**
     * 从预热池获取可复用的 {@link SysWebView}；
     *
     * <ol>
     *   <li>尝试从 {@link WebViewPreloadManager} 获取实例</li>
     *   <li>命中 SysWebView → 记录命中状态、配置后添加到布局</li>
     *   <li>未命中 → 降级走 inflate SysWebView</li>
     * </ol>
     *
     */
    private SysWebView acquireSysWebView(String appId, IWebContext context) {
        // 优先从预热池获取
        IWebViewOwner poolOwner = WebViewPreloadManager.getInstance().acquire(getContext(), false);
        // Only a SysWebView is usable; a hit is added to this layout by configureWebView, whereas
        // the miss path gets its view added by inflation.
        if (poolOwner instanceof SysWebView) {
            YZJLog.debug("WebPreload", "\u547d\u4e2d\u9884\u70ed\u6c60 SysWebView appId=" + appId);
            recordPoolHit(context, true);
            SysWebView webView = (SysWebView) poolOwner;
            configureWebView(webView);
            return webView;
        }
        // 类型不符的实例，销毁后降级 inflate
        if (poolOwner != null) {
            // Any other non-null owner is destroyed before falling back to inflation.
            WebViewPreloadManager.getInstance().destroyOwner(poolOwner);
        }
        YZJLog.debug("WebPreload", "\u672a\u547d\u4e2d\uff0cinflate SysWebView appId=" + appId);
        recordPoolHit(context, false);
        inflate(getContext(), R.layout.web_merge_sys_web, this);
        SysWebView webView = (SysWebView) findViewById(R.id.web_merge_wv);
        // inflate 完成后补充预热池
        WebViewPreloadManager.getInstance().scheduleRefill();
        return webView;
    }

    /**
     * 配置 WebView 并添加到布局。
     */
    private void configureWebView(View webView) {
        // Giving the pooled view the same id as the inflated one lets getOrCreateWebControl and
        // detachWebControl find it with findViewById(R.id.web_merge_wv).
        webView.setId(R.id.web_merge_wv);
        webView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // MATCH_PARENT in both directions makes the web view fill this container.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 崩溃恢复：安全地从布局中移除内部 WebView，并彻底销毁它（不放回预热池）。
     */
    private void detachWebControl() {
        // The control is nulled even when destroyWebView throws, so a failed destroy still leaves
        // the field empty.
        if (webControl != null) {
            try {
                webControl.destroyWebView();
            } catch (Exception e) {
                YZJLog.error(TAG,
                        "destroyCrashedWebViewAfterRenderCrash failed: " + e.getMessage());
            }
            webControl = null;
        }
        // The view is looked up and removed independently of the control, so this step runs even
        // when webControl was already null.
        View existingWebView = findViewById(R.id.web_merge_wv);
        if (existingWebView != null) {
            removeView(existingWebView);
            // 崩溃后的 WebView 已不可用，彻底销毁而非放回预热池
            if (existingWebView instanceof IWebViewOwner) {
                WebViewPreloadManager.getInstance().destroyOwner((IWebViewOwner) existingWebView);
            }
        }
    }

    /**
     * 记录本次 WebControl 创建时是否命中 WebViewOwner 缓存池，
     * 同时写入 WebFragmentViewModel。
     */
    private void recordPoolHit(IWebContext context, boolean hit) {
        // The field is updated even when context is null; only the view-model copy under
        // webview_pool_hit is skipped then, or when the context has no view model.
        lastWebViewPoolHit = hit;
        if (context == null) return;
        WebFragmentViewModel viewModel = context.getViewModel();
        if (viewModel != null) {
            viewModel.putExtra("webview_pool_hit", hit);
        }
    }

    /**
     * 系统WebCore和X5KernelCore的对外Mode枚举
     */
    public enum Mode {
        // 自动选择
        AUTO(0),
        // 使用X5内核组件模式
        X5(1),
        // 使用系统Webview模式
        SYS(2);
        private final int nativeInt;

        Mode(int ni) {
            nativeInt = ni;
        }
    }

    /**
     * 根据配置与用户设置判断是否使用 Oppo 内核。
     */
    private boolean shouldUseOppoCore(String appId) {
        // Strategy 2 lets ObSdk alone decide and 1 forces the system core. Any other value needs
        // both ObSdk and the per-user, per-app, per-device preference: strategy 0 with
        // canUseObWebview true but shouldUseSystemWebView false gives false.
        int webViewStrategy = WebConfigHelper.getInstance().getWebCoreSetting();
        if (webViewStrategy == 2) {
            return ObSdk.canUseObWebview();
        }
        if (webViewStrategy == 1) {
            return false;
        }
        return ObSdk.canUseObWebview()
                && UserPrefs.shouldUseSystemWebView(getContext(), Me.get().jobNo, appId, DeviceUtil.getModel());
    }

    /**
     * 获取WebView的加载控制器，若已关联至WebContext，则直接返回，否则重新创建关联。
     *
     * @param mWebContext WebContext实例
     * @return WebView控制器对象
     */
    public IWebControl getOrCreateWebControl(IWebContext mWebContext, String appId) {
        // This local shadows the static flag; the static is written only once the control is
        // settled, just before returning.
        boolean isOppoCore = shouldUseOppoCore(appId);
        if (isOppoCore) {
            if (this.webControl == null) {
                YZJLog.debug(TAG, "getWebControl: useOppo=true appId=" + appId);
                OppoSysWebView wv = inflateOppoWebView(appId, mWebContext);
                this.webControl = new OppoSysJsWebControl(mWebContext, wv, appId);
            } else {
                // Only a control without a web context is rebound or rebuilt. One that still has a
                // context is returned unchanged, even if appId differs from the one it was built
                // with.
                if (this.webControl.getWebContext() == null) {
                    // 存在内部对象
                    View existingWebView = findViewById(R.id.web_merge_wv);
                    if (existingWebView == null) {
                        // 内部 View 已不存在，必须重新创建。
                        YZJLog.debug(TAG, "getWebControl: Oppo inner WebView gone, recreate appId=" + appId);
                        // Nulling first means the field stays empty rather than stale if inflation
                        // throws.
                        this.webControl = null;
                        OppoSysWebView wv = inflateOppoWebView(appId, mWebContext);
                        this.webControl = new OppoSysJsWebControl(mWebContext, wv, appId);
                    } else if (existingWebView instanceof OppoSysWebView) {
                        YZJLog.debug(TAG, "getWebControl: rebind OppoSysWebView after release(), appId=" + appId);
                        // Reusing the view still in the layout counts as a pool miss; the
                        // four-argument constructor with true is used only on this rebind path.
                        recordPoolHit(mWebContext, false);
                        this.webControl = new OppoSysJsWebControl(mWebContext, (OppoSysWebView) existingWebView, appId, true);
                    } else {
                        // 类型不匹配，重新创建对应类型
                        detachWebControl();
                        OppoSysWebView wv = inflateOppoWebView(appId, mWebContext);
                        this.webControl = new OppoSysJsWebControl(mWebContext, wv, appId);
                    }
                }
            }
            // Written on each return, so the static flag reflects the latest creation across all
            // instances.
            SampleWebView.isOppoCore = true;
            return this.webControl;
        }

        // Mirrors the Oppo branch, but new views come from acquireSysWebView, which tries the
        // preload pool first.
        if(this.webControl == null) {
            YZJLog.debug(TAG, "getWebControl: useOppo=false appId=" + appId);
            SysWebView wv = acquireSysWebView(appId, mWebContext);
            this.webControl = new SysJsWebControl(mWebContext, wv, appId);
        } else {
            // Same rule as the Oppo branch: a control that still has a web context is returned as
            // is.
            if(this.webControl.getWebContext() == null) {
                // 存在内部对象
                View existingWebView = findViewById(R.id.web_merge_wv);
                if(existingWebView == null) {
                    // 内部子 WebView 已不存在，必须重新创建
                    YZJLog.debug(TAG, "getWebControl: Sys inner WebView gone, recreate appId=" + appId);
                    this.webControl = null;
                    SysWebView wv = acquireSysWebView(appId, mWebContext);
                    this.webControl = new SysJsWebControl(mWebContext, wv, appId);
                } else if(existingWebView instanceof SysWebView) {
                    YZJLog.debug(TAG, "getWebControl: rebind SysWebView after release(), appId=" + appId);
                    recordPoolHit(mWebContext, false);
                    this.webControl = new SysJsWebControl(mWebContext, (SysWebView) existingWebView, appId, true);
                } else {
                    // 类型不匹配，重新创建
                    detachWebControl();
                    SysWebView wv = acquireSysWebView(appId, mWebContext);
                    this.webControl = new SysJsWebControl(mWebContext, wv, appId);
                }
            }
        }
        SampleWebView.isOppoCore = false;
        return this.webControl;
    }


    /**
     * Does no setup beyond logging.
     */
    public void init(Context context, AttributeSet attrs) {

        YZJLog.infoWithTag(TAG, "init: ");
    }


    /**
     * 清除 WebControl 引用。
     */
    public void clearWebControl() {
        // Only drops the reference; the inner view stays in the layout and is not destroyed, and
        // the next request builds a new control.
        webControl = null;
    }

    /**
     * 添加或移除水印
     */
    public void setWaterMarkEnabled(boolean waterMarkEnabled) {
        // Repeated calls with the same value do nothing. getContext must be an Activity, or the
        // cast throws ClassCastException.
        if (waterMarkEnabled && !isWaterMarkAdded) {
            WaterMarkUtil.addForegroundWatermark((Activity) getContext(), this);
            isWaterMarkAdded = true;
        } else if (!waterMarkEnabled && isWaterMarkAdded) {
            WaterMarkUtil.applyWatermark((Activity) getContext(), this);
            isWaterMarkAdded = false;
        }
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
        // Reads the static isOppoCore, so the logged value is the last choice made by any
        // instance.
        WebLogHelper.logByConfig("SampleWebView.attachViewToParent isOppoCore=" + isOppoCore + ",context=" + getContext());
    }

    /**
     * Overwrites the recorded pool result without touching the view model.
     */
    public void setLastWebViewPoolHit(Boolean endHit) {
        this.lastWebViewPoolHit = endHit;
    }
    public IWebControl acquireWebControl(IWebContext context) {
        // Delegates with an empty app id, which also feeds the per-app preference check.
        return getOrCreateWebControl(context, "");
    }
    /**
     * Null until a control has been created or the value set explicitly.
     */
    public Boolean getLastWebViewPoolHit() {
        return this.lastWebViewPoolHit;
    }
    public IWebControl getWebControl() {
        return this.webControl;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebLogHelper.logByConfig("SampleWebView.onAttachedToWindow isOppoCore=" + isOppoCore + ",context=" + getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebLogHelper.logByConfig("SampleWebView.onDetachedFromWindow isOppoCore=" + isOppoCore + ",context=" + getContext());
    }

    public boolean needsWebViewReload() {
        return false;
    }

    /**
     * webControl is dereferenced directly, so call only while a control exists, or a
     * NullPointerException follows.
     */
    public void pauseWebView() {
        webControl.pause();
    }

    /**
     * Same precondition as pauseWebView: a control must exist.
     */
    public void resumeWebView() {
        webControl.resume();
    }

    /**
     * 崩溃后重建 {@link IWebControl}，优先从预热池获取 WebView。
     *
     */
    public IWebControl recreateWebControl(IWebContext mWebContext, String appId) {
        // The pool is queried with the chosen core before the old control is detached. A
        // SysWebView result is used even if the Oppo core was chosen, and the static flag is then
        // set to false.
        boolean isOppoCore = shouldUseOppoCore(appId);
        IWebViewOwner poolOwner = WebViewPreloadManager.getInstance()
                .acquire(getContext(), isOppoCore);
        // 安全 DETACH 旧控制器
        detachWebControl();
        if (poolOwner instanceof SysWebView) {
            YZJLog.debug("WebPreload", "\u5d29\u6e83\u91cd\u5efa\u547d\u4e2d\u9884\u70ed\u6c60 SysWebView appId=" + appId);
            recordPoolHit(mWebContext, true);
            SysWebView webView = (SysWebView) poolOwner;
            configureWebView(webView);
            SysJsWebControl control = new SysJsWebControl(mWebContext, webView, appId);
            this.webControl = control;
            SampleWebView.isOppoCore = false;
            return control;
        } else {
            // 获取实例失败的情况，按类型降级 inflate
            if (poolOwner != null) {
                // Any other owner is destroyed. The fallback then inflates an Oppo view, or calls
                // acquireSysWebView, which queries the pool a second time with the system flag.
                WebViewPreloadManager.getInstance().destroyOwner(poolOwner);
            }
            YZJLog.warn("WebPreload", "\u5d29\u6e83\u91cd\u5efa\u6c60\u4e3a\u7a7a\uff0c\u964d\u7ea7 acquireFromPoolOrInflate appId=" + appId);
            if (isOppoCore) {
                OppoSysWebView wv = inflateOppoWebView(appId, mWebContext);
                this.webControl = new OppoSysJsWebControl(mWebContext, wv, appId);
                SampleWebView.isOppoCore = true;
            } else {
                SysWebView wv = acquireSysWebView(appId, mWebContext);
                this.webControl = new SysJsWebControl(mWebContext, wv, appId);
                SampleWebView.isOppoCore = false;
            }
            return this.webControl;
        }
    }

    /**
     * Whether the page moves itself out of the soft keyboard's way. No web view of the app does:
     * the host screen's IME listener does it (AbsWebHomeFragment hides the footer menu).
     */
    public boolean isKeyboardHandled() {
        return false;
    }
}
