/*
 * Decides whether a light app may call a native bridge method by checking a stored allow-list, a
 * JSON object mapping method names to lists of permitted light-app ids, read from MMKV on each
 * call. A missing method name or lightAppId, a method absent from the map, and an empty or
 * unreadable store are all allowed. Only a listed method whose list lacks the caller's id is
 * refused.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.MMkvUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SensitivePermManager {

    private static final String TAG = SensitivePermManager.class.getSimpleName();

    /**
     * 检查native方法是否能调用
     *
     * @return true可以调用，false 不能调用
     */
    public static boolean isNativeCallAllowed(String nativeMethodName, JSONObject jsonObject) {
        if (TextUtils.isEmpty(nativeMethodName)) {
            return true;
        }

        // A request without a lightAppId key keeps this empty and is allowed by the next check.
        String lightAppId = "";
        if (jsonObject != null && jsonObject.has("lightAppId")) {
            lightAppId = jsonObject.optString("lightAppId");
            YZJLog.infoWithTag(TAG, "native lightAppId " + lightAppId);
        }

        if (TextUtils.isEmpty(lightAppId)) {
            return true;
        }

        Map<String, List> stringListMap = loadSensitiveListMap();
        // Example: with {"openScan": ["a1"]}, openScan from "a1" is allowed, openScan from "b2" is
        // refused, and any other method is allowed because it is unlisted.
        if (stringListMap != null && stringListMap.size() >= 1 && stringListMap.containsKey(nativeMethodName)) {
            // 敏感native接口是否能调用
            boolean nativeTrue = false;
            for (Map.Entry<String, List> entry : stringListMap.entrySet()) {
                String nativeName = entry.getKey();
                List lightAppIdList = entry.getValue();
                if (!TextUtils.isEmpty(nativeName) && nativeName.equals(nativeMethodName)) {
                    // An empty list therefore refuses every app. contains compares the id string
                    // with the elements Gson parsed, so ids stored as JSON numbers would become
                    // Doubles and never match.
                    if (lightAppIdList != null && lightAppIdList.size() > 0 && lightAppIdList.contains(lightAppId)) {
                        nativeTrue = true;
                    }
                }
            }

            if (nativeTrue) {
                return true;
            } else {
                YZJLog.infoWithTag(TAG, "native \u6821\u9a8c\u4e0d\u901a\u8fc7\uff0cfunctionName:" + nativeMethodName);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Parsing into a raw Map gives Gson's default maps and lists. Any read or parse failure is
     * logged and yields an empty map, which allows every call.
     */
    private static Map<String, List> loadSensitiveListMap() {

        try {
            String sensitivePermKey = MMkvUtil.getSensitivePermKey(MelvenixApplication.getContext());
            if (!TextUtils.isEmpty(sensitivePermKey)) {
                return GsonHelper.getGson().fromJson(sensitivePermKey, Map.class);
            }
        } catch (Throwable throwable) {
            YZJLog.error(TAG, "native getSensitiveListMap native" + throwable.getMessage());
        }

        return new HashMap<String, List>();
    }

}
