package com.melvenix.android.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.downloadsdk.DownloadManager;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.module.MeetingModuleInit;
import com.galvonex.router.GlobalRouteListener;
import com.galvonex.utils.ActivityStackUtils;
import com.galvonex.utils.YZJForeOrBackgroundChecker;
import com.galvonex.web.qingjs.QingJsCacheManager;
import com.galvonex.telephone_rec.TelephoneRecognitionHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.channel.page.FlutterOpenFlutterPageHandler;
import com.melvenix.android.flutter.channel.page.FlutterOpenNativePageHandler;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.push.callkit.CallKitInit;
import com.oppo.im.CommUtilsEnv;

import java.lang.ref.WeakReference;

/**
 * The application of the app. On top of {@link EContactApplication} it holds the process-wide
 * state that the rest of the code reads through static calls: the application context, the main
 * thread handler, the activity on top and whether the app is in the foreground. In the main
 * process it also starts what runs for the whole life of the app: activity tracking, routing,
 * the Flutter engine, the IM client and the meeting modules.
 */
public class MelvenixApplication extends EContactApplication {
    private static final String TAG = "MelvenixApplication";

    /**
     * The UI heartbeat advances once per this many milliseconds while the main thread runs.
     */
    private static final long UI_HEART_BEAT_INTERVAL = 10_000L;

    /**
     * Handler on the main thread, shared by the whole app.
     */
    public static final Handler appHandler = new Handler(Looper.getMainLooper());

    /**
     * Which scanner engine the scan pages use: Tencent's when its licence has been authorised,
     * otherwise Huawei's. Nothing authorises it here, so it stays false.
     */
    public static boolean isSupportTencentScan = false;

    private static MelvenixApplication instance;

    private static volatile boolean foreground = false;
    /**
     * System.currentTimeMillis() of the last move to the foreground; 0 before the first one.
     */
    private static volatile long foregroundSince = 0L;

    private WeakReference<Activity> currentActivity;
    private PowerManager.WakeLock wakeLock;
    private long uiHeartBeatTick = 0L;

    private final Runnable uiHeartBeat = new Runnable() {
        @Override
        public void run() {
            uiHeartBeatTick++;
            appHandler.postDelayed(this, UI_HEART_BEAT_INTERVAL);
        }
    };

    public static MelvenixApplication myself() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getAppHandler() {
        return appHandler;
    }

    /**
     * Runs the task at once on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            appHandler.post(runnable);
        }
    }

    /**
     * True while at least one activity of this process is started.
     */
    public static boolean isForeground() {
        return foreground;
    }

    /**
     * Whether a moment (System.currentTimeMillis()) lies in the current foreground stay: the app is
     * in the foreground and came there no later than that moment.
     */
    public static boolean isTimeInForeground(long time) {
        return foreground && time >= foregroundSince;
    }

    public static ActivityManager.MemoryInfo getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Ends this process at once.
     */
    public static void forceKill() {
        YZJLog.logToChannel(TAG, "forceKill");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public long getUiHeartBeatTick() {
        return uiHeartBeatTick;
    }

    /**
     * Opens the start page in a new task; with killProcess the old process ends after that, so the
     * app starts over in a fresh one.
     */
    public void restart(boolean killProcess) {
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (killProcess) {
            forceKill();
        }
    }

    /**
     * Keeps the screen on (dimmed at least) until {@link #releaseWakeLock()}, e.g. while a voice
     * message plays.
     */
    @SuppressLint("WakelockTimeout")
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, not in onCreate, so that content providers and static initialisers that run
        // before onCreate already find the context.
        instance = this;
    }

    @Override
    protected void onMainProcessInit() {
        super.onMainProcessInit();
        // Registered before any activity can start, so the first one is tracked too.
        registerActivityLifecycleCallbacks(new YzjActivityLifecycleCallbacks());
        ActivityStackUtils.registerActivityTracker(this);
        YZJForeOrBackgroundChecker.getInstance().register(this)
                .addForeOrBackgroundListener(new YZJForeOrBackgroundChecker.OnForeOrBackgroundListener() {
                    @Override
                    public void onApplicationForeBackground(Activity activity) {
                        foregroundSince = System.currentTimeMillis();
                        foreground = true;
                        IMClient.getInstance().setForeground(true);
                    }

                    @Override
                    public void onApplicationBackground(Activity activity) {
                        foreground = false;
                        IMClient.getInstance().setForeground(false);
                    }
                });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isWemeetProcess()) {
            // The meeting process only needs its pages kept out of screen captures.
            registerActivityLifecycleCallbacks(new ScreenCaptureLifecycleCallbacks());
            return;
        }
        if (!isMainProcess()) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        // The chosen environment's endpoints from the manifest, handed to the foundation layer and the
        // common utilities too, as a start in a subprocess does (StartSubprocessActivity).
        MelvenixConfiguration.switchEnvironment(this, AppPrefs.getServerType());
        YzjFoundationEnv.setBaseUrl(MelvenixConfiguration.openEndpoint);
        YzjFoundationEnv.setAppId(MelvenixConfiguration.envConfig);
        CommUtilsEnv.init(this, true, "100174");
        ARouter.init(this);
        CommonRouter.setFilter(new GlobalRouteListener());
        CommonRouter.init(this);
        DownloadManager.getInstance().init(this);
        IMClient.getInstance().init(this);
        initFlutterBoost();
        MeetingModuleInit.initMeetingModules(this);
        CallKitInit.getInstance().init(this);
        SensorsManager.init(this);
        QingJsCacheManager.Companion.get().initOnAppStart(this);
        TelephoneRecognitionHelper.startPhoneStateListener(this);
        appHandler.postDelayed(uiHeartBeat, UI_HEART_BEAT_INTERVAL);
        YZJLog.logToChannel(TAG, "main process init took " + (SystemClock.uptimeMillis() - start) + "ms");
    }

    /**
     * Starts the shared Flutter engine. Flutter asks for pages through the delegate: native pages
     * and Flutter pages each go to their own handler.
     */
    private void initFlutterBoost() {
        FlutterBoostSetupOptions options = FlutterBoostSetupOptions.createDefault();
        ChannelManager.ensureFlutterEngine(this, options);
        ChannelManager.setupJsBridge();
        FlutterBoost.instance().setup(this, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions routeOptions) {
                FlutterOpenNativePageHandler.INSTANCE.openNativePage(routeOptions);
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions routeOptions) {
                FlutterOpenFlutterPageHandler.INSTANCE.openFlutterPage(routeOptions);
            }
        }, engine -> ChannelManager.getInstance().setupChannels(engine), options);
    }

}
