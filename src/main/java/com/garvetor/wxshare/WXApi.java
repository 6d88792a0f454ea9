/*
 * Base for WeChat share services. It checks whether packages are installed and lazily creates one
 * IWXAPI per instance, registered with the app id that the overridable getAppId returns.
 */
package com.garvetor.wxshare;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXApi {

    private IWXAPI api;

    /**
     * A missing package raises NameNotFoundException, which leaves packageInfo null, so the method
     * returns false.
     */
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        PackageManager manager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return packageInfo != null;
    }

    protected String getAppId() {
        return "WECHAT_APP_ID";
    }

    /**
     * The first call creates and registers the API. Later calls return the cached object and
     * ignore their activity argument.
     */
    protected IWXAPI getApi(Activity activity) {
        if (api != null) {
            return api;
        }
        String appId = getAppId();
        this.api = WXAPIFactory.createWXAPI(activity, appId);
        this.api.registerApp(appId);
        return this.api;
    }

    //检测是否安装微信
    protected boolean isWeChatInstalled(Activity activity) {
        String weChat = "com.tencent.mm";
        return isPackageInstalled(activity, weChat);
    }

}
