/*
 * Holds process-wide static settings: the registered Application, an app id, the launch Uri, a
 * debug flag, a base URL and two Activity references. Setters store values with no checks.
 * getApplication throws until setApplication has run, and both Activity getters hide an activity
 * that is finishing.
 */
package com.galvonex.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 基础框架环境配置
 */
public final class YzjFoundationEnv {

    private static Application application;

    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;

    @SuppressLint("StaticFieldLeak")
    private static WeakReference<Activity> topActivity;

    private static String appId = "YOUR_APP_ID";

    private static Uri launchUri;

    private static boolean debug;

    private static String baseUrl = "https://portal.example";

    /**
     * Throws NullPointerException rather than returning null, so setApplication must be called
     * before any caller reads the Application.
     */
    public static Application getApplication() {
        if (application == null) {
            throw new NullPointerException("u should register app first");
        }
        return application;
    }

    public static String getAppId() {
        return appId;
    }


    @Nullable
    public static Activity getCurrentActivity() {
        // A finishing activity is also cleared from the static field, so later calls return null
        // until setCurrentActivity stores another one.
        if (currentActivity != null && currentActivity.isFinishing()) {
            currentActivity = null;
        }
        return currentActivity;
    }

    public static Uri getLaunchUri() {
        return launchUri;
    }


    public static Activity getTopActivity() {
        // The reference is weak, so this returns null once the activity is collected, before
        // setTopActivity has run, or while it is finishing; unlike currentActivity, the field
        // itself is never cleared here.
        if (topActivity != null && topActivity.get() != null && !topActivity.get().isFinishing()) {
            return topActivity.get();
        }
        return null;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setApplication(Application application) {
        YzjFoundationEnv.application = application;
    }

    public static void setAppId(String appId) {
        YzjFoundationEnv.appId = appId;
    }


    public static void setCurrentActivity(Activity currentActivity) {
        YzjFoundationEnv.currentActivity = currentActivity;
    }

    public static void setDebug(boolean debug) {
        YzjFoundationEnv.debug = debug;
    }

    public static void setLaunchUri(Uri launchUri) {
        YzjFoundationEnv.launchUri = launchUri;
    }

    public static void setTopActivity(Activity topActivity1) {
        topActivity = new WeakReference<>(topActivity1);
    }


    public static void setBaseUrl(@NonNull String baseUrl) {
        YzjFoundationEnv.baseUrl = baseUrl;
    }
}
