package com.galvonex.utils;

/**
 * 判断字符串中是否包含中文的工具类
 */
public class IsChineseUtils {
    
    /**
     * 检查字符串中是否包含中文字符
     * @param str 待检查的字符串
     * @return 如果包含中文字符返回true，否则返回false
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        
        // 使用Unicode范围判断中文字符
        char[] chars = str.toCharArray();
        // Checks each UTF-16 unit on its own, so Chinese punctuation and ideographs outside this
        // range, including surrogate-pair ones, count as non-Chinese.
        for (char c : chars) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 判断字符是否为中文字符
     * @param c 待判断的字符
     * @return 如果是中文字符返回true，否则返回false
     */
    public static boolean isChineseChar(char c) {
        //中文字符的Unicode范围：4E00-9FA5
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
