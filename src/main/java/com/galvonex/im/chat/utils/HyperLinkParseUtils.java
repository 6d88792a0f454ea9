/*
 * Strips or highlights inline link tags of the form [h… text="…" url="…"…] in chat text. Both
 * methods scan with LINK_PATTERN and replace each whole tag by its captured text. They keep a
 * running offset because the builder shrinks with each replacement while the matcher still reports
 * positions in the unchanged input. unwrapLinks returns plain text; highlightLinks also attaches
 * click spans that carry the url.
 */
package com.galvonex.im.chat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.ColorRes;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.ocrm.im.R;
import com.galvonex.im.chat.model.StrIndex;
import com.galvonex.utils.PatternUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperLinkParseUtils {

    /**
     * Group 1 is the display text and may only hold characters outside the listed ASCII and
     * full-width punctuation; group 2 is the url. The lazy quantifiers keep a match from reaching
     * past the first closing bracket that fits.
     */
    public static final Pattern LINK_PATTERN = PatternUtils.compile("\\[h.*?text=\"([^\"`~!#$%\\^&\\*\\(\\)\\+\\=|{}':;',\\[\\]\\.<>/\\?~!#￥%……&\\*（）——+|{}【】‘；：”“’。，、？]*?)\" url=\"(.*?)\".*?\\]");

    public static String unwrapLinks(CharSequence source) {
        // Null or empty input yields null rather than an empty string.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        Matcher matcher = LINK_PATTERN.matcher(source);
        int offset = 0;
        while (matcher.find()) {
            if (matcher.group() != null && matcher.group(1) != null && matcher.group(2) != null) {
                // Offset maps original match positions into sb. For example, the 20-char tag [h
                // text="x" url="u"] becomes "x", so offset grows by 19 and a later match starting
                // at 30 is replaced at 11.
                int start = matcher.start() - offset;
                int end = matcher.end() - offset;
                sb.replace(start, end, matcher.group(1));
                offset += (matcher.group().length() - matcher.group(1).length());
            }
        }
        return sb.toString();
    }

    public static List<StrIndex> highlightLinks(Context ctx, SpannableStringBuilder srcSb, SpannableString sp,
                                                @ColorRes int color, HightLightTaskClickSpan.HightLightTaskClickListener listener) {
        // Matching runs on sp while edits go into srcSb, so the offsets only line up when srcSb
        // starts with the same text as sp.
        Matcher matcher = LINK_PATTERN.matcher(sp);
        final Resources res = ctx.getResources();
        res.getDimensionPixelSize(R.dimen.common_font_fs2);
        List<StrIndex> linkIndexes = new ArrayList<>();
        int offset = 0;
        while (matcher.find()) {
            if (matcher.group() != null && matcher.group(1) != null && matcher.group(2) != null) {
                if (listener != null) {
                    // Span bounds are shifted by offset because srcSb has already shrunk, and the
                    // span is set before the tag text is replaced. Spans and index entries are
                    // added only when listener is non-null.
                    srcSb.setSpan(new HightLightTaskClickSpan(matcher.group(2), res.getColor(color), listener, false),
                            matcher.start() - offset, matcher.end() - offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The recorded bounds are the tag's positions in sp, not shifted by offset.
                    linkIndexes.add(new StrIndex(matcher.start(), matcher.end()));
                }
                int start = matcher.start() - offset;
                int end = matcher.end() - offset;
                srcSb.replace(start, end, matcher.group(1));
                offset += (matcher.group().length() - matcher.group(1).length());
            }
        }
        return linkIndexes;
    }
}
