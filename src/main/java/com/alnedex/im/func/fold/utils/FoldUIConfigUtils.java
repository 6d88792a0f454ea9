/*
 * Decides whether the app runs on a fold-capable device and whether that device is currently
 * unfolded. It combines model white and black lists (remote config from the fold service, else
 * built-in arrays), vendor feature probes, the oplus system folding-mode setting, the COUI
 * responsive UI status and a pad check. Device-level results live in static fields: foldResult is
 * recomputed on every isFoldDevice call that has a context, while the remote lists are cached once
 * both are filled. isFoldPhone adds multi-window and magic-window gating on top of isFoldDevice,
 * and isFolded and isUnfolded consult the system setting before falling back to the UI status.
 */
package com.alnedex.im.func.fold.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.coui.responsiveui.config.ResponsiveUIConfig;
import com.coui.responsiveui.config.UIConfig;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.alnedex.im.router.app.AppFoldRouterManager;
import com.alnedex.im.router.log.LogRouteManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI Description: 安卓折叠屏工具类
 */

public class FoldUIConfigUtils {

    /**
     * Last device-level result from initFoldState; null until the first call with a non-null
     * context, and it is what isFoldDevice(null) falls back on.
     */
    private static Boolean foldResult;
    /**
     * isFoldPhone calls the fold service's init when this is null and then unboxes it.
     */
    public static Boolean inMagicWindow;
    /**
     * Raw strings from the remote fold config; when non-empty they replace the built-in model
     * arrays and are matched by case-insensitive substring.
     */
    private static String whiteList;
    private static String blackList;

    /**
     * Fallback models, compared for exact equality (ignoring case) with Build.MODEL or
     * Build.PRODUCT while the matching remote list is empty.
     */
    private static final String[] whitePhoneModels = {
            "PEUM00", "PGU110", "PHN110", "CPH2499", "CPH2551",
    };

    private static final String[] blackPhoneModels = {
            "pgt110", "CPH2437", "PHT110", "CPH2519", "SM-F7110", "SM-F7210",
    };

    /**
     * When true, isFoldPhone answers true and isFolded answers false without any probing.
     */
    private static boolean SKIP_FOLD_CHECK = false;

