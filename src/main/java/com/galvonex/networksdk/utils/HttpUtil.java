/*
 * Keeps one process-wide User-Agent string in a static cache. getUserAgent fills it from
 * NetWorkManager when it is empty, and fetches it again whenever hasDeviceId finds no non-blank
 * deviceId value in it. refreshUserAgent overwrites the cache from the runtime service instead.
 */
package com.galvonex.networksdk.utils;

import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.networksdk.NetWorkManager;

public final class HttpUtil {
    private static String userAgent;

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = NetWorkManager.getInstance().getUserAgent();
        } else {
            // userAgent 中没有有效的 deviceId 时重新获取
            boolean hasDeviceId = hasDeviceId(userAgent);

            if (!hasDeviceId) {
                userAgent = NetWorkManager.getInstance().getUserAgent();
            }
        }
        return userAgent;
    }

    /**
     * 检查userAgent是否包含deviceId字段且有值
     *
     * @param userAgent User-Agent字符串
     * @return 如果包含deviceId且有值返回true，否则返回false
     */
    public static boolean hasDeviceId(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            return false;
        }

        // 查找"deviceId:"的位置，如果有多个，查找最后一个
        int lastIndex = userAgent.lastIndexOf("deviceId:");
        if (lastIndex < 0) {
            return false;
        }

        // 从deviceId:后开始查找，直到下一个分号；或者字符串结尾
        int valueStart = lastIndex + "deviceId:".length();
        int valueEnd = userAgent.indexOf(';', valueStart);
        if (valueEnd < 0) {
            // 如果没有找到分号，说明deviceId在字符串结尾
            valueEnd = userAgent.length();
        }

        // 提取deviceId的值并去除首尾空格，检查是否为空
        String deviceIdValue = userAgent.substring(valueStart, valueEnd).trim();
        return !TextUtils.isEmpty(deviceIdValue);
    }

    /**
     * 刷新UserAgent
     */
    public static void refreshUserAgent() {
        IRuntimeService runtime = (IRuntimeService) YzjServices.getInstance().getService("runtime");
        // If the runtime service is not registered, the cached value stays as it was.
        if (runtime != null) {
            userAgent = runtime.userAgent();
        }
    }
}
