/*
 * Embeds one shared native web view in Flutter as a platform view and connects it to the workbench
 * card page. The private constructor inflates the layout, finds the web view and calls
 * loadWebView, which picks a host activity, builds a WebHelper for the index URL, attaches the
 * page, error, SSL and scroll listeners and registers on the EventBus. Bus subscribers then push
 * card update, card list update and portal change events into the page as JS events, while card
 * updates and load errors also go to Flutter through ChannelManager. The static instance is
 * shared: getInstance and recreate set it, and dispose tears the view down and clears it.
 */
package com.melvenix.android.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.eventbus.CallWebViewEvent;
import com.melvenix.android.flutter.eventbus.CardListUpdateEvent;
import com.melvenix.android.flutter.eventbus.CardWebViewReloadEvent;
import com.melvenix.android.flutter.eventbus.PortalChangeEvent;
import com.melvenix.android.flutter.util.CallWebJsEventHelper;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog;
import com.melvenix.android.util.SensorsTrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.portal.js.event.PortalChangeData;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.client.LightAppWebViewClientAdapter;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.ui.WebHelper;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.IWebViewScrollChangedListener;
import com.galvonex.web.view.SampleWebView;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements PlatformView so Flutter embeds the view from getView, and IPageListener because
 * loadWebView sets this object as the page listener of the web control.
 */
public class CardPlatformView implements PlatformView, IPageListener {

    private static final String LOG_TAG = "CardPlatformView";

    /**
     * Root of the inflated layout handed to Flutter by getView; dispose sets it to null.
     */
    private View rootView;

    /**
     * Fallback model, created lazily and then reused when the activity cannot supply one from its
     * own store.
     */
    private WebFragmentViewModel webFragmentViewModel;

    /**
     * Built in loadWebView, so it stays null when no activity was found or a step failed, and
     * dispose clears it again; several subscribers and the delayed resume check it before use.
     */
    private WebHelper webHelper;

    /**
     * Set by getInstance and recreate; dispose clears it only when it still points to the disposed
     * object.
     */
    private static CardPlatformView instance;

    /**
     * Looked up in the constructor before loadWebView runs, since loadWebView hands it to
     * WebHelper; null after dispose.
     */
    private SampleWebView webView;

    /**
     * Returns the same fixed id on every call and logs it each time; it becomes the app id of both
     * the helper and the params, and appears in the IME log lines.
     */
    private String getCardAppId() {
        YZJLog.debug(LOG_TAG, "12039");
        return "12039";
    }

    /**
     * The page URL is the given path resolved against the default server address by UrlUtils.
     */
    private String getIndexUrl() {
        return UrlUtils.getDefaultServerUrl("/workplace-h5-flutter/index.html");
    }

    /**
     * The context matters only on the first call; later calls return the existing view even when
     * given a different context.
     */
    public static synchronized CardPlatformView getInstance(Context context) {
        if (instance == null) {
            YZJLog.debug(LOG_TAG, "CardPlatformView 初始化");
            instance = new CardPlatformView(context);
        } else {
            YZJLog.debug(LOG_TAG, "CardPlatformView 存在");
        }
        return instance;
    }

    @NonNull
    private IWebContext createWebContext(Activity activity) {
        return new IWebContext() {
            @Override
            public View getWebView() {
                return null;
            }

            @Override
            public ViewGroup getWebVideoViewParent() {
                return null;
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity.getApplicationContext();
            }

            @Override
            public WebFragmentViewModel getViewModel() {
                // An activity that is a ViewModelStoreOwner and not finishing supplies the model
                // from its store under a fixed key, so repeated calls on that activity get the
                // same model; otherwise the lazily created field model is returned.
                ViewModelStoreOwner owner = null;
                if (getActivity() instanceof ViewModelStoreOwner && !getActivity().isFinishing()) {
                    owner = (ViewModelStoreOwner) getActivity();
                    WebFragmentViewModel model = new ViewModelProvider(owner)
                            .get("CardPlatformView_WebFragmentViewModel", WebFragmentViewModel.class);
                    return model;
                } else {
                    if (webFragmentViewModel == null) {
                        webFragmentViewModel = new WebFragmentViewModel();
                    }
                    return webFragmentViewModel;
                }
            }

            @Override
            public View getContentView() {
                return null;
            }
        };
    }

