package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.logsdk.YZJLog;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.flutter.channel.ChannelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app center's lists (custom apps and index recommendations, kept between loads) and a few
 * app-wide actions: restart, pre-install check, Tencent Meeting entry and logs.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    /** add-source type of the custom apps; the recommended ones are 2. */
    public static final int SOURCE_CUSTOM = 1;
    public static final int SOURCE_RECOMMEND = 2;

    public static List<PortalModel> custApps;
    public static List<PortalModel> recommendApps;

    /**
     * One app center row per app; each app is marked with the add-source type it came from
     * (1 custom, 2 recommended).
     */
    public static List<AppcenterModel> toAppcenterModels(List<PortalModel> apps, int sourceType) {
        List<AppcenterModel> models = new ArrayList<>();
        if (apps == null) {
            return models;
        }
        for (PortalModel app : apps) {
            if (app == null) {
                continue;
            }
            app.setAddSourceType(sourceType);
            AppcenterModel model = new AppcenterModel();
            model.apps.add(app);
            models.add(model);
        }
        return models;
    }

    /** The cached lists are dropped, so the next load asks the server again. */
    public static void clearPortalLists() {
        custApps = null;
        recommendApps = null;
    }

    public static void release() {
        clearPortalLists();
    }

    public static void onAppsLoadFailed() {
        YZJLog.warn(TAG, "app list load failed");
    }

    /** Tells the workbench (Flutter) that the app list changed, so it reads it again. */
    public static void queryAppList() {
        ChannelManager.getInstance().sendDataEvent("appUpdate", new HashMap<>());
    }

    public static void refreshAppList() {
        clearPortalLists();
        queryAppList();
    }

    /** Starts the app anew from its launcher activity, then ends this process. */
    public static void restartApp() {
        Context context = MelvenixApplication.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /** True when this is an OPPO phone on which the app came pre-installed (a system app). */
    public static boolean isOppoPreBuild() {
        if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER) && !"oppo".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        ApplicationInfo info = MelvenixApplication.getContext().getApplicationInfo();
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * The Tencent Meeting SDK runs in the ":wemeet" process, which is not part of this build:
     * nothing is started before a call; the call itself goes on through the meeting router.
     */
    public static void startTencentMeeting(Context context) {
        YZJLog.debug(TAG, "startTencentMeeting: no Tencent Meeting SDK in this build");
    }

    /** The log files that the Tencent Meeting SDK left in the app's files folder ("wemeet"). */
    public static List<String> fetchTencentLogs() {
        List<String> paths = new ArrayList<>();
        File dir = new File(MelvenixApplication.getContext().getFilesDir(), "wemeet");
        collectFiles(dir, paths);
        return paths;
    }

    private static void collectFiles(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, paths);
            } else {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
