/*
 * Starts the feed ad SDK for the application and ties its pause and resume to whether any activity
 * of the app is resumed. init2 builds the InitConfigs with empty callback implementations, two
 * preference-keyed mobile-data confirmation listeners and the SDK's own OB SDK and player setup
 * turned off, initializes FeedAdManager with it, then registers lifecycle callbacks. Those
 * callbacks keep one count of resumed activities across every activity of the process.
 */
package com.calnetec.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opos.feed.api.FeedAdManager;
import com.opos.feed.api.params.AppNightMode;
import com.opos.feed.api.params.DownloadListener;
import com.opos.feed.api.params.InitConfigs;
import com.opos.feed.api.params.MobileConfirmListener;
import com.opos.feed.api.params.StatReporter;
import com.opos.feed.api.params.WebInteractionListener;

public class H5MediaFeedAdManager {
    private volatile static H5MediaFeedAdManager instance;

    private H5MediaFeedAdManager() {
    }

    /**
     * Synchronized on the class, so every caller takes the lock, even after the instance exists.
     */
    public static synchronized H5MediaFeedAdManager getInstance() {
        if (instance == null)
            instance = new H5MediaFeedAdManager();
        return instance;
    }

    /**
     * Uses the application context throughout, so neither the SDK nor the listeners hold an
     * activity. Each call initializes the SDK again and registers another set of callbacks.
     */
    public void init2(Application application) {
        Context context = application.getApplicationContext();
        InitConfigs.Builder builder = new InitConfigs.Builder()
                .setAppNightMode(new AppNightMode() {
                }) // 设置夜间模式参数
                .setStatReporter(new StatReporter() {
                }) // 设置数据上报回调
                .setWebInteractionListener(new WebInteractionListener() {
                }) // 设置web交互相关的数据回调
                .setDownloadMobileConfirmListener(new PreferenceMobileConfirmListener(context, "download_mobile_dialog_no_remind_time"))// 下载流量确认弹窗
                .setPlayMobileConfirmListener(new PreferenceMobileConfirmListener(context, "play_mobile_dialog_no_remind_time"))// 播放流量确认弹窗
                .setInitializeObSdk(false) // 设置是否在init的时候同时执行初始化OBSdk
                .setInitializePlayer(false)// 设置是否在init的时候同时执行初始化播放器
                .setWebType(2)
                .setDownloadListener(new DownloadListener() {
                })// 设置下载回调
                .setInstantOrigin("INSTANT_ORIGIN_PLACEHOLDER")
                .setInstantSecret("INSTANT_SECRET_PLACEHOLDER")
                .setMarketKey("MARKET_KEY_PLACEHOLDER")
                .setMarketSecret("MARKET_SECRET_PLACEHOLDER");

        FeedAdManager.getInstance(context).init(builder.build());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts activities between onActivityResumed and onActivityPaused; lifecycle
            // callbacks arrive on the main thread, so the plain int needs no locking.
            int activeCount = 0;
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                activeCount++;
                // Only the 0 to 1 step resumes the SDK and only the 1 to 0 step pauses it. When
                // one activity opens another, the old one pauses before the new one resumes, so
                // the count goes 1, 0, 1 and the SDK is paused and resumed once.
                if (activeCount == 1) {
                    FeedAdManager.getInstance(context).resume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                activeCount--;
                if (activeCount == 0) {
                    FeedAdManager.getInstance(context).pause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Holds the application context and a preference key name; init2 builds one for downloads and
     * one for playback, each with its own key, so the two confirmations are keyed apart.
     */
    private static class PreferenceMobileConfirmListener extends MobileConfirmListener {
        private Context context;
        private String prefKey;

        PreferenceMobileConfirmListener(Context context, String prefKey) {
            this.context = context;
            this.prefKey = prefKey;
        }
    }
}
