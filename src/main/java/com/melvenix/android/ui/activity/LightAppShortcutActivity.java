/*
 * Handles a shortcut launch by reading a menu code from the launch URI and checking whether a
 * light app activity registered under that code in MultipleTaskStackManger is still alive.
 * onCreate decides which way to go. With no live activity, it forwards the launch data and extras
 * to StartActivity and finishes without animation. With one, it keeps the code in pendingMenuCode,
 * and onResume brings that activity to the front and then finishes.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.router.MultipleTaskStackManger;

import java.util.List;

/**
 * 桌面轻应用快捷方式入口：若对应的轻应用页面仍存在，则切回该页面，
 * 否则转发到启动页
 */
public class LightAppShortcutActivity extends Activity {
    @Nullable
    private String pendingMenuCode;

    @Nullable
    private String getActiveMenuCode() {
        // Any exception, from parsing or from the stack manager, yields null, which sends the
        // launch to StartActivity.
        try {
            final String menuCode = parseMenuCode();
            if (TextUtils.isEmpty(menuCode)) {
                return null;
            }
            final Activity lightAppActivity = MultipleTaskStackManger.getInstance().getActivity(menuCode);
            // An activity that is finishing or destroyed counts as gone.
            if (lightAppActivity == null || lightAppActivity.isFinishing() || lightAppActivity.isDestroyed()) {
                return null;
            }
            return menuCode;
        } catch (Exception ignore) {
        }
        return null;
    }

    private void forwardToStartActivity() {
        try {
            Intent currentIntent = getIntent();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(this, StartActivity.class);
            if (currentIntent != null) {
                intent.setData(currentIntent.getData());
                if (currentIntent.getExtras() != null) {
                    intent.putExtras(currentIntent.getExtras());
                }
            }
            // NEW_TASK lets StartActivity run in its own task; this activity finishes right after
            // starting it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            YZJLog.error("LightAppShortcutActivity", "LightAppShortcutActivity forward failed: " + e.getMessage());
        }
    }

    @Nullable
    private String parseMenuCode() {
        final Uri uri = getLaunchUri();
        if (uri == null) {
            return null;
        }

        // Only host tt-client with a path of exactly jump/mworkbench carries a menu code. Example:
        // path /jump/mworkbench?menuCode=abc on that host gives abc, while /jump/other or a third
        // path segment gives null.
        if (!"tt-client".equals(uri.getHost())) {
            return null;
        }

        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null
                || pathSegments.size() != 2
                || !"jump".equals(pathSegments.get(0))
                || !"mworkbench".equals(pathSegments.get(1))) {
            return null;
        }

        return uri.getQueryParameter("menuCode");
    }

    @Nullable
    private Uri getLaunchUri() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        Uri data = intent.getData();
        if (data != null) {
            return data;
        }

        // When the intent has no data, falls back to a URI string in the schemeShortUrl extra.
        String schemeShortUrl = intent.getStringExtra("schemeShortUrl");
        if (!TextUtils.isEmpty(schemeShortUrl)) {
            return Uri.parse(schemeShortUrl);
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingMenuCode = getActiveMenuCode();
        if (pendingMenuCode == null) {
            forwardToStartActivity();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String menuCode = pendingMenuCode;
        if (menuCode == null) {
            return;
        }
        // Cleared before use, so a later resume does not move the activity to the front again.
        pendingMenuCode = null;
        MultipleTaskStackManger.getInstance().moveToFront(this, menuCode, null, null, null);
        finish();
        overridePendingTransition(0, 0);
    }
}
