/*
 * Reads the major Chrome version of the system WebView from its default user agent and answers
 * whether that version is below a caller's minimum. getChromeMajorVersion resolves the value
 * lazily through resolveChromeMajor and parseMajorVersion. It caches the result in one volatile
 * static that all threads share. A failed lookup is cached as -1, so it is not retried for the
 * life of the process.
 */
package com.melvenix.android.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.PatternUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统 WebView 所用 Chrome 大版本。
 */
public final class SystemWebViewChromeHelper {

    /**
     * Group 2 is the token between "Chrome/" and the next space. For "... Chrome/120.0.6099.230
     * Mobile ..." it captures "120.0.6099.230". A Chrome token at the very end of the string, with
     * no space after it, does not match.
     */
    private static final Pattern CHROME_PATTERN = PatternUtils.compile("(Chrome/)([^\\s]+)( )");

    // -2 表示尚未解析，-1 表示解析失败
    private static volatile int sChromeMajor = -2;

    private SystemWebViewChromeHelper() {
    }

    public static int getChromeMajorVersion(Context context) {
        // This is double-checked locking. The unlocked read serves the cached value, and the
        // second check inside the lock stops two threads from both querying the WebView. A cached
        // -1 also passes the check, so a failed lookup is never retried.
        if (sChromeMajor >= -1) {
            return sChromeMajor;
        }
        synchronized (SystemWebViewChromeHelper.class) {
            if (sChromeMajor >= -1) {
                return sChromeMajor;
            }
            sChromeMajor = resolveChromeMajor(context);
            return sChromeMajor;
        }
    }

    /**
     * 当前是否应优先使用 OPPO 内核：仅当已解析到非负主版本，且低于 minVersion。
     */
    public static boolean shouldPreferOppoKernel(Context context, int minVersion) {
        // A minimum of zero or less, or a null context, always means no preference, and the
        // WebView is never queried.
        if (minVersion <= 0 || context == null) {
            return false;
        }
        int chromeMajor = getChromeMajorVersion(context);
        // An unknown version (-1) returns false rather than being treated as an old one.
        if (chromeMajor < 0) {
            return false;
        }
        // With minVersion 100, a Chrome major of 96 returns true and is logged, while 100 or more
        // returns false.
        if (chromeMajor < minVersion) {
            YZJLog.infoWithTag("SystemWebViewChromeHelper",
                    "system Chrome " + chromeMajor + " < min " + minVersion + ", prefer OPPO kernel");
            return true;
        }
        return false;
    }

    /**
     * Turns "120.0.6099.230" into "120" and then 120. A token without a dot is parsed whole. An
     * empty, null or non-numeric major part gives -1.
     */
    static int parseMajorVersion(String versionToken) {
        if (TextUtils.isEmpty(versionToken)) {
            return -1;
        }
        int i = versionToken.indexOf('.');
        String majorPart = i >= 0 ? versionToken.substring(0, i) : versionToken;
        try {
            return Integer.parseInt(majorPart);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int resolveChromeMajor(Context context) {
        try {
            // Requires a non-null context. A null one throws, and the catch below turns that into
            // -1.
            Context app = context.getApplicationContext();
            String ua = WebSettings.getDefaultUserAgent(app);
            if (TextUtils.isEmpty(ua)) {
                return -1;
            }
            Matcher matcher = CHROME_PATTERN.matcher(ua);
            if (matcher.find()) {
                return parseMajorVersion(matcher.group(2));
            }
        } catch (Throwable t) {
            YZJLog.errorWithThrowable("SystemWebViewChromeHelper", "resolveChromeMajor failed", t);
        }
        return -1;
    }
}
