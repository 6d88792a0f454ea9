/*
 * Hosts a FlutterBoost page in an activity and adds app behaviour around the engine. onCreate
 * colours the Flutter view's parent with the skin background and registers a screen-off listener
 * and an app-background listener. Those listeners set flags that make the next onResume and
 * onPostResume skip status-bar colouring once. onDestroy unregisters both listeners and clears the
 * disposables. Permission requests keep one listener that onRequestPermissionsResult later feeds,
 * and activity results are passed on to the data channel handler, the floating-app manager and a
 * static alert helper. reattachPasskeyPlugins rebinds the engine's activity plugins to this
 * activity unless the passkeys plugin already reports it.
 */
package com.melvenix.android.flutter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solralio.passkeys_android.FlutterPasskeysPlugin;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.channel.handler.DataChannelMethodHandler;
import com.melvenix.android.flutter.channel.handler.biz.BreenoMeetChannelMethod;
import com.melvenix.android.ui.IScreenNameInterface;
import com.melvenix.android.ui.OnSwipeBackFinishListener;
import com.melvenix.android.ui.view.SwipeBackDragView;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.common.util.BarUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.utils.ICompositeDisposable;
import com.galvonex.utils.ScreenStatusManager;
import com.galvonex.utils.YZJForeOrBackgroundChecker;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistryUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;

public class FlutterBoostFixedActivity extends FlutterBoostActivity implements OnSwipeBackFinishListener, ICompositeDisposable, IScreenNameInterface {

    private static final String PLATFORM_VIEW_TAG = "PlatformView";
    /**
     * Holds only the listener from the latest checkPermission call; a newer request replaces it,
     * and onRequestPermissionsResult sends every result to whichever listener is stored at that
     * moment.
     */
    private PermissionListener permissionListener = null;
    /**
     * Lives as long as the activity and is cleared in onDestroy; getCompositeDisposable returns
     * this same instance, so work added by callers is disposed when the activity is destroyed.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ScreenStatusManager mScreenStatusManager = null;
    private YZJForeOrBackgroundChecker.OnForeOrBackgroundListener backgroundListener = null;
    /**
     * One-shot flags set by the screen-off and background listeners or the static setters, and
     * reset in onPostResume, so only the resume right after locking or leaving the app keeps the
     * current status bar.
     */
    private boolean isScreenOff = false;
    private boolean isBackground = false;
    private SwipeBackDragView swipeBackDragView;
    /**
     * Read only in onPostCreate, so setSwipeMode and setSwipeBackEnable take effect only when
     * called before that point.
     */
    private int swipeMode = 0;
    private boolean swipeBackEnable = false;
    /**
     * Simple class name plus the intent's url extra when one is present, e.g.
     * "FlutterBoostFixedActivity, userInfo"; used as a prefix in log lines.
     */
    private String mClassName;

    /**
     * The listener is kept in a field because onDestroy must remove this exact instance from the
     * process-wide checker. Only the background callback does anything: it marks isBackground so
     * the next resume skips setStatusBar.
     */
    private void listenBackOrFore() {
        backgroundListener = new YZJForeOrBackgroundChecker.OnForeOrBackgroundListener() {
            @Override
            public void onApplicationForeBackground(Activity activity) {
            }

            @Override
            public void onApplicationBackground(Activity activity) {
                isBackground = true;
            }
        };

        YZJForeOrBackgroundChecker.getInstance().addForeOrBackgroundListener(backgroundListener);
    }

