/*
 * Makes the page lay out under the status and navigation bars by setting system UI flags on the UI
 * thread, and reports success to the page at once. On tablets the fullscreen window flag is
 * cleared. On Android P and later the window may draw into the display cutout, and the status bar
 * is kept visible.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.galvonex.common.util.BarUtils;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONObject;

/**
 * 设置沉浸式状态栏
 */

public class MtpShowAppStatusOperation extends BaseOperation {
    @Override
    public void handle() {
        // When called off the UI thread, success is sent without waiting for the posted flag
        // changes to run.
        activity.runOnUiThread(this::applyFullScreenFlags);
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
    }

    // 沉浸式状态栏
    protected void applyFullScreenFlags() {
        int version = Build.VERSION.SDK_INT;
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Tablets get the fullscreen flag removed both through the layout params and through
        // clearFlags.
        if (activity != null && PadAndFoldUtils.isPad(activity)) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // From Android P, short-edges cutout mode lets content extend into the notch area while
        // the status bar stays shown.
        if (version >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
            BarUtils.setStatusBarVisibility(activity, true);

        }
    }
}
