/*
 * Decides whether to call HttpDnsConfig.init4 for an app. Settings come from HttpDnsConfig's data
 * when present, or else from stored user values read through UserSpHelp and SensorUtil, where
 * dnsVersion depends on the package name. Either of two rules triggers init4: the app id appears
 * in dnsIp or dnsIp is "ALL", or a version-gated match on app id and user account.
 */
package com.galvonex.web.helper;

import android.text.TextUtils;

import com.melvenix.android.config.HttpDnsConfig;
import com.valdetec.flutter_inappwebview_android.utils.HttpDnsData;
import com.valdetec.flutter_inappwebview_android.utils.SensorUtil;
import com.valdetec.flutter_inappwebview_android.utils.UserSpHelp;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.IWebContext;

public class HttpDnsHelper {

    public static void refreshHttpDns(IWebContext webContext, String appId) {
        // Without a context nothing is read or initialised.
        if (webContext == null || webContext.getContext() == null)
            return;
        HttpDnsConfig httpDnsConfig = HttpDnsConfig.getInstance2(webContext.getContext());
        HttpDnsData httpDnsData = httpDnsConfig.getHttpDnsData();
        // Every field starts as null or 0, so a value that neither source supplies stays absent
        // and fails the checks below.
        String dnsIp = null, dnsIpVersionAppId = null, dnsIpVersionJobNo = null, userAccount = null;
        int dnsVersion = 0, versionCode = 0;
        if (httpDnsData != null) {
            dnsIp = httpDnsData.getDnsIp();
            dnsIpVersionAppId = httpDnsData.getDnsIpVersionAppId();
            dnsIpVersionJobNo = httpDnsData.getDnsIpVersionJobNo();
            userAccount = httpDnsData.getUserAccount();
            dnsVersion = httpDnsData.getDnsVersion();
            versionCode = httpDnsData.getVersionCode();
        } else {
            dnsIp = UserSpHelp.getMobileGatewayHttpDns(webContext.getContext());
            dnsIpVersionAppId = UserSpHelp.getMobileGatewayHttpDnsVersionAppId(webContext.getContext());
            dnsIpVersionJobNo = UserSpHelp.getMobileGatewayHttpDnsVersionJobNo(webContext.getContext());
            userAccount = UserSpHelp.getUserAccount(webContext.getContext());
            versionCode = SensorUtil.getVersionCode(webContext.getContext()) ;
            String packageName = SensorUtil.getPackageName(webContext.getContext());
            // For package names containing neither "alnedex" nor "ocrm", dnsVersion stays 0, so
            // only the dnsIp branch below can fire.
            if (!TextUtils.isEmpty(packageName) && packageName.contains("alnedex")){
                dnsVersion = UserSpHelp.getMobileGatewayHttpDnsTTVersion(webContext.getContext());
            }else if (!TextUtils.isEmpty(packageName) && packageName.contains("ocrm")){
                dnsVersion = UserSpHelp.getMobileGatewayHttpDnsOrtVersion(webContext.getContext());
            }
        }
        YZJLog.debug("HttpDns_intercept", "dnsIp:" + dnsIp +
                ",appId:" + appId + ",dnsIpVersion:" + dnsIpVersionAppId +
                ",dnsIpVersionJobNo:" + dnsIpVersionJobNo + ",userAccount:" + userAccount +
                ",dnsVersion:" + dnsVersion + ",versionCode:" + versionCode);
        // contains is a substring test: dnsIp "101,205" admits appId "101", and also "10".
        if (!TextUtils.isEmpty(dnsIp) &&
                !TextUtils.isEmpty(appId) &&
                (dnsIp.contains(appId) || "ALL".equals(dnsIp))) {
            httpDnsConfig.init4(webContext.getContext());
        }else if(!TextUtils.isEmpty(dnsIpVersionAppId) &&
                !TextUtils.isEmpty(appId) &&
                dnsIpVersionAppId.contains(appId) &&
                !TextUtils.isEmpty(userAccount) &&
                dnsIpVersionJobNo != null && dnsIpVersionJobNo.contains(userAccount) &&
                dnsVersion > 0 &&
                versionCode >= dnsVersion){
            // Second rule: the app id is in dnsIpVersionAppId, the account is in
            // dnsIpVersionJobNo, and versionCode reaches dnsVersion. For example, versionCode 120
            // with dnsVersion 110 passes, while dnsVersion 0 never does.
            httpDnsConfig.init4(webContext.getContext());

        }
    }
}
