/*
 * Helpers for the QR scan feature. They map an error code to a string resource, open a URL in the
 * in-app web view, and start the two confirmation screens with the scanned app id and key passed
 * as Intent extras. Both launchers put these under the same SCAN_QRCODE_APPID and
 * SCAN_QRCODE_APPKEY extra names, which form the contract with the started screens.
 */
package com.galvonex.func.scan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.func.scan.R;
import com.galvonex.func.scan.activity.AuthKeyActivity;
import com.galvonex.func.scan.activity.ConfirmPCLoginActivity;
import com.galvonex.web.ui.LightAppUIHelper;

public class ScanHelperUtils {

    /**
     * Codes 60020 through 60025 each map to their own message. Any other value, including zero or
     * a negative code, falls back to the generic error string. For example, 60022 returns
     * scan_manager_expired and 60026 returns scan_manager_other_errors.
     */
    public static int resScanErrorMsg(int type) {
        if (type == 60020) {
            return R.string.scan_manager_key_not_exit;
        } else if (type == 60021) {
            return R.string.scan_manager_time_out;
        } else if (type == 60022) {
            return R.string.scan_manager_expired;
        } else if (type == 60023) {
            return R.string.scan_manager_been_bound;
        } else if (type == 60024) {
            return R.string.scan_manager_unbound;
        } else if (type == 60025) {
            return R.string.scan_manager_unbound_user_request;
        } else {
            return R.string.scan_manager_other_errors;
        }
    }

    public static void openWebViewActivity(Context context, String url, String title) {
        LightAppUIHelper.startWebByUrlAndTitle(context, url, title);
    }

    public static void loginConfirmPCLoginActivity(Context context, String appId, String appKey) {

        Intent intent = new Intent(context, ConfirmPCLoginActivity.class);
        intent.putExtra("SCAN_QRCODE_APPID", appId);
        intent.putExtra("SCAN_QRCODE_APPKEY", appKey);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context, and rejects the launch without it. An Activity
        // context starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Does the same launch as above, and also passes the name, logo and description for the
     * authorization screen; null arguments go into the extras unchanged.
     */
    public static void loginAuthKeyActivity(Context context, String appId, String appKey, String logName, String logLogo, String logDesc) {
        Intent intent = new Intent(context, AuthKeyActivity.class);
        intent.putExtra("SCAN_QRCODE_APPID", appId);
        intent.putExtra("SCAN_QRCODE_APPKEY", appKey);
        intent.putExtra("SCAN_QRCODE_LOGIN_NAME", logName);
        intent.putExtra("SCAN_QRCODE_LOGIN_LOGO", logLogo);
        intent.putExtra("SCAN_QRCODE_LOGIN_DESC", logDesc);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
