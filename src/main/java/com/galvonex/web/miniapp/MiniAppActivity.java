/*
 * Native host screen for a mini app. The static start methods either hand the launch to Flutter
 * through a gotoWeb UI event, or build an intent carrying the MiniAppParams. For container mode 2
 * they pick the bottom-drawer subclass, and in multiple-task mode they reuse an existing task per
 * app id through MiniAppTaskStackManger. onCreate parses the same params from the intent, builds a
 * MiniAppHelper around the SampleWebView and the title bar, opens the content and applies the
 * container mode's window style. Later lifecycle, back and result callbacks forward to the helper,
 * and webContext exposes the activity, its views and the shared view model to the web layer.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;
import com.galvonex.router.IMultiActivity;
import com.galvonex.web.helper.WebDocumentUrlUtils;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.ui.WebDrawerHelper;
import com.galvonex.web.ui.WebTitleBarHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewOwner;
import com.galvonex.web.view.IWebViewScrollChangedListener;
import com.galvonex.web.view.SampleWebView;

public class MiniAppActivity extends SwipeBackActivity implements IMultiActivity {
    /**
     * Set in onCreate from act_web_swv; handed to the helper and returned by
     * webContext.getWebView.
     */
    SampleWebView webView;
    MiniAppTitleBar titleBar;
    /**
     * Copied from the params in onCreate; decides whether back and title close send the task to
     * the background instead of finishing.
     */
    private boolean multiTask;
    /**
     * Created in onCreate; the lifecycle callbacks below call it directly, so it is expected to
     * exist from onCreate onward.
     */
    private MiniAppHelper helper;

    /**
     * getViewModel returns null when the activity is finishing. Each call parses the
     * intent again and sets the initial app id again.
     */
    IWebContext webContext = new IWebContext() {

        @Override
        public WebFragmentViewModel getViewModel() {
            WebFragmentViewModel webViewMode = null;
            // ViewModelProvider scopes the view model to this activity, so repeated calls return
            // the same instance, with its initial app id set again each time.
            if( getActivity() instanceof AppCompatActivity && !getActivity().isFinishing()){
                webViewMode = new ViewModelProvider((AppCompatActivity) getActivity()).get(WebFragmentViewModel.class);
                MiniAppParams param = new MiniAppParams.Builder(getIntent()).build();
                webViewMode.setInitAppId(param.getAppId());
            }
            return webViewMode;
        }

        @Override
        public View getContentView() {
            // The title bar, not the content root, is reported as the content view.
            return titleBar;
        }

        @Override
        public Activity getActivity() {
            return MiniAppActivity.this;
        }

        @Override
        public Context getContext() {
            // Returns the application context, so holders of it do not keep the activity alive.
            return MiniAppActivity.this.getApplicationContext();
        }

        @Override
        public ViewGroup getWebVideoViewParent() {
            // No container is offered for full-screen web video.
            return null;
        }


        @Override
        public View getWebView() {
            return webView;
        }
    };

    /**
     * Checks the Flutter switch with shouldUseFlutter, while noFoldStart checks
     * shouldUseFlutterByKey; when Flutter is not used, both open natively with force off.
     */
    public static void start(Activity ctx, MiniAppParams.Builder builder) {
        // 该应用走 Flutter 时，通过 gotoWeb 推入 Flutter，不打开原生 Activity
        MiniAppParams miniAppParams = builder.build();
        if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(miniAppParams.getAppId())) {
            ChannelManager.getInstance().sendUiEvent("gotoWeb", miniAppParams.toMap());
            return;
        }
        start(ctx, builder.build(), false);
    }

    public static void noFoldStart(Activity ctx,MiniAppParams.Builder builder){
        // 该应用走 Flutter 时，通过 gotoWeb 推入 Flutter，不打开原生 Activity
        MiniAppParams miniAppParams = builder.build();
        if (FlutterSwitchConfig.INSTANCE.shouldUseFlutterByKey(miniAppParams.getAppId())) {
            ChannelManager.getInstance().sendUiEvent("gotoWeb", miniAppParams.toMap());
            return;
        }
        start(ctx, builder.build(), false);
    }

    /**
     * 打开小程序
     *
     * @param intentContext intent涉及到的context
     * @param appParams     小程序参数
     * @param force         是否不复用已有任务栈而直接新建
     */
    public static void start(Activity intentContext, MiniAppParams appParams, boolean force) {
        if (appParams == null) {
            return;
        }
        // Container mode 2 selects BottomDrawerMiniAppActivity; any other mode opens this
        // activity.
        boolean fullScreen = appParams.getContainerMode() == 2;
        Intent intentStartMiniApp = new Intent(intentContext, MiniAppActivity.class);
        if (fullScreen) {
            intentStartMiniApp = new Intent(intentContext, BottomDrawerMiniAppActivity.class);
        }
        intentStartMiniApp.putExtra("miniAppParams", appParams);
        // In multiple-task mode, an existing task for the app id is brought to front unless force
        // is set. A new document task is started only when nothing was moved, and the
        // bottom-to-top animation plays either way.
        if (appParams.isMultipleTask()) {
            final MiniAppTaskStackManger manger = MiniAppTaskStackManger.Companion.getInstanceLazy();
            boolean moved = false;
            if (!force) {
                moved = manger.moveToFront(intentContext, appParams.getAppId());
            }
            if (!moved) {
                intentStartMiniApp.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intentStartMiniApp.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intentContext.startActivity(intentStartMiniApp);
                intentContext.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.hold);
            } else {
                intentContext.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.hold);
            }
        } else {
            // A single-task launch slides in from the side, unless container mode 2 asks for the
            // bottom-to-top animation.
            intentContext.startActivity(intentStartMiniApp);
            if (appParams.getContainerMode() == 2) {
                intentContext.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.hold);
            } else {
                intentContext.overridePendingTransition(R.anim.anim_left_right_in, R.anim.hold);
            }
        }
    }

    /**
     * Returns the page title when the control's web view is one of the two supported WebView
     * classes. It returns null when the helper, control or web view is missing, or the view is of
     * another type.
     */
    @Nullable
    private String getWebViewTitle() {
        if (helper == null) {
            return null;
        }
        IWebControl control = helper.getWebControl();
        if (control == null || control.getWebView() == null) {
            return null;
        }
        IWebViewOwner owner = control.getWebView();
        Object nativeView;
        if (owner instanceof WebView) {
            nativeView = owner;
        } else if (owner instanceof com.heytap.browser.export.webview.WebView) {
            nativeView = owner;
        } else {
            return null;
        }
        if (nativeView instanceof WebView) {
            return ((WebView) nativeView).getTitle();
        } else if (nativeView instanceof com.heytap.browser.export.webview.WebView) {
            return ((com.heytap.browser.export.webview.WebView) nativeView).getTitle();
        }
        return null;
    }

    /**
     * Runs as the last step of onCreate; it is empty here so a subclass can add setup after
     * everything else is wired.
     */
    protected void afterOnCreate() {
    }

    /**
     * Refreshes the title bar and unregisters this app id from the task manager before finishing,
     * then plays the bottom-out exit animation in every container mode.
     */
    @Override
    public void finish() {
        helper.refreshTitleBar();
        MiniAppTaskStackManger.Companion.getInstanceLazy().removeActivity(helper.getAppId());
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.bottom_to_top_out);
    }

    /**
     * Returns the first non-empty candidate in the priority order below, or an empty string when
     * none qualifies or any exception occurs. For example, title bar text of only spaces trims to
     * empty, so a page title such as Orders is used instead; a page title that is a URL falls
     * through to the intent title.
     */
    @Override
    public String getScreenName() {
        try {
            // 优先级1：原生 titleBar 的 tvTitle
            if (titleBar != null && titleBar.getTvTitle() != null) {
                CharSequence titleText = titleBar.getTvTitle().getText();
                if (titleText != null) {
                    String title = titleText.toString().trim();
                    if (!TextUtils.isEmpty(title)) return title;
                }
            }

            // 优先级2：WebView 内网页自身的 <title> 标签
            String webTitle = getWebViewTitle();
            if (!TextUtils.isEmpty(webTitle)) {
                webTitle = webTitle.trim();
                // 过滤掉 URL 格式的标题
                if (!TextUtils.isEmpty(webTitle) && !WebTitleBarHelper.isValidUrl(webTitle)) {
                    return webTitle;
                }
            }

            // 优先级3：Intent 中传入的 title 参数
            if (getIntent() != null) {
                // Parsed fresh from the intent on each call.
                MiniAppParams params = new MiniAppParams.Builder(getIntent()).build();
                if (params != null && !TextUtils.isEmpty(params.getTitle())) {
                    return params.getTitle();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    protected IWebControl getWebControl() {
        return helper.getWebControl();
    }

    /**
     * Null while the helper has not yet been created in onCreate.
     */
    @Nullable
    public String getWebDocumentUrl() {
        if (helper == null) {
            return null;
        }
        return WebDocumentUrlUtils.getUrl2(helper.getWebControl());
    }

    /**
     * Being brought back to front triggers nothing here; the new bundle is ignored.
     */
    @Override
    public void onActivityMoveToFront(@Nullable Bundle newBundle) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the helper receives every result as well.
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the helper does not handle back (returns false), a multi-task instance goes to the
        // background, which keeps its task and web state alive, while a normal instance goes back
        // as usual.
        if (!helper.onBackPressed2()) {
            if (multiTask) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this,R.layout.act_miniapp);
        // Adjust-resize lets the web content shrink above the soft keyboard instead of being
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleBar = (MiniAppTitleBar) findViewById(R.id.titlebar_mini);
        webView = (SampleWebView) findViewById(R.id.act_web_swv);
        RelativeLayout webRootContainer = (RelativeLayout) findViewById(R.id.act_web_root);
        ViewGroup webContentContainer = (ViewGroup) findViewById(R.id.act_web_content);
        View actWebFrameRefresh = findViewById(R.id.act_web_refresh);

        // 解析参数
        MiniAppParams params = new MiniAppParams.Builder(getIntent()).build();
        // The helper receives the web context, the web view, the getForceX5 flag and the app id.
        // The following calls attach the progress bar, title bar and refresh view before open
        // loads the content.
        helper = new MiniAppHelper(webContext, webView, params.getForceX5(), params.getAppId());
        helper.attachProgressBar(webContentContainer);
        helper.setupTitleBar(webRootContainer, webContentContainer, titleBar);
        helper.attachView(actWebFrameRefresh);
        helper.open(params);
        // The title bar is hidden when the params carry no title.
        titleBar.setVisibility(TextUtils.isEmpty(params.getTitle()) ? View.GONE : View.VISIBLE);
        multiTask = params.isMultipleTask();
        // Registering under the app id lets start move this task to front later. The task label
        // uses the app name from the local app record when one exists.
        if (multiTask) {
            final MiniAppTaskStackManger manger = MiniAppTaskStackManger.Companion.getInstanceLazy();
            manger.putActivity(helper.getAppId(), this);
            PortalModel mPortalModel = new XTAppChooseDaoHelper().getApp(params.getAppId());
            if (mPortalModel != null && mPortalModel.getAppName() != null) {
                /* 任务栏显示应用名称 */
                setTaskDescription(new ActivityManager.TaskDescription(mPortalModel.getAppName()));
            }
        }
        // Mode 0 and every mode other than 2 get the common status bar colour. Mode 2 gets the
        // full-screen drawer layout only when a web control can be acquired, and otherwise falls
        // back to the same colour.
        if (params.getContainerMode() == 0) {
            fullMyStatusBar(R.color.background_common_component);
        } else if (params.getContainerMode() == 2
                && webView.acquireWebControl(webContext) != null) {
            UIutils.setFullScreen(this);
            UIutils.setStatusBarColorSkin(this, android.R.color.transparent, true);
            new WebDrawerHelper(findViewById(R.id.web_drawer_view)).applyTitleBarLayout(this);
            setSwipeMode(1);
            (webView.acquireWebControl(webContext)).setWebViewScrollChangedListener(new IWebViewScrollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt, int fifth) {
                }

                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                    // A vertical over-scroll clamped at scroll position 0 means the page is at its
                    // top and being pulled down, which starts the swipe gesture; over-scrolls
                    // elsewhere are ignored.
                    if (clampedY) {
                        // 下拉操作
                        if (scrollY == 0) {
                            triggerGestureSwipe();
                        }
                    }
                }
            });
        } else {
            fullMyStatusBar(R.color.background_common_component);
        }
        afterOnCreate();
    }

    @Override
    protected void onDestroy() {
        // The helper is destroyed before super.onDestroy runs.
        helper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After super.onPause, the view model is paused and marked as pausing, then the helper
        // pauses; a null view model is skipped.
        WebFragmentViewModel webViewModel = webContext.getViewModel();
        if( webViewModel != null ){
            webViewModel.pause();
            webViewModel.beginPause();
        }
        helper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // endPause pairs with the beginPause call made in onPause.
        WebFragmentViewModel webViewModel = webContext.getViewModel();
        if( webViewModel != null ){
            webViewModel.endPause();
        }
        helper.resume();
    }

    /**
     * Closing from the title bar follows the same rule as back: multi-task sends the task to the
     * background, otherwise the activity finishes.
     */
    public void userFinishFormTitle() {
        if (multiTask) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }
}
