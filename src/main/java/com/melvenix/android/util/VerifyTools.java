/*
 * String checks and extraction for chat-style text: mentions and URLs pulled with precompiled
 * patterns, keywords highlighted as color spans or HTML font tags, phone formatting, and blank,
 * numeric and extension tests. All methods are static and share only the patterns declared at the
 * top.
 */
package com.melvenix.android.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.ReplaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerifyTools {

    public static final Pattern mentionPattern = PatternUtils.compileWithFlags(
            "@([^\\s()（）]+(?:\\s*[\\(（][^)）]*[\\)）])*[^\\s()（）]*)", Pattern.CASE_INSENSITIVE);

    /**
     * Uses a star quantifier, so an empty string matches, unlike isAllDigits.
     */
    public static final Pattern digitsPattern = PatternUtils.compile("^[0-9]*$");
    public static final Pattern urlPattern = PatternUtils.compile(
            "([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}[.]|[wW][aA][pP][.]|[fF][tT][pP]://|[fF][iI][lL][eE]://)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&#/%=~_|]");

    /**
     * countryCode为+86时直接返回phone；phone不以+开头时拼接国家码
     * <br /> 格式: countryCode + '-' + phone
     */
    public static String formatPhone(String countryCode, String phone) {
        // For +86, phone is returned unchanged; other codes are prefixed unless phone already
        // starts with +. ("+1", "5550100") gives "+1-5550100", a null code gives "-5550100", and a
        // null phone returns null.
        if (!TextUtils.isEmpty(countryCode) && "+86".equals(countryCode)) {
            return phone;
        }

        countryCode = countryCode == null ? "" : countryCode;
        return (phone != null && !phone.startsWith("+"))
                ? countryCode + "-" + phone
                : phone;
    }


    /**
     * 查找并高亮所有的keyword
     */
    public static SpannableString highlightText(final String content, final String keyword, final int color) {
        return highlightMatches(content, keyword, color, false);
    }

    public static SpannableString highlightMatches(String content, String keyword, int color, boolean highlightOnlyFirst) {
        if (content != null && keyword != null) {
            SpannableString ssb = new SpannableString(content);
            // Quoting makes the keyword a literal, so "a.c" matches only "a.c", ignoring case.
            final String pattenStr = Pattern.quote(keyword);
            try {
                Matcher matcher = PatternUtils.compileWithFlags(pattenStr, Pattern.CASE_INSENSITIVE).matcher(ssb);
                while (matcher.find()) {
                    int displayStart = matcher.start();
                    int displayEnd = matcher.end();
                    ssb.setSpan(new ForegroundColorSpan(color), displayStart, displayEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (highlightOnlyFirst) {
                        break;
                    }
                }
            } catch (Exception e) {

            }
            // Null only when content or keyword is null; an exception while matching still returns
            // the text with the spans set so far.
            return ssb;
        }
        return null;
    }

    /**
     * 将字符串中的keyword改变color
     */
    public static String colorizeText(String src, String keyword, int color) {
        // Wraps every literal occurrence. The color is written as a decimal int, so 0xFFFF0000
        // appears as color='-65536'.
        return ReplaceUtils.replaceLiteral(src, keyword, "<font color='" + color + "'>" + keyword + "</font>");
    }


    public static List<String> extractMentions(String content) {
        if (content == null) {
            return null;
        }
        List<String> mentions = new ArrayList<String>();

        Matcher matcher = mentionPattern.matcher(content);
        while (matcher.find()) {
            String mentioned = matcher.group(1);
            if (TextUtils.isEmpty(mentioned)) {
                continue;
            }
            // "all" in any casing is stored as "ALL", so callers compare against one form.
            if (mentioned.toUpperCase().equals("ALL")) {
                mentions.add(mentioned.toUpperCase());
                continue;
            }
            mentions.add(mentioned);
        }
        return mentions;
    }


    /**
     * Null for null content; otherwise a possibly empty list of whole matches in text order.
     */
    public static List<String> extractUrls(String content) {
        if (content == null) {
            return null;
        }
        List<String> urls = new ArrayList<String>();

        Matcher matcher = urlPattern.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            urls.add(url);
        }
        return urls;
    }

    /**
     * 'item1','item2',...,'itemN'
     */
    public static String joinQuoted(List<String> jidList) {
        if (jidList == null || jidList.isEmpty()) {
            return null;
        }
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < jidList.size(); i++) {
            // ["a","b"] becomes "'a','b'"; items are not escaped, so a quote inside an item passes
            // through unchanged.
            sbuf.append('\'' + jidList.get(i) + '\'');
            sbuf.append(",");
        }
        return sbuf.length() > 0 ? sbuf.substring(0, sbuf.length() - 1) : null;
    }

    /**
     * Returns false for a null or empty list, and also whenever size is 0 or below.
     */
    public static boolean hasMinSize(List list, int size) {
        return list != null &&
                !list.isEmpty() &&
                size > 0 &&
                list.size() >= size;
    }

    public static boolean containsIgnoreCase(String string, String subString) {
        // An empty subString returns true for any non-null string.
        return string != null && subString != null && string.toUpperCase().contains(subString.toUpperCase());
    }

    public static boolean isBlank(String src) {
        // Trims before the "null" check, so " null " counts as blank here but not in
        // Utils.isBlank.
        return src == null || "".equals(src.trim()) || "null".equalsIgnoreCase(src.trim());
    }

    public static boolean isImageExtension(String ext) {
        if (isBlank(ext)) {
            return false;
        }
        // Exact lowercase match without a dot, so "PNG" and ".png" are rejected.
        return ext.equals("gif") || ext.equals("png") || ext.equals("jpg") || ext.equals("bmp") || ext.equals("jpeg");
    }

    public static boolean isNumeric(String s) {
        return isAllDigits(s);
    }

    /**
     * 所有的字符是数字
     */
    public static boolean isAllDigits(String s) {
        if (s == null) return false;
        // Needs at least one ASCII digit, so "" is false.
        return PatternUtils.compile("[0-9]+").matcher(s).matches();
    }
}
