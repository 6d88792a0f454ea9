/*
 * Handles a JavaScript bridge request that recolours the status bar and title bar from the JSON
 * arguments backgroundColor, alpha and isLightContent. dispose copies the arguments into fields,
 * then posts a Runnable to the UI thread that does the window work and sends the response. There
 * are two paths: when getImplFromArgs finds an IWebViewTitleBarHomeMain, the work is handed to
 * UIutils; otherwise Window flags and the status bar colour are set directly. In both paths, an
 * alpha between 0 and 1 becomes a two-digit hex prefix that is joined to the colour to form an
 * #AARRGGBB string, which is also applied to the title bar.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.view.cn.qqtheme.framework.util.LogUtils;
import com.galvonex.utils.ColorUtil;

import org.json.JSONObject;

public class MtpSetStatusBarColorOperation extends BaseJsOperation {
    /**
     * These fields are set from the request in dispose and read later by the UI-thread Runnable.
     * The default of true for lightContent is overwritten on every call with non-null arguments,
     * and a missing isLightContent reads as false.
     */
    private String backgroundColor;
    private double alpha;
    private boolean lightContent = true;

    public MtpSetStatusBarColorOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    /**
     * Takes alpha as a percentage and returns it scaled to 0-255 as upper-case hex, padded to two
     * digits. For example, 50 gives round(127.5) = 128 = "80", 100 gives "FF", and 2 gives
     * round(5.1) = 5, which is padded to "05".
     */
    private String toAlphaHex(double value) {
        String hexValue = Long.toHexString(Math.round(255 * value * 1.0 / 100));
        if (hexValue.length() < 2) {
            hexValue = "0" + hexValue;
        }
        return hexValue.toUpperCase();
    }

    private void setTitleBarBackground(IWebViewTitleBar titleBar, String colorStr) {
        // Returns without a title bar, so a colour can still be applied to the status bar alone.
        if (titleBar == null) {
            return;
        }
        titleBar.a().setBackgroundColor(ColorUtil.b(colorStr, com.ocrm.im.R.color.fc6));
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject args = req.c();
        // The request is marked finished at once, but the reply itself is sent later, either by
        // the UI-thread Runnable or by the null-argument check below.
        resp.setFinished(true);
        final IWebViewTitleBarHomeMain titleBarHomeMain = getImplFromArgs(IWebViewTitleBarHomeMain.class);
        final IWebViewTitleBar titleBar = getImplFromArgs(IWebViewTitleBar.class);
        final boolean hasHomeMain = titleBarHomeMain != null;
        // Missing arguments end the call with code 100401 before any UI work is posted.
        if (null == args) {
            mResp.u(100401);
            mResp.z(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
            mResp.v(new JSONObject());
            mResp.m();
            return;
        }
        backgroundColor = args.optString("backgroundColor");
        // If alpha is absent, optDouble gives NaN, which fails the 0 == alpha tests below;
        // Math.round(NaN) is 0, so toAlphaHex then returns "00".
        alpha = args.optDouble("alpha");
        lightContent = args.optBoolean("isLightContent");
        final Window window = mActivity.getWindow();
        //重新切回主线程进行修改
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasHomeMain) {
                    // An alpha of exactly zero means fully transparent: backgroundColor is ignored
                    // and the transparent colour resource is passed instead.
                    if (0 == alpha) {
                        titleBarHomeMain.a(false);
                        UIutils.q(mActivity, R.color.transparent, lightContent);
                        mResp.u(100200);
                        mResp.z(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_success));
                        mResp.v(new JSONObject());
                        mResp.m();
                    } else {
                        titleBarHomeMain.a(true);
                        // alpha is a fraction from 0 to 1, so it is multiplied by 100 to match the
                        // percentage that toAlphaHex expects; 0.5 becomes 50 and then "80".
                        String alphaHex = toAlphaHex(alpha * 100);
                        if (!TextUtils.isEmpty(backgroundColor)) {
                            try {
                                if (!TextUtils.isEmpty(alphaHex) && backgroundColor.startsWith("#")) {
                                    // Inserts the alpha byte after the hash to make an ARGB
                                    // string, so "#336699" with alpha 0.5 becomes "#80336699".
                                    String colorStr = backgroundColor.replaceFirst("#", "#" + alphaHex);
                                    LogUtils.d(colorStr + " : " + colorStr);
                                    UIutils.n(mActivity, ColorUtil.b(colorStr, com.ocrm.im.R.color.fc6), lightContent);
                                    setTitleBarBackground(titleBar, colorStr);
                                } else if (!TextUtils.isEmpty(alphaHex) && !backgroundColor.startsWith("#")) {
                                    // A colour without a hash gets the hash and alpha prepended,
                                    // so "336699" becomes "#80336699".
                                    String colorStr = "#" + alphaHex + backgroundColor;
                                    UIutils.n(mActivity, ColorUtil.b(colorStr, com.ocrm.im.R.color.fc6), lightContent);
                                    setTitleBarBackground(titleBar, colorStr);
                                } else {
                                    LogUtils.d(backgroundColor + " : " + backgroundColor);
                                    if (backgroundColor.startsWith("#")) {
                                        UIutils.n(mActivity, ColorUtil.b(backgroundColor, com.ocrm.im.R.color.fc6), lightContent);
                                        setTitleBarBackground(titleBar, backgroundColor);
                                    } else {
                                        UIutils.n(mActivity, ColorUtil.b("#" + backgroundColor, com.ocrm.im.R.color.fc6), lightContent);
                                        setTitleBarBackground(titleBar, "#" + backgroundColor);
                                    }
                                }
                                mResp.u(100200);
                                mResp.z(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_success));
                                mResp.v(new JSONObject());
                                mResp.m();
                            } catch (Exception e) {
                                // Any failure while building or applying the colour is logged and
                                // reported as 100401 instead of success.
                                YZJLog.errorDefault(e.getMessage());
                                mResp.u(100401);
                                mResp.z(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                                mResp.v(new JSONObject());
                                mResp.m();
                            }
                        } else {
                            // An empty backgroundColor still reports success; only
                            // titleBarHomeMain.a(true) has run.
                            mResp.u(100200);
                            mResp.z(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_success));
                            mResp.v(new JSONObject());
                            mResp.m();
                        }
                    }
                } else {
                    // A status bar colour set through the Window takes effect only with
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared,
                    // which is why both alpha cases clear the translucent flag before setting the
                    // colour.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    try {
                        if (0 == alpha) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            if (lightContent) {
                                // The layout flags let content draw under the status bar. Without
                                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR the status bar icons stay light;
                                // with it they turn dark.
                                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            } else {
                                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                            // Colour 0 is fully transparent ARGB, so the content laid out beneath
                            // the status bar shows through.
                            window.setStatusBarColor(0);
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            int oldSystemUiFlags = window.getDecorView().getSystemUiVisibility();

                            // Light content keeps light status bar icons; otherwise request dark icons
                            int systemUiFlags = lightContent ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                            // This is a numeric comparison on the whole flag word. If the current
                            // flags are at or above the light-status-bar bit value, they are
                            // replaced wholesale by systemUiFlags, which drops the other bits;
                            // below that value, systemUiFlags is ORed in and the other bits are
                            // kept.
                            if (oldSystemUiFlags >= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                                window.getDecorView().setSystemUiVisibility(systemUiFlags);
                            } else {
                                window.getDecorView().setSystemUiVisibility(oldSystemUiFlags | systemUiFlags);
                            }

                            String alphaHex = toAlphaHex(alpha * 100);
                            // With an empty backgroundColor only the flags above change, and
                            // success is still reported.
                            if (!TextUtils.isEmpty(backgroundColor)) {
                                if (!TextUtils.isEmpty(alphaHex) && backgroundColor.startsWith("#")) {
                                    String colorStr = backgroundColor.replaceFirst("#", "#" + alphaHex);
                                    LogUtils.d(colorStr + " : " + colorStr);
                                    // The ARGB string is built the same way as in the home-main
                                    // path, but ColorUtil.b gets 0 as its second argument instead
                                    // of the fc6 resource.
                                    window.setStatusBarColor(ColorUtil.b(colorStr, 0));
                                    setTitleBarBackground(titleBar, colorStr);
                                } else if (!TextUtils.isEmpty(alphaHex) && !backgroundColor.startsWith("#")) {
                                    String colorStr = "#" + alphaHex + backgroundColor;

                                    window.setStatusBarColor(ColorUtil.b(colorStr, 0));
                                    setTitleBarBackground(titleBar, colorStr);
                                } else {
                                    LogUtils.d(backgroundColor + " : " + backgroundColor);
                                    if (backgroundColor.startsWith("#")) {
                                        window.setStatusBarColor(ColorUtil.b(backgroundColor, 0));
                                        setTitleBarBackground(titleBar, backgroundColor);
                                    } else {
                                        window.setStatusBarColor(ColorUtil.b("#" + backgroundColor, 0));
                                        setTitleBarBackground(titleBar, "#" + backgroundColor);
                                    }
                                }
                            }
                        }
                        // Reached after either alpha case; an exception in the flag or colour work
                        // skips this and yields 100401 instead.
                        mResp.u(100200);
                        mResp.z(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_common_success));
                        mResp.v(new JSONObject());
                        mResp.m();
                    } catch (Exception e) {
                        mResp.u(100401);
                        mResp.z(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_23));
                        mResp.v(new JSONObject());
                        mResp.m();
                    }
                }
            }
        });
    }
}
