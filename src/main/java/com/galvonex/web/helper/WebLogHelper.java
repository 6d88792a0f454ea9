/*
 * Wraps YZJLog with tag formatting for web-layer logs and provides length-capped text for log
 * lines. Methods taking only a tag pass it through buildTag. Methods taking a sub-tag use
 * buildSubTag instead, which appends the sub-tag but adds no nativeweb prefix.
 */
package com.galvonex.web.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galvonex.logsdk.YZJLog;

public class WebLogHelper {
    public static void logError(String tag, String content) {
        YZJLog.error(buildTag(tag), content);
    }

    /**
     * Example: tag WebConfigHelper becomes nativeweb][WebConfigHelper]; a null or empty tag
     * becomes nativeweb.
     */
    private static String buildTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            tag = "nativeweb][" + tag + "]";
        } else {
            tag = "nativeweb";
        }
        return tag;
    }

    public static void logErrorWithSubTag(String tag, String subTag, String content) {
        YZJLog.error(buildSubTag(tag, subTag), content);
    }

    public static void logErrorWithSubTag(String tag, String subTag, String content, Throwable throwable) {
        YZJLog.errorWithThrowable(buildSubTag(tag, subTag), content, throwable);
    }

    /**
     * Example: tag WebConfigHelper with sub-tag init gives WebConfigHelper[init]; a null or empty
     * sub-tag returns the tag unchanged.
     */
    private static String buildSubTag(String tag, String subTag) {
        if (!TextUtils.isEmpty(subTag)) {
            tag += "[" + subTag + "]";
        }
        return tag;
    }

    /**
     * Checks the enable-log setting on every call; WebConfigHelper caches it after its first prefs
     * read. When enabled, the text goes to the log channel; when disabled, it is written at error
     * level under the fixed tag WebLogHelper.
     */
    public static void logByConfig(String content) {
        if (WebConfigHelper.getInstance().isEnableLog()) {
            YZJLog.logToChannel("WebLogHelper", content);
        } else {
            YZJLog.error("WebLogHelper", content);
        }
    }

    public static void logWarn(String tag, String content) {
        YZJLog.warn(buildTag(tag), content);
    }

    public static void logErrorWithThrowable(String tag, String subTag, String content, Throwable throwable) {
        YZJLog.warnWithThrowable(buildSubTag(tag, subTag), content, throwable);
    }

    public static void logDebug(String tag, String content) {
        YZJLog.debug(buildTag(tag), content);
    }

    public static void logWarnWithException(String tag, String subTag, Exception exception) {
        YZJLog.warn(buildSubTag(tag, subTag), exception != null ? exception.toString() : "");
    }

    public static void logWarnWithSubTag(String tag, String subTag, String content) {
        YZJLog.warn(buildSubTag(tag, subTag), content);
    }

    public static void logDebugWithSubTag(String tag, String subTag, String content) {
        YZJLog.debug(buildSubTag(tag, subTag), content);
    }

    public static void logInfoWithSubTag(String tag, String subTag, String content) {
        YZJLog.infoWithTag(buildSubTag(tag, subTag), content);
    }

    public static void logErrorWithThrowableAndSubTag(String tag, String subTag, String content, Throwable throwable) {
        YZJLog.debugWithThrowable(buildSubTag(tag, subTag), content, throwable);
    }

    /**
     * 过长字符串写日志前的截断。
     *
     * @param url 原文，可空
     * @return 长度 ≤ {@link #truncate(String, int)} 默认上限时返回原串，否则前缀加省略号与总长
     */
    public static String truncateForLog(@Nullable String url) {
        return truncate(url, 512);
    }

    /**
     * A non-positive max disables truncation. Example: a 600-character text with max 512 returns
     * its first 512 characters followed by ...(len=600).
     */
    public static String truncate(@Nullable String text, int max) {
        if (text == null) {
            return "null";
        }
        if (max <= 0 || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...(len=" + text.length() + ")";
    }
}
