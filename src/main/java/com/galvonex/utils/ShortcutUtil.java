/*
 * Pushes an unread count to the launcher icon badge through several vendor channels at once.
 * updateBadgeCount runs applyBadge on a background scheduler, and dispatchBadgeCount then picks
 * channels by device. One manufacturer gets only its own broadcast, other non-Huawei devices get
 * the badge content provider and the AppBadgeManager reflection call, and Huawei devices get an
 * alias-entry badge when an enabled alias exists. Every path except that early return then ends
 * with the sandbox step and ShortcutBadger. registerBadgerExtension adds an extra badger class to
 * ShortcutBadger's internal list by reflection.
 */
package com.galvonex.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.DistinguishRom;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.erp.alias.ErpAliasManager;
import com.galvonex.erp.model.local.ErpResRepositories;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.module.ServiceLoaderMaster;
import com.galvonex.sandbox.auth.ISandbox;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.jetbrains.annotations.NotNull;

public final class ShortcutUtil {

    private static final String logTag = ShortcutUtil.class.getSimpleName();

    public static void updateBadgeCount(final Context context, final int count) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Object> emitter) {
                // Failures are logged and swallowed without calling onError, so the subscribe()
                // with no error handler never receives one; channels that ran before the failure
                // keep their effect.
                try {
                    applyBadge(context, count);
                    emitter.onComplete();
                } catch (Throwable e) {
                    YZJLog.error(getTag(), "applyCount, subscribe: " + Log.getStackTraceString(e));
                }
            }
        })
                .subscribeOn(OCDSchedulers.getDefaultScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    static String getTag() {
        return logTag;
    }

    static void applyBadge(Context context, int count) {
        dispatchBadgeCount(context, count);
    }

    private static void dispatchBadgeCount(Context context, int count) {

        // The manufacturer match ignores case and returns at once, so these devices skip every
        // other channel, ShortcutBadger included.
        if ("ereneben".equalsIgnoreCase(Build.MANUFACTURER)) {
            sendEbenszBadge(context, count);
            return;
        }

        if (!DistinguishRom.isHuawei()) {
            sendAppBadgeProvider(context, count);
            sendAppBadgeManager(context, count);
        }

        // On Huawei the badge is set on the launcher entry of the alias enabled for the user's ERP
        // resource code; resCode is used as an index into activityNames, so it must lie within
        // that array.
        if (DistinguishRom.isHuawei() && !TextUtils.isEmpty(Me.get().erpId)) {
            //通过 com.huawei.android.launcher.settings 设置别名入口的角标
            ErpResRepositories.ErpRes erpRes = ErpResRepositories.getErpRes(Me.get().erpId);
            if (erpRes != null) {
                int resCode = erpRes.code;
                if (ErpAliasManager.getInstance().isAliasEnabled(resCode)) {
                    String activityName = ErpAliasManager.activityNames[resCode];
                    sendHuaweiBadge(context, activityName, count);
                }
            }
        }

        sendSandboxBadge(context, count);

        // ShortcutBadger runs last on every path except the early return, in addition to any
        // vendor call above.
        ShortcutBadger.applyCount(context, count);
    }

    public static void registerBadgerExtension() {
        try {
            // BADGERS is a static list inside ShortcutBadger, read with a null instance; the
            // extension class is appended after the existing entries. A missing field becomes a
            // RuntimeException, while any other reflection failure is ignored and the extension is
            // simply not added.
            Field badgers = ShortcutBadger.class.getDeclaredField("BADGERS");
            badgers.setAccessible(true);
            Object badgersObj = badgers.get(null);
            if (badgersObj != null) {
                //noinspection unchecked
                ((List) badgersObj).add(ShortcutBadgersExtHonor.class);
            }
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("ShortcutBadger中没有BADGERS变量，扩展机制失效！");
        } catch (Exception ignored) {

        }
    }

    private static void sendSandboxBadge(Context context, int count) {
        String packageName = "";
        if (!TextUtils.isEmpty(packageName)) {
            ISandbox sandbox = ServiceLoaderMaster.loadService(ISandbox.class, context.getClassLoader());
            if (sandbox != null) {
                sandbox.setBadgeCount(context, count);
            }
        }
    }

    private static void sendEbenszBadge(Context context, int count) {
        // The badge is keyed by the class name of the app's launcher activity; with no launch
        // intent or no component nothing is sent.
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntentForPackage != null && launchIntentForPackage.getComponent() != null) {
            Intent intent = new Intent("ebensz.intent.action.ACTION_UPDATE_UNREADITEMS");
            intent.putExtra("name", launchIntentForPackage.getComponent().getClassName());
            intent.putExtra("count", count);
            context.sendBroadcast(intent);
        }
    }

    private static void sendHuaweiBadge(Context context, String activityName, int count) {
        if (!TextUtils.isEmpty(activityName)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("package", context.getPackageName());
                bundle.putString("class", activityName);
                bundle.putInt("badgenumber", count);
                // Package, launcher class and count go to the launcher provider's change_badge
                // method; any exception from the call is ignored.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/" + "badge/"), "change_badge", null, bundle);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 通过 com.android.badge 的 ContentProvider 设置角标数
     */
    private static void sendAppBadgeProvider(Context context, int count) {
        Bundle extra = new Bundle();
        ArrayList<String> shortcutList = null;
        extra.putStringArrayList("app_shortcut_custom_id", shortcutList);

        extra.putInt("app_badge_count", count);

        Uri uri = Uri.parse("content://com.android.badge/badge");
        // acquireUnstableContentProviderClient gives null when no provider answers this URI, and
        // try-with-resources releases the client after the call.
        try (ContentProviderClient contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
            if (contentProviderClient != null) {
                contentProviderClient.call("setAppBadgeCount", context.getPackageName(), extra);
            }
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
    }

    /**
     * 通过反射调用 AppBadgeManager 设置角标数
     */
    private static void sendAppBadgeManager(Context context, int count) {
        try {
            // The class and its methods are looked up by name at runtime, so where they do not
            // exist the lookup throws and the ignore block ends the attempt quietly.
            Class<?> appBadgeManager = Class.forName("android.app.badge.AppBadgeManager");
            Object object = appBadgeManager.newInstance();
            Method getInstance = appBadgeManager.getDeclaredMethod("getInstance");
            Object badgeManagerObj = getInstance.invoke(object);
            Method setAppBadgeCount = appBadgeManager.getDeclaredMethod("setAppBadgeCount", Context.class, int.class, String[].class);
            boolean invoke = (boolean) setAppBadgeCount.invoke(badgeManagerObj, context, count, null);
        } catch (Exception ignore) {
        }
    }

}
