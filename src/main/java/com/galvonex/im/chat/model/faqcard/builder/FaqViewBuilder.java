/*
 * Turns an FAQ chat message into one styled, clickable text for a chat text view. buildContent
 * walks a mixed list of markup strings and ContentType items. Strings are stripped of tags and
 * then restyled by regex passes over the original markup. Each ContentType is appended by a helper
 * chosen by its type, which attaches spans whose clicks call FaqUtils with this builder. Between
 * items a newline or a space is inserted depending on the neighbouring types. textView and
 * maxWidth are read while items are appended, so both should be set before buildContent runs;
 * maxWidth can also be passed in.
 */
package com.galvonex.im.chat.model.faqcard.builder;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.faqcard.FaqUtils;
import com.galvonex.im.chat.model.faqcard.constants.FaqColors;
import com.galvonex.im.chat.model.faqcard.model.ContentType;
import com.galvonex.im.chat.view.GlideImageSpan;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.ReplaceUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the context the click handlers need. Every ClickableSpan it creates passes this instance
 * to FaqUtils, so the public fields below are reachable from those handlers.
 */
public class FaqViewBuilder {

    /**
     * Supplies the display density for every dp-to-px conversion, including those inside
     * ButtonStyleSpan.
     */
    public final Activity activity;
    public final TextMsgEntity msgEntity;
    public ChatShareViewModel shareViewModel;
    /**
     * ButtonStyleSpan reads this field; a positive maxWidth argument of buildContent overwrites it.
     */
    public int maxWidth = 0;
    /**
     * Handed to each GlideImageSpan when appendImage runs, so it must already be assigned when a
     * message with image items is built.
     */
    public YZJTextView textView;

    public FaqViewBuilder(Activity activity, ChatShareViewModel shareViewModel, TextMsgEntity msgEntity) {
        this.activity = activity;
        this.msgEntity = msgEntity;
        this.shareViewModel = shareViewModel;
    }

    /**
     * dp 转 px
     */
    private int dpToPx(int dp) {
        // Density is read on each call, so the result follows the resources of the Activity given
        // to the constructor.
        float density = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel rather than down; for
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 供内部类使用的 dp 转 px
     */
    static int pxOf(FaqViewBuilder builder, int dp) {
        // Takes the builder explicitly and delegates to its dpToPx, so the density comes from that
        // builder's Activity.
        return builder.dpToPx(dp);
    }


    /**
     * 添加服务台链接
     */
    private void appendServiceLink(SpannableStringBuilder builder, ContentType content) {
        // A null text is treated as empty so that append and the range bookkeeping below never see
        // null.
        String text = content.getText() != null ? content.getText() : "";
        // start and end bracket exactly the characters appended here, so the span below covers
        // this item's text and nothing appended before or after it.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YZJLog.error("im-chat", "点击了服务台链接: " + content.getText() + ", code: " + content.getValue());
                FaqUtils.INSTANCE.onServiceLinkClick(FaqViewBuilder.this, content);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super.updateDrawState applies the default link colour and underline first; the
                // two calls after it override both, so their order matters.
                super.updateDrawState(ds);
                ds.setColor(FaqColors.getLinkColor());
                ds.setUnderlineText(false);
            }
        };

        builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加下载链接
     */
    private void appendDownloadLink(SpannableStringBuilder builder, ContentType content) {
        String text = content.getText() != null ? content.getText() : "";
        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YZJLog.error("im-chat", "点击了下载链接: " + content.getText() + ", url: " + content.getValue());
                // Unlike most other link types, only the value is forwarded here, not the whole
                // ContentType.
                FaqUtils.INSTANCE.onLinkClick(FaqViewBuilder.this, content.getValue());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(FaqColors.getLinkColor());
                ds.setUnderlineText(false);
            }
        };

        builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加样式文本
     */
    private void appendStyledText(SpannableStringBuilder builder, ContentType content) {
        String text = content.getText() != null ? content.getText() : "";
        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        // 粗体 + 文字颜色 + 16dp
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The three spans share one range, so the text is bold, uses the theme text colour and is
        // sized at once.
        builder.setSpan(new ForegroundColorSpan(FaqColors.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second argument true makes 16 a dp size, so the text scales with screen density like
        // the other dp values in this class.
        builder.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加图片
     */
    private void appendImage(SpannableStringBuilder builder, ContentType content) {
        // The placeholder text is only there to give the image spans a range of characters to
        // attach to.
        int start = builder.length();
        // 文本占位，随后由 GlideImageSpan 显示图片
        builder.append("[图片]");
        int end = builder.length();

        // 为整个图片占位设置点击事件
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YZJLog.error("im-chat", "点击了图片: " + content.getValue());
                FaqUtils.INSTANCE.onImageClick(FaqViewBuilder.this, content);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(FaqColors.getLinkColor());
                ds.setUnderlineText(false);
            }
        };
        // The click span and the image span share one range, so tapping the drawn image reaches
        // onImageClick.
        builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The placeholder drawable comes from the skin manager, so it follows the current skin.
        Drawable placoDrawable = SkinManager.INSTANCE.getDrawable(R.drawable.layer_list_img_placeho);
        // 占位图
        Drawable wrapper = new InsetDrawable(placoDrawable, 0, 0, 0, 0);

        // The same 184dp value is passed as both width and height of the image span.
        int dp184 = dpToPx(184);
        GlideImageSpan glideSpan = new GlideImageSpan(
                textView,
                wrapper,
                content.getValue(),
                dp184,
                dp184);

        glideSpan.setUseIntrinsicSize(true);

        // The image span is attached to the builder before loadImage is called.
        builder.setSpan(glideSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        glideSpan.loadImage();
    }


    /**
     * 添加轻应用链接
     */
    private void appendLightAppLink(SpannableStringBuilder builder, ContentType content) {
        String text = content.getText() != null ? content.getText() : "";
        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YZJLog.error("im-chat", "点击了轻应用链接: " + content.getText() + ", jump: " + content.getValue());
                FaqUtils.INSTANCE.onLightAppClick(FaqViewBuilder.this, content);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(FaqColors.getLinkColor());
                ds.setUnderlineText(false);
            }
        };

        builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加换行符
     */
    private void appendLineBreak(SpannableStringBuilder builder, ContentType content) {
        // When isNewLine is false this appends nothing; buildContent then skips the separator for
        // this item as well.
        if (content.isNewLine()) {
            builder.append("\n");
        }
    }

    /**
     * 添加按钮样式链接
     */
    private void appendButton(SpannableStringBuilder builder, ContentType content) {
        String text = content.getText() != null ? content.getText() : "";
        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        int fontType;
        // parseInt throws NumberFormatException on both null and non-numeric strings, so either
        // case, for example "abc", yields the default 1.
        try {
            fontType = Integer.parseInt(content.getFontType());
        } catch (NumberFormatException e) {
            fontType = 1;
        }

        // 按钮样式：边框
        String kind = content.getKind();

        // 使用ReplacementSpan实现按钮样式
        ButtonStyleSpan buttonSpan = new ButtonStyleSpan(fontType, kind, text, maxWidth);

        // 使用ClickableSpan设置点击事件
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YZJLog.error("im-chat", "点击了带下划线链接: " + content.getText() + ", value: " + content.getValue());
                FaqUtils.INSTANCE.onJumpLinkClick(FaqViewBuilder.this, content);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                // 根据kind设置不同的文字颜色
                if ("2".equals(kind)) {
                    ds.setColor(FaqColors.getGreenColorAlt());
                } else if ("3".equals(kind)) {
                    ds.setColor(FaqColors.getTextBaseColor());
                } else {
                    ds.setColor(FaqColors.getLinkColor());
                }
                ds.setUnderlineText(false);
            }
        };

        // The replacement span draws the bordered button in place of the text, and the click span
        // on the same range handles taps on it.
        builder.setSpan(buttonSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加普通链接（无下划线）
     */
    private void appendPlainLink(SpannableStringBuilder builder, ContentType content) {
        String text = content.getText() != null ? content.getText() : "";
        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YZJLog.error("im-chat", "点击了无下划线链接: " + content.getText() + ", value: " + content.getValue());
                // Passes the value as the link target and the text as its title.
                FaqUtils.INSTANCE.onLinkWithTitleClick(FaqViewBuilder.this, content, content.getValue(), content.getText());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(FaqColors.getLinkColor());
                ds.setUnderlineText(false);
            }
        };

        builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加多端尾部链接
     */
    private void appendMultiLink(SpannableStringBuilder builder, ContentType content) {
        String text = content.getText() != null ? content.getText() : "";
        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YZJLog.error("im-chat", "点击了多端链接: " + content.getText());
                // Only the item's text is logged, but the whole ContentType is forwarded to
                // FaqUtils.
                FaqUtils.INSTANCE.onMultiEndLinkClick(FaqViewBuilder.this, content);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(FaqColors.getLinkColor());
                ds.setUnderlineText(false);
            }
        };

        builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 应用颜色样式到 SpannableString（基于HTML解析结果）
     *
     * @param spannable   目标SpannableString
     * @param originalHtml 原始HTML字符串
     * @param cleanText   清理后的纯文本
     */
    private void applyColorSpans(SpannableString spannable, String originalHtml, String cleanText) {
        // Matches span tags whose style attribute contains "color:"; group 1 is the inner markup.
        // The lazy group ends at the first closing span tag, and DOTALL lets the content run
        // across line breaks.
        Pattern spanPattern = PatternUtils.compileWithFlags(
                "<span[^>]*style=\"[^\"]*color:[^\"]*\"[^>]*>(.*?)</span>",
                Pattern.DOTALL);
        Matcher matcher = spanPattern.matcher(originalHtml);

        while (matcher.find()) {
            String spanContent = matcher.group(1);
            if (spanContent == null) continue;

            String spanCleanContent = stripTags(spanContent);
            // The search starts at the span's own offset in the stripped text, so the same text
            // appearing elsewhere is not styled.
            int position = cleanText.indexOf(spanCleanContent, cleanOffset(originalHtml, matcher.start(1)));

            // A negative position means the stripped content was not found at or after its offset,
            // and the element gets no colour.
            if (position >= 0) {
                int endPosition = position + spanCleanContent.length();
                String spanTag = matcher.group(0);
                // The style attribute is read again from the full matched tag, because the outer
                // pattern captures only the content.
                Matcher styleMatcher = PatternUtils.compile("style=\"([^\"]*)\"").matcher(spanTag);

                if (styleMatcher.find()) {
                    String style = styleMatcher.group(1);
                    if (style == null) continue;

                    // Accepts a hex value of three to six digits, rgb(...), or a word.
                    // Color.parseColor understands only #RRGGBB, #AARRGGBB and named colours, so
                    // values such as "#f00" or "rgb(1,2,3)" throw and are handled by the catch
                    // below.
                    Matcher colorMatcher = PatternUtils.compileWithFlags(
                            "color:\\s*(#[0-9a-fA-F]{3,6}|rgb\\([^)]+\\)|[a-zA-Z]+)",
                            Pattern.CASE_INSENSITIVE).matcher(style);

                    if (colorMatcher.find()) {
                        String colorValue = colorMatcher.group(1);
                        try {
                            int colorInt = Color.parseColor(colorValue);
                            YZJLog.error("im-chat", "🎨 应用颜色: " + colorValue + " -> " + colorInt +
                                ", 文本: '" + spanCleanContent + "', 位置: " + position + "-" + endPosition);
                            // The colour span covers the stripped text of this element, using
                            // offsets into cleanText, which is the same string the SpannableString
                            // was built from.
                            spannable.setSpan(new ForegroundColorSpan(colorInt), position, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IllegalArgumentException e) {
                            // A value that does not parse is logged and skipped; the remaining
                            // span tags are still processed.
                            YZJLog.error("im-chat", "❌ 颜色解析失败: " + colorValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * 应用所有样式到 SpannableString（基于HTML解析结果）
     *
     * @param spannable   目标SpannableString
     * @param originalHtml 原始HTML字符串
     * @param cleanText   清理后的纯文本
     */
    private void applyAllSpans(SpannableString spannable, String originalHtml, String cleanText) {
        // Step 1: 应用颜色
        applyColorSpans(spannable, originalHtml, cleanText);

        // Step 2: 应用其他样式
        applyStyleSpans(spannable, originalHtml, cleanText);
    }

    /**
     * 应用样式到 SpannableString（基于HTML解析结果）
     *
     * @param spannable   目标SpannableString
     * @param originalHtml 原始HTML字符串
     * @param cleanText   清理后的纯文本
     */
    private void applyStyleSpans(SpannableString spannable, String originalHtml, String cleanText) {
        // 1. 处理带有 font-size 的 span 标签
        Pattern spanPattern = PatternUtils.compileWithFlags(
                "<span[^>]*style=\"([^\"]*)\"[^>]*>(.*?)</span>",
                Pattern.DOTALL);
        // Unlike the colour pass, this matches any span tag with a style attribute; group 1 is the
        // style and group 2 is the inner markup up to the first closing span tag.
        Matcher matcher = spanPattern.matcher(originalHtml);

        while (matcher.find()) {
            String style = matcher.group(1);
            String spanContent = matcher.group(2);
            String spanCleanContent = stripTags(spanContent);

            // 在清理后的文本中查找位置
            int position = cleanText.indexOf(spanCleanContent, cleanOffset(originalHtml, matcher.start(2)));
            // Elements whose stripped text cannot be found at or after their offset get neither a
            // size nor bold.
            if (position >= 0) {
                int endPosition = position + spanCleanContent.length();

                YZJLog.error("im-chat", "🔍 解析span: style='" + style + "', content='" +
                    spanContent + "', cleanContent='" + spanCleanContent +
                    "', position=" + position + "-" + endPosition);

                // 检查字体大小
                Pattern fontSizePattern = PatternUtils.compileWithFlags(
                        "font-size:\\s*(\\d+)px", Pattern.CASE_INSENSITIVE);
                // Only whole numbers followed directly by px match: "font-size: 14px" gives 14,
                // applied as 14dp, while "14.5px" does not match and leaves the size unchanged.
                Matcher fontMatcher = fontSizePattern.matcher(style);

                if (fontMatcher.find()) {
                    String fontSizeStr = fontMatcher.group(1);
                    // The fallback is reached only when the digit run is too long for an int.
                    int fontSize = 16;
                    try {
                        fontSize = Integer.parseInt(fontSizeStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                    // The size is applied as dp, since the second argument is true.
                    spannable.setSpan(new AbsoluteSizeSpan(fontSize, true), position, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 检查是否有加粗
                if (spanContent.toLowerCase().contains("<strong>") || spanContent.toLowerCase().contains("<b>")) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // 2. 处理独立的 strong 标签
        Pattern strongPattern = PatternUtils.compile("<strong>([^<]*)</strong>");
        // Matches only attribute-free strong tags whose content has no further tags; text already
        // made bold in the span pass can get a second bold span here.
        Matcher strongMatcher = strongPattern.matcher(originalHtml);

        while (strongMatcher.find()) {
            String strongContent = strongMatcher.group(1);
            // The search starts at this strong element's own offset in the stripped text, so
            // earlier identical text is not made bold.
            int position = cleanText.indexOf(strongContent, cleanOffset(originalHtml, strongMatcher.start(1)));
            if (position >= 0) {
                int endPosition = position + strongContent.length();
                spannable.setSpan(new StyleSpan(Typeface.BOLD), position, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // 3. 处理链接（添加点击事件）
        Pattern linkPattern = PatternUtils.compileWithFlags(
                "<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>",
                Pattern.DOTALL);
        // Group 1 is the href value and group 2 is the link markup, which is stripped before it is
        // searched for.
        Matcher linkMatcher = linkPattern.matcher(originalHtml);

        while (linkMatcher.find()) {
            String url = linkMatcher.group(1);
            String linkContent = stripTags(linkMatcher.group(2));
            int position = cleanText.indexOf(linkContent, cleanOffset(originalHtml, linkMatcher.start(2)));

            // The second test keeps the span's end inside the spannable's length.
            if (position >= 0 && position + linkContent.length() <= spannable.length()) {
                int endPosition = position + linkContent.length();
                spannable.setSpan(new FaqClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Each span keeps the url captured for its own anchor, so several links in
                        // one string open different targets.
                        FaqUtils.INSTANCE.onLinkClick(FaqViewBuilder.this, url);
                    }
                }, position, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 移除所有 HTML 标签
     */
    private String stripTags(String text) {
        // This removes anything between '<' and '>' but leaves entities such as &amp; undecoded,
        // so they stay literal in the text.
        return ReplaceUtils.replaceRegex(text, "<[^>]*>", "");
    }

    /**
     * HTML 下标对应的纯文本下标
     */
    private int cleanOffset(String html, int htmlIndex) {
        // Stripping the markup before htmlIndex and taking its length gives the matching index in
        // the stripped text. For "<b>ab</b><span style="color:red">ab</span>", the second "ab"
        // starts at html index 33, and the prefix strips to "ab", so the search starts at 2 and
        // finds the second "ab" rather than the first.
        return stripTags(html.substring(0, htmlIndex)).length();
    }

    /**
     * 将文本转换为 SpannableString（已合并HTML解析）
     */
    private SpannableString toSpannable(String message) {
        // cleanText is produced by the same stripTags that cleanOffset uses, so the offsets
        // computed from the markup line up with this text.
        String cleanText = stripTags(message);
        // The spans are attached directly to this SpannableString, whose characters are the
        // stripped text.
        SpannableString spannableString = new SpannableString(cleanText);
        applyAllSpans(spannableString, message, cleanText);
        return spannableString;
    }


    /**
     * 构建 SpannableStringBuilder
     */
    public SpannableString buildContent(
            List<Object> elements,
            String message,
            int maxWidth
    ) {
        long startTime = System.currentTimeMillis();
        YZJLog.error("im-chat", "🔨 FaqViewBuilder.buildSpannableContent 开始构建，输入元素: " + elements.size() + " 个");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A zero or negative argument keeps the previously stored maxWidth, which starts at 0.
        if (maxWidth > 0) {
            this.maxWidth = maxWidth;
        }

        for (int i = 0; i < elements.size(); i++) {
            Object element = elements.get(i);

            if (element instanceof String) {
                // 处理纯文本
                String text = (String) element;
                // Html.fromHtml is used only for this emptiness test; for example "<br><br>"
                // becomes only line breaks, is empty after trim, and is skipped together with its
                // separator.
                String strippedText = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString();
                if (strippedText.trim().isEmpty()) continue;

                // Only strings containing an angle bracket go through the regex styling; others
                // are appended as they are, so an entity such as "&amp;" in tag-free text stays
                // literal.
                if (text.contains("<") || text.contains(">")) {
                    SpannableString htmlSpannable = toSpannable(text);
                    builder.append(htmlSpannable);
                } else {
                    builder.append(text);
                }
            } else if (element instanceof ContentType) {

                ContentType content = (ContentType) element;

                // 根据content类型添加相应的文本
                switch (content.getType()) {
                    case "0": // 普通链接
                        appendPlainLink(builder, content);
                        break;
                    case "1": // 带文本的链接
                        // Kinds "2" and "3" become bordered buttons; every other kind, including
                        // "1", ends up as a plain link.
                        if ("2".equals(content.getKind()) || "3".equals(content.getKind())) {
                            appendButton(builder, content); // 按钮样式
                        } else if ("1".equals(content.getKind())) {
                            appendPlainLink(builder, content); // 无下划线链接
                        } else {
                            appendPlainLink(builder, content); // 无下划线链接
                        }
                        break;
                    case "3": // 下载链接
                        appendDownloadLink(builder, content);
                        break;
                    case "4": // 多端尾部
                        appendMultiLink(builder, content);
                        break;
                    case "5": // 图片
                        appendImage(builder, content);
                        break;
                    case "6": // 服务台链接
                        appendServiceLink(builder, content);
                        break;
                    case "7": // 轻应用链接
                    case "8":
                        appendLightAppLink(builder, content);
                        break;
                    case "11": // 换行
                        appendLineBreak(builder, content);
                        // continue skips the separator step, so a line-break item only adds its
                        // own newline. For "a", a type "11" item with isNewLine true, then "b",
                        // the previous item adds "\n" before it and the item adds another, giving
                        // "a\n\nb".
                        continue;
                    case "12": // 样式文本
                        appendStyledText(builder, content);
                        break;
                    default:
                        YZJLog.error("im-chat", "⚠️ 未知的ContentType类型: " + content.getType());
                        // Unknown types add no text and no separator, although the separator of
                        // the previous item was chosen with them as its neighbour.
                        continue;
                }
            }

            // 在相邻元素之间添加间隔
            if (i < elements.size() - 1) {
                Object nextElement = elements.get(i + 1);

                // 根据元素类型决定间隔方式
                if (needsLineBreak(element, nextElement)) {
                    builder.append("\n");
                } else if (element instanceof ContentType) {
                    ContentType content = (ContentType) element;
                    if (needsSpace(content)) {
                        builder.append(" ");
                    }
                }
                // 其他情况不添加额外间隔
            }
        }

        long cost = System.currentTimeMillis() - startTime;
        YZJLog.error("im-chat", "✅ FaqViewBuilder.buildSpannableContent 构建完成，总耗时: " + cost + "ms");
        // Wraps the builder's text and spans in a SpannableString for the caller.
        return new SpannableString(builder);
    }

    /**
     * 判断ContentType是否需要在后面添加空格
     */
    private boolean needsSpace(ContentType content) {
        // Types 0, 1, 3, 4, 6, 7 and 8 get a trailing space; images, styled text and unknown types
        // do not. Types 5 and 12 are already separated by newlines in needsLineBreak.
        switch (content.getType()) {
            case "0":  // 普通链接 - 需要空格
            case "1":  // 带文本的链接 - 需要空格
            case "3":  // 下载链接 - 需要空格
            case "4":  // 多端尾部 - 需要空格
            case "6":  // 服务台链接 - 需要空格
            case "7":  // 轻应用链接 - 需要空格
            case "8":
                return true;
            case "5":  // 图片 - 不需要空格
                return false;
            default:
                return false;
        }
    }

    /**
     * 判断元素类型是否需要换行
     */
    private boolean needsLineBreak(Object current, Object next) {
        // 如果当前或下一个元素是换行类型，则换行
        if (current instanceof ContentType) {
            // Types "11", "5" and "12" on either side of the gap each force a newline; the checks
            // below repeat the same test for each type.
            ContentType currentContent = (ContentType) current;
            if ("11".equals(currentContent.getType())) {
                return true;
            }
        }
        if (next instanceof ContentType) {
            ContentType nextContent = (ContentType) next;
            if ("11".equals(nextContent.getType())) {
                return true;
            }
        }

        // 如果当前或下一个元素是图片类型，则换行
        if (current instanceof ContentType) {
            ContentType currentContent = (ContentType) current;
            if ("5".equals(currentContent.getType())) {
                return true;
            }
        }
        if (next instanceof ContentType) {
            ContentType nextContent = (ContentType) next;
            if ("5".equals(nextContent.getType())) {
                return true;
            }
        }

        // 如果当前或下一个元素是样式文本，则换行
        if (current instanceof ContentType) {
            ContentType currentContent = (ContentType) current;
            if ("12".equals(currentContent.getType())) {
                return true;
            }
        }
        if (next instanceof ContentType) {
            ContentType nextContent = (ContentType) next;
            if ("12".equals(nextContent.getType())) {
                return true;
            }
        }

        // 字符串包含 <br> 换行符也需要换行
        if (current instanceof String && ((String) current).contains("<br")) {
            return true;
        }
        if (next instanceof String && ((String) next).contains("<br")) {
            return true;
        }

        return false;
    }


    /**
     * 自定义带边框和间距的ReplacementSpan
     */
    private class ButtonStyleSpan extends ReplacementSpan {
        /**
         * Draws a ContentType label as a rounded, bordered button. The label is laid out once in
         * the constructor at a fixed 14dp size, independent of the text view's paint, and getSize
         * makes the line tall enough to hold it.
         */
        private final float buttonWidth;
        private final StaticLayout layout;
        private final int textHeight;
        private final int totalWidth; // 总宽度
        private final int style;
        private final String kind;
        private final String label;

        public ButtonStyleSpan(int style, String kind, String label, int totalWidth) {
            super();
            this.style = style;
            this.kind = kind;
            this.label = label;
            this.totalWidth = totalWidth;

            // 按钮宽度去掉两侧 16dp 边距，文本宽度再去掉两侧 8dp 内边距
            float paddingHorizontal = pxOf(FaqViewBuilder.this, 16); // 左右边距各16dp
            float padding = pxOf(FaqViewBuilder.this, 8); // 内边距
            // buttonWidth is totalWidth minus 16dp on each side, and the text width is a further
            // 8dp less on each side. At density 3 with totalWidth 1000px: 1000 - 96 = 904px for
            // the button and 904 - 48 = 856px for the text. A totalWidth of 48dp or less leaves no
            // positive width for the label.
            buttonWidth = totalWidth - paddingHorizontal * 2; // 按钮实际宽度

            // 创建文本测量
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(pxOf(FaqViewBuilder.this, 14));
            textPaint.setAntiAlias(true);

            // 计算文本布局
            float textWidth = buttonWidth - padding * 2; // 文本最大宽度（减去内边距）
            // The label is centre-aligned within the text width, with normal line spacing and no
            // extra font padding.
            layout = new StaticLayout(label, textPaint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            // textHeight covers every wrapped line of the label and sets both the border height
            // and the line height reported by getSize.
            textHeight = layout.getHeight();
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {

            float padding = pxOf(FaqViewBuilder.this, 8); // 内边距
            // The border spans from 1dp right of x to buttonWidth further on. Vertically it runs
            // from 4dp above the top of the label (baseline plus ascent) to 4dp below that top
            // plus textHeight.
            float buttonLeft = x + pxOf(FaqViewBuilder.this, 1);
            float buttonRight = x + buttonWidth + pxOf(FaqViewBuilder.this, 1);
            float buttonTop = y + paint.ascent() - pxOf(FaqViewBuilder.this, 4);
            float buttonBottom = y + paint.ascent() + textHeight + pxOf(FaqViewBuilder.this, 4);

            RectF buttonRect = new RectF(buttonLeft, buttonTop, buttonRight, buttonBottom);

            // 保存画布状态
            int originalSaveCount = canvas.save();

            // 设置边框和文字颜色
            int strokeColor, textColor;
            // The border and text colours are chosen per kind: kind "2" uses two green variants,
            // kind "3" a hint-coloured border with base text colour, and anything else the link
            // colour for both.
            if ("2".equals(kind)) {
                strokeColor = FaqColors.getGreenColorCompat();
                textColor = FaqColors.getGreenColorAlt();
            } else if ("3".equals(kind)) {
                strokeColor = FaqColors.getTextHintColor();
                textColor = FaqColors.getTextBaseColor();
            } else {
                // 默认样式：边框和文字均为链接色
                strokeColor = FaqColors.getLinkColor();
                textColor = FaqColors.getLinkColor();
            }

            // 绘制边框
            Paint strokePaint = new Paint(paint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(pxOf(FaqViewBuilder.this, 1));
            strokePaint.setColor(strokeColor);
            strokePaint.setAntiAlias(true);

            // Corner radius is 8dp on both axes.
            canvas.drawRoundRect(buttonRect, pxOf(FaqViewBuilder.this, 8), pxOf(FaqViewBuilder.this, 8), strokePaint);

            // 恢复画布状态
            canvas.restoreToCount(originalSaveCount);

            // 绘制文本
            int textSaveCount = canvas.save();
            // The 8dp inner padding places the left edge of the layout's text width inside the
            // border; centring then happens within the layout.
            float textX = buttonLeft + padding; // 文本X位置（加上左内边距）
            float textY = y + paint.ascent();

            // The multi-line default starts the layout 4dp below the top of the border; only a
            // single line is re-centred on the midpoint of the paint's ascent and descent around
            // the baseline.
            if (layout.getLineCount() == 1) {
                // 单行：在按钮中垂直居中绘制
                textY = y + (paint.ascent() + paint.descent()) / 2f - layout.getHeight() / 2;
            }
            // 多行：从文本顶部开始绘制
            canvas.translate(textX, textY);

            // 设置文本颜色
            TextPaint textPaint = layout.getPaint();
            // The layout keeps a reference to its TextPaint, so the colour is swapped only for
            // this draw and then restored.
            int originalTextColor = textPaint.getColor();
            textPaint.setColor(textColor);

            layout.draw(canvas);

            // 恢复文本颜色
            textPaint.setColor(originalTextColor);
            // Undoes the translate so later spans draw at their own positions.
            canvas.restoreToCount(textSaveCount);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
                float padding = pxOf(FaqViewBuilder.this, 8);
                fm.ascent = paintFm.ascent - (int) padding;
                // The line grows by 8dp above and by 8dp plus the extra height of the label below,
                // so its total height is textHeight plus 16dp. With ascent -40, descent 10, an 8dp
                // padding of 24px and textHeight 100: ascent becomes -64 and descent 10 + 24 + 50
                // = 84, a total of 148 = 100 + 48.
                fm.descent = paintFm.descent + (int) padding + (textHeight - (paintFm.descent - paintFm.ascent));
                fm.leading = paintFm.leading;
            }
            // The reported width is buttonWidth cut to an int, so text after the span starts where
            // the button width ends.
            return (int) buttonWidth; // 返回实际按钮宽度
        }
    }

}
