/*
 * Normalizes the Access-Control-Allow-Origin header of a response header map so it holds exactly
 * one value. applyCorsOrigin takes the origin from an explicit argument, or else from an existing
 * header found regardless of case. It reduces that to one origin with parseAllowedOrigin, removes
 * every case variant of the header and writes a single entry, falling back to *.
 */
package com.galvonex.web.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

/** {@code Access-Control-Allow-Origin} 头解析与合并。 */
public final class WebResourceCorsHelper {

    private WebResourceCorsHelper() {
    }

    /** 在响应头上增加或替换 {@code Access-Control-Allow-Origin}。 */
    public static void applyCorsOrigin(@Nullable Map<String, String> responseHeaders,
                                            @Nullable String allowOriginRaw) {
        if (responseHeaders == null) {
            return;
        }
        @Nullable String allow = !TextUtils.isEmpty(allowOriginRaw)
                ? parseAllowedOrigin(allowOriginRaw) : null;
        if (allow == null) {
            // 未传入时从已有头中读取
            for (Map.Entry<String, String> e : responseHeaders.entrySet()) {
                String key = e.getKey();
                if (key != null
                        && key.equalsIgnoreCase("Access-Control-Allow-Origin")
                        && !TextUtils.isEmpty(e.getValue())) {
                    allow = parseAllowedOrigin(e.getValue());
                    break;
                }
            }
        }
        // 确保仅保留一个 Access-Control-Allow-Origin
        Iterator<Map.Entry<String, String>> it = responseHeaders.entrySet().iterator();
        while (it.hasNext()) {
            String k = it.next().getKey();
            if (k != null
                    && k.equalsIgnoreCase("Access-Control-Allow-Origin")) {
                it.remove();
            }
        }
        responseHeaders.put("Access-Control-Allow-Origin",
                allow != null ? allow : "*");
    }

    /**
     * 解析 {@code Access-Control-Allow-Origin} 或以逗号分隔的 Origin 列表，取第一个非空值。
     * 为空时返回 {@code "*"}。
     */
    public static String parseAllowedOrigin(@Nullable String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "*";
        }
        String trimmed = raw.trim();
        if (!trimmed.contains(",")) {
            return trimmed;
        }
        String[] parts = trimmed.split(",");
        for (String part : parts) {
            String p = part.trim();
            if (!p.isEmpty()) {
                return p;
            }
        }
        return "*";
    }
}
