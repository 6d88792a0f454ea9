/*
 * Table row span that keeps a horizontal scroll position and shifts its drawn cells by it. getSize
 * lets the parent measure the row, then sets maxScroll to how far the summed cell widths exceed
 * the last clip width. draw records the clip and translates the canvas by -scrollOffset, and
 * scrollBy and setScrollOffset clamp into [0, maxScroll]. findLayoutForHorizontalOffset and
 * getOffsetForPosition turn a content x (view x plus scrollOffset) into a cell layout and a text
 * offset, stepping by the same width-plus-two-paddings as maxScroll.
 */
package com.alnedex.im.markdown.scroll;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.ext.tables2.TableRowSpan;
import io.noties.markwon.ext.tables2.TableTheme;

import java.util.List;

public class ScrollableTableRowSpan extends TableRowSpan implements ScrollableSpan {

    /**
     * Pixels the cells are shifted left when drawn; both setters keep it in [0, maxScroll].
     */
    public int scrollOffset = 0;
    /**
     * Set by computeMaxScroll; 0 means the row fits and canScroll returns false.
     */
    public int maxScroll = 0;

    // 可视区域
    public final Rect clipRect = new Rect();
    private boolean measuring = false;

    public ScrollableTableRowSpan(@NonNull TableTheme theme, @NonNull List<Cell> cells, List<List<Cell>> allRows, boolean isHeader, boolean isLastRow) {
        super(theme, cells, allRows, isHeader, isLastRow);
    }

    /**
     * Sums each layout in m as its width plus padding on both sides. For example, widths 100 and
     * 150 with padding 8 give 116 + 166 = 282, and with a 200 px clip maxScroll is 82; a row
     * narrower than the clip gives 0.
     */
    @SuppressLint("RestrictedApi")
    private void computeMaxScroll(Paint paint) {
        int totalWidth = 0;
        for (Layout l : m) {
            totalWidth += l.getWidth()+i.tableCellPadding()*2;
        }
        maxScroll = Math.max(0, totalWidth - clipRect.width());
    }


    @Override
    public int getScrollRange() {
        return maxScroll;
    }

    @Override
    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    public void setScrollOffset(int offset) {
        scrollOffset = Math.max(0, Math.min(offset, maxScroll));
    }

    @Override
    public void scrollBy(int dx) {
        scrollOffset = Math.max(0, Math.min(scrollOffset + dx, maxScroll));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The clip spans from x across the full canvas width; its width also feeds maxScroll and
        // the size returned by getSize.
        clipRect.set((int) x, top, (int) x + canvas.getWidth(), bottom);
        // Restoring in finally keeps the clip and translation from reaching later drawing even if
        // super.draw throws.
        int sc = canvas.save();
        try {
            canvas.clipRect(clipRect);
            // Shifting left by scrollOffset makes the content at x = scrollOffset appear at x.
            canvas.translate(-scrollOffset, 0);
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        } finally {
            canvas.restoreToCount(sc);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 让原始 TableRowSpan 计算 layout/宽高
        super.getSize(paint, text, start, end, fm);

        if (!measuring) {
            measuring = true;
            computeMaxScroll(paint);
            measuring = false;
        }
        // Returns the width of the clip from the last draw, so it is 0 until the row has been
        // drawn once.
        return clipRect.width();
    }

    /**
     * 根据 x 坐标找到对应的 TextLayout
     */
    @SuppressLint("RestrictedApi")
    @Override
    public @Nullable Layout findLayoutForHorizontalOffset(int clickX) {
        // With no layouts this returns null, which handleClick treats as no hit.
        if (m == null || m.isEmpty()) return null;

        int totalWidth = 0;
        clickX = Math.max(0, clickX);
        int cellPadding = i.tableCellPadding();
        // Walks the same steps as computeMaxScroll: with cells 116 and 166 px wide, x 120 is past
        // the first boundary and lands in the second, and x at or past 282 falls through to the
        // last layout.
        for (Layout layout : m) {
            totalWidth += layout.getWidth() + cellPadding * 2;
            if (clickX < totalWidth) {
                return layout;
            }
        }
        return m.get(m.size() - 1);
    }

    public boolean canScroll() {
        return maxScroll > 0;
    }

    //获取点击位置在目标 layout 中的文本偏移
    @SuppressLint("RestrictedApi")
    public int getOffsetForPosition(@NonNull Layout targetLayout, int line, int horizontalPosition) {
        // xPos is the left edge of the current cell in content coordinates.
        int xPos = 0;
        int gap = i.tableCellPadding();
        for (Layout layout : m) {
            int w = layout.getWidth() + gap * 2;
            if (layout == targetLayout) {
                // Subtracts the cell's left edge and leading padding, then clamps into the text
                // width; content x 130 in the second cell above gives 130 - 116 - 8 = 6.
                return layout.getOffsetForHorizontal(line,Math.max(0,Math.min(horizontalPosition - xPos - gap,layout.getWidth())));
            } else {
                xPos+=w;
            }
        }
        // A layout not found in m is measured from x 0 with no cell offset.
        return targetLayout.getOffsetForHorizontal(line,Math.max(0,Math.min(horizontalPosition,targetLayout.getWidth())));
    }


}
