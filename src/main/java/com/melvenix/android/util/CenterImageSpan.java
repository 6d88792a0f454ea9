package com.melvenix.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in text (an emoticon, a link icon) centred on the middle of the line rather than on
 * its baseline, optionally moved down by a few pixels. The drawable's bounds must be set.
 */
public class CenterImageSpan extends ImageSpan {

    /**
     * How far (px) the image is moved down from the centre; negative moves it up.
     */
    private int offset;

    public CenterImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * @param source the text the image stands for, e.g. the emoticon's code
     */
    public CenterImageSpan(Drawable drawable, String source, int verticalAlignment) {
        super(drawable, source, verticalAlignment);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int centerY = font.ascent + (font.descent - font.ascent) / 2;
            int height = rect.bottom - rect.top;
            fm.ascent = Math.min(font.ascent, centerY - height / 2);
            fm.top = fm.ascent;
            fm.descent = Math.max(font.descent, centerY + height / 2);
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        int height = drawable.getBounds().bottom - drawable.getBounds().top;
        int transY = y + font.descent - (font.descent - font.ascent) / 2 - height / 2 + offset;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
