package com.oppo.im.encrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Signs of the workbench interfaces: MD5 of the path, then each parameter as key=value in key
 * order (case ignored), then the secret, joined with "_mo_".
 */
public final class SignUtils {
    private SignUtils() {
    }

    public static String stringToMD5(String text) {
        return EncryptDESUtil.stringToMD5(text);
    }

    public static String getSign(Map<String, String> params, String urlPath, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.sort(String::compareToIgnoreCase);
        StringBuilder sb = new StringBuilder(urlPath);
        for (String key : keys) {
            sb.append("_mo_").append(key).append('=').append(params.get(key));
        }
        sb.append("_mo_").append(secret);
        return stringToMD5(sb.toString());
    }
}
