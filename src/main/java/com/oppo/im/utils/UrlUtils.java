/*
 * Builds request URLs and signed parameter maps for the app's HTTP calls. The sign, sign2 and
 * sign3 methods sort a map's keys case-insensitively, join the method name, key=value pairs and a
 * secret constant, MD5 that text and store the digest under "sign" in the same map. The createX
 * methods call one of them before appending the method name and, for the POST variants, the
 * encoded query. getUrlPublicParam supplies the time, device and version fields that
 * getUrlLoginPublicParam merges in before signing. getHtmlUrl instead appends a token, an
 * encrypted control value and locale data.
 */
package com.oppo.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.IMSecurity;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.galvonex.logsdk.YZJLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlUtils {

    /**
     * Uses the server-synced current time in seconds as the timestamp inside the encrypted control
     * value.
     */
    public static String getHtmlUrl(Context context, String url, String appId){

        return getHtmlUrl(context, url, appId, DateUtil.getCurrentTimeSecondBySyncServer(context));
    }

    public static String getHtmlUrl(Context context, String url, String appId, int currentTime){
        // An empty or null url returns "" before any token or encryption work is done.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String token = CommUtilsEnv.getScanLoginToken();

        String control = null;
        // The control payload is JSON such as {"appid":"a1","timestamp":100}, UTF-8 encoded and
        // handed to IMSecurity for encryption.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appid", appId);
        jsonObject.addProperty("timestamp", currentTime);
        String desStr = jsonObject.toString();
        try {
            // If encoding throws, control stays null and StringBuilder writes the text null for
            // tt_control below.
            control = new String(IMSecurity.getInstance().encryptControl(desStr.getBytes("utf-8")));
            YZJLog.error("LoginWorkbenchToken#getHtmlUrl t = %s", TextUtils.isEmpty(token) ? "empty" : "***");
        } catch (UnsupportedEncodingException e) {
            YZJLog.error("ImWorkbenchManager#getHtmlUrl %s", e.getMessage());
        }
        String lang = CommUtilsEnv.getLocalLang();
        String zone = TimeZoneUtil.getCurrentTimeZone2();
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Chooses the separator so parameters extend an existing query: "a/b?x=1" gets
        // "&tt_token=...", while "a/b" gets "?tt_token=..."; values are appended without URL
        // encoding.
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("tt_token");
        sb.append("=");
        sb.append(token);
        sb.append("&");
        sb.append("tt_control");
        sb.append("=");
        sb.append(control);
        sb.append("&");
        sb.append("tt_lang");
        sb.append("=");
        sb.append(lang);
        sb.append("&");
        sb.append("tt_zone");
        sb.append("=");
        sb.append(zone);
        sb.append("&");
        sb.append("tt_versionCode");
        sb.append("=");
        sb.append(DeviceUtil.getVersionCode(context));
        sb.append("&");
        sb.append("tt_versionName");
        sb.append("=");
        sb.append(DeviceUtil.getVersionName(context));


        return sb.toString();
    }

    /**
     * The host is picked by CommUtilsEnv.isPrd, and both branches get the same report path and
     * platform=android query.
     */
    public static String createAgentUrl(){
        String host;
        if(CommUtilsEnv.isPrd) {
            host = "https://report.example";
        }
        else {
            host = "https://report-test.example";
        }
        host += "/c/tt/api/report";
        host += "?platform=android";
        return host;
    }

    /**
     * Only signs: request gains its "sign" entry through sign3, and the returned string is url
     * plus method with no parameters appended.
     */
    public static String createIknowUrl(String url, Map<String, Object> request, String method) {
        sign3(request, method);
        return url + method;
    }

    public static String createPostUrl(String url, Map<String, Object> request, String method) {
        // sign runs first so the new sign entry is part of request and is serialized with the
        // other pairs.
        sign(request, method);

        url += method;
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if(!url.contains("?")) {
            sb.append("?");
        }

        try {
            // Pairs follow the map's own iteration order, so a HashMap gives no fixed order; each
            // value is URL-encoded, a null value yields "key=", and a trailing "&" always remains,
            // e.g. "…/login?time=5&sign=ab12&".
            Iterator<String> itor = request.keySet().iterator();
            while (itor.hasNext()) {
                String key = itor.next();
                sb.append(key).append("=");
                Object value = request.get(key);
                if (value != null) {
                    sb.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
                }
                sb.append("&");
            }
        }
        catch (UnsupportedEncodingException e) {
        }
        return sb.toString();
    }

    /**
     * Same as createPostUrl, but signs with sign2 and writes the pairs in the same
     * case-insensitive key order that was used for signing.
     */
    public static String createPostUrl2(String url, Map<String, Object> request, String method) {
        sign2(request, method);
        url += method;
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if(!url.contains("?")) {
            sb.append("?");
        }
        try {
            List<String> list = new ArrayList<>();
            Iterator<String> itor = request.keySet().iterator();
            while (itor.hasNext()) {
                String key = itor.next();
                list.add(key);
            }
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
            Iterator<String> itor2 = list.iterator();
            while (itor2.hasNext()) {
                String key = itor2.next();
                sb.append(key).append("=");
                Object value = request.get(key);
                if (value != null) {
                    sb.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
                }
                sb.append("&");
            }
        }
        catch (UnsupportedEncodingException e) {
        }
        return sb.toString();
    }


    /**
     * Signs request in place with sign2 and returns url plus method; the parameters stay in the
     * map for the caller.
     */
    public static String createUrl(String url, Map<String, Object> request, String method) {

        sign2(request, method);
        url += method;

        return url;
    }

    public static void getUrlLoginPublicParam(Map<String, Object> request, String method) {
        // putAll overwrites any caller entries named time, dev_id, dev_type or client_ver before
        // the map is signed with sign.
        request.putAll(getUrlPublicParam());
        sign(request, method);
    }

    public static Map<String, Object> getUrlPrivateParamForScanLogin() {
        Map<String, Object> params = new HashMap<>();
        Context context = CommUtilsEnv.getContext();
        // The user code is sent only as its MD5 digest; the other fields match getUrlPublicParam
        // plus the scan-login token.
        params.put("user", EncryptDESUtil.stringToMD5(CommUtilsEnv.getUserCode()));
        params.put("tt_token", CommUtilsEnv.getScanLoginToken());
        params.put("time", DateUtil.getCurrentTimeSecondBySyncServer(context));
        params.put("dev_id", CommUtilsEnv.getDevId());
        params.put("dev_type", String.valueOf(18));
        params.put("client_ver", String.valueOf(DeviceUtil.getVersionCode(context)));
        return params;
    }

    public static Map<String, Object> getUrlPublicParam() {
        Map<String, Object> params = new HashMap<>();
        Context context = CommUtilsEnv.getContext();
        // time is an Integer of server-synced seconds, while the version code is stored as a
        // String.
        params.put("time", DateUtil.getCurrentTimeSecondBySyncServer(context));
        params.put("dev_id", CommUtilsEnv.getDevId());
        params.put("dev_type", String.valueOf(18));
        params.put("client_ver", String.valueOf(DeviceUtil.getVersionCode(context)));

        return params;
    }

    /**
     * 签名方式，对请求参数进行升序排列，连接，MD5
     *
     * @param object    请求参数集合对象
     * @param method    请求方法
     */
    public static void sign(Map<String, Object> object, String method) {
        List<String> list = new ArrayList<String>();
        Iterator<String> itor = object.keySet().iterator();
        while (itor.hasNext()) {list.add(itor.next());}
        // Collections.sort is stable, so keys that are equal ignoring case keep the map's
        // iteration order.
        Collections.sort(list,new Comparator<String>(){
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }

        });

        // For method "m" and {b=2, A=1} the signed text is "m_tt_A=1_tt_b=2_tt_" followed by the
        // secret; a null value prints as null, and an existing "sign" key is signed too before put
        // replaces it.
        StringBuilder sb = new StringBuilder();
        sb.append(method).append("_tt_");
        for(int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            sb.append(key).append('=').append(object.get(key)).append("_tt_");
        }
        sb.append(UrlConstant.TTAPT_MYOAS_SERCRET);
        String sign = EncryptDESUtil.stringToMD5(sb.toString());
        object.put("sign", sign);
    }

    /**
     * Same sort and MD5 as sign, but each part ends with a newline and a different secret constant
     * is appended, giving "m\nA=1\nb=2\n" plus the secret for the example above.
     */
    public static void sign2(Map<String, Object> object, String method)
    {
        List<String> list = new ArrayList<String>();
        Iterator<String> itor = object.keySet().iterator();
        while (itor.hasNext())
        {
            list.add(itor.next());
        }
        Collections.sort(list,new Comparator<String>()
        {
            @Override
            public int compare(String lhs, String rhs)
            {
                return lhs.compareToIgnoreCase(rhs);
            }

        });

        StringBuilder sb = new StringBuilder();
        sb.append(method).append("\n");
        for (int i = 0; i < list.size(); i++)
        {
            String key = list.get(i);
            sb.append(key).append('=').append(object.get(key)).append("\n");
        }
        sb.append(UrlConstant.TT_DFSDG_SECRET);
        String sign = EncryptDESUtil.stringToMD5(sb.toString());
        object.put("sign", sign);
    }
    /**
     * 签名方式，对请求参数进行升序排列，连接，MD5
     *
     * @param object  请求参数集合对象
     * @param method  请求方法
     */
    public static void sign3(Map<String, Object> object, String method) {
        List<String> list = new ArrayList<String>();
        Iterator<String> itor = object.keySet().iterator();
        while (itor.hasNext()) {
            list.add(itor.next());
        }
        Collections.sort(list,new Comparator<String>(){
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }

        });

        StringBuilder sb = new StringBuilder();
        sb.append(method).append("_tt_");
        for(int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            sb.append(key).append('=').append(object.get(key)).append("_tt_");
        }
        // Identical to sign except for this trailing secret, so sign3 produces a different
        // signature for the same input.
        sb.append(UrlConstant.IKNOW_SECRET);
        String sign = EncryptDESUtil.stringToMD5(sb.toString());
        object.put("sign", sign);
    }

}
