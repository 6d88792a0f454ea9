/*
 * Reads the release channel name from the application's YZJ_CHANNEL meta-data and caches it in a
 * static field. The cached name is then cut down to the text after its first underscore. When the
 * package info or the meta-data value is missing, it uses "unknow" instead.
 */
package com.melvenix.client.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;

public final class YzjChannel {

    private static String sChannel;

    public static String getChannel() {
        // Turns null into "", so the next check treats null and empty alike. A cached non-empty
        // value skips the manifest lookup.
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = "";
        }

        if (TextUtils.isEmpty(sChannel)) {
            // 读取应用程序清单文件中的发布渠道名称
            ApplicationInfo appInfo = null;
            try {
                appInfo = AndroidUtils.getAppContext().getPackageManager()
                        .getApplicationInfo(AndroidUtils.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // A NameNotFoundException is swallowed, leaving appInfo null, which falls back to
            // "unknow".
            if (null == appInfo) {
                sChannel = "unknow";
            } else {
                Object metaData = appInfo.metaData.get("YZJ_CHANNEL");
                if (null != metaData) {
                    sChannel = metaData.toString();
                } else {
                    sChannel = "unknow";
                }
            }
        }
        // This runs on every call, also on the cached value, so each call strips up to the next
        // underscore again. "a_b_c" gives "b_c" on the first call and "c" on the second.
        if (!StringUtils.isBlank(sChannel)) {
            sChannel = stripChannelPrefix(sChannel);
        }
        return sChannel;
    }

    /**
     * 是否是谷歌渠道
     */
    public static boolean isGoogleChannel() {
        // Compares the stripped channel while ignoring case, so "x_Google" and "google" both
        // count.
        return "google".equalsIgnoreCase(getChannel());
    }

    /**
     * Keeps the text after the first underscore, unless the underscore is the last character.
     * "store_google" becomes "google", "google_" stays as it is, and a name with no underscore is
     * unchanged.
     */
    private static String stripChannelPrefix(String channel) {
        try {
            int index = channel.indexOf("_");
            if (index >= 0 && index < channel.length() - 1) {
                channel = channel.substring(index + 1, channel.length());
            }
        } catch (Exception e) {
        }
        return channel;
    }
}
