/*
 * Hosts a web page inside a fragment. onViewCreated finds the title bar, web view, progress bar
 * and loading views in the act_web layout. It then turns the fragment arguments into WebParams and
 * gives them to a new WebHelper, which opens the page. Back presses, activity results, permission
 * results and pause and resume are all passed on to that helper, so these callbacks expect
 * onViewCreated to have created it first. The loading overlay is hidden when an animator this
 * fragment listens to ends or is cancelled.
 */
package com.galvonex.web.ui;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.SampleWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebFragment extends KDBaseFragment implements IWebViewContainer, Animator.AnimatorListener {
    /**
     * Rebuilt on every onViewCreated; any previous instance is cleared and destroyed before the
     * new one is made.
     */
    private WebHelper webHelper;
    /**
     * The act_web_content container, returned to callers as the parent for web video views and
     * also given to attachTitleBar.
     */
    private ViewGroup videoViewParent;
    RelativeLayout webRoot;
    private RelativeLayout loadingLayout;
    private LottieAnimationView loadingAnimation;
    protected String url = null;
    private SampleWebView sampleWebView;
    private TitleBar titleBar;

    /**
     * 初始化等待页
     */
    private void initLoadingViews(View view) {
        // Either view may be null if the layout lacks it, which is why showLoading and hideLoading
        // check for null.
        loadingLayout = view.findViewById(R.id.loading_relative_ll);
        loadingAnimation = view.findViewById(R.id.loading_lottie_web);
    }

    /**
     * 显示debug信息
     */
    private void showDebugInfo(SampleWebView sampleWebView, View view) {
        // The ViewStub is inflated only when this flag is set, so the debug TextView exists only
        // in that case.
        if (WebConfigHelper.getInstance().isShowCore()) {
            ViewStub viewStub = view.findViewById(R.id.act_web_vs_debug);
            viewStub.inflate();
            TextView textView = view.findViewById(R.id.web_vs_debug_tv);
            StringBuilder stringBuilder = new StringBuilder().append("WebCore = ").append("Sys");
            PackageManager pm = getActivity().getPackageManager();
            try {
                // If the system WebView package is not installed, the exception is swallowed and
                // only the WebCore line and any UA lines appear.
                PackageInfo pi = pm.getPackageInfo("com.google.android.webview", 0);
                stringBuilder.append("\ncom.google.android.webview");
                // getLongVersionCode exists only from API 28 (P); older devices fall back to the
                // int versionCode field.
                stringBuilder.append("\nVersionCode = ").append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode);
                stringBuilder.append("\nVersionName = ").append(pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
            String userAgent = sampleWebView.getWebControl().getWebViewSetting().getUserAgentString();
            // The lazy group 2 takes the text between "Chrome/" and the next space, so "Chrome/X.Y
            // Mobile" gives "X.Y"; there is one line per match, and none if no space follows.
            Pattern pattern = Pattern.compile("(Chrome/)(.*?)( )");
            Matcher matcher = pattern.matcher(userAgent);
            while (matcher.find()) {
                stringBuilder.append("\nUA_Chrome = ").append(matcher.group(2));
            }
            textView.setText(stringBuilder.toString());
            // A long press opens the web settings screen; returning false leaves the long click
            // unconsumed.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isActivityGone()) {
                        WebSettingActivity.start(getActivity());
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 按系统窗口顶部inset设置padding
     */
    private void initActionBar(View root) {
        if (!isActivityGone()) {
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            // Insets are applied only if the theme resolves actionBarSize to a positive pixel
            // size; the height itself is used only as that gate.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            if (actionBarHeight > 0) {
                ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        YZJLog.debugDefault("onApplyWindowInsets#height:" + insets.getSystemWindowInsetTop());
                        // Top padding equals the status-bar/system top inset, so content starts
                        // below it; insets are returned unconsumed so child views still receive
                        // them.
                        v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                        return insets;
                    }
                });
            }
        }
    }

    private boolean isActivityGone() {
        // getActivity() is null once the fragment is detached, and a finishing activity is already
        // being torn down.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Copies only the "WebParams" entry into a fresh Intent, which is what WebParams.Builder
     * reads; other arguments such as "isLeft" are left out. A null bundle gives an empty Intent,
     * and an entry that is not a WebParams makes the cast throw.
     */
    public Intent createResultIntent(Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            WebParams webParams = (WebParams) data.get("WebParams");
            intent.putExtra("WebParams", webParams);
        }
        return intent;
    }


    /**
     * 展示loading
     */
    public void showLoading() {
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (null != loadingAnimation) {
            // Restarts the bundled animation from progress 0 and loops it on each call.
            loadingAnimation.setAnimation("mid_data.json");
            loadingAnimation.loop(true);
            loadingAnimation.setProgress(0f);
            loadingAnimation.playAnimation();
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // Only hides the layout; it is reached from the animation end and cancel callbacks below.
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
        }

    }

    protected void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titlebar);
        // The back button gets an icon but empty text, and the title starts empty.
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");//设置返回按钮
        titleBar.setTopTitle("");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivityGone()) {
                    // The fragment is popped through FoldUtils instead of finishing the activity,
                    // so on a foldable layout only this pane closes.
                    FoldUtils.popLeftOrRightFragment(getActivity(), null);
                }
            }
        });
    }

    /**
     * 处理左侧导航
     */
    public void applyLeftArgument() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "isLeft" defaults to false. webHelper must already exist, so this runs
            // only after the helper is built in onViewCreated.
            webHelper.setNavigationVisible(arguments.getBoolean("isLeft", false));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WebFragmentActivity also relays its own activity results to this method.
        webHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void destroyWebHelper() {
        // Clears the title bar before destroy(); both onDestroy and onViewCreated call the two in
        // this order.
        webHelper.clearTitleBar();
    }

    @Override
    public void onDestroy() {
        // Null check because the fragment can be destroyed without its view ever having been
        // created.
        if (null != webHelper) {
            destroyWebHelper();
            webHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webHelper.pause();
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Records the permission outcome for analytics, tagged with this page's name, before the
        // helper acts on it.
        SensorsManager.Permission.trackResult(permissions, grantResults, PermissionUtil.getPageName(this));
        webHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        webHelper.resume();
        super.onResume();
    }

    @Override
    public void onViewCreated(View viewRoot, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(viewRoot, savedInstanceState);
        // A recreated view would otherwise leave the previous helper bound to the old views.
        if (null != webHelper) {
            destroyWebHelper();
            webHelper.destroy();
        }
        //初始化titleBar、content、refresh layout
        initTitleBar(viewRoot);
        sampleWebView = viewRoot.findViewById(R.id.act_web_swv);
        ProgressBar progressBar = viewRoot.findViewById(R.id.act_web_progress);
        webRoot = viewRoot.findViewById(R.id.act_web_root);
        //初始化loading视图
        initLoadingViews(viewRoot);
        initActionBar(webRoot);
        webRoot.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));
        videoViewParent = viewRoot.findViewById(R.id.act_web_content);
        View refreshView = viewRoot.findViewById(R.id.act_web_refresh);

        // Arguments → Intent (WebParams entry only) → WebParams.
        WebParams webParams = new WebParams.Builder(createResultIntent(getArguments())).build();

        webHelper = new WebHelper(getActivity(), sampleWebView, true, webParams.getForceX5());
        // The fragment, progress bar, navigation flag, title bar and refresh view are all set
        // before open(), so the page starts loading with them in place.
        webHelper.setFragment(this);
        webHelper.setProgressBar(progressBar);
        applyLeftArgument();
        webHelper.attachTitleBar(webRoot, videoViewParent, titleBar);
        webHelper.addView(refreshView);
        webHelper.open(webParams);

        // Reads the user agent from sampleWebView's control after the helper has opened the page.
        showDebugInfo(sampleWebView, viewRoot);

        // Enables and focuses the helper's web view so it takes touch and key input at once.
        webHelper.getWebView3().setEnabled(true);
        webHelper.getWebView3().setFocusableInTouchMode(true);
        webHelper.getWebView3().setFocusable(true);
        webHelper.getWebView3().requestFocus();
    }

    public IWebControl getWebControl() {
        return webHelper.getControl();
    }


    public void setResult(boolean err, String data) {
        // Passes the error flag and data string to the helper's dispatchAppear.
        webHelper.dispatchAppear(err, data);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public ViewGroup getWebVideoViewParent() {
        return videoViewParent;
    }

    @Override
    public View getWebView() {
        return webHelper.getWebView3();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ending and cancelling both hide the overlay; start and repeat do nothing.
        hideLoading();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        hideLoading();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns the helper's answer unchanged.
        return webHelper.handleBackPress();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates through data binding without attaching to the container; only the root view is
        // kept.
        return DataBindingUtil.inflate(inflater, R.layout.act_web, container, false).getRoot();

    }
}
