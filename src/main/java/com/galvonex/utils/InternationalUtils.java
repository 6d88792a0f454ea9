/*
 * Translates a fixed set of Chinese conversation names for non-Chinese UI. Some values are fetched
 * from FlutterMultiLangModel once, when the class loads, so they reflect the language strings
 * available at that moment. translate returns the mapped value only when the app language is not
 * Chinese and the text is a key; in every other case, including null or unknown text, the input
 * comes back unchanged.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.language.AppLanguageManager;

import java.util.HashMap;
import java.util.Map;

public final class InternationalUtils {
    /**
     * Keys are the exact Chinese display names; matching is exact, with no trimming or case
     * folding.
     */
    private static Map<String, String> translations = new HashMap<>(15);
    
    static {
        // 订阅消息
        translations.put("订阅消息", FlutterMultiLangModel.getFormattedText("title_public_account_kingdee", null));
        // 小云机器人
        translations.put("小云机器人", "XiaoYun");
        // 文件传输助手
        translations.put("文件传输助手", FlutterMultiLangModel.getFormattedText("titlebar_popupwinodw_item_file_transfer_group", null));
        translations.put("云之家团队", "Nimbus Team");
        // 系统消息
        translations.put("系统消息", "System message");
        // 外部好友动态
        translations.put("外部好友动态", "External friend trend");
        // 视频会议助手
        translations.put("视频会议助手", "Video conference assistant");
        // 同事圈
        translations.put("同事圈", "Feed");
        // 群组助手
        translations.put("群组助手", "Group assistant");
        // 签到助手
        translations.put("签到助手", "Punch in Assistant");
    }
    
    /**
     * 翻译中文文本为国际化版本
     * @param chineseText 中文文本
     * @return 国际化后的文本，如果没有找到翻译则返回原文本
     */
    public static String translate(String chineseText) {
        // 检查是否是国际化语言环境
        if (!AppLanguageManager.isChinese() && translations.containsKey(chineseText)) {
            // Only reached for a known key in a non-Chinese language.
            return translations.get(chineseText);
        }
        // 如果是中文或者没有找到翻译，返回原文本
        return chineseText;
    }
}
