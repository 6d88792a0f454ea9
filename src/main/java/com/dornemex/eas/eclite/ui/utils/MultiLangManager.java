/*
 * Builds a key-to-text map for the Flutter UI from .arb JSON files in the app's flutter lang
 * directory. loadLangMap merges a bundled file (build_in_intl_zh or build_in_intl_en) with a
 * per-language file, and the per-language entries win on duplicate keys. Either load may throw;
 * the error is logged and that source is skipped. refreshLangAsync saves the locale, rebuilds the
 * map and hands it to FlutterMultiLangModel with a symbol chosen by whether the language code
 * starts with zh. Every path returns a map, which is empty when nothing could be read.
 */
package com.dornemex.eas.eclite.ui.utils;

import com.google.gson.reflect.TypeToken;
import com.alnedex.im.router.log.LogRouteManager;
import com.galvonex.common.util.FileIOUtil;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.json.GsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultiLangManager {

    private static String getLangDir() {
        // Resolves to the parent of the cache dir plus app_flutter/lang, a sibling of the cache
        // folder inside the app's data directory.
        return YZJUtils.getAppContext().getCacheDir().getParent() + File.separator + "app_flutter/lang";
    }

    public static Map<String, String> loadLangMap(int systemLocale) {
        String langCode = MultiLangCacheUtil.getLanguageCode(systemLocale);
        LogRouteManager.Companion.getLogService().debug("mtp_lang", "langCode = " + langCode);
        Map<String, String> map = new HashMap<>();

        File file = new File(getLangDir());
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; then an empty map comes back without trying
            // either file.
            if (file.listFiles() == null) {
                return map;
            }

            Map<String, String> mapBuild = null;
            Map<String, String> mapServer = null;
            try {
                // Only the bundled file depends on a build_in_intl_ file being present; the
                // per-language file is tried regardless.
                boolean hasBuiltInLangFile = hasBuiltInLangFile(getLangDir());
                //存在内置包时才加载内置包
                if (hasBuiltInLangFile) {
                    mapBuild = loadBuiltInLang(langCode);
                }
            } catch (Throwable t) {
                LogRouteManager.Companion.getLogService().error("mtp_lang", "内置包 error = " + t.getMessage());
            }

            try {
                mapServer = loadLangFile(langCode);
            } catch (Throwable t) {
                LogRouteManager.Companion.getLogService().error("mtp_lang", "语言包 error = " + t.getMessage());
            }
            // Order matters: the bundled map goes in first and the per-language map second, so for
            // a key in both, the per-language value replaces the bundled one.
            if (mapBuild != null) {
                map.putAll(mapBuild);
            }
            if (mapServer != null) {
                map.putAll(mapServer);
            }
        } else {
            LogRouteManager.Companion.getLogService().debug("mtp_lang", "语言包目录不存在");
        }
        return map;
    }

    private static boolean hasBuiltInLangFile(String langDir) {
        File file = new File(langDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File eachFile : files) {
                // Any regular file with this prefix counts, even if the zh or en file that
                // loadBuiltInLang wants is absent; in that case the bundled map is empty.
                if (eachFile.isFile() && eachFile.getName().startsWith("build_in_intl_")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void refreshLangAsync(int systemLocale, String zhSymbol, String otherSymbol) {
        // Wraps the update in an RxTask action and subscribes; nothing is returned, so callers see
        // the result only through FlutterMultiLangModel.
        RxTask.ofDefault().fromAction(() -> updateFlutterLang(systemLocale, zhSymbol, otherSymbol)).subscribe();
    }

    private static void updateFlutterLang(int systemLocale, String zhSymbol, String otherSymbol) throws Exception {
        // Saved before the code is derived; loadLangMap derives the code again from the same
        // locale.
        MultiLangCacheUtil.saveSystemLocale(systemLocale);
        String lang = MultiLangCacheUtil.getLanguageCode(systemLocale);
        if (lang != null && lang.startsWith("zh")) {
            FlutterMultiLangModel.setMultiLangMap(loadLangMap(systemLocale), zhSymbol);
        } else {
            FlutterMultiLangModel.setMultiLangMap(loadLangMap(systemLocale), otherSymbol);
        }
    }

    private static Map<String, String> parseArbFile(File file) {
        String json = FileIOUtil.readFileToString(file);
        // Expects the file to hold one flat JSON object whose keys and values are strings.
        return GsonUtils.fromJsonWithType(json, new TypeToken<Map<String, String>>() {
        });
    }

    private static Map<String, String> loadBuiltInLang(String lang) {
        Map<String, String> map = new HashMap<>();
        String filePath;
        // Any code starting with zh, such as zh-TW, uses the Chinese bundled file; every other
        // code uses the English one.
        if (lang != null && lang.startsWith("zh")) {
            filePath = getLangDir() + File.separator + "build_in_intl_zh" + ".arb";
        } else {
            filePath = getLangDir() + File.separator + "build_in_intl_en" + ".arb";
        }
        File file = new File(filePath);
        if (file.exists()) {
            map = parseArbFile(file);
        } else {
            LogRouteManager.Companion.getLogService().debug("mtp_lang", "assets 文件不存在");
        }
        return map;
    }


    private static Map<String, String> loadLangFile(String lang) {
        Map<String, String> map = new HashMap<>();
        String filePath = getLangDir() + File.separator + lang + ".arb";
        File file = new File(filePath);
        if (file.exists()) {
            map = parseArbFile(file);
        } else {
            // Fallback chain for a regional code, e.g. fr-CA: if fr-CA.arb is missing, try fr.arb,
            // then en.arb; if none exists the map stays empty. A code without a hyphen gets no
            // fallback at all.
            if (lang.contains("-")) {
                String newLang = lang.split("-")[0];
                File newFile = new File(getLangDir() + File.separator + newLang + ".arb");
                if (newFile.exists()) {
                    LogRouteManager.Companion.getLogService().debug("mtp_lang", "不带地区的语言包");
                    map = parseArbFile(newFile);
                } else {
                    File defaultFile = new File(getLangDir() + File.separator + "en" + ".arb");
                    if (defaultFile.exists()) {
                        LogRouteManager.Companion.getLogService().debug("mtp_lang", "英文包");
                        map = parseArbFile(defaultFile);
                    } else {
                        LogRouteManager.Companion.getLogService().debug("mtp_lang", "英文语言包也不存在");
                    }
                }

            } else {
                LogRouteManager.Companion.getLogService().debug("mtp_lang", "不带地区的语言编码");
            }
        }
        return map;
    }
}
