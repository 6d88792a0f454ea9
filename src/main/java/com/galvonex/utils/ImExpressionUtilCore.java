/*
 * Rewrites text before emoji rendering: spans marked by MarkBlocks of type "image", or
 * "linkindentify" with a title, are replaced by display strings, and the result goes to
 * ExpressionUtilCore.buildEmotionText. replaceMarkBlocks first fills each block's origin fields
 * once, then rebuilds the text. While rebuilding, it moves later blocks' starts and any
 * MarkTextStyle starts by how much each replacement changed the text length. The prefix variants
 * prepend markPrefixWithColon and offset every original position by its length. The block and
 * style lists passed in are sorted and changed in place.
 */
package com.galvonex.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.logsdk.YZJLog;

import java.util.Collections;
import java.util.List;

/**
 * 表情工具类
 */
public class ImExpressionUtilCore {


    /**
     * Same as makeExpressionTextFull with the wrap flag set, so image summaries are framed by line
     * breaks.
     */
    public static SpannableString makeExpressionText(Context context, TextView textView,
                                                     String content, List<MarkBlock> markBlocks,
                                                     boolean isSingleLine,
                                                     List<MarkTextStyle> textStyles,
                                                     List<MarkTextStyle> textStylesSearchContent) {
        return makeExpressionTextFull(context, textView, content, markBlocks, isSingleLine, true, textStyles, textStylesSearchContent);
    }

    /**
     * markBlocks 为 null 或为空时直接处理原始内容
     */
    public static SpannableString makeExpressionTextFull(Context context, TextView textView,
                                                         String srcContent, List<MarkBlock> markBlocks,
                                                         boolean isSingleLine,
                                                         boolean isSinalLineWrapKeptOrigin,
                                                         List<MarkTextStyle> textStylesContent,
                                                         List<MarkTextStyle> textStylesSearchContent) {
        // A null source is treated as empty text; without blocks the text is passed on unchanged
        // and no styles are shifted.
        String content = srcContent == null ? "" : srcContent;
        if (markBlocks != null && !markBlocks.isEmpty()) {
            StringBuffer buffer = replaceMarkBlocks(context, content, markBlocks, 0, isSinalLineWrapKeptOrigin, textStylesContent, textStylesSearchContent);
            return ExpressionUtilCore.buildEmotionText(context, textView, buffer.toString(), isSingleLine);
        } else {
            return ExpressionUtilCore.buildEmotionText(context, textView, content, isSingleLine);
        }
    }

    public static SpannableString makeExpressionTextWithPrefix(Context context, TextView textView,
                                                               String origContent,
                                                               String markPrefixWithColon,
                                                               boolean isSingleLine,
                                                               List<MarkBlock> markBlocks,
                                                               boolean isHightLightMentions) {
        String content = origContent == null ? "" : origContent;
        if (markBlocks != null && !markBlocks.isEmpty()) {
            // markPrefixWithColon must be non-null here, since its length gives the offset of
            // every block position.
            content = markPrefixWithColon + content;
            StringBuffer buffer = replaceMarkBlocks(context, content, markBlocks, markPrefixWithColon.length(), true, null, null);
            return ExpressionUtilCore.buildEmotionText(context, textView, buffer.toString(), isHightLightMentions);
        } else {
            if (isSingleLine) {
                // \r\n is replaced before \r and \n so each Windows line break becomes one space,
                // not two. This flattening only happens when there are no blocks; buildEmotionText
                // receives isHightLightMentions, not isSingleLine.
                content = content.replace("\r\n", " ");
                content = content.replace("\r", " ");
                content = content.replace("\n", " ");
            }
            content = markPrefixWithColon + content;
            return ExpressionUtilCore.buildEmotionText(context, textView, content, isHightLightMentions);
        }
    }

    public static SpannableString makeExpressionTextWithPrefixFlags(Context context, TextView textView, String origContent,
                                                                    String markPrefixWithColon, boolean isSingleLine,
                                                                    List<MarkBlock> markBlocks, boolean isHightLightMentions,
                                                                    boolean isSinalLineWrapKeptOrigin) {

        // Differs from makeExpressionTextWithPrefix only in letting the caller choose the wrap
        // flag when blocks exist; otherwise it delegates to it.
        if (markBlocks != null && !markBlocks.isEmpty()) {
            String content = markPrefixWithColon + origContent;
            StringBuffer buffer = replaceMarkBlocks(context, content, markBlocks, markPrefixWithColon.length(), isSinalLineWrapKeptOrigin, null, null);
            return ExpressionUtilCore.buildEmotionText(context, textView, buffer.toString(), isHightLightMentions);
        }

        return makeExpressionTextWithPrefix(context, textView, origContent, markPrefixWithColon, isSingleLine, markBlocks, isHightLightMentions);
    }

