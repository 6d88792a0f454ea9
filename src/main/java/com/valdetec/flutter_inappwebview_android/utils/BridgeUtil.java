/*
 * Parses bridge strings of the form scheme:method:token[:data], split on every colon.
 */
package com.valdetec.flutter_inappwebview_android.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeUtil {
    /**
     * Example: a:getInfo:7:%7B%7D becomes a Uri with scheme a, authority xunTongBridge:7, path
     * getInfo and query {}. Fewer than three parts gives null. Only the fourth part is kept as
     * data, so any text after a fourth colon is dropped.
     */
    public static Uri convertToUri(@NonNull String url) {
        String[] arrays = url.split(":");
        if (arrays.length < 3) {
            return null;
        }
        String scheme = arrays[0];
        String method = arrays[1];
        String token = arrays[2];
        String data = null;
        if (arrays.length > 3) {
            data = arrays[3];
            data = Uri.decode(data);
        }
        Uri.Builder b = new Uri.Builder();
        b.scheme(scheme)
                .encodedAuthority("xunTongBridge:" + token)
                .path(method)
                .query(data);
        return b.build();
    }

    /**
     * Returns the decoded fourth part. It returns "" for null or blank input, for missing or blank
     * data, for the literal undefined and for an empty JSON string. Fewer than three parts throws,
     * but the outer catch turns every exception into "". URLDecoder also turns + into a space,
     * unlike Uri.decode above.
     */
    public static String parseData(String data) {
        try{
            if(data == null || data.trim().length() == 0){
                return "";
            }
            String[] arrays = data.split(":");
            if (arrays.length < 3) {
                throw new IllegalArgumentException("参数无法解码,编码错误");
            }
            if (arrays.length > 3) {
                data = arrays[3];
                if (data == null || data.trim().length() == 0) {
                    return "";
                }
                try {
                    data = URLDecoder.decode(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalArgumentException("参数无法解码,编码错误");
                }
                if ("undefined".equals(data)) {
                    data = "";
                } else if ("\"\"".equals(data)) {
                    data = "";
                }
            } else {
                data = "";
            }
            return data;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
