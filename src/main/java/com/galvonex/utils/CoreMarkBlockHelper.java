/*
 * Parses mark-block and text-style arrays from JSON, then uses the blocks of type "linkindentify"
 * to style or rewrite text. parseMarkBlocks and parseMarkTextStyles turn JSON arrays into lists,
 * and applyLinkSpans colours those blocks' ranges in a SpannableString. replaceWithTitles and
 * buildTextWithTitles rebuild text with each titled link shortened, using the blocks' start,
 * length and origin fields. buildTextWithTitles sorts and mutates the list it is given, so callers
 * see changed positions afterwards.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.VerifyTools;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreMarkBlockHelper {


    /**
     * Returns null, not an empty list, for a null or empty array. Entries that are not JSON
     * objects are skipped, so the result can be shorter than the input.
     */
    public static List<MarkBlock> parseMarkBlocks(@Nullable JSONArray markblosksJsonarr) {
        if (markblosksJsonarr == null || markblosksJsonarr.length() == 0) {
            return null;
        }

        List<MarkBlock> markBlocks = new ArrayList<>(markblosksJsonarr.length());
        for (int i = 0; i < markblosksJsonarr.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = markblosksJsonarr.getJSONObject(i);
            } catch (JSONException e) {

            }
            if (jsonObject != null) {
                MarkBlock mk = new MarkBlock();
                // Reading the block's fields is left to MarkBlock.parseJson.
                mk.parseJson(jsonObject);
                markBlocks.add(mk);
            }
        }
        return markBlocks;
    }

    public static List<MarkTextStyle> parseMarkTextStyles(@Nullable JSONArray markblockStyleJsonarr) {
        if (markblockStyleJsonarr == null || markblockStyleJsonarr.length() == 0) {
            return null;
        }

        List<MarkTextStyle> markTextStyles = new ArrayList<>(markblockStyleJsonarr.length());
        for (int i = 0; i < markblockStyleJsonarr.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = markblockStyleJsonarr.getJSONObject(i);
            } catch (Exception ignore) {

            }
            if (jsonObject != null) {
                MarkTextStyle mk = new MarkTextStyle();
                // Missing keys fall back to the opt defaults: empty type, start 0 and length 0.
                mk.setType(jsonObject.optString("type"));
                mk.setStart(jsonObject.optInt("start"));
                mk.setLength(jsonObject.optInt("length"));
                markTextStyles.add(mk);
            }
        }
        return markTextStyles;
    }

    public static void applyLinkSpans(SpannableString sproot, int textcolor, Context context, List<MarkBlock> markBlocks) {
        final Resources res = context.getResources();
        if (markBlocks != null) {
            for (int i = 0; i < markBlocks.size(); i++) {
                MarkBlock mk = markBlocks.get(i);
                // Only linkindentify blocks get a span; null entries and other types are skipped.
                if (mk == null || !"linkindentify".equals(mk.getType())) {
                    continue;
                }

                // The span's onClick does nothing. The span recolours the range with the textcolor
                // resource and clears underline and fake bold.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(res.getColor(textcolor));
                        ds.setUnderlineText(false);
                        ds.setFakeBoldText(false);
                    }
                };

                int start = mk.getStart();
                int end = mk.getStart() + mk.getLength();
                try {
                    // A range outside the text makes setSpan throw. The error is logged, that
                    // block is skipped, and the remaining blocks are still applied.
                    sproot.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    YZJLog.logDebugFlagged("yzj-im", Log.getStackTraceString(e), true);
                }
            }
        }
    }

    public static String replaceWithTitles(@NonNull String weburl, String orignUrl, String markString) {
        String url = orignUrl;
        List<String> urls = VerifyTools.extractUrls(url);
        // The text is returned unchanged when it has no URL, or when markString is empty or the
        // literal "null".
        if (urls == null || urls.isEmpty()) {
            return url;
        }

        // The length of weburl is added to the origin start and length in the bounds check below.
        int urlLen = TextUtils.isEmpty(weburl) ? 0 : weburl.length();
        if (TextUtils.isEmpty(markString) || "null".equals(markString)) {
            return url;
        }

        try {
            JSONObject jsonObject = new JSONObject(markString);
            List<MarkBlock> markBlocks = null;
            if (jsonObject.has("desc")) {
                JSONArray markblosksJsonarr = jsonObject.optJSONArray("desc");
                markBlocks = parseMarkBlocks(markblosksJsonarr);
            }

            StringBuffer sb = new StringBuffer();
            int lastIndex = 0;
            int toIndex = -1;
            // Every occurrence of weburl is removed first, and block starts are then read as
            // offsets into this shortened text.
            String noPrefixUrl = url.replace(weburl, "");
            if (markBlocks != null && !markBlocks.isEmpty()) {
                for (int i = 0; i < markBlocks.size(); i++) {
                    MarkBlock mk = markBlocks.get(i);
                    String type = mk.getType();
                    if ("linkindentify".equals(type) && mk.titleNotEmpty()) {
                        //防止数组越界
                        if ((mk.getOriginStart() + urlLen + mk.getOriginLength()) <= noPrefixUrl.length()) {
                            // Copies the text since the previous block, then the title in
                            // brackets, then skips the block's own range. For example, noPrefixUrl
                            // "see abc.com now" with a block at start 4, length 7 and title Home
                            // gives "see [Home] now".
                            sb.append(noPrefixUrl.substring(lastIndex, mk.getStart()));
                            sb.append("[" + mk.getTitle() + "]");
                            lastIndex = mk.getStart() + mk.getLength();
                            toIndex = i;
                        }
                    }
                }
            }

            // toIndex records whether any block was used; if none was, the shortened text is
            // returned whole.
            if (toIndex != -1) {
                //最后一个标签后面的内容
                sb.append(noPrefixUrl.substring(lastIndex));
            } else {
                sb.append(noPrefixUrl);
            }

            return sb.toString();

        } catch (Exception e) {
            if (YZJLog.debugEnabled) {
            }

        }
        // Any parse or substring failure returns orignUrl unchanged.
        return orignUrl;
    }

    public static String buildTextWithTitles(String rootText, List<MarkBlock> markBlocks) {
        String txt = rootText;
        StringBuilder sb = new StringBuilder();
        if (markBlocks != null) {
            // Sorts the caller's list in place by MarkBlock's natural order. lastIndex only moves
            // forward, so blocks must follow each other in the text.
            Collections.sort(markBlocks);
            int lastIndex = 0;
            int toIndex = -1;
            try {
                for (int i = 0; i < markBlocks.size(); i++) {
                    MarkBlock mk = markBlocks.get(i);
                    String type = mk.getType();
                    if ("linkindentify".equals(type) && mk.isWithTitle() && mk.isWithTitleLen()) {
                        int titleLength = mk.getWithTitleLength();
                        int origStart = mk.getOriginStart();
                        int origLen = mk.getOriginLength();

                        // Keeps the text up to the end of the original link, adds one space, and
                        // skips the rest of the titled span.
                        sb.append(rootText.substring(lastIndex, origStart + origLen));
                        sb.append(" ");

                        //更新后续markblock字段
                        lastIndex = origStart + titleLength;
                        // Later blocks shift left by the characters dropped. For example, with
                        // origStart 0, origLen 10 and titleLength 16, ten characters plus a space
                        // stay and the text resumes at 16. updateDiff is then 5, so a later block
                        // at 20 moves to 15.
                        int updateDiff = titleLength - origLen - 1;

                        mk.setLength(origLen);
                        for (int m = i + 1; m < markBlocks.size(); m++) {
                            MarkBlock next = markBlocks.get(m);
                            next.setStart(next.getStart() - updateDiff);
                        }

                        toIndex = i;
                    }
                }

                for (int i = 0; i < markBlocks.size(); i++) {
                    MarkBlock mk = markBlocks.get(i);
                    String type = mk.getType();
                    if ("linkindentify".equals(type) && mk.isWithTitle() && mk.isWithTitleLen()) {
                        //reset
                        mk.setOriginStart(-1);
                        mk.setOriginLength(-1);
                    }
                }
            } catch (Exception e) {
                // On failure the original rootText is returned, though blocks visited so far may
                // already be shifted or resized.
                toIndex = -1;
            }

            if (toIndex != -1) {
                //最后一个标签后面的内容
                sb.append(rootText.substring(lastIndex));
                txt = sb.toString();
            }
        }

        return txt;
    }
}
