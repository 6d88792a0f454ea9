/*
 * Draws one fenced code block as a syntax-highlighted box that scrolls horizontally. The first
 * getSize call builds an unwrapped StaticLayout of the highlighted text and records its size plus
 * padding. It then reports that height through the font metrics. draw measures the width
 * available, updates bounds and the scroll limit, and paints the background, the clipped and
 * shifted text, and the side and bottom borders. The ScrollableSpan methods keep the offset within
 * [0, maxScrollX], and the new offset shows on the next draw.
 */
package io.noties.markwon.plugin.code;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.markdown.MarkdownConfig;
import com.alnedex.im.markdown.scroll.ScrollableSpan;
import com.alnedex.im.markdown.stytle.GrammarLocatorDef;
import com.galvonex.logsdk.YZJLog;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.syntax.Prism4jSyntaxHighlight;
import io.noties.markwon.syntax.Prism4jTheme;
import io.noties.markwon.syntax.Prism4jThemeDefault;
import io.noties.markwon.utils.SpanUtils;
import io.noties.prism4j.Prism4j;

/**
 * 自定义围栏代码块 Span
 */
public class CustomCodeBlockSpan extends ReplacementSpan implements ScrollableSpan {
    private CharSequence code;
    private String language;
    private final MarkwonTheme theme;
    private final Prism4jTheme prismTheme;
    private final Prism4jSyntaxHighlight syntaxHighlight;
    private final Prism4j prism4j;
    /**
     * Built once, on the first getSize, and never rebuilt, so the code text and paint used then
     * stay fixed.
     */
    private Layout layout;
    /**
     * Width of the widest line plus padding on both sides; compared with the view width to get the
     * scroll limit.
     */
    private int paddedWidth;
    /**
     * Layout height plus top and bottom padding; used as the reserved line height and as the clip
     * bottom.
     */
    private int paddedHeight;

    // 滚动相关字段
    public final Rect bounds = new Rect();
    /** 当前水平偏移量（有节制）；0 <= scrollX <= maxScrollX */
    private int scrollX = 0;
    /** 最大可滚动距离（contentWidth - viewWidth），<=0 表示不可滚动 */
    private int maxScrollX = 0;
    /**
     * The same inset is used for the clip rectangle and the text origin in drawCode.
     */
    private final int padding = MarkdownConfig.INSTANCE.getImagePadding();
    public CustomCodeBlockSpan(@NonNull MarkwonTheme theme, @NonNull CharSequence code, @Nullable String language) {
        this.theme = theme;
        // Each span builds its own Prism4j and highlighter.
        this.prism4j = new Prism4j(new GrammarLocatorDef());
        this.prismTheme = Prism4jThemeDefault.create();
        this.syntaxHighlight = Prism4jSyntaxHighlight.create(prism4j, prismTheme);
        this.code = code;
        this.language = language;
    }

    private void drawBackground(Canvas canvas, float left, int top, int bottom, int width) {
        // 背景
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(MarkdownConfig.INSTANCE.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.FILL);
        Rect backgroundRect = new Rect((int) left, top, (int) left + width, bottom);
        canvas.drawRect(backgroundRect, backgroundPaint);
    }

    private void drawCode(Canvas canvas, float x, int top, int width) {
        // Nothing is drawn before getSize has built the layout.
        if (layout == null) {
            return;
        }
        canvas.save();
        try {
            // clip by padding viewport to avoid background touched
            canvas.clipRect((int) (x + padding), top + padding, (int) (x + width - padding), top + paddedHeight - padding);

            // translate to the text origin with horizontal scroll offset and vertical padding
            canvas.translate(x + padding - scrollX, top + padding);

            layout.draw(canvas);
        } finally {
            canvas.restore();
        }
    }

