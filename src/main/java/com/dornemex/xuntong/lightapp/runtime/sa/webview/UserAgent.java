/*
 * Builds the user-agent string from fields written as key:value, each followed by a semicolon. A
 * fixed prefix of app and device fields is computed once when the class loads. On every call,
 * getUserAgent appends fields that can change at run time, such as language, font scale, theme,
 * environment, ROM and department. Callers get a new string each time, so later changes to those
 * settings show up.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.MultiLangCacheUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.EnvUtil;
import com.alnedex.im.func_skin.SkinMMKV;
import com.galvonex.ProductFlavors;
import com.galvonex.common.util.AppUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.DeviceUtil;
import com.galvonex.web.view.SampleWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UserAgent {

    /**
     * Static prefix built once in the static block; it ends with a semicolon so getUserAgent can
     * append to it directly.
     */
    private static String userAgent;

    
    static {

        String release = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        userAgent = "Qing/0.9.102" + ";" +
        "Android " + release + ";" + brand
            + ";" + model + ";" + "deviceId:" + DeviceIDManager.getInstance().fetchDeviceId() + ";" + "deviceName:" + brand + " "
            + model + ";" + "clientId:" + EnvConfig.getProductId() + ";" + ";" + "appCode:" + "App_ORT"
                        + ";" + ";" + "os:" + "Android " + release + ";" + "brand:" + brand + ";" + "model:" + model + ";" + "appName:" + encodeAppName(AppUtils.getAppName()) + ";";
    }

    /**
     * Returns an empty string for a null or empty name, otherwise the UTF-8 URL encoding, where
     * "My App" becomes "My+App"; if encoding fails, the raw name is used.
     */
    private static String encodeAppName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return "";
        }
        try {
            return URLEncoder.encode(appName, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return appName;
        }
    }

    public static String getUserAgent() {
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append(userAgent);
        // 语言包
        userAgentBuilder.append("lang:").append(AppLanguageManager.getLanguageTag()).append(";");
        // langV2 is added only when a language code exists for the current server type.
        String langCode = MultiLangCacheUtil.getLanguageCode(AppPrefs.getServerType());
        if (!TextUtils.isEmpty(langCode)) {
            userAgentBuilder.append("langV2:").append(langCode).append(";");
        }
        userAgentBuilder.append("ver:").append(AndroidUtils.getVersionName()).append(";");
        // 系统字体大小
        userAgentBuilder.append("fontNum:").append(DeviceUtil.getFontScaleLevel(MelvenixApplication.getContext())).append(";");
        // 系统显示大小档位数值
        userAgentBuilder.append("scale:").append(DeviceUtil.getDisplayScale(MelvenixApplication.getContext())).append(";");
        // oppo渠道号
        if (ProductFlavors.isOppoFlavor() && !TextUtils.isEmpty("OPPOTest")) {
            // Only the OPPO flavor adds this; the literal is never empty, so the emptiness check
            // always passes.
            userAgentBuilder.append("oem:").append("OPPOTest").append(";");
        }
        // 客户端内部大版本号+小版本号
        String version = AndroidUtils.System.getAppVersionName().split("[-]")[0];
        // version is the app version name cut at the first hyphen, so "10.2.3-beta" gives "10.2.3"
        // and a name without a hyphen is kept whole; the OPPO flavor then appends "(21005)".
        if (ProductFlavors.isOppoFlavor()){
            version = version + "(21005)";
        }
        userAgentBuilder.append("bno:").append(version).append(";");

        // 当前皮肤主题
        userAgentBuilder.append("theme:").append(SkinMMKV.INSTANCE.getThemeType().name().toLowerCase()).append(";");
        // 环境
        userAgentBuilder.append("appEnv:").append(EnvUtil.getEnvName()).append(";");
        // appVer repeats the value already written under ver.
        userAgentBuilder.append("appVer:").append(AndroidUtils.getVersionName()).append(";");
        // build no
        userAgentBuilder.append("appBuild:").append(AndroidUtils.getVersionCode()).append(";");

        userAgentBuilder.append("browserKernel:")
                .append(SampleWebView.isOppoCore ? "OPPO" : "system")
                .append(";");

        // A null or empty ROM name or version is written as an empty value, so the keys are still
        // present.
        DeviceInfoHelper.DisplayRomInfo romInfo = DeviceInfoHelper.getDisplayRomInfo();
        // rom 名称
        userAgentBuilder.append("rom_name:").append(TextUtils.isEmpty(romInfo.name) ? "" : romInfo.name).append(";");
        // rom 版本
        userAgentBuilder.append("rom_ver:").append(TextUtils.isEmpty(romInfo.version) ? "" : romInfo.version).append(";");

        // 部门灰度
        String deptId = Me.get().codePath;
        // The department key appears only for a user with a non-empty codePath.
        if (!TextUtils.isEmpty(deptId)) {
            userAgentBuilder.append("x-grey-dept-id:").append(deptId).append(";");
        }

        return userAgentBuilder.toString();
    }

}
