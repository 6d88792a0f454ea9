/*
 * Keeps one process-wide HttpDnsData, filled once from the user preferences through UserSpHelp and
 * from package info through SensorUtil. Values are read only in the constructor, so later
 * preference changes are not picked up by this instance.
 */
package com.valdetec.flutter_inappwebview_android.utils;

import android.content.Context;

public class HttpDnsDictionary {

    private static volatile HttpDnsDictionary mInstance;
    private HttpDnsData httpDnsData;

    private HttpDnsDictionary(Context context){
        httpDnsData = new HttpDnsData();
        httpDnsData.dnsIp = UserSpHelp.getMobileGatewayHttpDns(context);
        httpDnsData.dnsIpVersionJobNo = UserSpHelp.getMobileGatewayHttpDnsVersionJobNo(context);
        httpDnsData.dnsIpVersionAppId = UserSpHelp.getMobileGatewayHttpDnsVersionAppId(context);
        httpDnsData.userAccount = UserSpHelp.getUserAccount(context);
        httpDnsData.domain = UserSpHelp.getMobileGatewayHttpDnsDomain(context);
        httpDnsData.versionCode = SensorUtil.getVersionCode(context);
        String packageName = SensorUtil.getPackageName(context);
        // "alnedex" is checked before "ocrm". Any other package leaves dnsVersion at 0.
        if(packageName.contains("alnedex")){
            httpDnsData.dnsVersion = UserSpHelp.getMobileGatewayHttpDnsTTVersion(context);
        }else if(packageName.contains("ocrm")){
            httpDnsData.dnsVersion = UserSpHelp.getMobileGatewayHttpDnsOrtVersion(context);
        }
    }

    /**
     * Uses double-checked locking, and volatile makes the constructed instance visible to other
     * threads. Only the context from the first call is used; later contexts are ignored.
     */
    public static HttpDnsDictionary getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HttpDnsDictionary.class) {
                if (mInstance == null) {
                    mInstance = new HttpDnsDictionary(context);
                }
            }
        }
        return mInstance;
    }

    public HttpDnsData getHttpDnsData(){
        return httpDnsData;
    }

}
