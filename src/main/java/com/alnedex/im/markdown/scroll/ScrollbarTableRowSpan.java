/*
 * Extends the scrolling row with a scroll thumb whose alpha is animated. scrollBy fades the thumb
 * in and re-arms a 1500 ms main-thread callback that fades it out. Each animation frame stores
 * thumbAlpha and calls u.invalidate() when u is set. draw paints the row from x 0, then the thumb
 * when it is visible and the row can scroll, then the borders. getSize grows the row's metrics so
 * the thumb has room under the cells.
 */
package com.alnedex.im.markdown.scroll;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alnedex.im.markdown.MarkdownConfig;

import io.noties.markwon.ext.tables2.TableTheme;
import io.noties.markwon.utils.SpanUtils;

import java.util.List;

/**
 * Adds a fading horizontal scroll thumb under the row, plus side borders. Drawing depends on
 * showScrollbar, which starts from the constructor's isHasScrollbar argument.
 */
public class ScrollbarTableRowSpan extends ScrollableTableRowSpan {

    // 滚动条参数
    private final int thumbWidth;       // 滚动条厚度
    private final int minThumbLength;   // 滚动条最小长度
    private final int thumbMargin;      // 与底部距离
    /**
     * Kept apart from the paint passed to draw, so its color and alpha persist between frames.
     */
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 淡入淡出
    private float thumbAlpha;           // 当前透明度
    private final int animationDuration;
    /**
     * Only one fade runs at a time; each new fade cancels the one held here.
     */
    private ValueAnimator scrollAnimator;
    private long lastScrollTime;
    private Handler handler;
    /**
     * Kept as one instance so removeCallbacks in scrollBy can find and drop the pending fade-out.
     */
    private Runnable hideRunnable;
    /**
     * Read on each draw, scroll, fade-out and size pass; when false, no thumb, fades or bottom
     * border are drawn and getSize adds no space.
     */
    public boolean showScrollbar;

    public ScrollbarTableRowSpan(@NonNull TableTheme theme, @NonNull List<Cell> cells, List<List<Cell>> allRows, boolean isHeader, boolean isLastRow, boolean isHasScrollbar) {
        super(theme, cells, allRows, isHeader, isLastRow);
        // Thumb thickness, minimum length and margin are read once here from table spacing, code
        // block minimum height and list item gap, so later config changes do not reach an existing
        // span.
        this.thumbWidth = MarkdownConfig.INSTANCE.getTableSpacing();
        this.minThumbLength = MarkdownConfig.INSTANCE.getCodeBlockMinHeight();
        this.thumbMargin = MarkdownConfig.INSTANCE.getListItemGap();
        animationDuration = 250;
        thumbAlpha = 0f;
        lastScrollTime = 0;
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = this::fadeOut;
        showScrollbar = isHasScrollbar;

        thumbPaint.setColor(MarkdownConfig.INSTANCE.getDividerColor());
        // Base alpha 178 of 255, about 70% opacity; draw later overrides it with thumbAlpha *
        // 178.5.
        thumbPaint.setAlpha(178);
    }


