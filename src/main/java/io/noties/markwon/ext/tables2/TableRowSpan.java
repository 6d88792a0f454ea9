package io.noties.markwon.ext.tables2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.utils.SpanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tree's copy of Markwon ext-tables' TableRowSpan (4.6.2): one table row drawn in place of its
 * text. Unlike the library's equal columns, each column is as wide as its widest cell over all rows
 * of the table (wrapping at the text view's width), so the rows of a table line up and may be wider
 * than the view (subclasses scroll them). A cell takes its text width plus the cell padding on
 * each side.
 */
public class TableRowSpan extends ReplacementSpan {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public interface Invalidator {
        void invalidate();
    }

    public static class Cell {

        /**
         * ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT.
         */
        public final int a;

        /**
         * The cell's rendered text.
         */
        public final CharSequence b;

        public Cell(int alignment, CharSequence text) {
            this.a = alignment;
            this.b = text;
        }
    }

    /**
     * The theme.
     */
    protected final TableTheme i;

    /**
     * This row's cell layouts, one a cell, left to right.
     */
    protected final List<Layout> m = new ArrayList<>(3);

    /**
     * Redraws the text view that shows this row (set while the text is shown).
     */
    protected Invalidator u;

    protected final List<Cell> cells;
    protected final List<List<Cell>> allRows;
    protected final boolean header;
    protected final boolean odd;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int width;
    private int height;

    // what the layouts were made for
    private int madeForRows = -1;
    private int madeForLimit = -1;
    private float madeForTextSize = -1F;
    private int madeForColor;

    // the text view's width seen when drawing; 0 before the first draw
    private int viewWidth;

    // re-lays out the text view (its line heights) when a row's height changed after a draw
    private Runnable relayout;

    public TableRowSpan(
            @NonNull TableTheme theme,
            @NonNull List<Cell> cells,
            @Nullable List<List<Cell>> allRows,
            boolean header,
            boolean odd) {
        this.i = theme;
        this.cells = cells;
        this.allRows = allRows != null ? allRows : Collections.singletonList(cells);
        this.header = header;
        this.odd = odd;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        makeLayouts(paint);
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        final int spanWidth = SpanUtils.width(canvas, text);
        if (spanWidth > 0) {
            viewWidth = spanWidth;
        }
        final int measuredHeight = height;
        makeLayouts(paint);
        if (height != measuredHeight && relayout != null) {
            relayout.run();
        }

        final int padding = i.tableCellPadding();
        final int left = (int) x;
        final int rowBottom = top + height;

        // background
        fillPaint.set(paint);
        if (header) {
            i.applyTableHeaderRowStyle(fillPaint);
        } else if (odd) {
            i.applyTableOddRowStyle(fillPaint);
        } else {
            i.applyTableEvenRowStyle(fillPaint);
        }
        if (fillPaint.getColor() != 0) {
            canvas.drawRect(left, top, left + width, rowBottom, fillPaint);
        }

        // borders: the line above the row and the lines between its cells
        fillPaint.set(paint);
        i.applyTableBorderStyle(fillPaint);
        final int border = i.tableBorderWidth(paint);
        canvas.drawRect(left, top, left + width, top + border, fillPaint);

        int cellLeft = left;
        for (int index = 0, size = m.size(); index < size; index++) {
            final Layout layout = m.get(index);
            if (index > 0) {
                canvas.drawRect(cellLeft, top, cellLeft + border, rowBottom, fillPaint);
            }
            final int save = canvas.save();
            try {
                canvas.translate(cellLeft + padding, top + padding);
                layout.draw(canvas);
            } finally {
                canvas.restoreToCount(save);
            }
            cellLeft += layout.getWidth() + padding * 2;
        }
    }

    /**
     * The layout of the cell at x (from the row's left edge): the first one for x before the row,
     * the last one for x past it; null when the row has no cells.
     */
    @Nullable
    public Layout findLayoutForHorizontalOffset(int x) {
        if (m.isEmpty()) {
            return null;
        }
        final int padding = i.tableCellPadding();
        int right = 0;
        for (Layout layout : m) {
            right += layout.getWidth() + padding * 2;
            if (x < right) {
                return layout;
            }
        }
        return m.get(m.size() - 1);
    }

    public void invalidator(@Nullable Invalidator invalidator) {
        this.u = invalidator;
    }

    void relayout(@Nullable Runnable relayout) {
        this.relayout = relayout;
    }

    private void makeLayouts(@NonNull Paint paint) {
        final int padding = i.tableCellPadding();
        final int available = viewWidth > 0
                ? viewWidth
                : Resources.getSystem().getDisplayMetrics().widthPixels;
        final int limit = Math.max(1, available - padding * 2);
        if (madeForRows == allRows.size() && madeForLimit == limit
                && madeForTextSize == paint.getTextSize() && madeForColor == paint.getColor()
                && m.size() == cells.size()) {
            return;
        }
        madeForRows = allRows.size();
        madeForLimit = limit;
        madeForTextSize = paint.getTextSize();
        madeForColor = paint.getColor();

        final int[] columns = columnWidths(paint, limit);

        textPaint.set(paint);
        i.applyTableTextStyle(textPaint, header);

        m.clear();
        int rowWidth = 0;
        int textHeight = 0;
        for (int index = 0, size = cells.size(); index < size; index++) {
            final Cell cell = cells.get(index);
            final CharSequence cellText = cell.b != null ? cell.b : "";
            final int columnWidth = index < columns.length ? columns[index] : limit;
            final StaticLayout layout = StaticLayout.Builder
                    .obtain(cellText, 0, cellText.length(), textPaint, columnWidth)
                    .setAlignment(alignment(cell.a))
                    .setIncludePad(false)
                    .build();
            m.add(layout);
            rowWidth += columnWidth + padding * 2;
            textHeight = Math.max(textHeight, layout.getHeight());
        }
        width = rowWidth;
        height = textHeight + padding * 2;
    }

    /**
     * Each column's text width: its widest cell over all rows (the first row is the header), at
     * most limit.
     */
    @NonNull
    private int[] columnWidths(@NonNull Paint paint, int limit) {
        int count = 0;
        for (List<Cell> row : allRows) {
            count = Math.max(count, row.size());
        }
        final int[] columns = new int[count];
        final TextPaint measure = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        for (int r = 0, rows = allRows.size(); r < rows; r++) {
            final List<Cell> row = allRows.get(r);
            measure.set(paint);
            i.applyTableTextStyle(measure, row == cells ? header : r == 0);
            for (int c = 0, size = row.size(); c < size; c++) {
                final CharSequence cellText = row.get(c).b;
                final float desired = cellText != null ? Layout.getDesiredWidth(cellText, measure) : 0F;
                columns[c] = Math.max(columns[c], Math.min(limit, (int) Math.ceil(desired)));
            }
        }
        for (int c = 0; c < count; c++) {
            columns[c] = Math.max(1, columns[c]);
        }
        return columns;
    }

    @NonNull
    private static Layout.Alignment alignment(int alignment) {
        switch (alignment) {
            case ALIGN_CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            case ALIGN_RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }
}
