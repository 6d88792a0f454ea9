/*
 * Reads and writes language settings in an MMKV store chosen per backend environment, opened in
 * multi-process mode under the ID DEV, SIT, UAT or PRD. getEnvPrefix maps the env number to that
 * ID, reading the manifest's open_endpoint meta-data when env is 0. getLanguageCode returns the
 * saved languageCode unless it is missing, empty or "system"; in that case it derives a code from
 * the device locale. verifySystemLocale narrows a language-country code to an entry of the saved
 * multiLanguageCodes list.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alnedex.im.router.log.LogRouteManager;
import com.tencent.mmkv.MMKV;
import com.galvonex.common.util.GsonTools;
import com.galvonex.common.util.YZJUtils;

import java.util.List;
import java.util.Locale;

/**
 * 多语言数据请求缓存工具（自动语言标识、支持语言）
 *
 */
public class MultiLangCacheUtil {

    /**
     * 保存系统语言
     */
    public static void saveSystemLocale(int env) {
        MMKV mmkv = MMKV.mmkvWithID(getEnvPrefix(YZJUtils.getAppContext(), env).toString(), MMKV.MULTI_PROCESS_MODE);
        // Stores the code derived from the device locale under systemLocale, in the store for this
        // env.
        mmkv.encode("systemLocale", MultiLangCacheUtil.getSystemLocale(env));
    }

    /**
     * 获取当前语言（系统本地语言或缓存的语言）
     *
     * @param env 后台环境
     * @return 类似：en、zh
     */
    public static String getLanguageCode(int env) {
        String languageCode = getSavedLanguageCode(env);
        // A saved value of "system", null or empty means the device locale decides.
        if ("system".equals(languageCode) || languageCode == null || TextUtils.isEmpty(languageCode)) {
            languageCode = getSystemLocale(env);
        }
        LogRouteManager.Companion.getLogService().debug("mtp_lang", "getLangV2 = " + languageCode);
        return languageCode;
    }

    /**
     * 获取语言标识
     *
     * @param env 后台环境
     */
    public static String getSavedLanguageCode(int env) {
        return MMKV.mmkvWithID(getEnvPrefix(YZJUtils.getAppContext(), env).toString(), MMKV.MULTI_PROCESS_MODE)
                .decodeString("languageCode");
    }

    /**
     * 获取多语言代码列表
     *
     * @param env 后台环境
     */
    public static String getMultiLanguageCodes(int env) {
        return MMKV.mmkvWithID(getEnvPrefix(YZJUtils.getAppContext(), env).toString(), MMKV.MULTI_PROCESS_MODE)
                .decodeString("multiLanguageCodes");
    }

    /**
     * 获取系统语言，可能带其地区，如 zh-CN
     *
     * @return 类似：en、zh-cn
     */
    private static String getSystemLocale(int env) {
        // Only the first configured locale is used. Language zh with country CN becomes zh-cn and
        // is then checked against the supported codes. A locale with no country is returned as its
        // lowercase language alone, without that check.
        Locale locale = YZJUtils.getAppContext().getResources().getConfiguration().getLocales().get(0);
        StringBuilder language = new StringBuilder();
        language.append(locale.getLanguage());
        String systemLocale;
        if (!TextUtils.isEmpty(locale.getCountry())) {
            language.append("-").append(locale.getCountry());
            systemLocale = verifySystemLocale(language.toString().toLowerCase(), env);
        } else {
            systemLocale = language.toString().toLowerCase();
        }
        LogRouteManager.Companion.getLogService().debug("mtp_lang", "getSystemLocale locale " + systemLocale);
        return systemLocale;
    }

    /**
     * 获取环境前缀
     *
     * @param env 后台环境
     */
    private static StringBuilder getEnvPrefix(Context context, int env) {
        StringBuilder env1 = new StringBuilder();
        // Environment numbers 1, 4, 10 and 9 map to DEV, SIT, UAT and PRD. 0 reads the endpoint,
        // and any other number falls to PRD.
        if (env == 1) {
            env1.append("DEV");
        } else if (env == 4) {
            env1.append("SIT");
        } else if (env == 10) {
            env1.append("UAT");
        } else if (env == 9) {
            env1.append("PRD");
        } else if (env == 0) {
            String openEndpoint = getOpenEndpoint(context);
            if (openEndpoint != null) {
                // Substrings are tested in the order dev, test, uat, so an endpoint containing
                // both dev and test yields DEV.
                if (openEndpoint.contains("dev")) {
                    env1.append("DEV");
                } else if (openEndpoint.contains("test")) {
                    env1.append("SIT");
                } else if (openEndpoint.contains("uat")) {
                    env1.append("UAT");
                } else {
                    env1.append("PRD");
                }
            } else {
                env1.append("PRD");
            }
        } else {
            env1.append("PRD");
        }
        return env1;
    }

    private static String getOpenEndpoint(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String envStr = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A package-not-found error is caught and leaves the result null, which getEnvPrefix
            // treats as PRD.
            envStr = applicationInfo.metaData.getString("open_endpoint");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return envStr;
    }

    /**
     * en-cn 需要校验是否是二级多语言，如果是的话只选择第一个。
     *
     * @param locale
     * @return
     */
    private static String verifySystemLocale(String locale, int env) {
        String multiLanguageCodes = getMultiLanguageCodes(env);
        try {
            if (!TextUtils.isEmpty(multiLanguageCodes)) {
                List<String> list = GsonTools.fromJsonList(multiLanguageCodes, String.class);
                // Each item is tested against the full code and then against its language part
                // before the loop moves on, so list order decides. For zh-cn and the list [zh,
                // zh-cn], the first item matches zh and zh is returned. No match, or a JSON parse
                // error, returns the locale unchanged.
                for (String item : list) {
                    if (!TextUtils.isEmpty(item) && item.equalsIgnoreCase(locale)) {
                        return item.toLowerCase();
                    }
                    String s = locale.split("-")[0];
                    if (!TextUtils.isEmpty(item) && item.equalsIgnoreCase(s)) {
                        return item.toLowerCase();
                    }
                }
            }
        } catch (Throwable t) {
            LogRouteManager.Companion.getLogService().debug("mtp_lang", "verifySystemLocale error =  " + t.getMessage());
        }
        return locale;
    }
}
