/*
 * Renders markdown message text into a TextView. Both render methods build a MarkdownParser with a
 * context type, colors and groupId. They normalize tables, parse, and pass the result to
 * setRenderedText. That step overlays clickable @-mention spans from the entity's mark blocks,
 * sets the text, and installs a movement method that handles both table scrolling and link clicks.
 */
package com.galvonex.im.chat.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.markdown.MarkdownAct;
import com.alnedex.im.markdown.MarkdownActType;
import com.alnedex.im.markdown.MarkdownConfig;
import com.alnedex.im.markdown.MarkdownParser;
import com.alnedex.im.markdown.scroll.TableScrollingMovementMethod;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.utils.MarkBlock;

import io.noties.markwon.scroll.NewLinkMovementMethod;

public final class ChatMarkdownRenderHelper {

    /**
     * Plain-message form: no entity is passed on, so no mention spans are added.
     */
    public static void renderMarkdown(
        TextView textView,
        RecMessageItem message,
        String markdown,
        int textColor,
        boolean notFileAdapter,
        String groupId
    ) {
        MarkdownParser parser = createMarkdownParser(textView, message, textColor, notFileAdapter, groupId);
        setRenderedText(textView, parser, parser.parseMarkdown(MarkdownParser.normalizeTable(markdown)), null, null);
    }

    /**
     * Entity form: the entity's "at" mark blocks become clickable spans that report to
     * textMsgCallBack.
     */
    public static void renderMarkdownEntity(
        TextView textView,
        TextMsgEntity textMsgEntity,
        String markdown,
        int textColor,
        boolean notFileAdapter,
        String groupId,
        TextMsgListener.TextMsgCallBack textMsgCallBack
    ) {
        MarkdownParser parser = createMarkdownParser(textView, textMsgEntity, textColor, notFileAdapter, groupId);
        setRenderedText(
            textView,
            parser,
            parser.parseMarkdown(MarkdownParser.normalizeTable(markdown)),
            textMsgEntity,
            textMsgCallBack
        );
    }

    public static void setRenderedText(
        TextView textView,
        MarkdownParser parser,
        Spanned markdownText,
        TextMsgEntity textMsgEntity,
        TextMsgListener.TextMsgCallBack textMsgCallBack
    ) {
        // Mention spans are applied to the parsed output, so mark-block offsets are taken against
        // the rendered text, not the raw markdown.
        parser.setSpannedMarkdown(textView, applyAtMentionSpans(textView, markdownText, textMsgEntity, textMsgCallBack));
        textView.setMovementMethod(new TableScrollingMovementMethod(
            textView.getContext(),
            NewLinkMovementMethod.getInstance()
        ));
    }

    private static MarkdownParser createMarkdownParser(
        TextView textView,
        RecMessageItem message,
        int textColor,
        boolean notFileAdapter,
        String groupId
    ) {
        MarkdownAct markdownAct = new MarkdownAct(
            notFileAdapter ? MarkdownActType.SUBJECT_ACTIVITY : MarkdownActType.CHAT_FRAGMENT,
            groupId
        );
        int normalTextColor = getTextColor(textView, textColor);
        // A textColor of -1 picks the body text color; any other value picks the paragraph color.
        int textCode = textColor == -1
            ? MarkdownConfig.INSTANCE.getBodyTextColor()
            : MarkdownConfig.INSTANCE.getParagraphTextColor();
        return MarkdownParser.create(textView.getContext(), message, normalTextColor, textCode, markdownAct, "chat");
    }

    /**
     * Only the -1 check uses textColor: -1 reads the skinned color, and any other value reads the
     * same resource from the view's context.
     */
    private static int getTextColor(TextView textView, int textColor) {
        return textColor == -1
            ? SkinManager.INSTANCE.getColor(R.color.text_common_base_1)
            : ContextCompat.getColor(textView.getContext(), R.color.text_common_base_1);
    }

    private static Spanned applyAtMentionSpans(
        TextView textView,
        Spanned markdownText,
        TextMsgEntity textMsgEntity,
        TextMsgListener.TextMsgCallBack textMsgCallBack
    ) {
        // The input comes back unchanged when it is null or empty, or when there is no entity or
        // there are no mark blocks.
        if (markdownText == null || markdownText.length() == 0 || textMsgEntity == null
            || textMsgEntity.markBlocks == null) {
            return markdownText;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(markdownText);
        // The mention color is resolved through the skin, so it follows the current theme.
        int atColor = textView.getResources().getColor(SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3));
        for (MarkBlock markBlock : textMsgEntity.markBlocks) {
            if (markBlock == null || !"at".equals(markBlock.getType())) {
                continue;
            }
            int start = markBlock.getStart();
            // For example, start 3 and length 5 give end 8; with rendered text of length 7, that
            // block is skipped by the bounds check below.
            int end = markBlock.getLength() + start;
            if (start < 0 || end <= start || end > spanBuilder.length()) {
                continue;
            }
            // A range that already holds a highlight span is left alone, so one range never gets
            // two.
            if (spanBuilder.getSpans(start, end, HightLightTaskClickSpan.class).length > 0) {
                continue;
            }
            String userId = markBlock.getData();
            // Empty user ids and "all" still get the highlight color but no click listener.
            HightLightTaskClickSpan.HightLightTaskClickListener listener = TextUtils.isEmpty(userId)
                || "all".equalsIgnoreCase(userId)
                ? null
                : text -> notifyAtClick(textMsgCallBack, userId, textMsgEntity, text);
            spanBuilder.setSpan(new HightLightTaskClickSpan(
                null,
                atColor,
                listener,
                false
            ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanBuilder;
    }

    /**
     * The clicked text is not used; the callback gets "at", the user id and the entity, and
     * nothing happens without a callback.
     */
    private static void notifyAtClick(
        TextMsgListener.TextMsgCallBack textMsgCallBack,
        String userId,
        TextMsgEntity textMsgEntity,
        String origin
    ) {
        if (textMsgCallBack != null) {
            textMsgCallBack.onHighlightClick("at", userId, false, textMsgEntity);
        }
    }
}