    /**
     * The receiver's only effect is setting isScreenOff; the manager is kept in a field so
     * onDestroy can unregister it.
     */
    private void startListenScreen() {
        mScreenStatusManager = new ScreenStatusManager(this);
        mScreenStatusManager.setListener(new ScreenStatusManager.ScreenStatusListener() {
            @Override
            public void onScreenOff() {
                isScreenOff = true;
            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onUserPresent() {

            }
        });
        mScreenStatusManager.register();
    }

    public void addCompositeDisposable(Disposable disposable) {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * When PermissionUtil reports the permissions as held, the listener is called at once with the
     * requested names in their given order and no system dialog appears. Otherwise the request
     * goes to the system and the answer arrives later through onRequestPermissionsResult with the
     * same requestCode.
     */
    public void checkPermission(int requestCode, @NonNull PermissionListener listener, @NonNull String... permissions) {

        // Stored before branching, so it stays the current listener for later results even when
        // success is reported at once.
        this.permissionListener = listener;

        if (!PermissionUtil.hasPermissions(this, permissions)) {
            PermissionUtil.requestPermissions2(this, requestCode, permissions);
        } else {
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list, permissions);
            listener.onSucceed(requestCode, list);
        }

    }

    @Override
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    @Override
    public String getScreenName() {
        // A missing intent or extras, or a url value that is not a String, gives an empty string;
        // any exception raised while reading gives the same.
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                Object url = intent.getExtras().get("url");
                if (url instanceof String) {
                    return FlutterBoostScreenNameHelper.resolveScreenName((String) url);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A new handler is created for each result. Its exceptions are logged so the consumers
            // below still receive the result.
            new DataChannelMethodHandler().handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        YZJLog.logToChannel("im-flutter", mClassName + " onActivityResult");
        // Every request code reaches these consumers, whichever component started the request.
        NewFloatAppManager.INSTANCE.onPermissionResult(requestCode);
        //使用SystemAlertHelper的onActivityResult需要回调返回
        SystemAlertHelper alertHelper = BreenoMeetChannelMethod.alertHelper;
        if (null != alertHelper) {
            alertHelper.onActivityResult(requestCode);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        YZJLog.startTiming(mClassName + " onCreate");
        // The Flutter view must already be in the window for setFlutterViewBackGround to find it;
        // if it isn't there, that method changes nothing.
        super.onCreate(savedInstanceState);
        setFlutterViewBackGround();

        mClassName = getClass().getSimpleName();
        try {
            // A null intent or extras, or a url that is not a String, throws here and is ignored,
            // which leaves mClassName as the bare class name.
            String url = (String) getIntent().getExtras().get("url");
            mClassName = mClassName + ", " + url;
        } catch (Exception e) {
        }

        startListenScreen();
        listenBackOrFore();
        YZJLog.logElapsed(mClassName + " onCreate, intent: " + (getIntent() == null ? "null" : getIntent().toUri(0)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // clear disposes every added Disposable.
            mCompositeDisposable.clear();
        }
        YZJLog.logToChannel("im-flutter", mClassName + " onDestroy");
        if (mScreenStatusManager != null) {
            mScreenStatusManager.unregister();
        }

        if (backgroundListener != null) {
            // The field is nulled after removal, so a second pass through onDestroy does not try
            // to remove it again.
            YZJForeOrBackgroundChecker.getInstance().removeForeOrBackgroundListener(backgroundListener);
            backgroundListener = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause of this activity reports background to FlutterBoost; onResume sends the
        // matching foreground call.
        FlutterBoost.instance().getPlugin().onBackground();
        YZJLog.logToChannel("im-flutter", mClassName + " onPause");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // swipeBackEnable starts as false, so the drag view exists only when
        // setSwipeBackEnable(true) ran before onPostCreate. Mode and listener are set before init
        // and attachToActivity run.
        if (swipeBackEnable) {
            swipeBackDragView = new SwipeBackDragView(this);
            swipeBackDragView.setSwipeMode(swipeMode);
            swipeBackDragView.setOnSwipeBackFinishListener(this);
            swipeBackDragView.init();
            swipeBackDragView.attachToActivity(this);
        }
    }


    @Override
    public void onPostResume() {
        super.onPostResume();

        // Both resume callbacks check the flags but only this one clears them. Example: after the
        // screen turns off, isScreenOff is true, so onResume and then onPostResume both skip
        // setStatusBar; the flags are reset here, so the following resume colours the bar again.
        if (!isScreenOff && !isBackground) {
            setStatusBar();
        }
        // 锁屏或退到后台只跳过一次状态栏设置
        isScreenOff = false;
        isBackground = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // These two exception types from the base handling are logged and not rethrown, so the
            // permission consumers below still run.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (IllegalStateException | ArrayIndexOutOfBoundsException e) {
            YZJLog.error("FlutterBoostFixedActivity",e.getMessage());
        }
        try {
            // The permission model sees each result first, then the stored listener, if any, gets
            // it through PermissionUtil; any Throwable from either is only logged.
            AndroidPermissionModel.getInstance().handleEasyPermissionsResult(requestCode, permissions, grantResults, this);
            PermissionListener listener = this.permissionListener;
            if (null != listener) {
                PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults, listener);
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("onRequestPermissionsResult " + e.getMessage());
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the background call in onPause.
        FlutterBoost.instance().getPlugin().onForeground();
        // flutter页面也需要设置状态栏颜色
        if (!isScreenOff && !isBackground) {
            setStatusBar();
        }
        YZJLog.logToChannel("im-flutter", mClassName + " onResume");
    }

    @Override
    public void onSwipeBackFinishBefore() {

    }

    @Override
    public void onSwipeBackFinishStart() {
        // Hides the soft keyboard as the swipe-back finish starts.
        ActivityUtils.hideSoftInput(this);
    }

    /**
     * Prefers this activity's own engine and falls back to FlutterBoost's shared engine; with
     * neither it logs and returns. If the passkeys plugin is registered and requireActivity
     * returns this activity, nothing changes. If the plugin is absent, or requireActivity throws
     * IllegalStateException, the engine's plugins are detached from their current activity and
     * attached to this one with this activity's lifecycle. A detach failure is only logged, so the
     * attach is still tried.
     */
    public void reattachPasskeyPlugins() {
        FlutterEngine engine = this.getFlutterEngine();
        if (engine == null) {
            engine = FlutterBoost.instance().getEngine();
        }
        if (engine == null) {
            YZJLog.infoWithTag("Passkey", "reattach_skip_no_engine");
            return;
        }
        FlutterPasskeysPlugin plugin = (FlutterPasskeysPlugin) engine.getPlugins().get(FlutterPasskeysPlugin.class);
        if (plugin != null) {
            try {
                if (plugin.requireActivity() == this) {
                    return;
                }
            } catch (IllegalStateException ignored) {
                YZJLog.infoWithTag("Passkey", "reattach_required_no_activity");
            }
        }
        try {
            engine.getActivityControlSurface().detachFromActivity();
        } catch (Throwable ignored) {
            YZJLog.infoWithTag("Passkey", "reattach_detach: " + ignored.getMessage());
        }

        try {
            FlutterEngineConnectionRegistryUtils.onResume(engine, this.getExclusiveAppComponent());
            engine.getActivityControlSurface().attachToActivity(this.getExclusiveAppComponent(), this.getLifecycle());
            YZJLog.infoWithTag("Passkey", "reattach_ok activity=" + mClassName);
        } catch (Throwable ignored) {
            YZJLog.error("Passkey", "reattach_failed: " + ignored.getMessage());
        }
    }


    /**
     * Searches the whole window's view tree for the Flutter view and colours its parent with the
     * skin's common background. When no Flutter view is found, or its parent is not a ViewGroup,
     * nothing changes.
     */
    protected void setFlutterViewBackGround() {
        View flutterView = FlutterBoostUtils.findFlutterView(getWindow().getDecorView().getRootView());
        if (flutterView != null && flutterView.getParent() != null) {
            ViewParent viewParent = flutterView.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));// 设置背景色
            }
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar() {
        // Uses the same skin colour as the Flutter view's background, so the bar matches the page.
        BarUtils.setStatusBarColor(this,
                SkinManager.INSTANCE.getColor(R.color.background_common_2), 0);

        //设置状态栏文字颜色
        BarUtils.setStatusBarLightMode(this, true);
    }

    /**
     * Set the one-shot flags directly, with the same effect as the listeners; onPostResume still
     * clears them.
     */
    static void setBackground(FlutterBoostFixedActivity activity, boolean isBackground) {
        activity.isBackground = isBackground;
    }

    static void setScreenOff(FlutterBoostFixedActivity activity, boolean isScreenOff) {
        activity.isScreenOff = isScreenOff;
    }

    /**
     * 设置是否开启滑动返回，默认关闭
     */
    public void setSwipeBackEnable(boolean swipeBackEnable) {
        this.swipeBackEnable = swipeBackEnable;
    }

    /**
     * 设置滑动模式
     *
     * @param swipeMode 在何处滑动
     */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /**
     * Compares by identity. The fragment's onDestroyView uses this to see whether this activity
     * shares the fragment's engine.
     */
    boolean usesFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        return this.getFlutterEngine() == flutterEngine;
    }
}
