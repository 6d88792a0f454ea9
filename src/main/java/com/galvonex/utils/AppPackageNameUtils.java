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
        // A null context is logged and gives false instead of throwing.
        if (context == null) {
            YZJLog.logAll("isLbs context is null");
            return false;
        }
        // Compares against the literal four-character string "null", not against a null reference.
        return "null".equals(context.getPackageName());
    }

    /**
     * 是否是海外包，始终返回false
     */
    public static boolean isOverseas(Context context) {
        // The null branch has no early return; both paths reach the same false result.
        if (context == null) {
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
        return "com.ocrm.im".equals(context.getPackageName());
    }

    /**
     * 是否是海外包，始终返回false
     */
    public static boolean isOverseasFlag(Context context) {
        if (context == null) {
            YZJLog.logAll("isOverseas context is null");
        }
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
        // Unlike the sibling checks, a null context gives false without logging.
        // BuglyProUtils.init uses this to decide whether the dictionary switch applies.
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
     * True when either WMS check matches; a null context is logged here and never reaches those
     * checks.
     */
    public static boolean isWmsEither(Context context) {
        if (context == null) {
            YZJLog.logAll("isWMS context is null");
            return false;
        }
        return isWms(context) || isWmsAlt(context);
    }
}