    private CardPlatformView(Context context) {
        SensorsTrackUtil.onWebviewContainerLoad();
        // Inflated with no parent and without attaching, because Flutter places the returned view
        // itself.
        rootView = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.view_card_flutter, null, false).getRoot();

        webView = rootView.findViewById(R.id.act_web_swv);
        RelativeLayout root = rootView.findViewById(R.id.act_web_root);
        root.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));
        loadWebView();
    }

    /**
     * Disposes the current view, which also unregisters it from the EventBus, then builds a new
     * one directly; with a null context the instance stays null and the next getInstance creates
     * one lazily.
     */
    public static void recreate(Context context) {
        if (instance != null) {
            instance.dispose();
            instance = null;
        }
        if (context != null) {
            instance = new CardPlatformView(context);
        }
    }

    /**
     * 在底栏菜单上注册 IME 监听，键盘弹出时隐藏底栏，收起时恢复显示。
     */
    private void registerImeListener(Activity activity) {
        View footerGridMenu = FoldUtils.getHomeMainInter(activity).getMFooterGridMenu();
        // Without the footer menu nothing is registered, and the warning records which activity
        // was used.
        if (footerGridMenu == null) {
            YZJLog.warn("im-tab",
                    "[home_footer] CardPlatformView IME listener skip: getMFooterGridMenu null act="
                            + (activity == null ? "null" : activity.getClass().getSimpleName())
                            + " cardAppId=" + getCardAppId());
            return;
        }
        // ViewCompat keeps one insets listener per view, so this replaces any listener already set
        // on the footer menu.
        ViewCompat.setOnApplyWindowInsetsListener(footerGridMenu, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                // The keyboard counts as shown only when it is reported visible and has a positive
                // bottom inset; for example, visible with a bottom inset of 0 leaves the footer
                // VISIBLE.
                boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime()) && imeInsets.bottom > 0;
                int newVisibility = imeVisible ? View.GONE : View.VISIBLE;
                int old = footerGridMenu.getVisibility();
                // Visibility is set and logged only on a real change, so repeated insets passes
                // with the same keyboard state do nothing.
                if (old != newVisibility) {
                    HomeFooterDebugLog.logVisibilityChange("CardPlatformView#IME",
                            "footer_grid_menu", old, newVisibility,
                            "cardAppId=" + getCardAppId() + " imeBottom=" + imeInsets.bottom);
                    footerGridMenu.setVisibility(newVisibility);
                }
                // The insets are returned unchanged; the listener only toggles the footer's
                // visibility.
                return insets;
            }
        });
        YZJLog.debug("im-tab",
                "[home_footer] CardPlatformView IME listener registered on footer_grid_menu cardAppId=" + getCardAppId());
    }

    @Override
    public View getView() {
        if (rootView == null) {
            YZJLog.debug(LOG_TAG, "getView() 当前实例 " + this);
        }
        return rootView;
    }

    /**
     * Checked again at run time because dispose may clear the web view between posting and
     * running; the event goes to the inner web view together with the helper.
     */
    private void dispatchJsEvent(CallWebViewEvent event) {
        if (webView == null || webView.getWebControl() == null) {
            return;
        }
        CallWebJsEventHelper.dispatchWebEvent(webView.getWebControl().getWebView(),event,webHelper);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallWebViewJSEvent(final CallWebViewEvent event) {
        YZJLog.debug(LOG_TAG, "onCallWebViewJSEvent");
        if (webView != null) {
            webView.post(() -> dispatchJsEvent(event));
        }
    }

    /**
     * Unregistering comes first so that no event reaches the fields cleared below. The static
     * instance is cleared only when it is this view, so the next getInstance builds a fresh view
     * without dropping a newer one. Because the factory hands
     * out this one shared view, disposing it tears it down for every user.
     */
    @Override
    public void dispose() {
        YZJLog.debug(LOG_TAG, "dispose() 当前实例 " + this);
        EventBus.getDefault().unregister(this);
        rootView = null;
        webView = null;
        // Release and destroy the helper first, then destroy its web control if one exists.
        if (webHelper != null) {
            webHelper.release();
            webHelper.destroy();
            if (webHelper.getWebControl() != null) {
                webHelper.getWebControl().onDestroy();
            }
        }
        // Clearing the helper also stops the delayed resume from onPageFinished, which checks this
        // field before calling resume.
        webHelper = null;
        if (instance == this) {
            instance=null;
        }
    }

    private void loadWebView() {
        // An exception at any step skips all remaining steps, including the bus registration.
        try {
            // The home activity is preferred, with the current FlutterBoost activity as fallback;
            // with neither, no helper, listeners or bus registration are set up.
            Activity activity = FoldUtils.getHomeActivity();
            if (activity == null) {
                activity = FlutterBoost.instance().currentActivity();
            }
            if (activity == null) {
                return;
            }
            YZJLog.debug(LOG_TAG, "CardPlatformView load");
            WebParams webParams = new WebParams();
            webParams.setUrlParams(getIndexUrl());
            webParams.markWebInitStart();
            IWebContext webContext = createWebContext(activity);
            WebFragmentViewModel vm = webContext.getViewModel();
            if (vm != null) {
                // The init start time, timer key and session id are read from webParams after
                // markWebInitStart has run.
                vm.beginWebInit(
                        webParams.getWebInitStartElapsedRealtime(),
                        webParams.getWebInitSensorsTimerKey(),
                        webParams.getWebSessionId());
            }
            // The helper is built with the app id already in the params; the fixed card id is then
            // set on both helper and params before reloadWithParams loads the index URL with it.
            webHelper = new WebHelper(webContext, webView, true, webParams.getForceX5(),
                    webParams.getAppId());
            webHelper.initWithFragment(null, null);
            webHelper.setAppId(getCardAppId());
            webParams.setAppId(getCardAppId());
            webHelper.reloadWithParams(webParams);
            // From here the web control reports page progress to this object's IPageListener
            // methods.
            webHelper.getWebControl().setPageListener(this);
            webHelper.getWebControl().setWebViewScrollChangedListener(scrollChangedListener);

            // The listener fields are instance initializers, so they already exist when the
            // constructor reaches this call.
            registerErrorListener();
            registerSslErrorListener();

            // The watermark follows the feature config flag, off when the flag is absent.
            webView.setWaterMarkEnabled(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false));
            // Reached only after the helper is set up, so subscribers start receiving events once
            // webHelper exists.
            EventBus.getDefault().register(this);

            // 工作台卡片：初始化后延迟 500ms 再绑定 IME 监听
            if (FoldUtils.isHomeActivity(activity) && !webView.needsWebViewReload()) {
                try {
                    // A final copy is needed because activity is reassigned above and the lambda
                    // can only capture an effectively final variable.
                    final Activity homeActivity = activity;
                    HandlerUtil.getMainHandler().postDelayed(() -> registerImeListener(homeActivity), 500);
                } catch (Exception e) {
                    YZJLog.error(LOG_TAG, "WindowInsetsCompat" + e.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardUpdate(CloudWorkUpdateEvent cloudWorkUpdateEvent) {
        YZJLog.debug(LOG_TAG, "onCardUpdate");
        if (webHelper == null) {
            YZJLog.errorDefault("webHelper is null");
            return;
        }
        webHelper.getWebControl().get().onEvent(JsEvent.CARD_UPDATE, cloudWorkUpdateEvent);
        JSONObject jsonObject = cloudWorkUpdateEvent.getJsonObject();
        jsonObject = null == jsonObject ? new JSONObject() : jsonObject;
        Map<String,Object> jsonMap = new HashMap<>();
        jsonMap.put("name",jsonObject.optString("name"));
        jsonMap.put("redNotify",jsonObject.opt("redNotify"));
        jsonMap.put("updatetime",jsonObject.optLong("updatetime"));
        jsonMap.put("id",jsonObject.opt("id"));

        // The callbacks are empty, so the outcome on the Flutter side is ignored.
        ChannelManager.getInstance().callDataMethod("cardUpdate", jsonMap, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardListUpdate(CardListUpdateEvent event) {
        YZJLog.debug(LOG_TAG, "onCardListUpdate");
        webHelper.getWebControl().get().onEvent(JsEvent.UPDATE_WORKBENCH_CARD_LIST, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardWebViewReload(CardWebViewReloadEvent event) {
        if (webHelper != null) {
            webHelper.getWebControl().getWebView().reload();
        }
    }

    @Override
    public void onPageLoading(String url) {

    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onPageFinished(String url) {
        YZJLog.debug(LOG_TAG, "onPageFinished url =" + url);
        Disposable disposable = RxUtils.delayedEmit(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (CardPlatformView.this.webHelper != null) {
                    CardPlatformView.this.webHelper.resume();
                }
            }
        }, 1000);
        // The delayed task is tracked by the current activity's disposables only when that
        // activity is a BaseFragmentActivity; otherwise it runs untracked.
        if (FlutterBoost.instance().currentActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) FlutterBoost.instance().currentActivity()).getCompositeDisposable().add(disposable);
        }
    }

    /**
     * Unlike the other subscribers this sets no thread mode, so EventBus's default POSTING mode
     * runs it on the thread that posted the event.
     */
    @Subscribe
    public void onPortalChange(PortalChangeEvent event) {
        YZJLog.debug(LOG_TAG, "onPortalChange");
        if (webHelper == null) {
            YZJLog.errorDefault("webHelper is null");
            return;
        }
        webHelper.getWebControl().get().onEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, new PortalChangeData(event.getData()));
    }


    /**
     * Logs the failure and sends its error code and URL to Flutter as a flutterNativeWebviewFailed
     * UI event.
     */
    private IReceiveErrorListener errorListener = new IReceiveErrorListener() {
        @Override
        public void onReceiveError(int errorCode, String failingUrl) {
            YZJLog.error(LOG_TAG, "地址 = " + failingUrl + ", 错误码 = "
                    + errorCode);
            Map<String, Object> params = new HashMap<>();
            params.put("errorCode", errorCode);
            params.put("failingUrl", failingUrl);
            ChannelManager.getInstance().sendUiEvent("flutterNativeWebviewFailed", params);
        }
    };

    private void registerErrorListener() {
        webHelper.getWebControl().setErrorListener(errorListener);
    }

    /**
     * Only logs the SSL error's primary code and failing URL.
     */
    private IReceiveSSLErrorListener sslErrorListener = new IReceiveSSLErrorListener() {
        @Override
        public void onReceiveSslError(int primaryError, String failingUrl, LightAppWebViewClientAdapter.OnReceiveSslListener listener) {
            YZJLog.error(LOG_TAG, "onReceivedSSLError#primaryError = " + primaryError + ", failingUrl = " + failingUrl);
        }
    };

    private void registerSslErrorListener() {
        webHelper.getWebControl().setSslErrorListener(sslErrorListener);
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        YZJLog.debug(LOG_TAG, "onFlutterViewAttached " + flutterView + "，当前实例 " + this);
    }

    @Override
    public void onFlutterViewDetached() {
        YZJLog.debug(LOG_TAG, "onFlutterViewDetached ，当前实例 " + this);
    }

    /**
     * Every scroll change scrolls the page back to y 0, keeping the card page pinned at the top.
     */
    private IWebViewScrollChangedListener scrollChangedListener = new IWebViewScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, int rawScrollY) {
            webHelper.getWebControl().getWebView().scrollToY(0);
        }

        @Override
        public void onOverScrolled(int l, int t, boolean clampedX, boolean clampedY) {
        }
    };
}
