/*
 * Home-tab fragment base that hosts a web page through a WebHelper created in initWebView, and
 * forwards activity results, back presses, permission results and lifecycle changes to that
 * helper. initWebView has to run before resume, pause, hide or view destruction, because those
 * paths call the helper directly. A view model obtained through an anonymous IWebContext is reset
 * on each init and paused and resumed alongside the helper. The fragment also hides the home
 * footer menu while the soft keyboard is up, switches the soft input mode inside the fold
 * activity, and injects the SA bridge script twice per page load as progress rises.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog;
import com.dornemex.xuntong.lightapp.runtime.sa.common.SaBridgeUtil;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewProgressListener;
import com.galvonex.web.view.SampleWebView;

public abstract class AbsWebHomeFragment extends BaseFragmentHomeMainFeature {

    public WebHelper webHelper;
    /**
     * False until the first onResume; that first resume always resumes the helper even when
     * hidden, while later resumes are skipped while the fragment is hidden.
     */
    private boolean resumedOnce = false;

    /**
     * 缓存的ViewModel实例，用于降级方案
     */
    private WebFragmentViewModel cachedViewModel;

    /**
     * ViewModel实例
     */
    private WebFragmentViewModel viewModel;

    /**
     * SA 注入状态标记
     */
    private boolean saSent;
    /**
     * Both flags are cleared whenever progress is 25 or lower, so each new load gets its two
     * injections again.
     */
    private boolean saFinished;
    /**
     * Footer menu that holds the IME listener, cleared when the view is destroyed.
     */
    private View imeFooterMenu;

    @Override
    protected void initContent() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when no helper exists, leaving back handling to the host.
        return webHelper != null && webHelper.handleBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Inside the fold activity the input mode goes back to resize with the keyboard hidden,
        // undoing the adjustPan set in onResume.
        if (getActivity() instanceof OtherFoldActivity) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        super.onDestroyView();
        // The footer menu comes from the host activity, not from this fragment's view, so its
        // listener, which captures this fragment's app id, is removed here.
        if (imeFooterMenu != null) {
            ViewCompat.setOnApplyWindowInsetsListener(imeFooterMenu, null);
            imeFooterMenu = null;
        }
        // The helper is destroyed before the web control's own onDestroy runs.
        webHelper.destroy();
        if (webHelper.getWebControl() != null) {
            webHelper.getWebControl().onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding mirrors onPause (pause, then beginPause, then the helper); showing mirrors a
        // resume with endPause and then the helper.
        if (hidden) {
            if (viewModel != null) {
                viewModel.pause();
                viewModel.beginPause();
            }
            webHelper.pause();
        } else {
            if (viewModel != null) {
                viewModel.endPause();
            }
            webHelper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.pause();
            viewModel.beginPause();
        }
        webHelper.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are tracked before the helper sees them, even when no helper exists.
        SensorsManager.Permission.trackPermissionResults(permissions, grantResults, PermissionUtil.getQualifiedName(this));
        if (webHelper != null) {
            webHelper.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在 OtherFoldActivity 中，恢复时设置 adjustPan
        if (getActivity() instanceof OtherFoldActivity) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            YZJLog.debug("AbsWebHomeFragment", "设置 adjustPan for OtherFoldActivity");
        }

        // The first resume goes through even when hidden, so the helper is resumed at least once;
        // after that, a hidden fragment waits for onHiddenChanged(false) to resume.
        if (!resumedOnce) {
            resumedOnce = true;
            if (viewModel != null) {
                viewModel.endPause();
            }
            webHelper.resume();
            return;
        }
        if (isHidden()) {
            return;
        }
        if (viewModel != null) {
            viewModel.endPause();
        }
        webHelper.resume();
    }

    protected IWebControl getWebControl() {
        return webHelper.getWebControl();
    }

    // 初始化 WebHelper、ViewModel 以及页面相关监听
    protected void initWebView(SampleWebView webView, String appId, View rootView) {
        Activity activity = getActivity();
        // getViewModel tries, in order, the fragment's own scope while it is attached, then the
        // activity scope under a fixed key, and finally a fragment-held instance created once and
        // reused; any exception also falls back to that held instance.
        IWebContext context = new IWebContext() {
            @Override
            public WebFragmentViewModel getViewModel() {
                try {
                    if (AbsWebHomeFragment.this.isAdded() && getActivity() != null
                            && !AbsWebHomeFragment.this.isDetached()) {
                        return new ViewModelProvider(AbsWebHomeFragment.this).get(WebFragmentViewModel.class);
                    }
                    if (activity instanceof AppCompatActivity) {
                        return new ViewModelProvider((AppCompatActivity) activity)
                                .get("AbsWebHomeFragment_WebFragmentViewModel", WebFragmentViewModel.class);
                    }
                    YZJLog.warn("AbsWebHomeFragment",
                            "Cannot create ViewModel with proper lifecycle, creating temporary instance");
                    if (cachedViewModel == null) {
                        cachedViewModel = new WebFragmentViewModel();
                    }
                    return cachedViewModel;
                } catch (Exception e) {
                    YZJLog.errorWithThrowable("AbsWebHomeFragment", "Failed to create ViewModel, using temporary instance", e);
                    if (cachedViewModel == null) {
                        cachedViewModel = new WebFragmentViewModel();
                    }
                    return cachedViewModel;
                }
            }

            @Override
            public View getContentView() {
                return null;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                // Uses the application context of the activity captured when initWebView ran.
                return activity.getApplicationContext();
            }

            @Override
            public ViewGroup getWebVideoViewParent() {
                return null;
            }

            @Override
            public View getWebView() {
                return webView;
            }
        };
        // Kept in a field so the pause and resume callbacks can reach it. reset runs once per
        // initWebView call.
        WebFragmentViewModel model = context.getViewModel();
        viewModel = model;
        if (model != null) {
            model.reset();
        }
        // App "100174" passes null as the fourth WebHelper argument; every other app passes
        // Boolean.FALSE.
        if ("100174".equals(appId)) {
            webHelper = new WebHelper(context, webView, false, null, appId);
        } else {
            webHelper = new WebHelper(context, webView, false, Boolean.FALSE, appId);
        }
        webHelper.initWithFragment(null, this);
        webHelper.setAppId(appId);
        // The refresh view is optional in the layout; without it the helper is not bound to a
        // fragment view.
        View refreshView = rootView.findViewById(R.id.act_web_refresh);
        if (refreshView != null) {
            webHelper.bindFragmentView(this, refreshView);
        }
        // The watermark follows the remote feature flag, which defaults to off.
        webView.setWaterMarkEnabled(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false));
        // The IME listener is installed only on the home activity, only while this fragment is
        // visible, and only when the web view does not handle the keyboard itself.
        if (FoldUtils.isHomeActivity(activity) && !isHidden() && !webView.isKeyboardHandled()) {
            View footerGridMenu = FoldUtils.getHomeMainInter(getActivity()).getMFooterGridMenu();
            if (footerGridMenu == null) {
                YZJLog.warn("im-tab",
                        "[home_footer] AbsWebHomeFragment init IME listener skip: getMFooterGridMenu null appId=" + appId);
            } else {
                // 软键盘弹出时隐藏底部菜单，收起时恢复显示
                ViewCompat.setOnApplyWindowInsetsListener(footerGridMenu, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                        Insets insets = compat.getInsets(WindowInsetsCompat.Type.ime());
                        boolean visible = compat.isVisible(WindowInsetsCompat.Type.ime());
                        int targetVisibility = View.VISIBLE;
                        // The footer is hidden only when the IME is reported visible and has a
                        // positive bottom inset; for example, visible with a bottom inset of 0
                        // keeps the footer shown.
                        if (visible && insets.bottom > 0) {
                            targetVisibility = View.GONE;
                        }
                        int visibility = footerGridMenu.getVisibility();
                        // Visibility is set and logged only on a change, because insets arrive
                        // repeatedly while the keyboard animates.
                        if (visibility != targetVisibility) {
                            HomeFooterDebugLog.logVisibilityChange("AbsWebHomeFragment#IME", "footer_grid_menu",
                                    visibility, targetVisibility, "appId=" + appId + " imeBottom=" + insets.bottom);
                            footerGridMenu.setVisibility(targetVisibility);
                        }
                        // The insets are returned unconsumed, so other views still receive them.
                        return compat;
                    }
                });
                imeFooterMenu = footerGridMenu;
                YZJLog.debug("im-tab",
                        "[home_footer] AbsWebHomeFragment IME listener registered on footer_grid_menu appId=" + appId);
            }
        }
        // 进度较低时重置标记；进度超过 25 和达到 90 时各注入一次 SA 桥
        webHelper.getWebControl().setProgressListener(new IWebViewProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Example sequence 10, 40, 95: 10 clears both flags, 40 injects and sets saSent,
                // 95 injects again and sets saFinished, and further updates do nothing until
                // progress falls to 25 or lower. A jump from 10 straight to 95 injects once
                // through the saSent branch, and the next update at 90 or above injects the second
                // time.
                if (progress <= 25) {
                    saSent = false;
                    saFinished = false;
                } else if (!saSent) {
                    SaBridgeUtil.injectJs(webHelper.getWebControl().getWebView(),
                            webHelper.getWebControl().getUrl3());
                    saSent = true;
                    saFinished = false;
                } else if (progress >= 90 && !saFinished) {
                    SaBridgeUtil.injectJs(webHelper.getWebControl().getWebView(),
                            webHelper.getWebControl().getUrl3());
                    saFinished = true;
                }
            }
        });
    }

    /**
     * Lets callers tell whether the fragment has been resumed at least once.
     */
    public boolean isResumedOnce() {
        return resumedOnce;
    }

    public void applyWebOption(boolean isUpdate, String param) {
        webHelper.onVisibilityChanged(isUpdate, param);
    }
}
