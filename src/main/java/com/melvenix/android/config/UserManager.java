/*
 * Logs the caller's stack trace and closes the multi-task windows on the main thread. It then runs
 * a long cleanup of preferences, caches, the IM connection and web storage inside an Observable
 * composed with RxUtils.ioToMainTransformer. The cleanup emits one item on success, which makes
 * the observer call the caller's onDbClose and log out the assistant. Any failure goes to onError,
 * which dismisses the kick-out dialog and then either reports back through onDbCloseException or
 * opens the login screen, depending on showError2.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.KickOutLoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageDiskCacheManager;
import com.alnedex.assistant.AssistantCoreManager;
import com.galvonex.checkin.SignInTimeRangeManager;
import com.galvonex.contact.dialogs.networkpw.MyNetworkPopWindowManager;
import com.galvonex.filemanager.helper.YzjAdvCleanHelper;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.router.MultipleTaskStackManger;
import com.galvonex.shortcut.ShortcutCase;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.bridge.operation.cache.WebMemoryStorage;
import com.galvonex.web.helper.WebConfigHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UserManager {

    private static final String TAG = "UserManager";

    public static void logout(Context context, ICloseDateBase closeCallback, boolean showError2) {
        // The new Throwable only captures the current stack, so the log shows which path triggered
        // logout.
        YZJLog.logToChannel("referral","----------------loginout----------------："+Log.getStackTraceString(new Throwable("foo")));
        // Starts before the cleanup; when called off the main thread the window closing is only
        // posted, so it may run after cleanup has begun.
        runClearOnMainThread();
        Observable.create((ObservableEmitter<Object> obEmitter) -> {
            performLogoutCleanup(context, obEmitter);
        }).compose(RxUtils.ioToMainTransformer()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // Exceptions from the callback or the assistant logout are swallowed here, so they
                // never reach onError.
                try {
                    closeCallback.onDbClose();
                    AssistantCoreManager.INSTANCE.logout();
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(Throwable e) {
                KickOutLoadingDialog.getInstance().dismiss();
                // With showError2 false, the current screen is finished and the Flutter login
                // screen opened instead of reporting the error to the caller.
                if (showError2) {
                    closeCallback.onDbCloseException();
                } else {
                    FoldUtils.finishSelf();
                    FlutterLoginActivity.Companion.start(context,true,"");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void runClearOnMainThread() {
        Runnable clearWindowsRunnable = () -> clearMultipleTaskWindows();

        // Runs the window clearing immediately when already on the main looper, otherwise posts it
        // to a main-thread Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearWindowsRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clearWindowsRunnable);
        }
    }

    private static void clearMultipleTaskWindows() {
        // Failures are logged and swallowed so logout continues.
        try {
            MultipleTaskStackManger.getInstance().finishAll();
        } catch (Exception e) {
            YZJLog.error(TAG, "clearMultipleTaskWindows failed: " + e.getMessage());
        }
    }

    private static void performLogoutCleanup(Context context, ObservableEmitter<Object> emitter) throws Exception {
        // Steps run in sequence, and the first exception skips every later step and is sent to
        // onError. The IM disconnect precedes releaseMars, and the web and storage caches are
        // cleared last.
        try {
            UserPrefs.clearAll();
            SensitivePrefs.clearSensitiveInfo();
            UserPrefsCompat.setShellKey("");
            MyNetworkPopWindowManager.getInstance().resetJoinedNetworks();
            ShortcutCase.removeSignInShortcut(context);
            SignInTimeRangeManager.Companion.getInstance().clearAllGeofences(context);
            RuntimeConfig.reset();
            IMSP.clearExtPrefs(context);
            AppPrefs.setLoggedIn(false);
            SignInTimeRangeManager.Companion.getInstance().resetTimeRangeRequest();
            IMClient.getInstance().disconnect();
            IMClient.getInstance().releaseMars();
            WebConfigHelper.getInstance().reset();

            EmotionDataManager.destroy();
            YzjAdvCleanHelper.clearWebViewData(context.getApplicationContext());
            YzjAdvCleanHelper.clearAllCaches();
            WebConfigHelper.clearWebViewData(context.getApplicationContext());
            new HybridStorageDataHelper(context.getApplicationContext()).clearAll();
            StorageDiskCacheManager.getInstance().clearAll(context.getApplicationContext());
            WebMemoryStorage.INSTANCE.clearAll();
            // Holds the worker thread two seconds after the last clear, so onNext arrives at least
            // that long after cleanup finished.
            Thread.sleep(2000);
            emitter.onNext(1);
        } catch (Exception e) {
            emitter.onError(e);
        } finally {
            // Runs after onNext or onError; once onError has been signaled, RxJava's create
            // emitter ignores this onComplete.
            emitter.onComplete();
        }
    }
}
