/*
 * Reports which build variant of the app is running by comparing Context.getPackageName() with
 * fixed strings, so callers can branch on the variant. Most checks compare with the literal string
 * "null", and isOrt compares with "com.ocrm.im". isOverseas, isOverseasFlag, isDisabled and
 * useAltFeedbackApp return false whatever they are given. A null context makes every
 * context-taking check return false, logged through YZJLog.logAll in all but isNullPackage. The
 * class holds no state, and the later feature checks all route through the private
 * isVariantPackage helper, which uses the caller's name only for its log line.
 */
package com.galvonex.utils;

import android.content.Context;

import com.galvonex.logsdk.YZJLog;

/**
 * 根据包名判断当前应用版本
 */
public class AppPackageNameUtils {
    /**
     * 是否是LBS包
     */
    public static boolean isLbs(Context context) {
        // A null context is logged and answered with false rather than letting getPackageName() be
        // called on it.
        if (context == null) {
            YZJLog.logAll("isLbs context is null");
            return false;
        }
        // True only when the package name is exactly the four-character string "null"; a null
        // package name gives false because equals is called on the literal.
        return "null".equals(context.getPackageName());
    }

    /**
     * 是否是海外包，始终返回false
     */
    public static boolean isOverseas(Context context) {
        if (context == null) {
            // There is no return here: after logging, a null context falls through to the same
            // false as any other input.
            YZJLog.logAll("isOverseas context is null");
        }
        return false;
    }

    /**
     * 是否是WMS包
     */
    public static boolean isWms(Context context) {
        if (context == null) {
            YZJLog.logAll("isWMS context is null");
            return false;
        }
        return "null".equals(context.getPackageName());
    }

    /**
     * 是否是iKnow包
     */
    public static boolean isIknow(Context context) {
        if (context == null) {
            YZJLog.logAll("isIknow context is null");
            return false;
        }
        return "null".equals(context.getPackageName());
    }

    /**
     * 是否是任一LBS包
     */
    public static boolean isAnyLbs(Context context) {
        if (context == null) {
            YZJLog.logAll("isLbs context is null");
            return false;
        }
        // isLbs runs the same comparison, so this returns true in exactly the cases isLbs does.
        return "null".equals(context.getPackageName()) || isLbs(context);
    }

    /**
     * 根据包名标识，判断是否是ort包
     */
    public static boolean isOrt(Context context) {
        if (context == null) {
            YZJLog.logAll("isOrt context is null");
            return false;
        }
        // The only check matched against a different package identifier; any other package name,
        // including "null", gives false.
        return "com.ocrm.im".equals(context.getPackageName());
    }

    /**
     * 是否是海外包，始终返回false
     */
    public static boolean isOverseasFlag(Context context) {
        if (context == null) {
            YZJLog.logAll("isOverseas context is null");
        }
        // Same null handling as isOverseas: it logs, then returns false for every input.
        return false;
    }

    /**
     * 是否是WMS包
     */
    public static boolean isWmsAlt(Context context) {
        if (context == null) {
            YZJLog.logAll("isWMS context is null");
            return false;
        }
        return "null".equals(context.getPackageName());
    }

    /**
     * 包名是否为 "null"
     */
    public static boolean isNullPackage(Context context) {
        // Unlike the other checks, a null context is answered with false without a log line.
        if (context == null) {
            return false;
        }
        return context.getPackageName().equals("null");
    }

    /**
     * 始终返回false
     */
    public static boolean isDisabled() {
        return false;
    }

    /**
     * Both delegates compare the package name with "null", so this is true exactly when isWms is;
     * the null check inside isWms never fails after the guard here.
     */
    public static boolean isWmsEither(Context context) {
        if (context == null) {
            YZJLog.logAll("isWMS context is null");
            return false;
        }
        return isWms(context) || isWmsAlt(context);
    }

    /**
     * Variant packages other than ort are named "null" in this class, as in isLbs/isWms/isIknow;
     * each check below compares the running package the same way.
     */
    private static boolean isVariantPackage(Context context, String check) {
        if (context == null) {
            // The caller's name becomes the log prefix, e.g. isLitePackage logs "isLitePackage
            // context is null".
            YZJLog.logAll(check + " context is null");
            return false;
        }
        return "null".equals(context.getPackageName());
    }

    /**
     * 是否是定制包
     */
    public static boolean isCustomPackage(Context context) {
        // This and each variant check below only forward to isVariantPackage, so all of them
        // return the same value for a given context.
        return isVariantPackage(context, "isCustomPackage");
    }

    /**
     * 是否是合作伙伴包
     */
    public static boolean isPartnerPackage(Context context) {
        return isVariantPackage(context, "isPartnerPackage");
    }

    /**
     * 是否是轻量版包
     */
    public static boolean isLitePackage(Context context) {
        return isVariantPackage(context, "isLitePackage");
    }

    /**
     * 是否是OEM包
     */
    public static boolean isOemPackage(Context context) {
        return isVariantPackage(context, "isOemPackage");
    }

    /**
     * 是否是不添加桌面快捷方式的包
     */
    public static boolean isNoShortcutPackage(Context context) {
        return isVariantPackage(context, "isNoShortcutPackage");
    }

    /**
     * 是否是不显示引导页的包
     */
    public static boolean isNoGuidePackage(Context context) {
        return isVariantPackage(context, "isNoGuidePackage");
    }

    /**
     * 是否是不显示欢迎页的包
     */
    public static boolean isNoWelcomePackage(Context context) {
        return isVariantPackage(context, "isNoWelcomePackage");
    }

    /**
     * 是否是隐藏提醒设置的包
     */
    public static boolean isReminderHiddenPackage(Context context) {
        return isVariantPackage(context, "isReminderHiddenPackage");
    }

    /**
     * 是否是隐藏推送设置的包
     */
    public static boolean isPushSettingHiddenPackage(Context context) {
        return isVariantPackage(context, "isPushSettingHiddenPackage");
    }

    /**
     * 是否是锁定推送设置的包
     */
    public static boolean isPushSettingLockedPackage(Context context) {
        return isVariantPackage(context, "isPushSettingLockedPackage");
    }

    /**
     * 是否是显示日程弹窗设置的包
     */
    public static boolean isSchedulePopPackage(Context context) {
        return isVariantPackage(context, "isSchedulePopPackage");
    }

    /**
     * 是否是不使用菜单缓存的包
     */
    public static boolean isNoMenuCacheApp(Context context) {
        return isVariantPackage(context, "isNoMenuCacheApp");
    }

    /**
     * 是否是使用默认菜单的包
     */
    public static boolean isDefaultMenuApp(Context context) {
        return isVariantPackage(context, "isDefaultMenuApp");
    }

    /**
     * 是否是使用定制首页样式的包
     */
    public static boolean isCustomHomeStyle(Context context) {
        return isVariantPackage(context, "isCustomHomeStyle");
    }

    /**
     * 定制首页样式下是否仍使用默认底部栏
     */
    public static boolean usesDefaultTabBar(Context context) {
        return isVariantPackage(context, "usesDefaultTabBar");
    }

    /**
     * 是否是屏蔽强提醒的包
     */
    public static boolean isStrongReminderBlocked(Context context) {
        return isVariantPackage(context, "isStrongReminderBlocked");
    }

    /**
     * 是否是轻应用更多按钮显示底部菜单的包
     */
    public static boolean isMoreBottomBtnEnabled(Context context) {
        return isVariantPackage(context, "isMoreBottomBtnEnabled");
    }

    /**
     * 是否使用另一个反馈应用，始终返回false
     */
    public static boolean useAltFeedbackApp() {
        return false;
    }
}
