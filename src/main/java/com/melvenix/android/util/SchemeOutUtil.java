package com.melvenix.android.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * desc:跳转到其他app的工具类
 */
public class SchemeOutUtil {


    /**
     * Resolved once when the class loads, so a later language change does not update it; it fills
     * the not-installed dialog text and the redirect query.
     */
    public static final String appName = FlutterMultiLangModel.getFormattedText("kingdom_wps", null);

    /**
     * 拼装url
     *
     * @param url url末端的query部分拼接
     */
    public static String buildQueryString(String url, Bundle params) {
        // A null bundle returns the url untouched, even a null one.
        if (params == null) {
            return url;
        }

        StringBuilder query = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            query.append(url);
            // Ensures one separator between the existing text and the new pairs; "a=1" becomes
            // "a=1&" before the first key.
            if (!url.endsWith("&")) {
                query.append("&");
            }
        }


        boolean isFirst = true;
        String encodeValue = "";
        // Pair order follows the Bundle's key set, not insertion order; an empty bundle leaves a
        // trailing "&" after a non-empty url.
        for (String key : params.keySet()) {
            if (isFirst)
                isFirst = false;
            else
                query.append("&");
            try {
                // Values that are not Strings come back null and are written as "key=".
                String value = params.getString(key);
                encodeValue = "";
                // imageData is copied raw without encoding; every other value is UTF-8
                // form-encoded, so {b:"x y"} appended to "a=1" gives "a=1&b=x+y".
                if ("imageData".equals(key)) {
                    encodeValue = value;
                } else if (value != null) {
                    encodeValue = URLEncoder.encode(value, "utf-8");//urlencode
                }
                query.append(key + "=" + encodeValue);
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return query.toString();
    }


    /**
     * 打开云之家轻应用
     */
    public static void openLightApp(Activity activity, Bundle bundle) {
        launchWebApp(activity, bundle);
    }

    /**
     * 授权wps
     */
    public static void openWpsAuth(Activity activity) {
        //判断是否安装
        if (!AndroidUtils.isAppInstalled(activity, "cn.wps.moffice_eng")) {

            // Not installed: a confirm button on the dialog sends the user to the store listing
            // for the package.
            DialogFactory.createNormalDialogWithTitle(
                    activity,
                    FlutterMultiLangModel.getFormattedText("warm_tips_im", null),
                    String.format(FlutterMultiLangModel.getFormattedText("ext_not_installed_download_now", null), appName),
                    FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
                    null,
                    FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                    new MyDialogBase.onBtnClickListener() {


                        @Override
                        public void onBtnClick(View v) {
                            ActivityIntentTools.openAppMarket(activity, "cn.wps.moffice_eng");
                        }
                    }
            );
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // Server type 0 picks the production id; any other value picks the test id, and
            // buildAuthQuery then adds test=true.
            if (AppPrefs.getServerType() == 0) {
                //生产环境
                map.put("appid", "YOUR_WPS_APP_ID");
            } else {
                //测试环境
                map.put("appid", "YOUR_WPS_TEST_APP_ID");
            }
            map.put("required_type", "company");
            map.put("appversion", AndroidUtils.getVersionName());


            Map<String, String> gardavexQuery = new HashMap<String, String>();
            gardavexQuery.put("appId", "YOUR_GARDAVEX_APP_ID");
            gardavexQuery.put("appName", appName);

            // The redirect URL's own values are not encoded, so the whole URL is encoded once
            // here; if encoding throws, redirect_uri is simply left out.
            String redirectUrl = buildGardavexUrl(gardavexQuery);
            if (redirectUrl != null) {
                try {
                    map.put("redirect_uri", URLEncoder.encode(redirectUrl, "utf-8"));
                } catch (UnsupportedEncodingException ignored) {
                }
            }

            // Only redirect_uri is pre-encoded; appid, required_type and appversion go into the
            // query as-is.
            String uri = "KingsoftOfficeApp://auth?" + buildAuthQuery(map);
            boolean ok = ActivityIntentTools.openUri(activity, uri);
            // openUri returning false, for example when nothing handles the scheme, falls back to
            // the same install prompt.
            if (!ok) {
                DialogFactory.createNormalDialogWithTitle(
                        activity,
                        FlutterMultiLangModel.getFormattedText("warm_tips_im", null),
                        String.format(FlutterMultiLangModel.getFormattedText("ext_not_installed_download_now", null), appName),
                        FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
                        null,
                        FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                ActivityIntentTools.openAppMarket(activity, "cn.wps.moffice_eng");
                            }
                        }
                );
            }
        }
    }


    /**
     * 打开云之家轻应用
     */
    public static void openLightAppWithUser(Activity activity, String userId) {
        // An empty or null user id does nothing, with no feedback to the caller.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("source", "dynamic");
        // A null base url means the query starts directly with the first key, e.g.
        // "userId=42&source=dynamic" in key-set order.
        LightAppUIHelper.startWebWithUrl(activity, "10171", buildQueryString(null, bundle));
    }


    private static String buildGardavexUrl(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        query.append("gardavex://start?");
        boolean isFirst = true;
        for (String name : params.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                query.append("&");
            }
            query.append(name + "=" + params.get(name));
        }
        return query.toString();
    }

    private static String buildAuthQuery(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        boolean isFirst = true;
        for (String name : params.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                query.append("&");
            }
            query.append(name + "=" + params.get(name));
        }
        // Must stay in step with the app id choice in openWpsAuth; the flag is appended last,
        // after an "&".
        if (AppPrefs.getServerType() != 0) {
            query.append("&");
            query.append("test=");
            query.append(true);
        }
        return query.toString();
    }


    /**
     * A null bundle yields a null url parameter; request code 10001 lets the calling Activity
     * match the result in onActivityResult.
     */
    private static void launchWebApp(final Activity activity, Bundle bundle) {
        String url = buildQueryString(null, bundle);
        LightAppUIHelper.openWeb(activity, new WebParams.Builder().setAppId("10171")
                .setUrlParams(url).setStartReqCode(10001));
    }
}
