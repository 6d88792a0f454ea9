/*
 * Decides whether the device counts as a tablet and caches the answer in static fields.
 * isPad(Context) first requires a large screen layout, which initPadParam computes once into
 * PAD_FLAG. It then accepts the device if the package manager reports the tablet system feature,
 * or if the smallest screen width is at least 600dp. The Boolean result is stored in isPad and
 * returned on every later call. The nested classes hold standalone checks on screen layout,
 * smallest width, system features and a system property.
 */
package com.oppo.im.autosize.device;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galvonex.logsdk.YZJLog;

public class PadAndFoldUtils {

    /**
     * Holds the screen-layout result: 0 means not yet computed, 1 means large or bigger, 2 means
     * smaller than large.
     */
    private static int PAD_FLAG = 0;
    /**
     * Cached answer of isPad(Context); it stays null until a call with a non-null context
     * finishes, and because it is public, any value assigned here is returned as is.
     */
    public static Boolean isPad = null;

    public static void initPadParam(Context context) {
        // Computed at most once per process; a null context leaves the flag at 0 so a later call
        // can still compute it.
        if (PAD_FLAG == 1 || PAD_FLAG == 2 || context == null) {
            return;
        }
        boolean result;
        int layout = context.getResources().getConfiguration().screenLayout;
        // The size bits are compared against LARGE; for example, a normal-size phone layout (size
        // 2) is below LARGE (3), so the flag becomes 2, while an xlarge layout (4) gives 1.
        result = (layout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        PAD_FLAG = result ? 1:2;
    }

    public static Boolean isPad(Context context) {
        // The cached answer short-circuits everything, including the null-context check, so the
        // first successful result wins for the rest of the process.
        if (isPad!=null){
            return isPad;
        }
        if (context == null) {
            // Returns false without caching, so a later call with a real context is still
            // evaluated.
            return false;
        }
        initPadParam(context);
        // A small layout decides "not a tablet" on its own; the feature and width checks below
        // only run for large layouts.
        if (PAD_FLAG != 1) {
            isPad = false;
            return isPad;
        }
        // The system-feature check comes first; the width check only runs when the feature is
        // absent.
        if (OppoPad.isTablet(context)) {
            if (!(context instanceof Application)){
                YZJLog.error("im-device","get pad info from oppo method");
            }
            isPad = true;
            return isPad;
        }
        if (isTableBySmallWidth(context)) {
            if (!(context instanceof Application)){
                YZJLog.error("im-device","get pad info from normal method");
            }
            isPad = true;
            return isPad;
        }
        // Logging happens only for non-Application contexts; an Application context caches the
        // result silently.
        if (!(context instanceof Application)){
            YZJLog.error("im-device","is not pad");
        }
        isPad = false;
        return isPad;
    }

    private static boolean isTableBySmallWidth(Context context){
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            int dpSmallWidth = appContext.getResources().getConfiguration().smallestScreenWidthDp;
            // The boundary is inclusive, so 600dp passes and 599dp fails; a null application
            // context counts as not a tablet.
            if (dpSmallWidth >= 600) {
                return true;
            }
        }
        return false;
    }

    public static class SemPad {
        /**
         * 判断当前是否为平板的函数
         *
         * @param context 上下文
         * @return true(是平板)，false（不是平板）
         */
        public static boolean isTablet(Context context) {
            // Has no null check, unlike the variant in HuaweiPad, so a null context throws.
            int layout = context.getResources().getConfiguration().screenLayout;
            return ((layout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        }

        /**
         * 最小宽度不小于 600dp 时视为平板
         *
         * @param context 上下文
         * @return true(是平板)，false（不是平板）
         */
        public static boolean isTablet2(Context context) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                int dpSmallWidth = appContext.getResources().getConfiguration().smallestScreenWidthDp;
                if (dpSmallWidth >= 600) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class HuaweiPad {
        /**
         * 判断当前华为机型是否为平板的函数
         *
         * @param context 上下文
         * @return true(是平板)，false（不是平板）
         */
        public static boolean isTablet(Context context) {
            // Returns false for a null context instead of throwing.
            if (context != null) {
                int layout = context.getResources().getConfiguration().screenLayout;
                return ((layout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                        Configuration.SCREENLAYOUT_SIZE_LARGE);
            }
            return false;
        }

        /**
         * 读取系统属性 lockscreen.rot_override，默认 false
         */
        public static Boolean isTablet3() {
            // Delegates to SystemProperties.get with these five arguments and passes its result
            // back unchanged.
            Boolean state = SystemProperties.get("getBoolean",
                    Boolean.class,
                    "lockscreen.rot_override",
                    Boolean.class, false);
            return state;
        }
    }

    public static class OppoPad{
        private static final String FEATURE_TABLET = "oplus.hardware.type.tablet";
        private static final String FEATURE_FOLD = "oplus.hardware.type.fold";

        /**
         * OPPO 是否是折叠屏设备
         * @return true 折叠屏设备，false 非折叠屏设备
         */
        public static boolean isFold(Context context) {
            // Answers from the package manager's declared system features, so it does not depend
            // on screen size or orientation.
            return context.getPackageManager().hasSystemFeature(FEATURE_FOLD);
        }

        /**
         * OPPO 是否是平板
         * @param context
         * @return true 平板 false 非平板
         */
        public static boolean isTablet(Context context) {
            return context.getPackageManager().hasSystemFeature(FEATURE_TABLET);
        }
    }


}