    /**
     * initOriginBlocks must run before the rebuild, which reads the origin start and length.
     * Returns a new buffer holding the rewritten text.
     */
    public static StringBuffer replaceMarkBlocks(Context context, String srcContent, List<MarkBlock> originblocks, int markedPrefixLength, boolean isSinalLineWrapKeptOrigin,
                                                 List<MarkTextStyle> textStylesContent,
                                                 List<MarkTextStyle> textStylesSearchContent) {
        initOriginBlocks(srcContent, originblocks, markedPrefixLength);

        StringBuffer buffer = new StringBuffer();
        rebuildTextWithBlocks(context, srcContent, originblocks, markedPrefixLength, isSinalLineWrapKeptOrigin, buffer, textStylesContent, textStylesSearchContent);
        return buffer;
    }

    /**
     * 前面插入内容，对textStyle的start进行更新
     */
    private static void shiftMarkTextStyles(int markedPrefixLength, List<MarkTextStyle> textStylesContent, int length, MarkBlock markBlock) {
        // Only styles starting at or after the block's current start move, by markedPrefixLength
        // minus the length change. A style at 0, or one whose new start would be negative, keeps
        // its start. For example, with no prefix a 30-character span replaced by 10 characters
        // gives length 20, so a style at 40 moves to 20. It runs once per replaced block, so
        // shifts accumulate.
        if (textStylesContent != null && textStylesContent.size() > 0) {
            //按照start排序
            Collections.sort(textStylesContent);
            for (int j = 0; j < textStylesContent.size(); j++) {
                MarkTextStyle markTextStyle = textStylesContent.get(j);
                if (markTextStyle.getStart() >= markBlock.getStart()) {
                    int index = markTextStyle.getStart() + markedPrefixLength - length;
                    YZJLog.logSilent("ImExpressionUtilCore", "markTextStyles==========:" + index + "markBlockTmp.getStart() " + markTextStyle.getStart());
                    if (markTextStyle.getStart() != 0 && index >= 0) {
                        markTextStyle.setStart(index);
                        markTextStyle.setType(markTextStyle.getType());
                        markTextStyle.setLength(markTextStyle.getLength());
                    }
                }
            }
        }
    }

