/*
 * Static helpers an Activity uses to style its window and status bar, to pick its screen
 * orientation on phones, foldables and tablets, and to drop repeated clicks. Orientation requests
 * go through applyFoldOrientation or setOrientationManually into setRequestedOrientation, which
 * maps the value and only re-requests when it changes. setOrientationManually stores its value in
 * the activity's OrientationStatusBean view model, which applyFoldOrientation checks before doing
 * anything. isDuplicateClick and isFoldDuplicateClick share the static lastClickTime, so a click
 * accepted by one restarts the window for the other.
 */
package com.melvenix.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.melvenix.android.ui.model.OrientationStatusBean;
import com.melvenix.android.ui.view.StatusBarMan;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.oppo.im.autosize.AutoApplication;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.router.app.AppFoldRouterManager;
import com.galvonex.common.ui.statusbar.StatusBarCompat;
import com.galvonex.common.util.R;
import com.galvonex.logsdk.YZJLog;

public class UIutils {
    public static void setLightStatusBar(Activity activity, boolean isLight) {
        StatusBarCompat.setStatusBarLightMode(activity.getWindow(), isLight);
    }

    /**
     * Looks the name up among the platform's own resources; getIdentifier gives 0 for an unknown
     * name, so a missing dimen returns 0 instead of throwing.
     */
    public static int getDimenByName(Resources resources, String name) {
        int resourceId = resources.getIdentifier(name, "dimen", "android");

        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Time in ms of the last click accepted by either click check; it starts at 0, so the first
     * click is always accepted.
     */
    private static long lastClickTime;
    private static final String logTag = "UIutils";

    /**
     * Returns a Configuration.ORIENTATION_* value, not an ActivityInfo constant. An Activity's
     * requested orientation decides only when it is exactly PORTRAIT or LANDSCAPE; other requests,
     * or a plain Context, fall back to the resource configuration, and if that is neither, the
     * result is portrait.
     */
    public static int getScreenOrientation(Context context) {
        int orientation=-1;
        if(context instanceof Activity){
           Activity mActivity=(Activity)context;
           int activityOrientation=mActivity.getRequestedOrientation();
            YZJLog.debug("im-image","activity orientation = "+activityOrientation);
           //activity 是竖直
            if(activityOrientation== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                orientation=Configuration.ORIENTATION_PORTRAIT;
            }else if(activityOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                orientation=Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        if(orientation==-1){
          int screenOrientation= context.getResources().getConfiguration().orientation;
          if(screenOrientation==Configuration.ORIENTATION_LANDSCAPE){
              orientation=Configuration.ORIENTATION_LANDSCAPE;//横屏
          }else if(screenOrientation==Configuration.ORIENTATION_PORTRAIT){
              orientation=Configuration.ORIENTATION_PORTRAIT;//竖屏
          }
        }
        if(orientation==-1){
            orientation= Configuration.ORIENTATION_PORTRAIT;
        }
      return orientation;
    }

    public static int getStatusBarHeight(Activity context) {
        return getDimenByName(context.getResources(), "status_bar_height");
    }

    /**
     * 处理折叠屏横竖屏显示效果
     */
    public static void applyFoldOrientation(Activity activity, int orientation) {
        //各种状态手动旋转屏幕后，将不能在根据系统展开状态去变化
        if (new ViewModelProvider((FragmentActivity) activity)
                .get(OrientationStatusBean.class).orientation != -111) {
            // Reached when the activity-scoped OrientationStatusBean holds anything but -111, as
            // after setOrientationManually with another value; the cast above throws unless the
            // activity is a FragmentActivity.
            return;
        }
        // Tried in order: a device that is neither a fold phone nor an AutoApplication pad gets
        // portrait; with auto-rotate on, SENSOR when PadAndFoldUtils reports a pad or the device
        // is not folded, else the caller's orientation; with auto-rotate off, UNSPECIFIED for a
        // PadAndFoldUtils pad and portrait for the rest.
        if (!FoldUIConfigUtils.isFoldPhone(activity) && !AutoApplication.isPad(activity)) {
            //非折叠屏、Pad的正常处理
            UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (UIutils.isAutoRotationEnabled(activity) && (PadAndFoldUtils.isPad(activity) || FoldUIConfigUtils.isNotFolded(activity))) {
            //自适应屏幕模式，匹配系统设置的自动旋转；仅Pad、展开态支持
            UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (UIutils.isAutoRotationEnabled(activity)) {
            //折叠屏，系统自动旋转开启状态
            UIutils.setRequestedOrientation(activity, orientation);
        } else if (PadAndFoldUtils.isPad(activity)) {
            //系统自动旋转关闭状态，自适应仅Pad支持；其他手机在系统自动旋转关闭状态仅支持竖屏
            UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 获取系统是否开启自动旋转功能
     *
     * @return true:系统自动旋转功能开启   false:系统自动旋转功能关闭
     */
    public static boolean isAutoRotationEnabled(Context context) {
        // A missing auto-rotate setting reads as 0, so it reports off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }


    /**
     * 重复点击指定时间内的点击事件
     *
     * @return 判断是否是重复点击事件
     */
    public static boolean isDuplicateClick() {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastClickTime;
        // A click within 900 ms of the last accepted one is a duplicate, e.g. last 1000, now 1500
        // gives 500 and true; lastClickTime is not moved then, so the window counts from the
        // accepted click. The currentTime > lastClickTime test makes a clock set back, or a second
        // call in the same millisecond, count as a fresh click.
        if (diffTime < 900 && currentTime > lastClickTime) {
            YZJLog.warn(logTag, "========= DuplicateClick ============" + diffTime);
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Same 900 ms test as isDuplicateClick, but the timestamp lives in last[0] of a caller-owned
     * array of at least one element, so each caller keeps its own window. With intervalRequired
     * false it never reports a duplicate and just records now; a rejected start leaves last[0]
     * untouched.
     */
    public static boolean isDuplicateStart(long[] last, boolean intervalRequired) {
        long now = System.currentTimeMillis();
        boolean fasterDown;
        if (intervalRequired) {
            fasterDown = now > last[0] && (now - last[0]) < 900;
        } else {
            fasterDown = false;
        }
        if (!fasterDown) {
            last[0] = now;
        } else {
            YZJLog.warn(logTag, "========= DuplicateStart =========" + (now - last[0]));
        }
        return fasterDown;
    }

    /**
     * 处理折叠屏 快速点击操作的事件
     *
     * @return 是否是重复点击事件
     */
    public static boolean isFoldDuplicateClick() {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastClickTime;
        // Only a 100 ms window on the same lastClickTime: a click 300 ms after an accepted one
        // passes here but would fail isDuplicateClick, and passing here moves the timestamp both
        // checks read.
        if (diffTime < 100 && currentTime > lastClickTime) {
            YZJLog.warn(logTag, "========= FoldPhone DuplicateClick ============" + diffTime);
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static void setFullScreen(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // ORing into the current flags keeps the ones already set; content is laid out under the
        // status bar while the bar stays visible.
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static boolean setTranslucentNavigation(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Always true; the flag is its own mask, so no other window flag changes.
        return true;
    }

    /**
     * 设置屏幕方向（兼容处理）
     *
     * @param activity    目标 Activity
     * @param orientation 屏幕方向（ActivityInfo.SCREEN_ORIENTATION_*）
     */
    public static void setRequestedOrientation(Activity activity, int orientation) {
        try {
            if (activity == null) {
                YZJLog.error("im-foldScreen", "setRequestedOrientation: activity is null");
                return;
            }

            // The raw values are ActivityInfo constants: 1 is PORTRAIT and 10 is FULL_SENSOR, so
            // both pass through unchanged apart from the log, while 0, LANDSCAPE, is turned into a
            // concrete landscape side below.
            if (orientation == 1) {
                YZJLog.debug("im-foldScreen", activity.getClass().getSimpleName() + ", \u7ad6\u5c4f");
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation == 10) {
                YZJLog.debug("im-foldScreen", activity.getClass().getSimpleName() + ", \u53ef\u65cb\u8f6c");
                orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
            } else if (orientation == 0) {
                // ROTATION_0 or ROTATION_90 gives LANDSCAPE; ROTATION_180 or ROTATION_270 gives
                // REVERSE_LANDSCAPE.
                int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_90) {
                    YZJLog.debug("im-foldScreen", activity.getClass().getSimpleName() + ", \u667a\u80fd\u6a2a\u5c4f(\u6b63\u6a2a\u5c4f)" + ", currentRotation=" + currentRotation);
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    YZJLog.debug("im-foldScreen", activity.getClass().getSimpleName() + ", \u667a\u80fd\u6a2a\u5c4f(\u53cd\u6a2a\u5c4f)" + ", currentRotation=" + currentRotation);
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                YZJLog.debug("im-foldScreen", activity.getClass().getSimpleName() + ", \u5176\u4ed6");
            }
            // Skipping an equal value keeps repeated calls from re-issuing the same request.
            if (activity.getRequestedOrientation() != orientation) {
                activity.setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failed request.
            YZJLog.errorWithThrowable("im-foldScreen", "\u8bbe\u7f6e\u5c4f\u5e55\u65b9\u5411\u5931\u8d25", e);
        }
    }

    /**
     * 用户手动设置屏幕状态
     */
    @SuppressLint("WrongConstant")
    public static void setOrientationManually(Activity activity, int current) {
        setRequestedOrientation(activity, current);
        YZJLog.debug("hh-tag", "主动设置屏幕状态，主动设置的，将不能在根据系统去变化");
        // Runs after the orientation is applied; the stored value makes later applyFoldOrientation
        // calls return early unless it is -111. The cast needs the activity to be a
        // ViewModelStoreOwner.
        new ViewModelProvider(((ViewModelStoreOwner) activity)).get(OrientationStatusBean.class).orientation = current;
    }

    /**
     * 设置状态栏的颜色，且是全屏
     */
    public static void setStatusBarColorFullScreen(Activity activity, int color, boolean deeTheme) {
        UIutils.setFullScreen(activity);
        activity.getWindow().setStatusBarColor(color);
        // Icon mode follows deeTheme alone here, with no skin check, unlike setStatusBarColorSkin.
        UIutils.setLightStatusBar(activity, deeTheme);
    }

    public static void setStatusBarColorSkin(Activity activity, int color, boolean deeTheme) {
        activity.getWindow().setStatusBarColor(color);
        // Light mode only when the caller asks for it and the current skin is light.
        UIutils.setLightStatusBar(activity, deeTheme && SkinManager.INSTANCE.isLightTheme());

    }

    public static void setStatusBarColorRes(Activity activity, int resId) {
        // resId is resolved through the activity, not the skin, and light mode is always on.
        activity.getWindow().setStatusBarColor(activity.getColor(resId));
        UIutils.setLightStatusBar(activity, true);
    }

    /**
     * 设置状态栏的颜色，且不是全屏
     */
    public static void setStatusBarColorSkinNonFold(Activity activity, @ColorRes int color, boolean deeTheme) {
        // Activities the fold service claims get nothing set; color is a resource id resolved
        // through SkinManager.
        if (AppFoldRouterManager.AppFold.getAppFoldService().isAFoldActivity(activity)) {
            return;
        }

        activity.getWindow().setStatusBarColor(SkinManager.INSTANCE.getColor(color));
        UIutils.setLightStatusBar(activity, deeTheme && SkinManager.INSTANCE.isLightTheme());

    }

    public static void setTextViewDrawable(TextView view, Bitmap bitmap, Context context, String factSide) {
        if (view == null) {
            return;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, DensityUtil.dp2px(context, 24), DensityUtil.dp2px(context, 24));
        // setCompoundDrawables replaces all four sides, so drawables on the other sides are
        // cleared; a factSide other than left or right, including null, leaves the view unchanged.
        if ("left".equals(factSide))
            view.setCompoundDrawables(drawable, null, null, null);
        else if ("right".equals(factSide))
            view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 给有状态栏的 View 加上带状态栏高度的padding
     * 会覆盖 View 原有的 padding
     */
    public static void applyStatusBarPadding(Activity activity, View rootView) {
        AppFoldRouterManager.AppFold.getAppFoldService().isAFoldActivity(activity);
        // Left, right and bottom padding become 0, and the top is 0 too when the platform dimen is
        // missing.
        Window window = activity.getWindow();
        // 清除半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 增加状态栏的颜色自定义
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 根据状态栏高度，给根View加上一个Padding
        rootView.setPadding(0, getStatusBarHeight(activity), 0, 0);
    }

    /**
     * 沉浸式全屏设置：内容延伸到状态栏和导航栏下方，系统栏透明
     */
    public static void setEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();
        // With decor fitting off, content is laid out behind both system bars, so views must
        // handle the insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // 设置颜色
        // 确保状态栏透明，内容显示在状态栏下方
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The transparent colors set below take effect only with the translucent flags cleared and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence this order.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // 对于刘海屏/挖孔屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // 对于 Android 10+ 的系统导航栏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // With contrast enforcement off the system adds no scrim, so the bars stay fully
            // transparent.
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }

        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(window.getDecorView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(false); // 图标为白色
            controller.setAppearanceLightNavigationBars(false);
        }
    }


    /*
     * 统一设置沉浸式状态栏样式
     * */
    public static void applyStatusBarStyle(Activity activity) {
        if (activity == null) {
            return;
        }

        if (AppFoldRouterManager.AppFold.getAppFoldService().isAFoldActivity(activity)) {
            return;
        }
        // Skipped for a null activity and for activities the fold service claims; otherwise icons
        // are dark on a light skin and the navigation bar takes the skin's color.
        StatusBarMan manager = new StatusBarMan();
        manager.setStatusBarMode(1);
        manager.setNavBarColor(SkinManager.INSTANCE.getColor(R.color.background_navgation_bar));
        manager.setDarkIcon(SkinManager.INSTANCE.isLightTheme());
        manager.setDrawStatusBar(false);
        manager.applyTo(activity);
    }


}
