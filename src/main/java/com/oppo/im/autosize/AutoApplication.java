/*
 * Application base class that, on pad devices only, records the app's original screen density for
 * activities and dialogs. onCreate stores the Application, then on a pad registers itself for
 * activity lifecycle events and installs a dialog listener. Every created activity, and every
 * fragment reported through that listener, passes through setDen. setDen reads layout settings
 * from AutoLayout, or from an activity that implements IAutoLayout, and keeps the first density it
 * sees. getTargetDensity reads the stored pad density once after each setIsInitDensity(true) and
 * caches it.
 */
package com.oppo.im.autosize;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.AutoDialogUtils;
import com.galvonex.utils.dialog.IDialogListener;

public abstract class AutoApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Assigned in onCreate. setDen and getTargetDensity read it, so they must not run before
     * onCreate.
     */
    private static Application context;
    /**
     * When true, the next getTargetDensity call reloads targetDensity from AutoLayoutSp and then
     * clears this flag.
     */
    private static boolean isInitDensity = false;
    private static float targetDensity;
    /**
     * The application density seen by the first setDen call that passes its checks. It is written
     * only while still 0, so it keeps that first value.
     */
    private static float sNoncompatDensity;
    private static float density = 0.0f;
    private static int padFlag;

    static float getNoncompatDensity() {
        return sNoncompatDensity;
    }

    public static float getAppDensityFloat() {
        return sNoncompatDensity;
    }

    public static Application getAutoContext() {
        return context;
    }

    /**
     * An activity implementing IAutoLayout supplies its own settings, which may be null. All other
     * activities share the single AutoData from AutoLayout.
     */
    private static AutoData getAutoData(Activity activity) {
        AutoData autoData = AutoLayout.init().getAutoData();
        if (activity instanceof IAutoLayout) {
            return ((IAutoLayout) activity).custom();
        } else {
            return autoData;
        }
    }

    public static float getDensity() {
        return AutoApplication.density;
    }

    /**
     * After onCreate sets the flag, the first call reads the stored value, or 3 if none was saved.
     * Later calls return the cached value without reading preferences.
     */
    private static float getTargetDensity(DisplayMetrics displayMetrics, AutoData data) {
        if (isInitDensity) {
            targetDensity = AutoLayoutSp.getInstance(context).getFloatConfig(AutoLayoutSp.SysCfgDimension.PAD_DENSITY_SETTING);
            YZJLog.debugDefault("AutoApplication#getTargetDensity targetDensity init sp:" + targetDensity);
        }
        isInitDensity = false;
        YZJLog.debugDefault("AutoApplication#getTargetDensity targetDensity:" + targetDensity);
        return targetDensity;
    }

    public static boolean isPad(Context context) {
        return PadAndFoldUtils.isPad(context);
    }

    private static void printDisplayMetrics(String str, DisplayMetrics displayMetrics) {
            YZJLog.debug("SmartLayout", str + " heightPixels = " + displayMetrics.heightPixels + " widthPixels = " + displayMetrics.widthPixels + " density = " + displayMetrics.density + " densityDpi = " + displayMetrics.densityDpi + " scaledDensity = " + displayMetrics.scaledDensity);
    }

    /**
     * 平板上记录应用原始的density
     *
     * @param activity Activity
     */
    public static void setDen(Activity activity, final Bundle savedInstanceState) {
        if (!isPad(getAutoContext().getApplicationContext())) {
            return;
        }
        YZJLog.infoWithTag("hh-tag", "is pad");

        AutoData autoData = getAutoData(activity);
        if (autoData == null)
            return;
        // 如果没有设置适配的尺寸与ui图的尺寸就不会进行适配(针对有些Activity不想进行适配)
        if (0 == autoData.getWidthNum() && 0 == autoData.getHeightNum())
            return;
        // 未设置适配倍数时不进行适配
        if (0 == autoData.getMultiple())
            return;

        DisplayMetrics dm = activity.getApplication().getResources().getDisplayMetrics();
        // Only the first qualifying activity sets this value, so later density changes in the app
        // do not overwrite the original.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = dm.density;
        }

        printDisplayMetrics("app", dm);

    }

    /**
     * 平板上记录应用原始的density
     *
     * @param activity Activity
     */
    public static void setDenForFragment(Activity activity, final Bundle savedInstanceState) {
        setDen(activity, savedInstanceState);
    }

    public static void setIsInitDensity(boolean isInitDensity) {
        AutoApplication.isInitDensity = isInitDensity;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onActivityCreated(Activity activity, final Bundle savedInstanceState) {
        setDen(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AutoApplication.context = this;
        // On phones neither the lifecycle callbacks nor the dialog listener is installed, so
        // setDen is never reached through them.
        if (!isPad(this)) {
            return;
        }
        registerActivityLifecycleCallbacks(this);
        isInitDensity = true;

        // Gives the dialog utilities hooks to stretch dialogs, record density for fragments, and
        // read the original density and pad state.
        AutoDialogUtils.setListener(new IDialogListener() {
            @Override
            public void autoSize(Activity activity, Dialog dialog) {
                AutoLayoutUtils.autoAlartDialog(activity, dialog);
            }

            @Override
            public void autoSizeFragment(Activity activity, Bundle savedInstanceState) {
                setDenForFragment(activity, savedInstanceState);
            }

            @Override
            public float getDefaultDensity() {
                return getNoncompatDensity();
            }

            @Override
            public boolean isPad(Context context) {
                return AutoApplication.isPad(context);
            }
        });

    }
}