    private void drawBorder(Canvas canvas,Paint painter, float left, float top, float width, float bottom) {
        // 使用分隔符宽度
        int w = MarkdownConfig.INSTANCE.getDividerHeight() / 2;
        // These calls change the Paint passed into draw, and it keeps this style, width and colour
        // after draw returns.
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(MarkdownConfig.INSTANCE.getDividerHeight());
        painter.setColor(MarkdownConfig.INSTANCE.getSeparatorColor());
        // 左侧竖线
        canvas.drawLine(left + w, top,left + w, bottom, painter);
        // 右侧竖线
        canvas.drawLine(left + width - w, top, left + width - w, bottom, painter);
        // 底部横线
        canvas.drawLine(left, bottom, left + width, bottom, painter);
    }

    private void buildLayout(Paint paint, CharSequence code) {
        final TextPaint textPaint = new TextPaint(paint);
        theme.applyCodeBlockTextStyle(textPaint);

        CharSequence highlighted = code;
        try {
            // On any exception the plain code is laid out unhighlighted and the error is logged.
            highlighted = syntaxHighlight.highlight(language, code.toString());
        } catch (Exception e) {
            YZJLog.debug("im-chat-md-code", "highlight e: " + e.toString());
        }
        // The width is at least 1 so StaticLayout gets a positive width. Since it equals the
        // widest line, nothing wraps, and long lines are reached by scrolling.
        int desiredWidth = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(highlighted, textPaint)));
        layout = new StaticLayout(
                highlighted,
                textPaint,
                desiredWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
        );
        paddedWidth = desiredWidth + padding * 2;
        paddedHeight = layout.getHeight() + padding * 2;
    }

    private int measureWidth(Canvas canvas,CharSequence text) {
        // A non-positive measured width falls back to the full canvas width.
        int w = SpanUtils.width(canvas,text);
        if (w <= 0) {
            w = canvas.getWidth();
        }
        return w;
    }

    @Override
    public int getScrollRange() {
        return maxScrollX;
    }

    @Override
    public int getScrollOffset() {
    return scrollX;
    }

    @Override
    public void setScrollOffset(int offset) {
    // Clamped: with maxScrollX = 120, an offset of 200 becomes 120 and -5 becomes 0.
    scrollX = Math.max(0, Math.min(offset, maxScrollX));
    }

    @Override
    public void scrollBy(int deltaX) {
        // Same clamp applied to the current offset plus the delta.
        scrollX = Math.max(0, Math.min(scrollX + deltaX, maxScrollX));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int w = measureWidth(canvas,text);
        // The box always starts at the canvas's left edge, whatever x the layout passes in.
        float left = 0.0f;

        // 更新边界
        int displayWidth = w;
        bounds.set((int) left, top, (int) left + displayWidth, bottom);

        // 计算最大可滚动距离（内容宽度包含左右 padding）
        maxScrollX = Math.max(0, paddedWidth - displayWidth);

        // Layered in order background, text, then border; the border's top is raised two divider
        // heights above the line top.
        drawBackground(canvas,left,top, bottom,displayWidth);
        // 绘制代码处理
        drawCode(canvas, left, top, displayWidth);
        // 边框
        drawBorder(canvas,paint, left,top - MarkdownConfig.INSTANCE.getDividerHeight() * 2, displayWidth, bottom);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        TextUtils.isEmpty(text);
        CharSequence code = this.code;
        if (layout == null) {
            buildLayout(paint, code);
        }
        // bounds stays empty until the first draw, so before that the scroll limit is set only by
        // draw.
        if (bounds.width() > 0) {
            maxScrollX = Math.max(0, paddedWidth - bounds.width());
        }
        // 占位高度取内容的高度
        if (fontMetricsInt != null) {
            // A negative ascent of the padded height makes the line exactly as tall as the padded
            // box, with its baseline at the bottom.
            fontMetricsInt.ascent = -paddedHeight;
            fontMetricsInt.descent = 0;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = 0;
        }
        // Asks for the largest possible width; the visible width is settled in draw.
        return Integer.MAX_VALUE;
    }
}
