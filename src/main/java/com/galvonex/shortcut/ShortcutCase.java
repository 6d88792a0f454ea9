/*
 * Publishes and removes home-screen dynamic shortcuts through ShortcutManager: a sign-in shortcut
 * that opens a web page, plus search and scan shortcuts. requestSignInShortcut asks the server for
 * a sign-in URL and, when one comes back, hands it to addSignInShortcut. The ShortcutInfo objects
 * are built on the caller's thread, and the ShortcutManager write runs on an IO task. Order
 * matters: addSignInShortcut adds alongside existing dynamic shortcuts, but
 * addSearchAndScanShortcuts replaces the whole dynamic set, so calling it afterward drops the
 * sign-in shortcut.
 */
package com.galvonex.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.melvenix.android.flutter.activity.FlutterSearchMainActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.checkin.SignInTimeRangeManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckSignInPermissionRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.web.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class ShortcutCase {

    /**
     * source is both recorded in SignInTimeRangeManager and used as the URL the shortcut opens; a
     * null context returns before anything is recorded.
     */
    public static void addSignInShortcut(final Context context, String source) {
        if (context == null) {
            return;
        }
        SignInTimeRangeManager.Companion.getInstance().setSignInSource(source);
        final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        final List<ShortcutInfo> shortcutInfos = new ArrayList<>();
        // The id sign_dyn is what removeSignInShortcut deletes by; adding again with the same id
        // updates that shortcut rather than creating a second one.
        shortcutInfos.add(
                new ShortcutInfo.Builder(context, "sign_dyn")
                        .setShortLabel(FlutterMultiLangModel.getFormattedText("touch_sign_in", null))
                        .setLongLabel(FlutterMultiLangModel.getFormattedText("touch_sign_in", null))
                        .setIcon(Icon.createWithResource(context, R.drawable.touch_sign))
                        .setIntent(getSignInIntent(context, source))
                        .build()
        );
        // The manager and list are final captures so the IO lambda can use them after this method
        // has returned.
        RxTask.ofIo().fromAction(() -> {
            addDynamicShortcuts(shortcutManager, shortcutInfos);
        }).subscribe();
    }

    public static void addSearchAndScanShortcuts(Context context) {
        final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        final List<ShortcutInfo> shortcutInfos = new ArrayList<>();
        // The search shortcut is added only when the package name is non-empty; the scan shortcut
        // is added in every case.
        if (!context.getPackageName().equals("")) {
            shortcutInfos.add(
                    new ShortcutInfo.Builder(context, "search_dyn")
                            .setShortLabel(FlutterMultiLangModel.getFormattedText("touch_search", null))
                            .setLongLabel(FlutterMultiLangModel.getFormattedText("touch_search", null))
                            .setIcon(Icon.createWithResource(context, R.drawable.touch_search))
                            .setIntent(getSearchIntent(context))
                            .build()
            );
        }
        shortcutInfos.add(
                new ShortcutInfo.Builder(context, "scan_dyn")
                        .setShortLabel(FlutterMultiLangModel.getFormattedText("touch_scan", null))
                        .setLongLabel(FlutterMultiLangModel.getFormattedText("touch_scan", null))
                        .setIcon(Icon.createWithResource(context, R.drawable.touch_scan))
                        .setIntent(new Intent(Intent.ACTION_VIEW).setClass(context, CameraFetureBizActivity.class))
                        .build()
        );
        // setDynamicShortcuts replaces all current dynamic shortcuts with this list, including
        // sign_dyn if it was published.
        RxTask.ofIo().fromAction(() -> {
            replaceDynamicShortcuts(shortcutManager, shortcutInfos);
        }).subscribe();

    }

    private static Intent getSearchIntent(Context context) {
        // Opens the Flutter search page with the argument "all"; ACTION_VIEW is set only when an
        // intent comes back.
        Intent intent = FlutterSearchMainActivity.Companion.getSearchFlutterIntent(context, "all");
        if (intent != null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        return intent;
    }

    public static void requestSignInShortcut(Context context) {
        // On success a non-empty response body is taken as the sign-in URL; an empty body or a
        // failure leaves the shortcuts unchanged.
        CheckSignInPermissionRequest request = new CheckSignInPermissionRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String object) {
                if (!TextUtils.isEmpty(object)) {
                    addSignInShortcut(context, object);
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private static Intent getSignInIntent(Context context, String url) {
        return WebActivity.startShortCase(context, url);
    }

    /**
     * addDynamicShortcuts keeps any other dynamic shortcuts already published.
     */
    private static void addDynamicShortcuts(ShortcutManager shortcutManager, List<ShortcutInfo> shortcutInfos) throws Exception {
        shortcutManager.addDynamicShortcuts(shortcutInfos);
    }

    /**
     * setDynamicShortcuts drops every dynamic shortcut not in the given list.
     */
    private static void replaceDynamicShortcuts(ShortcutManager shortcutManager, List<ShortcutInfo> shortcutInfos) throws Exception {
        shortcutManager.setDynamicShortcuts(shortcutInfos);
    }

    /**
     * Runs on the caller's thread, unlike the add paths, and removes only the sign_dyn id.
     */
    public static void removeSignInShortcut(Context context) {
        final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        final List<String> strings = new ArrayList<>();
        strings.add("sign_dyn");
        shortcutManager.removeDynamicShortcuts(strings);
    }
}