    // 动画更新方法
    private void onFadeInUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        thumbAlpha = value;
        if (u != null)
            u.invalidate();
    }

    private void fadeIn() {

        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        // Starting from the current thumbAlpha lets a fade that interrupts another continue from
        // the visible level instead of jumping.
        scrollAnimator = ValueAnimator.ofFloat(thumbAlpha, 1f);
        scrollAnimator.setDuration(animationDuration);
        scrollAnimator.addUpdateListener(animation -> {
            onFadeInUpdate(animation);
        });
        scrollAnimator.start();
    }

    private void drawTableBorder(Canvas canvas, Paint paint, float x, float titleTop, float availableWidth, float titleBottom) {

        Log.d("hh-tag-table-s", "x: " + x + ", titleTop: " + titleTop + ", availableWidth: " + availableWidth + ", titleBottom: " + titleBottom);

        int thickness = MarkdownConfig.INSTANCE.getDividerHeight();
        // Side lines are inset by half the stroke so the centred stroke stays inside x to x +
        // availableWidth.
        int half = thickness / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(MarkdownConfig.INSTANCE.getDividerHeight());
        paint.setColor(MarkdownConfig.INSTANCE.getSeparatorColor());

        // 左边框
        canvas.drawLine(x + half, titleTop, x + half, titleBottom, paint);
        // 右边框
        canvas.drawLine(x + availableWidth - half, titleTop, x + availableWidth - half, titleBottom, paint);

        // The bottom edge is drawn only for rows with a scrollbar.
        if (showScrollbar)
        // 下边框
        canvas.drawLine(x, titleBottom, x + availableWidth, titleBottom, paint);
    }


    private void fadeOut() {
        // Rows without a scrollbar never fade out, just as scrollBy never fades them in.
        if (showScrollbar) {
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }

            scrollAnimator = ValueAnimator.ofFloat(thumbAlpha, 0f);
            scrollAnimator.setDuration(animationDuration);
            scrollAnimator.addUpdateListener(animation -> {
                onFadeOutUpdate(animation);

            });
            scrollAnimator.start();
        }
    }

    private void onFadeOutUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        thumbAlpha = value;
        if (u != null) {
            u.invalidate();
        }
    }

    @Override
    public void scrollBy(int dx) {
        // The parent clamps the offset first; the thumb then shows and its hide timer restarts, so
        // it fades 1.5 s after the last scroll.
        super.scrollBy(dx);
        if (showScrollbar) {
            fadeIn();
            // 重置隐藏计时
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 1500);

            if (u != null) {
                u.invalidate();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        // x is replaced by 0, so the clip and the thumb track start at the canvas's left edge.
        super.draw(canvas, text, start, end, 0, top, y, bottom, paint);

        // 绘制滚动条
        if (showScrollbar && canScroll() && thumbAlpha > 0.01f) {


            // The thumb band sits thumbMargin above the row bottom, inside the space getSize
            // added.
            float barTop = bottom - thumbWidth - thumbMargin;
            float barBottom = bottom - thumbMargin;

            // Thumb length is the clip width times the visible fraction, in integer arithmetic:
            // clip 300 and maxScroll 600 give 300 * 300 / 900 = 100, raised to minThumbLength if
            // shorter.
            float thumbLength = Math.max(minThumbLength, clipRect.width() * clipRect.width() / (maxScroll + clipRect.width()));
            // canScroll() makes maxScroll positive, so the division is defined; offset 300 of 600
            // puts the thumb at 0.5 * (300 - 100) = 100.
            float thumbLeft = (float) scrollOffset / maxScroll * (clipRect.width() - thumbLength) + 0f;

            paint.setStyle(Paint.Style.FILL);
            // 背景轨道
            paint.setColor(Color.TRANSPARENT); // 滚动条背景
            // The track uses a transparent color, so it leaves no visible mark.
            canvas.drawRoundRect(0f, barTop, clipRect.width() + 0f, barBottom, thumbWidth / 2, thumbWidth / 2, paint);

            // 滑块
            thumbPaint.setAlpha((int) (thumbAlpha * 178.5f));
            // thumbAlpha 1 gives alpha 178, matching the base set in the constructor.
            canvas.drawRoundRect(thumbLeft, barTop, thumbLeft + thumbLength, barBottom, thumbWidth / 2, thumbWidth / 2, thumbPaint);
        }
        // The border runs from two divider heights above the row top to its bottom, across
        // SpanUtils.width of the text; it leaves the shared paint in stroke style with the
        // separator color.
        drawTableBorder(canvas, paint, 0f, top - MarkdownConfig.INSTANCE.getDividerHeight() * 2, SpanUtils.width(canvas,text), bottom);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width from the parent passes through unchanged; only the font metrics are grown.
        int contentWidth = super.getSize(paint, text, start, end, fm);
        // 添加底部空间给滚动条
        if (showScrollbar && fm != null) {
            // Adding to descent and bottom makes the line taller by thumbWidth + thumbMargin, the
            // band that draw uses below the cells.
            fm.descent += thumbWidth + thumbMargin;
            fm.bottom += thumbWidth + thumbMargin;
        }
        return contentWidth;
    }

}
