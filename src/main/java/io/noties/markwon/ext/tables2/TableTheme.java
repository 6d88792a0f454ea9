/*
 * The Builder collects every setting, and each starts at 0 until it is set. build copies them into
 * this immutable theme. The row spans then read the theme while they measure and draw. Each apply
 * method writes into a paint the caller has copied from the text view's paint. The border and
 * odd-row methods read that paint's colour before they overwrite it, so the paint must still carry
 * the text colour when they are called.
 */
package io.noties.markwon.ext.tables2;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Px;

/**
 * The tree's copy of Markwon ext-tables' TableTheme (4.6.2), with the table text colour and sizes
 * the app sets. A value left 0 keeps what the text view's paint has (border width: the paint's
 * stroke, at least 1 px; border colour and header/odd rows: the text colour with a low alpha).
 */
public class TableTheme {

    /**
     * Out of 255. For example, text colour 0xFF333333 gives a border of 0x4B333333 and an odd row
     * of 0x16333333.
     */
    private static final int BORDER_ALPHA = 75;
    private static final int ODD_ROW_ALPHA = 22;

    protected final int tableCellPadding;
    protected final int tableBorderColor;
    protected final int tableBorderWidth;
    protected final int tableOddRowBackgroundColor;
    protected final int tableEvenRowBackgroundColor;
    protected final int tableHeaderRowBackgroundColor;
    protected final int tableTextColor;
    protected final float tableHeaderTextSize;
    protected final float tableTextSize;

    protected TableTheme(@NonNull Builder builder) {
        this.tableCellPadding = builder.tableCellPadding;
        this.tableBorderColor = builder.tableBorderColor;
        this.tableBorderWidth = builder.tableBorderWidth;
        this.tableOddRowBackgroundColor = builder.tableOddRowBackgroundColor;
        this.tableEvenRowBackgroundColor = builder.tableEvenRowBackgroundColor;
        this.tableHeaderRowBackgroundColor = builder.tableHeaderRowBackgroundColor;
        this.tableTextColor = builder.tableTextColor;
        this.tableHeaderTextSize = builder.tableHeaderTextSize;
        this.tableTextSize = builder.tableTextSize;
    }

    public int tableCellPadding() {
        return tableCellPadding;
    }

    /**
     * A stroke width of 0 rounds to 0 and is raised to 1. A stroke of 2.4 gives 2, and 2.6 gives
     * 3.
     */
    public int tableBorderWidth(@NonNull Paint paint) {
        if (tableBorderWidth > 0) {
            return tableBorderWidth;
        }
        return Math.max(1, (int) (paint.getStrokeWidth() + .5F));
    }

    public void applyTableBorderStyle(@NonNull Paint paint) {
        // A colour of 0 is fully transparent black, so a transparent border cannot be chosen; 0
        // always means the border is derived from the text colour.
        final int color = tableBorderColor != 0
                ? tableBorderColor
                : withAlpha(paint.getColor(), BORDER_ALPHA);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Same rule as the border: 0 derives a faint tint of the text colour.
     */
    public void applyTableOddRowStyle(@NonNull Paint paint) {
        final int color = tableOddRowBackgroundColor != 0
                ? tableOddRowBackgroundColor
                : withAlpha(paint.getColor(), ODD_ROW_ALPHA);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * There is no fallback here. A value of 0 stays transparent, and TableRowSpan then skips
     * filling the row.
     */
    public void applyTableEvenRowStyle(@NonNull Paint paint) {
        paint.setColor(tableEvenRowBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Like even rows, a header colour of 0 leaves the header unfilled.
     */
    public void applyTableHeaderRowStyle(@NonNull Paint paint) {
        paint.setColor(tableHeaderRowBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Text colour and size (sp) of a cell: the header row is bold and takes the header size.
     */
    public void applyTableTextStyle(@NonNull TextPaint paint, boolean header) {
        // With no text colour set, cells keep the colour of the text view's paint.
        if (tableTextColor != 0) {
            paint.setColor(tableTextColor);
        }
        // A header with no header size falls back to the body size. For example, header size 0 and
        // body size 14 make the header 14 sp. When both are 0, the paint keeps the size it already
        // has.
        final float size = header && tableHeaderTextSize > 0 ? tableHeaderTextSize : tableTextSize;
        if (size > 0) {
            // The sp value is scaled with the system display metrics, not with the app's own
            // resources.
            paint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics()));
        }
        // This is set for every row, not only the header. It clears bold in body rows even if the
        // copied paint was bold.
        paint.setFakeBoldText(header);
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte. alpha should be between 0 and 255, or its
     * bits spill past the top byte.
     */
    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * Setters return the builder so calls can be chained. Any setting never called stays 0 and
     * takes the fallback described on the apply methods.
     */
    public static class Builder {
        private int tableCellPadding;
        private int tableBorderColor;
        private int tableBorderWidth;
        private int tableOddRowBackgroundColor;
        private int tableEvenRowBackgroundColor;
        private int tableHeaderRowBackgroundColor;
        private int tableTextColor;
        private float tableHeaderTextSize;
        private float tableTextSize;

        @NonNull
        public Builder tableCellPadding(@Px int tableCellPadding) {
            this.tableCellPadding = tableCellPadding;
            return this;
        }

        @NonNull
        public Builder tableBorderColor(@ColorInt int tableBorderColor) {
            this.tableBorderColor = tableBorderColor;
            return this;
        }

        @NonNull
        public Builder tableBorderWidth(@Px int tableBorderWidth) {
            this.tableBorderWidth = tableBorderWidth;
            return this;
        }

        @NonNull
        public Builder tableOddRowBackgroundColor(@ColorInt int tableOddRowBackgroundColor) {
            this.tableOddRowBackgroundColor = tableOddRowBackgroundColor;
            return this;
        }

        @NonNull
        public Builder tableEvenRowBackgroundColor(@ColorInt int tableEvenRowBackgroundColor) {
            this.tableEvenRowBackgroundColor = tableEvenRowBackgroundColor;
            return this;
        }

        @NonNull
        public Builder tableHeaderRowBackgroundColor(@ColorInt int tableHeaderRowBackgroundColor) {
            this.tableHeaderRowBackgroundColor = tableHeaderRowBackgroundColor;
            return this;
        }

        @NonNull
        public Builder tableTextColor(@ColorInt int tableTextColor) {
            this.tableTextColor = tableTextColor;
            return this;
        }

        /**
         * In sp.
         */
        @NonNull
        public Builder tableHeaderTextSize(float tableHeaderTextSize) {
            this.tableHeaderTextSize = tableHeaderTextSize;
            return this;
        }

        /**
         * In sp.
         */
        @NonNull
        public Builder tableTextSize(float tableTextSize) {
            this.tableTextSize = tableTextSize;
            return this;
        }

        @NonNull
        public TableTheme build() {
            return new TableTheme(this);
        }
    }
}
