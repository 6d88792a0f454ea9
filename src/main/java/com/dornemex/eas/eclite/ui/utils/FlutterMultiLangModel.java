/*
 * Resolves user-facing text from a key-to-text map that setMultiLangMap fills, falling back to the
 * app's Android string resources. Each getter first checks whether the map is empty or lacks the
 * key. It then replaces the yzj_symbol marker with the stored symbol and fills placeholders:
 * getText uses {name} marks from a map, getFormattedText uses [name, value] pairs, and
 * getTextWithTexts fills successive {text} marks. An empty result or a missing key goes to
 * getStringFromResources, which returns the resource string of that name or the key itself.
 * getErrorMessage relies on that echo to detect a missing text and switch to a generic error-code
 * text.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.alnedex.im.router.log.LogRouteManager;
import com.alnedex.sensor.SensorRouterManager;
import com.galvonex.utils.ReplaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.MatchResult;

public class FlutterMultiLangModel {
    //标签符号
    private static String langSymbol;
    /**
     * Shared and public. setMultiLangMap replaces its contents as a whole, and while it is empty
     * every getter goes straight to string resources.
     */
    public static Map<String, String> multiLangMap = new HashMap<>();


    /**
     * Picks the error-code text key by package name. com.ocrm.im gives modules_errorcode_ort, and
     * an unmatched package or a null app context gives modules_errorcode.
     */
    private static String getErrorCodeModule() {
        Context context = AndroidUtils.getAppContext();
        if (context != null) {
            if ("null".equals(context.getPackageName())) {
                return "modules_errorcode_tt";
            } else if ("com.ocrm.im".equals(context.getPackageName())) {
                return "modules_errorcode_ort";
            } else if ("null".equals(context.getPackageName())) {
                return "modules_errorcode_xiaob";
            } else if ("null".equals(context.getPackageName())) {
                return "modules_errorcode_iknow";
            } else if ("null".equals(context.getPackageName())) {
                return "modules_errorcode_asb";
            } else {
                return "modules_errorcode";
            }
        } else {
            return "modules_errorcode";
        }
    }


    /**
     * 根据key，获取是否有对应文本，无就取弹出native资源文件中的文本
     *
     * @param key    例{ init_multi_lang,map } key
     * @param params 例{  {"key","value"}  }
     * @return
     */
    @NonNull
    public static String getText(String key, Map<String, String> params) {
        // An empty map or a key with no entry falls back to the resource string named by the key.
        if (multiLangMap.isEmpty()) {
            LogRouteManager.Companion.getLogService().debug("mtp_lang", "key = " + key);
            return getStringFromResources(key);
        } else {
            String contentWithKey = multiLangMap.get(key);
            if (contentWithKey == null) {
                LogRouteManager.Companion.getLogService().debug("mtp_lang", "FlutterMultiLangUtil no key return");
                return getStringFromResources(key);
            }
            if (!StringUtils.isEmpty(contentWithKey)
                    && contentWithKey.contains("yzj_symbol")) {
                contentWithKey = contentWithKey.replace("yzj_symbol", langSymbol);
            }
            try {
                if (params != null && !params.isEmpty()) {
                    // Each {word} match is looked up by its inner name in params. Names absent
                    // from params stay as written, so "Hi {user}, {n}" with user=Ann gives "Hi
                    // Ann, {n}". A thrown error is logged and the text as it stood before this
                    // step is kept.
                    contentWithKey = ReplaceUtils.replaceRegexWith(contentWithKey, "\\{(\\w+)\\}",
                            result -> resolvePlaceholder(params, result));
                }
            } catch (Throwable e) {
                LogRouteManager.Companion.getLogService().debug("mtp_lang", e.getMessage());
            }

            // An empty stored text counts as missing, so the resource fallback applies.
            boolean isEmpty = StringUtils.isEmpty(contentWithKey);
            if (isEmpty) {
                return getStringFromResources(key);
            }
            return contentWithKey;
        }
    }

    public static String getErrorMessage(String module, int code, String api, List<String> texts) {
        // The key joins module and code: module contact with code 500 gives contact_500.
        String dataModule = module + "_" + code;
        String errorMsg = "";
        if (texts != null && !texts.isEmpty()) {
            errorMsg = getTextWithTexts(dataModule, texts);
        } else {
            errorMsg = getFormattedText(dataModule, null);
        }
        // The getters echo the key when neither the map nor the resources have it, so a result
        // equal to dataModule means no text was found.
        if (TextUtils.isEmpty(errorMsg) || errorMsg.equals(dataModule)) {
            String errorCodeModule = FlutterMultiLangModel.getErrorCodeModule();
            List<String> list = new ArrayList<>();
            // Builds one pair, such as [code, 500], so the {code} placeholder in the generic error
            // text receives the number.
            list.add("code");
            list.add(String.valueOf(code));
            List<List<String>> params = new ArrayList<>();
            params.add(list);
            errorMsg = FlutterMultiLangModel.getFormattedText(errorCodeModule, params);
            // An event with error_code, api and module is tracked only when the generic text was
            // found, that is, when a code had no specific text of its own.
            if (!TextUtils.isEmpty(errorMsg) && !errorMsg.equals(errorCodeModule)) {
                Map<String,Object> errorAttr = new HashMap<>();
                String errorCodeStr=String.valueOf(code);
                errorAttr.put("error_code",errorCodeStr);
                errorAttr.put("api",api);
                errorAttr.put("module",module);
                if(!TextUtils.isEmpty(errorCodeStr)){
                    SensorRouterManager.Companion.getSensorsService().trackEvent(errorAttr);
                }
            }
            // Last fallback, used when even the generic key has no text.
            if (TextUtils.isEmpty(errorMsg) || errorMsg.equals(errorCodeModule)) {
                errorMsg = "service error";
            }
        }
        return errorMsg;
    }

    /**
     * Prefers the top activity's resources while that activity is not finishing, otherwise the
     * application's. An unknown id or any other exception returns the id as decimal text, so 42
     * gives "42".
     */
    public static String getResourceName(int id) {
        try {
            Activity activity = AndroidUtils.getTopActivity();
            Resources resource;
            if (activity != null && !activity.isFinishing()) {
                resource = activity.getResources();
            } else {
                resource = AndroidUtils.getAppContext().getResources();
            }
            return resource.getResourceEntryName(id);
        } catch (Exception e) {
            return id + "";
        }
    }

    @NonNull
    public static String getFormattedText(String key, List<List<String>> params) {
        // Same lookup, marker replacement and empty-text fallback as getText; only the placeholder
        // filling differs.
        if (multiLangMap.size() == 0) {
            LogRouteManager.Companion.getLogService().debug("mtp_lang", "key = " + key);
            return getStringFromResources(key);
        } else {
            if (multiLangMap.containsKey(key)) {
                String contentWithKey = multiLangMap.get(key).toString();
                if (!StringUtils.isEmpty(contentWithKey)
                        && contentWithKey.contains("yzj_symbol")) {
                    contentWithKey = contentWithKey.replace("yzj_symbol", langSymbol);
                }
                try {
                    if (params != null && params.size() > 0) {
                        for (int i = 0; i < params.size(); i++) {
                            List<String> param = params.get(i);
                            // Entries that are null or hold fewer than two items are skipped. A
                            // pair [count, 3] is passed to replaceRegexFirst with the pattern
                            // \{count\} and the value 3.
                            if (param == null || param.size() <= 1) continue;
                            contentWithKey = ReplaceUtils.replaceRegexFirst(contentWithKey, "\\{" + param.get(0).toString() + "\\}", param.get(1).toString());
                        }
                    }
                } catch (Throwable e) {
                    LogRouteManager.Companion.getLogService().debug("mtp_lang", e.getMessage());
                }
                boolean isEmpty = StringUtils.isEmpty(contentWithKey);
                if (isEmpty) {
                    return getStringFromResources(key);
                }
                return contentWithKey;
            } else {
                LogRouteManager.Companion.getLogService().debug("mtp_lang", "FlutterMultiLangUtil no key return");
                return getStringFromResources(key);
            }
        }
    }

    @NonNull
    public static String getTextByKey(String key) {
        // Same as getFormattedText with no pairs, so only the symbol marker is replaced.
        return getFormattedText(key, null);
    }

    @NonNull
    public static String getFormattedArgs(String key, List<List<String>> params, Object... obj) {
        // With format arguments, the resolved text becomes the String.format pattern: "%d files"
        // with 3 gives "3 files". A null or empty argument array skips formatting, so a literal %
        // stays as it is.
        if (obj != null && obj.length != 0) {
            String contentWithFormat = getFormattedText(key, params);
            return String.format(contentWithFormat, obj);
        } else {
            return getFormattedText(key, params);
        }
    }

    /**
     * 数组文本组合
     *
     * @param key
     * @param params
     * @return
     */
    @NonNull
    public static String getTextWithTexts(String key, List<String> params) {
        // Lookup and fallback work as in getFormattedText; only the {text} filling below differs.
        if (multiLangMap.isEmpty()) {
            LogRouteManager.Companion.getLogService().debug("mtp_lang", "multiLangMap.isEmpty()，key = " + key);
            return getStringFromResources(key);
        } else {
            if (multiLangMap.containsKey(key)) {
                String contentWithKey = multiLangMap.get(key).toString();
                if (!StringUtils.isEmpty(contentWithKey)
                        && contentWithKey.contains("yzj_symbol")) {
                    contentWithKey = contentWithKey.replace("yzj_symbol", langSymbol);
                }
                try {
                    // A null params list throws here. The error is caught, and the text is
                    // returned without replacements. Each text fills the next remaining {text}
                    // mark, and a null text is written as "null".
                    for (int i = 0; i < params.size(); i++) {
                        contentWithKey = ReplaceUtils.replaceFirstLiteral(contentWithKey, "{text}", String.valueOf(params.get(i)));
                    }
                } catch (Throwable e) {
                    LogRouteManager.Companion.getLogService().debug("mtp_lang", e.getMessage());
                }
                boolean isEmpty = StringUtils.isEmpty(contentWithKey);
                if (isEmpty) {
                    return getStringFromResources(key);
                }
                return contentWithKey;
            } else {
                LogRouteManager.Companion.getLogService().debug("mtp_lang", "FlutterMultiLangUtil no key return");
                return getStringFromResources(key);
            }
        }
    }

    private static String getStringFromResources(String key) {
        try {
            Activity activity = AndroidUtils.getTopActivity();
            Resources resource;
            if (activity != null && !activity.isFinishing()) {
                resource = activity.getResources();
            } else {
                resource = AndroidUtils.getAppContext().getResources();
            }
            // Looks for a string resource named exactly as the key in the app's package. When none
            // exists the identifier is 0, and then, as on any exception, the key itself is
            // returned unchanged.
            int id = resource.getIdentifier(key, "string", AndroidUtils.getAppContext()
                    .getPackageName());
            if (id != 0) {
                key = resource.getString(id);
            }
        } catch (Exception e) {
        }
        return key;
    }

    private static CharSequence resolvePlaceholder(Map<String, String> params,
                                                   MatchResult result) {
        // Group 1 is the name inside the braces. With no such group, or no value for the name, the
        // whole match such as {n} is returned, which leaves the placeholder in the text.
        if (result.getGroupValues().size() < 2) return result.getValue();
        String value = params.get(result.getGroupValues().get(1));
        return value == null ? result.getValue() : value;
    }

    public static void setMultiLangMap(Map<String, String> items, String langSymbol) {
        // Null items keep the current map. Otherwise the map is cleared and refilled, so keys
        // absent from items are dropped.
        if (items != null) {
            LogRouteManager.Companion.getLogService().debug("mtp_lang", "items size = " + items.size());
            multiLangMap.clear();
            multiLangMap.putAll(items);
        }
        FlutterMultiLangModel.langSymbol = langSymbol;
    }

    public enum MultiModule {
        im_chat_detail,
        im_chat_detail_interface,
        im_set_space_group,
        im_updateGroupName,
        im_itsm_addOrder,
        im_msgEdit,
        im_msg_top_and_pin,
        im_group_solitaire,
        im_plugin_sendInteractEvent,
        odoc_importFile,
        contact,
        set_entry_feedback,
        translate_feedback_comment,
        im_about_Group_Members_interface,
        avatar_audit,
        update_group_photo
    }

}