    @Nullable
    private static List<MarkTextStyle> rebuildTextWithBlocks(Context context, String srcContent, List<MarkBlock> originblocks,
                                                             int markedPrefixLength, boolean isSinalLineWrapKeptOrigin, StringBuffer buffer,
                                                             List<MarkTextStyle> textStylesContent, List<MarkTextStyle> textStylesSearchContent) {
        // copyStart is the content index just past the last replaced span. lastIndex stays -1
        // until a block is replaced, and decides both the final tail copy and whether the prefix
        // length is still to be added to later blocks.
        int copyStart = 0;
        int lastIndex = -1;

        String content = srcContent;
        try {
            for (int i = 0; i < originblocks.size(); i++) {
                MarkBlock markBlock = originblocks.get(i);
                if (("linkindentify".equals(markBlock.getType()) && markBlock.titleNotEmpty())
                        || "image".equals(markBlock.getType())) {

                    String oldImageStr = FlutterMultiLangModel.getTextByKey("ai_assistant_entrance_assist_record") + ": ";
                    // Blocks whose original span runs past the end of content are left as plain
                    // text.
                    if (markBlock.getOriginStart() + markedPrefixLength + markBlock.getOriginLength() > content.length()) {
                        continue;
                    }
                    String str = "";
                    if ("image".equals(markBlock.getType())) {
                        String imageSummaryText = FlutterMultiLangModel.getFormattedText("reply_image_summary", null);
                        // With the wrap flag, the summary gets a line break after it at the very
                        // start, before it at the very end, and on both sides in between. The
                        // block start is advanced by one for a leading break, and its length is
                        // the bare summary length.
                        if (isSinalLineWrapKeptOrigin) {
                            if (markBlock.getOriginStart() == 0) {
                                str = imageSummaryText + "\n";
                            } else if (markBlock.getOriginStart() + markedPrefixLength + markBlock.getOriginLength() == content.length()) {
                                str = "\n" + imageSummaryText;
                                markBlock.setStart(markBlock.getStart() + 1);
                            } else {
                                str = "\n" + imageSummaryText + "\n";
                                markBlock.setStart(markBlock.getStart() + 1);
                            }
                        } else {
                            str = imageSummaryText;
                        }
                        markBlock.setLength(imageSummaryText.length());
                    } else if ("linkindentify".equals(markBlock.getType())) {

                        int hs = markBlock.getHideIcon();
                        // hideIcon 0 puts the string resource resId in front of the title.
                        if (hs == 0) {
                            int resid = markBlock.getResId();
                            String title = context.getResources().getString(resid);
                            str = title + markBlock.getTitle();
                        } else {
                            str = markBlock.getTitle();
                        }
                        if (content.startsWith(oldImageStr)) {
                            markBlock.setLength(str.length() + oldImageStr.length());
                        } else {
                            markBlock.setLength(str.length());
                        }

                    }

                    // When content begins with the localized label plus ": ", the label is moved
                    // into buffer and cut from content before the span is copied.
                    if (content.startsWith(oldImageStr)) {
                        content = content.substring(oldImageStr.length());
                        buffer.append(oldImageStr);
                    }

                    buffer.append(content.substring(copyStart, markBlock.getOriginStart() + markedPrefixLength));
                    buffer.append(str);
                    copyStart = markBlock.getOriginStart() + markedPrefixLength + markBlock.getOriginLength();

                    //执行文本样式的修改，需要移除前面的多余字符。这里直接变设置他的偏移量
                    int length = markBlock.getOriginLength() - str.length();

                    // Each later block's start moves back by length, and on the first replacement
                    // forward by markedPrefixLength as well. With prefix 4 and a 25-character span
                    // replaced by 8 characters, later starts change by 4 - 17 = -13.
                    for (int j = i + 1; j < originblocks.size(); j++) {
                        MarkBlock markBlockTmp = originblocks.get(j);
                        markBlockTmp.setStart(markBlockTmp.getStart() + (lastIndex == -1 ? markedPrefixLength : 0) - length);
                        YZJLog.logSilent("ImExpressionUtilCore", "j = i + 1 markBlockTmp.getStart() " + markBlockTmp.getStart());
                        YZJLog.logSilent("ImExpressionUtilCore", "j = i + 1 markBlockTmp.getOriginStart() " + markBlockTmp.getOriginStart());
                    }

                    //change  markTextStyles
                    shiftMarkTextStyles(markedPrefixLength, textStylesContent, length, markBlock);
                    shiftMarkTextStyles(markedPrefixLength, textStylesSearchContent, length, markBlock);
                    lastIndex = i;
                }
            }

            // The unreplaced tail follows the last replaced span; with no replacement the whole
            // content is copied.
            if (lastIndex != -1) {
                buffer.append(content.substring(copyStart));
            } else {
                buffer.append(content);
            }
            return textStylesContent;
        } catch (Exception ex) {
            // Any exception discards the partial text and outputs srcContent unchanged, though
            // blocks and styles already shifted keep their new values.
            buffer.setLength(0);
            buffer.append(srcContent);
            if (YZJLog.debugEnabled) {
            }
            return textStylesContent;
        }
    }

    private static void initOriginBlocks(String content, List<MarkBlock> originblocks, int markedPrefixLength) {
        Collections.sort(originblocks);

        for (int i = 0; i < originblocks.size(); i++) {
            MarkBlock markBlock = originblocks.get(i);
            // An origin of -1 marks a block not yet initialised. Filling it here means a second
            // call with the same list neither re-reads origins nor shifts the first block's start
            // again.
            if (markBlock.getOriginStart() == -1 || markBlock.getOriginLength() == -1) {
                try {
                    markBlock.setOriginStart(markBlock.getStart());
                    markBlock.setOriginLength(markBlock.getLength());
                    markBlock.setPrefixLength(markedPrefixLength);
                    // Only the first block in sorted order gets the prefix added to its start
                    // here; later ones receive it in rebuildTextWithBlocks.
                    if (markedPrefixLength > 0 && i == 0) {
                        markBlock.setStart(markBlock.getStart() + markedPrefixLength);
                    }

                    // originUrl is read from content at the original start plus the prefix length.
                    // If this throws, the block keeps whatever was already set.
                    markBlock.setOriginUrl(content.substring(markBlock.getOriginStart() + markedPrefixLength, markBlock.getOriginStart() + markedPrefixLength + markBlock.getOriginLength()));
                } catch (Exception e) {
                    if (YZJLog.debugEnabled) {
                    }
                }
            }
        }
    }

}
