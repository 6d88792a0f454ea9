/*
 * Drives a web page's loading UI from the WebView's progress callbacks. attachProgressBar or
 * setWebControl registers one listener on the IWebControl. Each progress value feeds the
 * performance monitor, the horizontal bar, a loading overlay owned by the fragment, and two staged
 * JS injections through SaBridgeUtil. The flags loadFinished, jsInjected and finalInjected carry
 * state between callbacks, so the overlay is posted once per load and each injection runs at most
 * once per cycle. setFragment and setSkipLoading are read on every callback, so they take effect
 * for the next value.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.sa.common.SaBridgeUtil;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.utils.ColorUtil;
import com.galvonex.web.helper.HtmlFilePreviewGuard;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.manager.WebPerformanceMonitorManager;
import com.galvonex.web.utils.WebUrlUtils;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewProgressListener;
import com.galvonex.web.view.IWebViewSelf;

public class WebProgressHelper implements AbsWebAppHelper.IProgressControl {

    /**
     * Its pending messages are cancelled when progress reaches 100 or goes negative, and it is
     * called there with no null check, so it must be non-null once a listener is registered.
     */
    private WebHelper.TimeOutHandler timeOutHandler;

    /**
     * Optional; when non-null it receives every progress value, plus a first-load-complete mark at
     * 100 and a first-load mark for every other value.
     */
    private WebPerformanceMonitorManager performanceMonitor;

    // 页面加载标识位
    private boolean loadFinished;

    // 是否已经注册JS
    private boolean jsInjected = false;

    // 最终阶段JS是否已注入
    private boolean finalInjected = false;

    /**
     * Chooses which overlay is shown and dismissed; null or another Fragment type means no overlay
     * is shown, and dismissal falls back to the global LoadingDialog.
     */
    private Fragment fragment;

    // 是否跳过Loading
    private boolean skipLoading = false;

    /**
     * When true the bar is never made visible, though it is still set GONE at completion.
     */
    private boolean progressHidden = false;

    private ProgressBar progressBar;

    /**
     * Read once from the context at construction; used to post the overlay to the UI thread and to
     * skip work once the activity is finishing.
     */
    private Activity activity;

    private IWebControl webControl;

    public WebProgressHelper(IWebContext context, IWebControl webControl, WebHelper.TimeOutHandler timeOutHandler, WebPerformanceMonitorManager performanceMonitor) {
        this.activity = context.getActivity();
        this.webControl = webControl;
        this.timeOutHandler = timeOutHandler;
        this.performanceMonitor = performanceMonitor;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setProgressMessage(String progressMessage) {
        if (progressBar == null) {
            return;
        }
        // progressMessage is treated as a color value, with the skin's green_common_2 color as the
        // fallback passed to ColorUtil.parseColorOr.
        int intReplacColor = ColorUtil.parseColorOr(progressMessage, SkinManager.INSTANCE.getColor(R.color.green_common_2));
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        if (layerDrawable != null) {
            // The layer at index 2 is replaced by its id, so the progress drawable needs at least
            // three layers.
            int i = layerDrawable.getId(2);
            //clipDrawable支持再真实进度后拼接颜色
            Drawable d = new ColorDrawable(intReplacColor);
            // Left gravity with horizontal clipping lets the bar's level reveal the solid color
            // from the left edge, so the new color still follows the progress.
            ClipDrawable colorDraw = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            layerDrawable.setDrawableByLayerId(i, colorDraw);
        }
    }

    @Override
    public void showProgressIcon(String iconUrl, Bitmap bitmap) {

    }

    /**
     * The bar is stored before registering so that the listener's first callback can already
     * update it.
     */
    public void attachProgressBar(ProgressBar progressBar, boolean progressHidden) {
        this.progressHidden = progressHidden;
        this.progressBar = progressBar;
        registerProgressListener();
    }

    /**
     * 注册进度监听器，处理页面的加载逻辑
     */
    private void registerProgressListener() {
        // Starting at true lets the first value below 100 show the overlay; re-registering
        // therefore also re-arms it.
        loadFinished = true;
        webControl.setProgressListener(new IWebViewProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                WebLogHelper.logErrorWithSubTag("WebProgress", webControl != null ? webControl.getUrl3() : null, "Progress changed: " + progress + "%, fragment:" + fragment);
                if (performanceMonitor != null) {
                    performanceMonitor.setSignalLevel(progress);
                    if (progress == 100) {
                        performanceMonitor.markFirstLoadComplete();
                    } else {
                        performanceMonitor.markFirstLoad();
                    }
                }
                // Values 0 to 99 count as loading; 100 and any negative value fall into the
                // completion branch.
                if (progress >= 0 && progress < 100) {
                    // 如果未跳过Loading，并且页面加载完成，则展示加载状态
                    if (!skipLoading && loadFinished) {
                        // Cleared before posting so that later callbacks in the same load do not
                        // post the overlay again, even when the activity is finishing and nothing
                        // was posted.
                        loadFinished = false;
                        // 检查activity状态，避免空指针和生命周期问题
                        if (activity != null && !activity.isFinishing()) {
                            // Only the overlay is posted to the UI thread; the bar below is
                            // updated directly on the calling thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WebLogHelper.logErrorWithSubTag("WebProgress", webControl != null ? webControl.getUrl3() : null, "Progress changed: " + progress + "%, fragment:" + (fragment != null && fragment instanceof WebFragment));
                                    showPageLoading();
                                }
                            });
                        }
                    }
                    if (progressBar != null && !progressHidden) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                } else {
                    // Completion hides the bar, stops the timeout, dismisses the overlay and
                    // re-arms loadFinished so that the next navigation shows the overlay again.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    timeOutHandler.cancelMessages();
                    dismissLoading();
                    loadFinished = true;
                }
                // 注入逻辑：根据进度分阶段处理
                boolean ins = HtmlFilePreviewGuard.isPreviewAvailable(webControl != null ? webControl.getWebContext() : null);
                boolean injectFirst;

                // 当进度大于25%之前，还未注入数据，标记为未注入
                if (progress <= 25) {
                    jsInjected = false;
                    finalInjected = false;
                    injectFirst = false;
                } else if (!jsInjected) {
                    if (!ins) {
                        SaBridgeUtil.injectJs(webControl.getWebView(), webControl.getUrl3());
                    }
                    jsInjected = true;
                    finalInjected = false;
                    injectFirst = !ins;
                } else if (progress < 90) {
                    injectFirst = jsInjected && !ins;
                } else if (!finalInjected) {
                    if (!ins) {
                        SaBridgeUtil.injectJs(webControl.getWebView(), webControl.getUrl3());
                    }
                    finalInjected = true;
                    dismissLoading();
                    loadFinished = true;
                    injectFirst = false;
                } else {
                    dismissLoading();
                    loadFinished = true;
                    injectFirst = false;
                }
                WebLogHelper.logInfoWithSubTag("MTPWebView_expand", webControl != null ? webControl.getUrl3() : null, "onProgressChanged: progress = " + progress +
                        ", injectFirst = " + injectFirst + ", ins = false");
            }
        });
    }

    /**
     * Uses the fragment's own overlay for WebFragment or CustomLightAppFragment; otherwise, while
     * the activity is alive, dismisses the global LoadingDialog singleton. Nothing happens when
     * the activity is null or finishing.
     */
    public void dismissLoading() {
        WebLogHelper.logErrorWithSubTag("WebProgress", webControl != null ? webControl.getUrl3() : null, "WebProgress dismissLoading called fragment:" + fragment);
        if (fragment != null && fragment instanceof WebFragment) {
            ((WebFragment) fragment).dismissLoading();
        } else if (fragment instanceof CustomLightAppFragment) {
            ((CustomLightAppFragment) fragment).hideLoading();
        } else if (activity != null && !activity.isFinishing()) {
            // fragment为空但activity还在，使用全局Loading作为降级方案
            WebLogHelper.logDebugWithSubTag("WebProgress", webControl != null ? webControl.getUrl3() : null, "Fragment is null, using global loading as fallback");
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    /**
     * A null control is ignored and the old one is kept. With a bar already attached, the listener
     * is registered on the new control, which also re-arms loadFinished; without a bar,
     * registration waits for attachProgressBar.
     */
    public void setWebControl(IWebControl webControl) {
        if (webControl == null) {
            return;
        }
        this.webControl = webControl;
        if (progressBar != null) {
            registerProgressListener();
        }
    }

    /**
     * 判断当前URL是否应该显示Loading
     * 统一使用 WebUrlUtils.isMtpLoading() 方法进行判断
     *
     * @return true 表示应该显示Loading；false 表示不应该显示Loading
     */
    private boolean shouldShowLoading() {
        // Returns true when the control or WebView is null, or when reading or checking the URL
        // throws, so the overlay is shown by default.
        try {
            if (webControl != null) {
                IWebViewSelf webView = webControl.getWebView();
                if (webView != null) {
                    String url = webView.getUrl();
                    return WebUrlUtils.isMtpLoading(url);
                }
            }
        } catch (Exception e) {
            WebLogHelper.logErrorWithThrowable("WebProgress", webControl != null ? webControl.getUrl3() : null, "shouldShowLoading error: " + e.getMessage(), e);
        }
        return true; // 默认显示Loading
    }

    private void showPageLoading() {
        // Unlike dismissLoading, this has no global LoadingDialog fallback: with no matching
        // fragment the overlay is never shown, though dismissal still reaches the global dialog.
        if (!shouldShowLoading()) {
            WebLogHelper.logErrorWithSubTag("WebProgress", webControl != null ? webControl.getUrl3() : null, "showPageLoading: mtpLoading=false, skip showing loading");
            return;
        }
        if (fragment instanceof WebFragment) {
            ((WebFragment) fragment).showLoading();
        } else if (fragment instanceof CustomLightAppFragment) {
            ((CustomLightAppFragment) fragment).showLoading();
        } else {
            // fragment为空或类型不匹配时，不显示Loading
            WebLogHelper.logDebugWithSubTag("WebProgress", webControl != null ? webControl.getUrl3() : null, "showLoading: fragment is null or not WebFragment/CustomLightAppFragment, skip showing loading");
        }
    }

    /**
     * Read on every callback, so a fragment set during a load is used for the next show or
     * dismiss.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When true, values below 100 never show the overlay; bar updates, dismissal and injection are
     * unaffected.
     */
    public void setSkipLoading(boolean b) {
        this.skipLoading = b;
    }
}
