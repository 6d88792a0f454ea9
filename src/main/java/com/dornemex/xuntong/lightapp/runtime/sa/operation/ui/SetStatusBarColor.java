/*
 * Handles a JS bridge request that recolors the status bar. dispose copies backgroundColor, alpha
 * and isLightContent from the request params into fields, then applyStatusBarStyle posts a
 * UI-thread task that reads those fields. When the operation's args carry an
 * IWebViewTitleBarHomeMain, the title bar opacity and the UIutils skin helpers do the work.
 * Otherwise the Window flags and status bar color are set directly. An alpha of zero makes the bar
 * transparent, and any other alpha is merged into the hex color as its leading alpha byte.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.view.cn.qqtheme.framework.util.LogUtils;
import com.galvonex.utils.ColorUtil;

import org.json.JSONObject;

public class SetStatusBarColor extends BaseJsOperation {

    /**
     * Set by dispose and read later on the UI thread; it is "" when the request omits it, which
     * skips coloring in the non-zero alpha paths.
     */
    private String backgroundColor;
    /**
     * Opacity from 0 to 1 as sent by the page; exactly 0 selects the transparent branches.
     */
    private double alpha;
    /**
     * Overwritten on every request by dispose, where a missing key yields false. In the window
     * branch, false adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons.
     */
    private boolean lightContent = true;

    public SetStatusBarColor(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    /**
     * Maps a percent (0–100) to an uppercase hex alpha byte as percent*255/100, rounded and
     * zero-padded to two digits. For example, alpha 0.5 arrives as 50, and 127.5 rounds to 128,
     * giving "80"; alpha 0.04 arrives as 4, giving 10.2, which rounds to 10 and is padded to "0A".
     */
    private String toHexAlpha(double alpha) {
        String a = Long.toHexString(Math.round(alpha * 255 * 1.0 / 100));
        if (a.length() < 2) {
            a = "0" + a;
        }
        return a.toUpperCase();
    }

    private void applyStatusBarStyle(final boolean hasImpl, final IWebViewTitleBarHomeMain titleBar) {
        final Window window = mActivity.getWindow();
        // Window and title bar changes are made on the UI thread, and the task reads the fields
        // when it runs, not when it is posted.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasImpl) {
                    // Zero alpha makes the title bar non-opaque and paints the status bar with the
                    // transparent color resource through the non-fold skin helper.
                    if (alpha == 0) {
                        titleBar.setTitleBarOpaque(false);
                        int color = R.color.transparent;
                        UIutils.setStatusBarColorSkinNonFold(mActivity, color, lightContent);
                    } else {
                        titleBar.setTitleBarOpaque(true);
                        String a = toHexAlpha(alpha * 100);
                        int color;
                        if (!TextUtils.isEmpty(backgroundColor)) {
                            try {
                                // Inserting the alpha after '#' turns "#RRGGBB" into "#AARRGGBB",
                                // so "#FF0000" at alpha 0.5 becomes "#80FF0000". Colors without
                                // '#' are parsed as given, with the fc6 resource color passed as
                                // the alternative value.
                                if (!TextUtils.isEmpty(a) && backgroundColor.startsWith("#")) {
                                    String newBgColor = backgroundColor.replaceFirst("#", "#" + a);
                                    LogUtils.d(newBgColor + " : " + newBgColor);
                                    color = ColorUtil.parseColorOr(newBgColor, mActivity.getResources().getColor(com.ocrm.im.R.color.fc6));
                                } else {
                                    LogUtils.d(backgroundColor + " : " + backgroundColor);
                                    color = ColorUtil.parseColorOr(backgroundColor, mActivity.getResources().getColor(com.ocrm.im.R.color.fc6));
                                }
                                UIutils.setStatusBarColorSkin(mActivity, color, lightContent);
                            } catch (Exception e) {
                                YZJLog.errorDefault(e.getMessage());
                            }
                        }
                    }
                } else {
                    // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    // set and FLAG_TRANSLUCENT_STATUS cleared, which both branches below ensure.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    try {
                        if (alpha == 0) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            if (lightContent) {
                                // LAYOUT_FULLSCREEN lets page content draw beneath the transparent
                                // bar; LIGHT_STATUS_BAR is added only when lightContent is false.
                                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            } else {
                                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                            window.setStatusBarColor(Color.TRANSPARENT);
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            if (lightContent) {
                                // For a colored bar, content stays below it and the same icon
                                // choice applies.
                                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            } else {
                                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                            String a = toHexAlpha(alpha * 100);
                            int color;
                            if (!TextUtils.isEmpty(backgroundColor)) {
                                if (!TextUtils.isEmpty(a) && backgroundColor.startsWith("#")) {
                                    String newBgColor = backgroundColor.replaceFirst("#", "#" + a);
                                    LogUtils.d(newBgColor + " : " + newBgColor);
                                    // In this branch an unparsable color is paired with
                                    // Color.TRANSPARENT rather than a theme color.
                                    color = ColorUtil.parseColorOr(newBgColor, Color.TRANSPARENT);
                                } else {
                                    LogUtils.d(backgroundColor + " : " + backgroundColor);
                                    color = ColorUtil.parseColorOr(backgroundColor, Color.TRANSPARENT);
                                }
                                window.setStatusBarColor(color);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        // Marks the response finished before validation, and only the missing-params case sends a
        // result from this method.
        JSONObject data = request.getParams();
        response.setFinished(true);
        IWebViewTitleBarHomeMain titleBar = getImplFromArgs(IWebViewTitleBarHomeMain.class);
        boolean hasImpl = titleBar != null;
        if (data == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.sendResult();
            return;
        }
        backgroundColor = data.optString("backgroundColor");
        // optDouble defaults to 1, so a request without alpha gets a fully opaque color.
        alpha = data.optDouble("alpha", 1);
        lightContent = data.optBoolean("isLightContent");
        applyStatusBarStyle(hasImpl, titleBar);
    }
}