    public static void finishFoldActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            AppFoldRouterManager.AppFold.getAppFoldService().finishActivity(activity);
        }
    }

    /**
     * 获取窗口宽度的1/3（dp）
     */
    public static int getThirdWidthDp(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // One third of the width in pixels, truncated, e.g. 2208 px gives 736.
        int width = (int) (outMetrics.widthPixels * 0.3333333333333333);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        // Converts pixels to dp, rounding to nearest: 736 / 2.75 = 267.6, plus 0.5, truncates to
        // 268.
        return (int) (width / density + 0.5f);
    }

    /**
     * A fold device that folds across its height (a flip phone): unfolded, it is a phone-sized
     * portrait screen.
     */
    public static boolean isVerticalFoldScreen(Context context) {
        return isFoldDevice(context) && isPortrait(context)
                && context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isPortrait(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A square display counts as landscape, because equal sides make this false.
        return dm.heightPixels > dm.widthPixels;
    }

    /**
     * 通过扫描手机，获取手机是否折叠布局
     */
    private static Boolean detectFoldByPhone(Context context) {
        // All probes run before any decision, so a JSON error from the config or a reflection
        // failure in the OPPO probe skips the lists entirely and yields null.
        try {
            loadFoldConfig();
            boolean isBlackPhone = isBlackPhone();
            boolean isWhitePhone = isWhitePhone();
            boolean isOppoFoldPhone = isOppoDevice() && isOppoFoldPhone(context);
            boolean isHuaweiFoldPhone = isHuaweiFoldPhone(context);
            // Priority is whitelist, then blacklist, then vendor probes; a model on both lists
            // counts as a fold device.
            if (isWhitePhone) {
                return true;
            }
            if (isBlackPhone) {
                return false;
            }

            if (isOppoFoldPhone || isHuaweiFoldPhone) {
                return true;
            }
        } catch (Throwable e) {
            LogRouteManager.Companion.getLogService().error("im-fold", "initByPhone e = " + e);
        }
        // Null means undecided, which lets initFoldState try other signals; a negative vendor
        // probe also lands here rather than returning false.
        return null;
    }

    public static void loadFoldConfig() throws JSONException {
        // Fetches only while either list is missing. getString throws JSONException for an absent
        // key, and that exception propagates to detectFoldByPhone.
        if (TextUtils.isEmpty(whiteList) || TextUtils.isEmpty(blackList)) {
            String configData = AppFoldRouterManager.AppFold.getAppFoldService().getFoldTag();
            if (TextUtils.isEmpty(configData)) {
                // An empty config leaves the lists empty, so the built-in arrays are used.
                return;
            }
            JSONObject json = new JSONObject(configData);
            whiteList = json.getString("whiteList");
            blackList = json.getString("blackList");
        }
    }

    public static void initFoldState(Context context) {
        // Reset first so a true result from an earlier call cannot survive; a definite answer from
        // the model and vendor probes is final.
        foldResult = false;
        Boolean result = detectFoldByPhone(context);
        if (result != null) {
            foldResult = result;
            return;
        }

        if (!foldResult) {
            // Reached only when the probes are undecided: an unfolded COUI status, or else a pad,
            // counts as a fold device.
            foldResult = isUnfoldByResponsiveUI(context);
        }

        if (!foldResult) {
            foldResult = PadAndFoldUtils.isPad(context);
        }
    }

    public static boolean isFoldActivity(Activity activity) {
        return AppFoldRouterManager.AppFold.getAppFoldService().isAFoldActivity(activity);
    }

    /**
     * 是否展开状态
     */
    public static boolean isUnfolded(Activity activity) {
        // Non-fold devices are never reported as unfolded.
        if (!isFoldDevice(activity))
            return false;

        try {
            // The system folding-mode setting takes precedence; the COUI status is read only when
            // the setting gives no answer.
            Boolean result = detectFoldBySettings(activity);
            if (result != null) {
                return result;
            }
            UIConfig.Status status = ResponsiveUIConfig.getDefault(activity).getUiStatus().getValue();
            return status == UIConfig.Status.UNFOLD || status == UIConfig.Status.UNFOLDING;
        } catch (Exception e) {
            LogRouteManager.Companion.getLogService().logException(e);
            return false;
        }

    }

    public static boolean isFoldInMultiWindow(Context context) {
        if (context instanceof Activity && isInMultiWindow((Activity) context)) {
            int widthDp = context.getResources().getConfiguration().screenWidthDp;
            // A portrait multi-window pane at least 680 dp wide is treated as the unfolded inner
            // screen, e.g. 700 dp portrait gives true and 500 dp gives false.
            return isPortrait(context) && widthDp >= 680;
        }
        return false;
    }

    public static boolean isFoldPhone(Context context) {
        if (SKIP_FOLD_CHECK) {
            return true;
        }
        if (inMagicWindow == null) {
            AppFoldRouterManager.AppFold.getAppFoldService().init(context);
            final String TAG = "im-fold";
            LogRouteManager.Companion.getLogService().debug(TAG, "平行视窗：isInMagicWindow = " + inMagicWindow);
        }
        // Outside the magic window only pads continue, so a non-pad phone returns false before any
        // fold probe.
        if (!inMagicWindow && (!PadAndFoldUtils.isPad(context))) {
            return false;
        }
        // Order matters: a wide portrait multi-window pane is accepted before the general
        // multi-window rejection below.
        if (isFoldInMultiWindow(context)) {
            final String TAG = "im-fold";
            LogRouteManager.Companion.getLogService().debug(TAG, "isFoldPhone#isFoldInMultiWindow");
            return true;
        }
        if (context instanceof Activity && isInMultiWindow((Activity) context)) {
            final String TAG = "im-fold";
            LogRouteManager.Companion.getLogService().debug(TAG, "isFoldPhone#isInMultiWindow");
            return false;
        }
        // For a full-screen window that is in the magic window or on a pad, the answer falls back
        // to the device-level check.
        return isFoldDevice(context);
    }

    public static boolean isFolded(Activity activity) {
        if (SKIP_FOLD_CHECK) {
            return false;
        }
        // Non-fold phones count as folded, so isNotFolded is false for them.
        if (!isFoldPhone(activity)) {
            return true;
        }

        try {
            Boolean result = detectFoldBySettings(activity);
            if (result != null) {
                // The setting reports open, so folded is its negation.
                return !result;
            }
            UIConfig.Status status = ResponsiveUIConfig.getDefault(activity).getUiStatus().getValue();
            // Only FOLD counts as folded; UNFOLDING and any other status report not folded.
            return status == UIConfig.Status.FOLD;
        } catch (Exception e) {
            LogRouteManager.Companion.getLogService().logException(e);
            return false;
        }
    }

    public static boolean isNotFolded(Activity activity) {
        return !isFolded(activity);
    }

    public static boolean isUnfoldByResponsiveUI(Context context) {
        try {
            UIConfig.Status status = ResponsiveUIConfig.getDefault(context).getUiStatus().getValue();
            // UNFOLDING counts as unfolded, so a device mid-transition already reports true.
            return status == UIConfig.Status.UNFOLD || status == UIConfig.Status.UNFOLDING;
        } catch (Exception e) {
            LogRouteManager.Companion.getLogService().logException(e);
            return false;
        }
    }

    private static boolean isHuaweiFoldPhone(Context context) {
        if (!DeviceTypeUtils.INSTANCE.isHuawei()) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            // The Huawei posture-sensor feature marks a foldable; any exception from the package
            // manager counts as not foldable.
            return packageManager.hasSystemFeature("com.huawei.hardware.sensor.posture");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInMultiWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * 读取OPPO系统折叠显示模式节点，模式为1、2、3时返回true
     */
    public static boolean isFoldingModeOpen(Activity activity) {
        final String FOLDING_MODE_KEY = "oplus_system_folding_mode";
        int foldingMode;
        try {
            foldingMode = Settings.Global.getInt(activity.getContentResolver(), FOLDING_MODE_KEY, -1);
        } catch (Exception e) {
            final String TAG = "im-fold";
            LogRouteManager.Companion.getLogService().debug(TAG, "isOpen#error");
            return false;
        }
        // Both 0 and the -1 default for a missing setting yield false.
        return (foldingMode == 1 ||
                foldingMode == 2 ||
                foldingMode == 3);
    }

    private static boolean isBlackPhone() {
        try {
            if (!TextUtils.isEmpty(blackList)) {
                // Remote lists match by substring, so a model name contained inside a longer
                // listed entry also matches; the built-in arrays below need exact equality.
                return blackList.toUpperCase().contains(Build.MODEL.toUpperCase()) || blackList.toUpperCase().contains(Build.PRODUCT.toUpperCase());
            } else {
                for (String blackPhoneModel : blackPhoneModels) {
                    if (blackPhoneModel.equalsIgnoreCase(Build.MODEL) || blackPhoneModel.equalsIgnoreCase(Build.PRODUCT)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogRouteManager.Companion.getLogService().logException(e);
        }
        return false;
    }

    private static boolean isWhitePhone() {
        try {
            if (!TextUtils.isEmpty(whiteList)) {
                return whiteList.toUpperCase().contains(Build.MODEL.toUpperCase()) || whiteList.toUpperCase().contains(Build.PRODUCT.toUpperCase());
            } else {
                for (String whitePhoneModel : whitePhoneModels) {
                    if (whitePhoneModel.equalsIgnoreCase(Build.MODEL) || whitePhoneModel.equalsIgnoreCase(Build.PRODUCT)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogRouteManager.Companion.getLogService().logException(e);
        }
        return false;
    }

    public static boolean isOppoDevice() {
        try {
            // The comparison ignores case, so "OPPO" and "oppo" both pass.
            if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                return false;
            }
        } catch (Exception e) {
            LogRouteManager.Companion.getLogService().logException(e);
        }
        return true;
    }

    private static boolean isOppoFoldPhone(Context context) throws Throwable {
        // Reflection into the OPPO system feature manager; a missing class or method throws, and
        // detectFoldByPhone catches that and returns null.
        @SuppressLint("PrivateApi") Class<?> cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
        @SuppressLint("DiscouragedPrivateApi") Method getInstance = cls.getMethod("getInstance");
        Object instance = getInstance.invoke(null);

        @SuppressLint("DiscouragedPrivateApi") Method method = cls.getDeclaredMethod("hasFeature", String.class);
        Object hasFold = method.invoke(instance, "oplus.hardware.type.fold");

        Object remapDisable = method.invoke(instance, "oplus.software.fold_remap_display_disabled");
        boolean remapDisabled = remapDisable instanceof Boolean && (Boolean) remapDisable;
        // Fold hardware counts only when display remapping is not disabled; a result that is not a
        // Boolean counts as false.
        return hasFold instanceof Boolean && (Boolean) hasFold && !remapDisabled;
    }

    private static Boolean detectFoldBySettings(Activity activity) {
        // Returns null (undecided) for non-fold devices, so callers fall back to the COUI status.
        if (!isFoldDevice(activity)) {
            return null;
        }

        if (activity == null) {
            return null;
        }

        try {
            boolean isWhitePhone = isWhitePhone();
            if (isWhitePhone) {
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                int height = activity.getResources().getDisplayMetrics().heightPixels;
                // Long side over short side; a whitelisted model above 1.25 is reported folded,
                // e.g. 1080x2400 gives 2.22 and returns false, while 1800x2000 gives 1.11 and goes
                // on to the setting.
                float ratio = 1f * Math.max(width, height) / Math.min(width, height);
                if (ratio > 1.25) {
                    final String TAG = "im-fold";
                    LogRouteManager.Companion.getLogService().debug(TAG, "屏幕宽高比计算 ：" + ratio);
                    return false;
                }
            }
            int foldingMode = Settings.Global.getInt(activity.getContentResolver(), "oplus_system_folding_mode", -1);
            if (foldingMode == 1 ||
                    foldingMode == 2 ||
                    foldingMode == 3) {
                return true;
            } else if (foldingMode == 0) {
                return false;
            }
        } catch (Exception e) {
            LogRouteManager.Companion.getLogService().logException(e);
        }
        return null;
    }

    public static boolean isFoldDevice(Context context) {
        if (context == null) {
            // Without a context, the last computed result is reused, and it is false before any
            // initialization.
            return (foldResult != null) ? foldResult : false;
        }
        // Every call with a context reruns all detection, including the remote config lookup while
        // a list is empty.
        initFoldState(context);
        return foldResult;
    }

    public static boolean isRightChatOpen() {
        return AppFoldRouterManager.AppFold.getAppFoldService().isRightChatFragment();
    }

}
