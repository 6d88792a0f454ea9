/*
 * Checks whether a package is installed and starts an app through its launcher intent, using a
 * lazily created singleton that works through the application context passed to getInstance.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melvenix.android.util.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.logsdk.YZJLog;

import java.util.HashMap;

public class PortalUtil {

    private static Context appContext;
    public static HashMap<String, String> cachedParams = new HashMap<String, String>();
    public static int launchCount = 0;
    private static ShellContextParamsModule contextParams = ShellContextParamsModule.getInstance();
    public static PortalUtil instance = null;

    private PortalUtil() {
    }

    /**
     * Each call replaces the shared appContext with the latest caller's application context, even
     * when the instance already exists; call this before any instance method so appContext is set.
     */
    public static PortalUtil getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new PortalUtil();
        }
        return instance;
    }

    public boolean isAppInstalled(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null and returns false.
            packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }
        return (packageInfo != null);
    }


    /**
     * Launches appId as a package name by delegating to launchApp with an empty Bundle.
     */
    public void openApp(String appId, int status) {
        Bundle param = new Bundle();
        launchApp(param, appId);

    }


    public void launchApp(Bundle param, String desPackage) {
        try {
            if (!StringUtils.isBlank(desPackage)) {
                // Null when the package is not installed or has no launcher activity; in that case
                // nothing is started.
                Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(desPackage);
                if (null != intent) {
                    appContext.startActivity(intent);
                }


            }
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no signal that the launch failed.
            YZJLog.error("PortalUtil", "startApp: " + e.getMessage());
        }
    }


}
