/*
 * Hosts an ad mini app in a transparent, edge-to-edge activity. AdMiniAppHelper owns the web
 * control, and this activity forwards its lifecycle to it: back presses, activity results,
 * pause/resume and destroy. It also keeps the page's WebFragmentViewModel in step through the
 * IWebContext it passes to the helper. start() builds the launch intent, and the helper reads
 * MiniAppParams back from this activity's intent when it starts.
 */
package com.galvonex.web.miniapp.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.helper.WebDocumentUrlUtils;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.IWebControl;

/**
 * 隐藏小程序模态框
 */
public class AdMiniAppActivity extends MelveNixFragmentActivity {
    private final static String TAG = AdMiniAppActivity.class.getSimpleName();
    private AdMiniAppHelper helper;

    AdWebView webView;
    /**
     * The bridge the web control uses to reach this activity; getWebView returns null until
     * initView has assigned webView.
     */
    IWebContext webContext = new IWebContext() {
        @Override
        public Context getContext() {
            return getApplicationContext();
        }

        @Override
        public Activity getActivity() {
            return AdMiniAppActivity.this;
        }

        @Override
        public WebFragmentViewModel getViewModel() {
            // ViewModelProvider returns the same activity-scoped model on each call. The app id
            // and page tag from the intent are applied again every time, and null is returned once
            // the activity is finishing.
            if (getActivity() instanceof AppCompatActivity && !getActivity().isFinishing()) {
                WebFragmentViewModel model = new ViewModelProvider((AppCompatActivity) getActivity()).get(WebFragmentViewModel.class);
                MiniAppParams params = new MiniAppParams.Builder(getIntent()).build();
                if (params != null) {
                    model.setInitAppId(params.getAppId());
                    model.setPageTag(params.getExData());
                }
                return model;
            }
            return null;
        }

        @Override
        public ViewGroup getWebVideoViewParent() {
            return null;
        }

        @Override
        public View getWebView() {
            return webView;
        }
        @Override
        public View getContentView() {
            // Returns the inherited title bar field as the content view, not the web view.
            return mTitleBar;
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, because the window can lose its transparent bars while
        // another window has focus.
        if (hasFocus) {
            try {
                setStatusBarTransparent();// 全局的状态栏透明配置
                setImmersiveMode();
            } catch (Exception e) {
                YZJLog.error(TAG, "set status & navigation error: " + e.toString());
            }
        }
    }

    /**
     * 设置状态栏透明（全局配置）
     */
    private void setStatusBarTransparent() {
        UIutils.setStatusBarColorSkin(this,android.R.color.transparent, true);
    }

    private void setBgColorTransparent() {
        if (helper == null || helper.getWebControl() == null
                || helper.getWebControl().getWebView() == null) {
            YZJLog.infoWithTag(TAG, "setBgColorTransparent error");
            return;
        }
        helper.getWebControl().getWebView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 启用沉浸式状态栏和导航栏
     */
    private void setImmersiveMode() {
        View decorView = getWindow().getDecorView();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar; combined
        // with the transparent colours this gives the edge-to-edge overlay.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        decorView.setSystemUiVisibility(uiOptions);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    private void initView() {
        webView = findViewById(R.ViewId.act_web_swv);
        webView.setBackgroundColor(Color.TRANSPARENT);
        View refreshView = findViewById(R.ViewId.act_web_refresh);

        MiniAppParams params = new MiniAppParams.Builder(getIntent()).build();
        // The refresh view is bound before startWithParams so that the failure control is in place
        // when loading begins. The background is made transparent only after the helper exists,
        // because setBgColorTransparent reads it.
        helper = new AdMiniAppHelper(webContext, webView);
        helper.bindRefreshView(refreshView);
        helper.startWithParams(params);
        setBgColorTransparent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        DataBindingUtil.setContentView(this, R.layout.act_ad_miniapp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back behaviour only when the web control does not consume the
        // press. This assumes initView has already created the helper.
        if (!helper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before super.onDestroy so its receiver and web control are
        // released while the activity is still valid.
        helper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The model is paused before the helper sends the page its DISAPPEAR event.
        WebFragmentViewModel model = webContext.getViewModel();
        if (model != null) {
            model.pause();
            //开始暂停
            model.beginPause();
        }
        helper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebFragmentViewModel model = webContext.getViewModel();
        if (model != null) {
            //开始恢复
            model.endPause();
        }
        helper.resume();
    }

    /**
     * Launches nothing when the builder yields null params. The slide-up entry animation is paired
     * with the zero-duration exit animation in finish().
     */
    public static void start(Activity activity, MiniAppParams.Builder builder) {
        MiniAppParams params = builder.build();
        if (params == null) return;

        Intent intent = new Intent(activity, AdMiniAppActivity.class);
        intent.putExtra("miniAppParams", params);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.hold);
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the close animation so the overlay disappears at once.
        overridePendingTransition(0, 0);
    }

    @Nullable
    public String getWebDocumentUrl() {
        // Null before initView has created the helper; otherwise the URL is read from its web
        // control.
        if (helper == null) {
            return null;
        }
        IWebControl control = helper.getWebControl();
        return WebDocumentUrlUtils.getUrl2(control);
    }
}
